/*
 * Builds the square tab as one RecyclerView whose VirtualLayoutManager stacks five section
 * adapters in the order they are added to a single DelegateAdapter: banner, action tiles, the
 * short-videos header, the video row and the public-number row. initData wires the sections and
 * starts three independent requests, and each callback refreshes only its own section. The same
 * three loads run again whenever the tab is shown after being hidden.
 */
package com.sk.weichat.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.adapter.square.BannerAdapter;
import com.sk.weichat.adapter.square.PublicNumberAdapter;
import com.sk.weichat.adapter.square.SquareActionAdapter;
import com.sk.weichat.adapter.square.SquareMoreAdapter;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.mall.BannerBean;
import com.sk.weichat.bean.square.SquareActionItem;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.me.NearPersonActivity;
import com.sk.weichat.ui.me.fansredpacket.RedPacketSquareActivity;
import com.sk.weichat.ui.trill.TriListActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * The square tab: one vlayout list of the square's sections (banner, action tiles, the short
 * videos row with its posts, the public numbers). A section's rows come with the server's answer;
 * a tap opens what the section's adapter opens.
 */
public class SquareFragment extends BaseFragment {
    /**
     * Filled in step with banners, one image URL per banner at the same index, so a tap at
     * position i finds its banner with banners.get(i).
     */
    private final List<String> bannerImages = new ArrayList<>();
    private final List<BannerBean> banners = new ArrayList<>();
    /**
     * Set only in initData; onHiddenChanged treats a non-null value as the sign that the sections
     * exist and may be reloaded.
     */
    private BannerAdapter bannerAdapter;
    /**
     * Both rows use the same adapter class: videoAdapter is built with a message list and no user
     * list, userAdapter with a user list and no message list, and each load feeds only its own
     * one.
     */
    private PublicNumberAdapter videoAdapter;
    private PublicNumberAdapter userAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean createView) {
        // Setup runs only when createView is true, so the sections and the first three loads
        // happen once per newly created view.
        if (!createView) {
            return;
        }
        RecyclerView recyclerView = findViewById(R.id.square_list);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter adapter = new DelegateAdapter(layoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter shows bannerImages, the list the banner request refills in place, so its
        // later notifyDataSetChanged sees the new images.
        bannerAdapter = new BannerAdapter(getContext(), R.layout.square_banner, new LinearLayoutHelper(), bannerImages, 1, 1);
        // A tap on a banner opens the goods or shop it shows, as the mall's banners do.
        bannerAdapter.setBannerListener(position -> new com.sk.weichat.util.BannerAdapter(getContext(), banners)
                .OnBannerClick(banners.get(position), position));
        List<SquareActionItem> actions = Arrays.asList(
                new SquareActionItem(R.drawable.position_check, R.string.near_person,
                        () -> startActivity(new Intent(getContext(), NearPersonActivity.class))),
                new SquareActionItem(R.mipmap.red_packet_icon1, R.string.red_packet_square,
                        () -> startActivity(new Intent(getContext(), RedPacketSquareActivity.class))));
        // The grid gets one column per tile, so the two actions above sit side by side in a single
        // row.
        SquareActionAdapter actionAdapter = new SquareActionAdapter(getContext(), R.layout.item_square_action,
                new GridLayoutHelper(actions.size()), actions, actions.size());
        SquareMoreAdapter moreAdapter = new SquareMoreAdapter(getContext(), getString(R.string.square_short_videos), 1);
        // The short video list loads its posts itself, as it does from the mall home's card.
        moreAdapter.setListener((view, title) -> startActivity(new Intent(getContext(), TriListActivity.class)));
        videoAdapter = new PublicNumberAdapter(getContext(), null, coreManager, new ArrayList<>(), 1, 0);
        userAdapter = new PublicNumberAdapter(getContext(), new ArrayList<>(), coreManager, null, 1, 0);
        // Sections show from top to bottom in the order they are added here.
        adapter.addAdapter(bannerAdapter);
        adapter.addAdapter(actionAdapter);
        adapter.addAdapter(moreAdapter);
        adapter.addAdapter(videoAdapter);
        adapter.addAdapter(userAdapter);
        // Every section shows its rows without the load-more footer.
        bannerAdapter.setType(6);
        // The answers can arrive in any order, since each callback touches only its own section.
        loadBanners();
        loadVideos();
        loadPublicNumbers();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // What the server has had added since shows when the tab is shown again.
        if (!hidden && bannerAdapter != null) {
            loadBanners();
            loadVideos();
            loadPublicNumbers();
        }
    }

    private void loadBanners() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().bannerListUrl)
                .params("pageNo", "1")
                .params("pageSize", "30")
                .params("showType", "1")
                .build()
                .execute(new ObjectCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(getContext(), result)) {
                            // The answer's data is itself JSON text whose data field holds the
                            // banner array, so it is parsed twice.
                            List<BannerBean> list = JSON.parseArray(JSON.parseObject(result.getData()).getString("data"), BannerBean.class);
                            // Both lists are cleared before refilling, so a reload on tab show
                            // replaces the banners instead of appending to them.
                            banners.clear();
                            bannerImages.clear();
                            for (BannerBean banner : list) {
                                banners.add(banner);
                                bannerImages.add(banner.getImageUrl());
                            }
                            bannerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only shows a toast; the section keeps the rows it
                        // already had.
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * The video posts (the short-video list's first page); one row of covers.
     */
    private void loadVideos() {
        TriListActivity.firstVideoPage(coreManager)
                .execute(new ArrayCallback<PublicMessage>(PublicMessage.class) {

                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        // A failed, null or empty answer leaves the row untouched, so a bad reload
                        // does not blank posts already shown.
                        if (Result.checkSuccess(getContext(), result) && result.getData() != null && !result.getData().isEmpty()) {
                            // The row and the (hidden) footer.
                            videoAdapter.updateMessages(result.getData(), 2);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * The public numbers (the server's search with no keyword lists them all); one row of them.
     */
    private void loadPublicNumbers() {
        // Asks for page 0, up to 20 public numbers, sent with the current user's access token.
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().publicNumberSearchUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("keyword", "")
                .params("pageIndex", "0")
                .params("pageSize", "20")
                .build()
                .execute(new ArrayCallback<User>(User.class) {

                    @Override
                    public void onResponse(ArrayResult<User> result) {
                        // As with the videos, only a non-empty successful answer updates the row.
                        if (Result.checkSuccess(getContext(), result) && result.getData() != null && !result.getData().isEmpty()) {
                            userAdapter.updateUsers(result.getData(), 2);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                    }
                });
    }
}
