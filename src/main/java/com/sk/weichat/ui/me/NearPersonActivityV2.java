/*
 * Shows nearby users in a pull-to-refresh list that pages through a server endpoint. A second tab
 * shows the same loaded users through another adapter, and tapping an item there opens a
 * join-group prompt. Shared state is users, pageIndex, sex and currentTab; tab clicks, pull
 * gestures and the filter dialog change it, and every fetch goes through loadUsers. loadUsers
 * reads the current location and sends pageIndex, a page size of 20, the coordinates and an
 * optional sex filter. It then replaces the list on page 0 or appends to it on later pages.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.adapter.NearbyListAdapter;
import com.sk.weichat.adapter.NearbyUserAdapter;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.StatusBarUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.NearSeachDialog;
import com.sk.weichat.view.TipAlertDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NearPersonActivityV2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout nearby_ll, group_ll;
    private TextView nearby_tv, neargroup_tv;
    private View tag1, tag2;

    private PullToRefreshListView lv_list;
    private NearbyListAdapter adapter;
    private NearbyUserAdapter adapter2;
    private double latitude;
    private double longitude;
    private NearSeachDialog searchDialog;
    /**
     * Holds all pages loaded so far. Both adapters are given this same list, and it is cleared
     * only on page 0 or by resetSearch.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Zero-based page number sent to the server; pull-down resets it to 0 and pull-up increments
     * it before fetching.
     */
    private int pageIndex = 0;
    /**
     * Empty means no sex filter, and then the parameter is left out of the request entirely.
     */
    private String sex = "";
    /**
     * 0 selects the nearby-user tab and 1 the group tab; it decides item-click behaviour, which
     * reload runs and the dialog mode.
     */
    private int currentTab = 0;
    /**
     * Setting pageIndex to 0 before loadUsers makes onResult clear the old results, so a new
     * filter replaces rather than appends. For example, after three pages, choosing female sends
     * sex=0, pageIndex=0 and shows only the fresh first page.
     */
    NearSeachDialog.SearchDialogListener dialogListener = new NearSeachDialog.SearchDialogListener() {

        @Override
        public void onMaleSelected() {
            sex = "1";
            pageIndex = 0;
            loadUsers();
        }

        @Override
        public void onFemaleSelected() {
            sex = "0";
            pageIndex = 0;
            loadUsers();
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onAllSelected() {
            resetSearch();

        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onSortByDistance() {

        }

        @Override
        public void onSortByTime() {

        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardcast_v2);
        StatusBarUtil.requestLocationPermissions(this, 1);
        initTitleBar();
        initViews();
        // The first page is fetched immediately with no sex filter and page 0.
        loadUsers();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> {
            onBackClick(v);
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.near_person));
        findViewById(R.id.iv_title_right_right).setVisibility(View.GONE);

        ImageView rightRightImageView = (ImageView) findViewById(R.id.iv_title_right);
        rightRightImageView.setVisibility(View.VISIBLE);
        rightRightImageView.setImageResource(R.mipmap.set_icon);
        rightRightImageView.setOnClickListener(v -> {
            onFilterClick(v);
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onFilterClick(View v) {
        searchDialog = new NearSeachDialog(this, dialogListener);
        // The dialog is told whether the user tab is active, so it can show options suited to that
        // tab.
        searchDialog.setNearbyMode(currentTab == 0);
        searchDialog.show();
    }

    private void initViews() {
        nearby_ll = findViewById(R.id.ll_nearby);
        group_ll = findViewById(R.id.ll_group);
        nearby_tv = findViewById(R.id.tv_nearby);
        neargroup_tv = findViewById(R.id.tv_neargroup);
        tag2 = findViewById(R.id.tag2);
        tag1 = findViewById(R.id.tag1);
        nearby_ll.setOnClickListener(this);
        group_ll.setOnClickListener(this);
        lv_list = findViewById(R.id.pull_refresh_list);
        adapter = new NearbyListAdapter(this);
        adapter2 = new NearbyUserAdapter(this);
        // Mode BOTH enables pull-down (refresh) and pull-up (next page) gestures, which arrive in
        // the two OnRefreshListener2 callbacks below.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list.setAdapter(adapter);
        lv_list.setOnRefreshListener(this);
        lv_list.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentTab == 0) {
            // One is subtracted because the pull-to-refresh list places a header row at position
            // 0, so list position 1 maps to users index 0.
            String userId = users.get(position - 1).getUserId();
            Intent intent = new Intent(this, BasicInfoActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else {
            showJoinGroupDialog();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 0;
        reloadCurrentTab();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; onError steps it back if the fetch fails.
        pageIndex++;
        reloadCurrentTab();
    }

    private void reloadCurrentTab() {
        switch (currentTab) {
            case 0:
                loadUsers();
                break;
            case 1:
                onGroupTabShown();
                break;

        }
    }

    private void onGroupTabShown() {

    }

    /**
     * Clearing the filter, resetting the page and reattaching the user adapter restores tab 0's
     * list even after the group tab swapped adapter2 in.
     */
    private void resetSearch() {
        sex = "";
        pageIndex = 0;
        // 先清空
        users.clear();
        lv_list.setAdapter(adapter);
        loadUsers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nearby:
                currentTab = 0;
                neargroup_tv.setTextColor(getResources().getColor(R.color.color_ff333));
                tag2.setVisibility(View.INVISIBLE);
                nearby_tv.setTextColor(getResources().getColor(R.color.video_text_size));
                tag1.setVisibility(View.VISIBLE);
                resetSearch();
                break;
            case R.id.ll_group:
                currentTab = 1;
                nearby_tv.setTextColor(getResources().getColor(R.color.color_ff333));
                tag1.setVisibility(View.INVISIBLE);
                neargroup_tv.setTextColor(getResources().getColor(R.color.video_text_size));
                tag2.setVisibility(View.VISIBLE);
                lv_list.setAdapter(adapter2);
                // The group tab shows the already loaded users list with the last fetched
                // coordinates; it does not start a request.
                adapter2.setData(users, latitude, longitude);
                break;
        }
    }

    private void showJoinGroupDialog() {
        new TipAlertDialog(this).setMessage(getResources().getString(R.string.is_into_group_chat))
                .setOnConfirmListener(this::onJoinGroupClick)
                .show();
    }

    private void onJoinGroupClick(View v) {
        showApplyGroupDialog();
    }

    private void showApplyGroupDialog() {
        new TipAlertDialog(this)
                .setTitleText(getResources().getString(R.string.apply_group_title)).enableInput()
                .setOnConfirmListener(NearPersonActivityV2::onApplyClick)
                .show();
    }

    private static void onApplyClick(View v) {
        v.getTag().toString();
    }

    private void loadUsers() {
        // Location is read fresh on every fetch, and the same values are stored for the adapters
        // to compute distances against.
        latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        longitude = MyApplication.getInstance().getLocationHelper().getLongitude();

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "20");
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        if (!TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        HttpRequestBuilder.get().url(coreManager.getConfig().nearbyUserUrl).params(params).build().execute(new ArrayCallback<User>(User.class) {

            @Override
            public void onResponse(ArrayResult<User> response) {
                onResult(response);
            }

            public void onResult(ArrayResult<User> result) {
                // Page 0 replaces the previous results, while any later page is appended to them.
                // For example, pageIndex 0 clears and then adds up to 20 users, and pageIndex 1
                // adds the next batch after them.
                if (pageIndex == 0) {
                    users.clear();
                }
                List<User> data = result.getData();
                // A null or empty page leaves users unchanged, but the adapter is still refreshed
                // and the pull indicator is still stopped.
                if (data != null && data.size() > 0) {
                    users.addAll(data);
                }
                adapter.setData(users, latitude, longitude);
                lv_list.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e) {
                // The refresh indicator is stopped on failure too, so the list does not stay in
                // its loading state.
                lv_list.onRefreshComplete();
                // Undoing the increment means the next pull-up asks for the same page again. For
                // example, a failed request for page 2 sets pageIndex back to 1, and the next
                // pull-up requests 2 once more.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                ToastUtil.showNetError(NearPersonActivityV2.this);
            }
        });
    }


}
