/*
 * Builds a mall home screen as one RecyclerView made of stacked sections on a vlayout
 * DelegateAdapter: a banner, a shop row, a block of four fixed label cards, a notice row and a
 * two-column goods grid. On first creation it builds the views and sections, then requests the
 * shop list and the first goods page. Shop results are merged into shopList with the user's own
 * shop first, and each goods page is appended to goodsList, which the grid shows and the click
 * listener indexes. Pull-to-refresh and a MutableIntBox event reload the shop row, refresh also
 * restarts goods at page 0, and scrolling to the bottom requests the next page.
 */
package com.sk.weichat.mall.buyer.shop;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.sk.weichat.R;
import com.sk.weichat.adapter.square.BannerAdapter;
import com.sk.weichat.bean.category.Category;
import com.sk.weichat.holder.MutableIntBox;
import com.sk.weichat.mall.adapter.MallGoodsAdapter;
import com.sk.weichat.mall.a.MallHomeLabelAdapter;
import com.sk.weichat.mall.a.MallHomeShopAdapter;
import com.sk.weichat.mall.adapter.MallNoticeAdapter;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.MallHomeImageBean;
import com.sk.weichat.mall.bean.MallHomeLableBean;
import com.sk.weichat.mall.bean.MallHomeMyShop;
import com.sk.weichat.mall.bean.MallHomeShop;
import com.sk.weichat.mall.bean.MallHomeShopBean;
import com.sk.weichat.mall.buyer.NewShopDetailActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.StringUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.log.LogUtils;
import com.sk.weichat.view.LoadMoreScrollListener;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

public class MallHomeFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DelegateAdapter adapter;
    private MallHomeShopAdapter shopAdapter;
    private MallGoodsAdapter goodsAdapter;
    /**
     * Zero-based goods page to request; it is raised before a load-more request and lowered again
     * by revertPageIndex when that request fails.
     */
    private int pageIndex;
    /**
     * Page that was in use when the last pull-to-refresh reset pageIndex to 0, restored if a
     * failed load would push pageIndex below 0.
     */
    private int pageIndexBeforeRefresh;
    /**
     * Shared with the grid adapter through setData and read by position in the item click
     * listener, so a grid position is an index into this list.
     */
    private List<Goods> goodsList = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();
    private MallHomeLableBean homeLabel = new MallHomeLableBean();
    /**
     * Holds the user's own shop at index 0 when one is known, followed by the shops the server
     * returns; reloadAll clears it.
     */
    private List<MallHomeShopBean> shopList = new ArrayList<>();
    /**
     * Guards against inserting the own shop twice: loadHomeShop adds it only while this is 0, and
     * reloadAll sets it back to 0.
     */
    private int myShopCount = 0;

    @Override
    protected void initData(Bundle savedInstanceState, boolean isCreate) {
        // Order matters: setupListeners needs goodsAdapter, which exists only after initViews has
        // run loadHomeSections, and the network callbacks touch refreshLayout and the shop adapter
        // set up there.
        if (isCreate) {
            EventBus.getDefault().register(this);
            initViews();
            loadHomeShop();
            loadGoods();
            setupListeners();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the fragment stops receiving MutableIntBox
        // events once destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.shop_recycler);
        // The adapter must be attached before loadHomeSections, because each section is added to
        // it.
        initRecyclerView();
        loadHomeSections();
        setupScrollLoadMore();
    }

    private void initRecyclerView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 10 recycled holders of view type 0 in the pool.
        viewPool.setMaxRecycledViews(0, 10);
        recyclerView.setRecycledViewPool(viewPool);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new DelegateAdapter(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Banner, shop and label sections go to explicit indexes 0, 1 and 2, the notice is appended as
     * index 3, and the goods grid is inserted at index 4, so the grid ends up last below the
     * notice.
     */
    private void loadHomeSections() {
        addBannerSection();
        addShopSection();
        addLabelSections();
        addNoticeSection();
        refreshGoodsSection();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(MutableIntBox event) {
        // Any MutableIntBox event reloads the shop row; the value carried in the event is not
        // read.
        reloadAll();
    }

    private void addBannerSection() {
        List<String> bannerImages = new ArrayList<>();
        // The banner shows a single image, the banner URL from the server config.
        bannerImages.add(coreManager.getConfig().mallBannerUrl);
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMarginTop(SmartUtil.dp2px(10.0F));
        BannerAdapter bannerAdapter = new BannerAdapter(getContext(), R.layout.square_banner, helper, bannerImages, 2, 1);
        bannerAdapter.setType(6);
        // Index 0 puts the banner at the top of the list.
        adapter.addAdapter(0, bannerAdapter);
    }

    private void addShopSection() {
        // The first call creates the shop adapter at index 1 over the still-empty shopList; later
        // calls come from loadHomeShop and push the merged list into the existing adapter.
        if (shopAdapter == null) {
            LinearLayoutHelper helper = new LinearLayoutHelper();
            shopAdapter = new MallHomeShopAdapter(getContext(), shopList, helper, 1, 2);
            shopAdapter.setType(6);
            adapter.addAdapter(1, shopAdapter);
        } else {
            // An empty result becomes one placeholder entry with a "no shop" name. It is added to
            // shopList itself, so it stays until reloadAll clears the list.
            if (shopList.size() < 1) {
                MallHomeShopBean shop = new MallHomeShopBean();
                shop.setProductPic("0");
                // requireNonNull throws if the fragment has no activity; both callers in
                // loadHomeShop first check getContext.
                shop.setProductName(Objects.requireNonNull(getActivity()).getResources().getString(R.string.mall_home_no_shop));
                shopList.add(shop);
            }
            shopAdapter.setShops(shopList, 2);
        }
        // The click listener is set again on every call, replacing the previous one.
        shopAdapter.setOnShopClickListener(new MallHomeShopAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(int position, MallHomeShopBean shop) {
                // Entries with a non-empty userId open the shop detail with an empty role, all
                // others with role "500"; the productId is passed as the seller id in both cases.
                if (StringUtil.isNotEmpty(shop.getUserId())) {
                    openShopDetail("", shop.getProductId());
                } else {
                    openShopDetail("500", shop.getProductId());
                }
            }
        });
    }

    private void openShopDetail(String role, String sellerId) {
        NewShopDetailActivity.startByShopAndInvite(getActivity(), sellerId, role);
    }

    private void addNoticeSection() {
        MallNoticeAdapter noticeAdapter = new MallNoticeAdapter(getActivity(), 1);
        // Added without an index, so it goes after whatever sections exist at that moment.
        adapter.addAdapter(noticeAdapter);
    }

    private void addLabelSections() {
        List<MallHomeLableBean> labels = new ArrayList<>();
        // Number of placeholder images put in each of the four cards.
        int number = 2;

        MallHomeLableBean mall_new = new MallHomeLableBean();
        mall_new.setName(getString(R.string.mall_title_1));
        mall_new.setDescribeText(getString(R.string.mall_home_title_1));
        mall_new.setIsDescribe(1);
        mall_new.setColorId("#FFEE8344");

        // Each card fills a different list (shop, product, bringGoods, shopBroadcast), and its
        // images get type and img 0, 1, 2 and 3 in card order.
        List<MallHomeImageBean> shop_new = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            MallHomeImageBean image = new MallHomeImageBean();
            image.setType(0);
            image.setImg("0");
            shop_new.add(image);
        }
        mall_new.setShop(shop_new);
        labels.add(mall_new);

        MallHomeLableBean mall_hot = new MallHomeLableBean();
        mall_hot.setName(getString(R.string.mall_title_2));
        mall_hot.setDescribeText(getString(R.string.mall_home_title_2));
        mall_hot.setIsDescribe(1);
        mall_hot.setColorId("#FF66D0BD");

        List<MallHomeImageBean> product_new = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            MallHomeImageBean image = new MallHomeImageBean();
            image.setType(1);
            image.setImg("1");
            product_new.add(image);
        }
        mall_hot.setProduct(product_new);
        labels.add(mall_hot);

        MallHomeLableBean mall_choice = new MallHomeLableBean();
        mall_choice.setName(getString(R.string.mall_title_3));
        mall_choice.setDescribeText(getString(R.string.mall_home_title_3));
        mall_choice.setIsDescribe(1);
        // Only this third card sets a type on the card itself.
        mall_choice.setType(1);
        mall_choice.setColorId("#FFEF448A");

        List<MallHomeImageBean> product_choice = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            MallHomeImageBean image = new MallHomeImageBean();
            image.setType(2);
            image.setImg("2");
            product_choice.add(image);
        }
        mall_choice.setBringGoods(product_choice);
        labels.add(mall_choice);

        MallHomeLableBean mall_popular = new MallHomeLableBean();
        mall_popular.setName(getString(R.string.mall_title_4));
        mall_popular.setDescribeText(getString(R.string.mall_home_title_4));
        mall_popular.setIsDescribe(1);
        mall_popular.setColorId("#FF794AE5");

        List<MallHomeImageBean> mall_dynamic = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            MallHomeImageBean image = new MallHomeImageBean();
            image.setType(3);
            image.setImg("3");
            mall_dynamic.add(image);
        }
        mall_popular.setShopBroadcast(mall_dynamic);
        labels.add(mall_popular);

        LinearLayoutHelper helper = new LinearLayoutHelper();
        // 挂载到主Adapter索引为2的位置
        MallHomeLabelAdapter labelAdapter = new MallHomeLabelAdapter(getContext(), labels, 10, helper, 1);
        adapter.addAdapter(2, labelAdapter);
    }

    private void refreshGoodsSection() {
        if (goodsAdapter == null) {
            // Two columns, with a 10 dp bottom margin under the grid.
            GridLayoutHelper helper = new GridLayoutHelper(2);
            helper.setMarginBottom(SmartUtil.dp2px(10.0F));
            // The first call adds the grid at index 4; the last argument is goodsList.size() + 1,
            // which is 1 here because no goods have loaded yet.
            goodsAdapter = new MallGoodsAdapter(getContext(), R.layout.mall_item_goods_list, helper, goodsList, goodsList.size() + 1);
            adapter.addAdapter(4, goodsAdapter);
        } else {
            // Later calls pass the current goodsList into the existing adapter.
            goodsAdapter.setData(goodsList);
        }
    }

    private void setupScrollLoadMore() {
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // 滚动到底部 刷新
                pageIndex++;
                // pageIndex is raised before the request so it asks for the next page; if that
                // fails, revertPageIndex lowers it again.
                loadGoods();
            }
        });
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(event -> {
            onRefresh(event);
        });
        goodsAdapter.setOnGoodsItemClickListener(new MallGoodsAdapter.OnGoodsItemClickListener() {
            @Override
            public void onGoodsItemClick(int position) {
                // The position is used directly as an index into goodsList.
                GoodsDetailActivity.start(getActivity(), goodsList.get(position).getId());
            }
        });
    }

    private void onRefresh(RefreshLayout event) {
        // Saves the current page before the reset so a failed page-0 reload can go back to it: at
        // page 3, refresh sets 0, a failure turns it into -1, and revertPageIndex restores 3.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 0;
        reloadAll();
        loadGoods();
    }

    private void reloadAll() {
        // Resets the own-shop guard and empties the list before refetching, so the response
        // rebuilds the row from scratch; goods are left untouched.
        myShopCount = 0;
        shopList.clear();
        loadHomeShop();
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        // Goods are requested with an empty groupId, 20 per page.
        params.put("groupId", "");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        HttpRequestBuilder.get().url(coreManager.getConfig().groupGoodsListUrl)
                .params(params)
                .build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        // The refresh spinner is stopped on every outcome, success or error.
                        refreshLayout.finishRefresh();
                        if (Result.checkSuccess(getActivity(), result)) {
                            // Page 0 replaces the list and later pages append to it, so a refresh
                            // does not duplicate goods.
                            if (pageIndex == 0) {
                                goodsList.clear();
                            }
                            List<Goods> data = result.getData();
                            goodsList.addAll(data);
                            refreshGoodsSection();
                        } else {
                            revertPageIndex();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(getActivity());
                        revertPageIndex();
                    }
                });
    }

    private void revertPageIndex() {
        // Example: load-more from page 2 to 3 fails and pageIndex goes back to 2; after a refresh,
        // 0 becomes -1 and pageIndexBeforeRefresh is restored instead.
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = pageIndexBeforeRefresh;
        }
    }

    /**
     * For result code 1, stores the returned label data in homeLabel and calls addLabelSections,
     * which builds the four fixed cards again and inserts another label section at index 2.
     */
    private void loadHomeLabels() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", "YOUR_ACCESS_TOKEN");
        HttpRequestBuilder.get().url(coreManager.getConfig().mallHomeLabelUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<MallHomeLableBean>(MallHomeLableBean.class) {
                    @Override
                    public void onResponse(ObjectResult<MallHomeLableBean> result) {
                        // The log line reads the product and shop list sizes from the response
                        // data before the result code is checked.
                        LogUtils.log("log-->>", result.getResultCode() + " " + result.getData().getProduct().size()
                                + " size " + result.getData().getShop().size());
                        if (result.getResultCode() == 1) {
                            homeLabel = result.getData();
                            addLabelSections();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getActivity());
                    }
                });
    }

    private void loadHomeShop() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Always the first page, with up to 20 shops, of type "1".
        params.put("pageIndex", "0");
        params.put("pageSize", String.valueOf(20));
        params.put("type", "1");
        String url = coreManager.getConfig().mallHomeShopUrl;
        HttpRequestBuilder.get().url(url)
                .params(params)
                .build()
                .execute(new ObjectCallback<MallHomeShop>(MallHomeShop.class) {
                    @Override
                    public void onResponse(ObjectResult<MallHomeShop> result) {
                        // No data, or a fragment already detached, leaves the shop row as it was,
                        // and the placeholder is not added.
                        if (getContext() == null || result.getData() == null) {
                            return;
                        }
                        if (result.getData().getMyShopInfo() != null) {
                            MallHomeMyShop myShopInfo = result.getData().getMyShopInfo();
                            // The own shop is inserted at index 0 at most once per reload, and
                            // only when it has a non-empty shop id.
                            if (myShopCount == 0 && StringUtil.isNotEmpty(myShopInfo.getShopId())) {
                                myShopCount++;
                                MallHomeShopBean shop = new MallHomeShopBean();
                                shop.setProductId(myShopInfo.getShopId());
                                shop.setProductPic(myShopInfo.getImageUrl());
                                shop.setProductName(myShopInfo.getShopName());
                                shopList.add(0, shop);
                            }
                        }
                        if (result.getData().getRetInfo() != null
                                && result.getData().getRetInfo().size() > 0) {
                            // Server shops go after index 0 when the list already has an entry,
                            // and fill it directly when it is empty. Example: with own shop M and
                            // a response of [a, b] the row is [M, a, b]; without M it is [a, b].
                            if (shopList.size() > 0) {
                                shopList.addAll(1, result.getData().getRetInfo());
                            } else {
                                if (result.getData().getRetInfo().size() > 0)
                                    shopList.addAll(result.getData().getRetInfo());
                            }
                        }

                        // Pushes the merged list into the adapter, or the placeholder when nothing
                        // was merged.
                        addShopSection();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error the row is refreshed with the current shopList, which
                        // shows the placeholder if it is empty, but only while the fragment is
                        // still attached.
                        if (getContext() != null) {
                            addShopSection();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_shop_home;
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
