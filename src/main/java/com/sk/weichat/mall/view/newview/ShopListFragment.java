/*
 * Shows a banner carousel above a vertical list of shops, with the shop source chosen by the
 * constructor's shopType. Type 0 loads nearby shops for the current city, and type 1 loads hot
 * shops. Both use 20 per page. Every refresh or load-more goes through loadData, which also
 * reloads the banners. pageNo is shared by the listeners and the callbacks. A refresh saves the
 * page it leaves in pageNoBeforeRefresh, so revertPageNo can restore it when the reload fails.
 * Setup runs only when initData is called with isVisibleToUser true.
 */
package com.sk.weichat.mall.view.newview;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.mall.BannerBean;
import com.sk.weichat.mall.a.MallHomeOptimizeAdapter;
import com.sk.weichat.mall.bean.OptimizeShopBean;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.AppLog;
import com.sk.weichat.util.BannerAdapter;
import com.sk.weichat.util.BannerImageLoader;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShopListFragment extends BaseFragment {

    /**
     * Selects the loader in loadData, where 0 is nearby shops and 1 is hot shops; any other value
     * loads only the banners.
     */
    private int shopType;

    private Banner banner;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MallHomeOptimizeAdapter shopAdapter;

    private int pageNo = 1;
    /**
     * Written only by onRefresh and read only by revertPageNo.
     */
    private int pageNoBeforeRefresh = 1;

    public ShopListFragment(int shopType) {
        this.shopType = shopType;
    }


    @Override
    protected void initData(Bundle savedInstanceState, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            initBanner();

            refreshLayout = findViewById(R.id.refreshLayout);
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(null);
            shopAdapter = new MallHomeOptimizeAdapter(getContext());
            recyclerView.setAdapter(shopAdapter);
            refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Saves the page reached so far before resetting, so a failed refresh can go
                    // back to it while the old list stays on screen.
                    pageNoBeforeRefresh = pageNo;
                    pageNo = 1;
                    loadData();
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    pageNo += 1;
                    loadData();
                }
            });
            loadData();
        }
    }

    private void initBanner() {
        banner = findViewById(R.id.banner);
        banner.setIndicator(new CircleIndicator(getContext()));
        banner.setAdapter(new BannerImageLoader(14.0F));
        // The banner starts with an empty list, and loadBanners fills it in when its response
        // arrives.
        banner.setDatas(new ArrayList<>());
        banner.isAutoLoop(true);
        banner.setLoopTime(3000);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.start();
    }

    private void loadData() {
        // Banners are requested on every load, including each load-more, and always for the same
        // fixed page.
        loadBanners();
        // The switch has no default, so the list request depends entirely on shopType being 0 or
        // 1.
        switch (shopType) {
            case 0: //身边好店
                loadOptimizeShops();
                break;
            case 1: //热门店铺
                loadHotShops();
                break;
        }
    }

    private void loadOptimizeShops() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().MALL_NEARBY_SHOPS)
                .params("pageNo", String.valueOf(pageNo))
                .params("pageSize", "20")
                .params("city", MyApplication.getInstance().getLocationHelper().getCity())
                .build()
                .execute(new ArrayCallback<OptimizeShopBean>(OptimizeShopBean.class) {
                    @Override
                    public void onResponse(ArrayResult<OptimizeShopBean> result) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (ArrayResult.checkSuccess(getContext(), result)) {
                            // A first page replaces the list even when it is empty, and this
                            // fragment has no placeholder view.
                            if (pageNo == 1) {
                                shopAdapter.setShops(result.getData());
                            } else {
                                if (result.getData() == null || result.getData().size() == 0) {
                                    // An empty later page stops further load-more and steps pageNo
                                    // back to the last page that had data.
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    pageNo -= 1;
                                } else {
                                    shopAdapter.appendShops(result.getData());
                                }
                            }
                        } else {
                            // A response the server marks as failed rolls the page back the same
                            // way a network error does.
                            revertPageNo();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        revertPageNo();
                        ToastUtil.showNetError(getContext());
                        AppLog.error("身边好店 获取失败！");
                    }
                });
    }

    private void loadHotShops() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().hotShopListUrl)
                .params("pageNo", String.valueOf(pageNo))
                .params("pageSize", "20")
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            // The hot shop payload arrives as a string holding an object whose
                            // "data" field is the shop array, so it is parsed twice with fastjson.
                            List<OptimizeShopBean> shops = JSON.parseArray(
                                    JSON.parseObject(result.getData()).getString("data"), OptimizeShopBean.class);
                            if (pageNo == 1) {
                                shopAdapter.setShops(shops);
                            } else {
                                if (shops == null || shops.size() == 0) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    pageNo -= 1;
                                } else {
                                    shopAdapter.appendShops(shops);
                                }
                            }
                        } else {
                            revertPageNo();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        revertPageNo();
                        ToastUtil.showNetError(getContext());
                        AppLog.error("热门店铺 获取失败！");
                    }
                });
    }

    /**
     * Steps back a failed load-more; a failed refresh returns to the page reached before it, since
     * the old list is kept.
     */
    private void revertPageNo() {
        // Example: on page 3 a refresh saves 3 and sets pageNo to 1; if it fails, pageNo is not
        // above 1 and becomes 3. A failed load-more from 3 to 4 goes back to 3.
        pageNo = pageNo > 1 ? pageNo - 1 : pageNoBeforeRefresh;
    }

    private void loadBanners() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().bannerListUrl)
                .params("pageNo", "1")
                .params("pageSize", "30")
                .params("showType", "7")
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Only the refresh indicator is closed here; the load-more indicator is
                        // closed by the shop callbacks.
                        refreshLayout.finishRefresh();
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            List<BannerBean> banners = JSON.parseArray(
                                    JSON.parseObject(result.getData()).getString("data"), BannerBean.class);
                            banner.setDatas(banners);
                            // The click listener is rebuilt with the same list passed to setDatas,
                            // so a clicked position maps to the matching banner.
                            banner.setOnBannerListener(new BannerAdapter(getContext(), banners));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        AppLog.error("轮播图 获取失败！");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the banner, refreshLayout and recyclerView ids used in initData
        // and initBanner.
        return R.layout.near_hot_shop_fragment_view;
    }
}
