/*
 * Pages through users near the device. Each load reads the current location, asks the server for
 * one page of 20 with the sex and distance filters, and either replaces the list (page 0) or
 * appends to it. users, latitude and longitude are shared with subclasses, which can swap the
 * adapter through createAdapter and the drawing through showUsers. The filter setters and
 * pull-down both reset the page to 0; pull-up only moves to the next page.
 */
package com.sk.weichat.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.adapter.NearbyListAdapter;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The nearby people list of NearPersonActivity: users near the device from the server, nearest
 * first, 20 a page (pull down reloads, pull up adds the next page), filtered by sex and distance
 * (km); tapping one opens the profile. A filter set before the view exists is used by the first
 * load.
 */
public class NearbyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Holds every page loaded since the last reset, in server order; click positions index into
     * it.
     */
    protected final List<User> users = new ArrayList<>();
    /**
     * Location used for the latest request, kept so distances are shown from the same point the
     * server searched around.
     */
    protected double latitude;
    protected double longitude;
    private PullToRefreshListView listView;
    private NearbyListAdapter adapter;
    /**
     * Zero-based page of the last request; 0 means the reply replaces the list rather than
     * extending it.
     */
    private int pageIndex = 0;
    private String sex = "";
    private String distance = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean createView) {
        // Setup and the first load happen only when createView is true, so listeners are not
        // registered and a load is not started a second time.
        if (!createView) {
            return;
        }
        listView = findViewById(R.id.pull_refresh_list);
        // BOTH enables both gestures, which arrive at onPullDownToRefresh and onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(createAdapter());
        listView.setOnRefreshListener(this);
        // The list's header row is position 0.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(requireContext(), BasicInfoActivity.class)
                .putExtra("userId", users.get(position - 1).getUserId())));
        loadUsers();
    }

    protected ListAdapter createAdapter() {
        // The assignment keeps the adapter for showUsers. A subclass that overrides this must also
        // override showUsers, since adapter stays null otherwise.
        return adapter = new NearbyListAdapter(requireContext());
    }

    protected void showUsers() {
        adapter.setData(users, latitude, longitude);
    }

    /** "" shows both sexes, "1" men, "0" women. */
    public void filterBySex(String sex) {
        this.sex = sex;
        reload();
    }

    /** Within this many km; "" for any distance. */
    public void filterByDistance(String distance) {
        this.distance = distance;
        reload();
    }

    private void reload() {
        pageIndex = 0;
        // Before initData runs listView is null, so a filter set that early only stores its value,
        // and the first loadUsers then sends it.
        if (listView != null) {
            loadUsers();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request, for example from 0 to 1, so the reply is appended
        // rather than replacing the list.
        pageIndex++;
        loadUsers();
    }

    private void loadUsers() {
        // Location is read anew for each page, so later pages are asked around wherever the device
        // is at that moment.
        latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        HttpRequestBuilder.get().url(coreManager.getConfig().nearbyUserUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("pageIndex", String.valueOf(pageIndex)).params("pageSize", "20")
                .params("latitude", String.valueOf(latitude)).params("longitude", String.valueOf(longitude))
                .params("sex", sex).params("distance", distance)
                .build().execute(new ArrayCallback<User>(User.class) {
                    @Override
                    public void onResponse(ArrayResult<User> result) {
                        // On page 0 the old rows are dropped only once the reply arrives, so the
                        // previous list stays on screen while reloading.
                        if (pageIndex == 0) {
                            users.clear();
                        }
                        // A null data list leaves the rows as they were, but the list is still
                        // redrawn and the refresh still ends.
                        if (result.getData() != null) {
                            users.addAll(result.getData());
                        }
                        showUsers();
                        // The pull animation ends in both the success and the error path.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        listView.onRefreshComplete();
                        // The fragment may be detached by the time the error arrives; getContext
                        // then gives null and the toast is skipped.
                        if (getContext() != null) ToastUtil.showNetError(getContext());
                    }
                });
    }
}
