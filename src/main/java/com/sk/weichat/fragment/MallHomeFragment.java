/*
 * Builds the mall home screen as one vertical list of sections, made with vlayout's
 * DelegateAdapter, and lets the user open shop, goods, search, category and video screens from it.
 * loadData runs loadAll on a worker thread, and loadAll fires one HTTP request per section. Each
 * response either refills the section adapter already stored in adapterMap or creates a new one
 * through its add method, which inserts it into the shared delegate. The last slot holds one
 * MallTabAdapter shared by four tabs, and each tab keeps its own page counter. Pull-to-refresh
 * resets those counters, clears every section and rebuilds the list. Load-more advances only the
 * counter of the selected tab.
 */
package com.sk.weichat.fragment;

import android.content.Intent;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.adapter.mall.BannerAdapter;
import com.sk.weichat.adapter.mall.DutyFreeAdapter;
import com.sk.weichat.adapter.mall.MallShopSectionAdapter;
import com.sk.weichat.adapter.mall.MallTabAdapter;
import com.sk.weichat.adapter.mall.MallTabSectionAdapter;
import com.sk.weichat.adapter.mall.NearShopAdapter;
import com.sk.weichat.adapter.mall.NearShopSectionAdapter;
import com.sk.weichat.adapter.mall.NewGoodsSectionAdapter;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.mall.BannerBean;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.holder.PublicMessageListHolder;
import com.sk.weichat.mall.bean.DutyFreeGoodsBean;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.MallHomeMyShop;
import com.sk.weichat.mall.bean.MallHomeShop;
import com.sk.weichat.mall.bean.MallHomeShopBean;
import com.sk.weichat.mall.bean.MallTabBean;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.business.shop.MyShop;
import com.sk.weichat.mall.buyer.GoodsSearchActivity;
import com.sk.weichat.mall.buyer.NewShopDetailActivity;
import com.sk.weichat.mall.buyer.classification.ClassificationActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.me.apply.SettledInfoEntryActivity;
import com.sk.weichat.ui.me.apply.SettledIntroduceActivity;
import com.sk.weichat.ui.trill.TriListActivity;
import com.sk.weichat.util.AppLog;
import com.sk.weichat.util.ThreadPool;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.TipAlertDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;
import com.yanzhenjie.recyclerview.OnItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The fragment listens for clicks on the shop-logo, search and category views, and routes all
 * three through the one onClick switch.
 */
public class MallHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The single RecyclerView that shows every section; it uses a VirtualLayoutManager.
     */
    private RecyclerView mallListView;
    /**
     * The fragment creates this pool itself, and each add method caps its size for one view-type
     * number.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Holds the sections in order; the add methods insert into it and then set it on mallListView
     * again.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Maps each type constant to the section adapter built for it, one per key. Loaders check
     * containsKey to choose between refilling a section and creating it. The typeRecommend key
     * holds one MallTabAdapter that all four tabs reuse.
     */
    private Map<Integer, DelegateAdapter.Adapter> adapterMap;

    /**
     * Each constant is a key in adapterMap, the position argument of delegateAdapter.addAdapter
     * and the view-type number capped in recycledViewPool.
     */
    private final int typeBanner = 0;
    private final int typeShop = 1;
    private final int typeDutyFree = 2;
    private final int typeNewGoods = 3;
    private final int typeNearbyShop = 4;
    private final int typeHotShop = 5;
    private final int typeTabHeader = 6;
    private final int typeRecommend = 7;

    private RoundedImageView shopLogoView;

    private SmartRefreshLayout refreshLayout;

    /**
     * Recommend and excellent-shop pages count from 1; live and video pages count from 0. Each
     * loader compares its counter with that first value to decide between replacing the tab's data
     * and appending to it.
     */
    private int recommendPage = 1;
    private int excellentShopPage = 1;
    private int livePage = 0;
    private int videoPage = 0;

    /**
     * Asks for a location first, then wires the header views and the refresh listener, builds the
     * list and starts the first load. loadNearbyShops later reads the city from this same location
     * helper.
     */
    @Override
    protected void initData(Bundle savedInstanceState, boolean createView) {
        MyApplication.getInstance().getLocationHelper().requestLocation();
        shopLogoView = (RoundedImageView) findViewById(R.id.ivShopLogo);
        shopLogoView.setOnClickListener(this);
        findViewById(R.id.edtSearch).setOnClickListener(this);
        findViewById(R.id.ivCategory).setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // A single listener handles both gestures: refresh rebuilds every section, and load-more
        // fetches the next page of the selected tab only.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The tab header is added later by loadAll, through a post. Until it exists, no
                // tab is selected, so load-more has nothing to page.
                MallTabSectionAdapter tabAdapter = (MallTabSectionAdapter) adapterMap.get(typeTabHeader);

                if (tabAdapter == null) {
                    return;
                }

                // Tab indices 0 to 3 match onTabChanged and the tab numbers passed to setTabData:
                // 0 for recommend, 1 for excellent shops, 2 for live. Tab 3 fills the shared
                // adapter with video messages instead.
                switch (tabAdapter.getSelectedTab()) {
                    case 0: // 推荐
                        recommendPage++;
                        loadRecommend();
                        break;
                    case 1: // 优选好店
                        excellentShopPage++;
                        loadExcellentShops();
                        break;
                    case 2: // 店铺直播
                        livePage++;
                        loadLive();
                        break;
                    case 3: // 视频带货
                        videoPage++;
                        loadVideoGoods();
                        break;
                }
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // Each counter goes back to its first page, so every loader takes its replace
                // path, or its add path, for the first response.
                recommendPage = 1;
                livePage = 0;
                excellentShopPage = 1;
                videoPage = 0;
                // Every section is removed and the map is emptied, so each loader finds no key and
                // creates a fresh section. The banner is added again straight away because
                // loadBanners only fills a banner section that already exists.
                delegateAdapter.clear();
                adapterMap.clear();
                addBannerAdapter();
                loadData();
            }
        });
        // initRecyclerView must run before loadData, because the loaders read adapterMap and
        // delegateAdapter.
        initRecyclerView();
        loadData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_new;
    }

    @Override
    public void onClick(View v) {
        // The tag on the logo holds the user's Shop only if loadShopLogo found one with a
        // non-empty shopId. Otherwise it is null, and a tap opens the introduction screen for
        // settling in.
        switch (v.getId()) {
            case R.id.ivShopLogo:
                Shop shop = (Shop) shopLogoView.getTag(R.id.tag_key_list_item_type);
                if (shop == null) {
                    SettledIntroduceActivity.start(getContext(), new SettledInfoBean(1));
                } else {
                    String type = shop.getShopStatus();
                    // Each shopStatus string has its own outcome. "1" opens MyShop, "0" shows the
                    // under-review message, "-1" asks whether to resubmit, and "-2" shows the
                    // banned message. Any other value shows the illegal-status message.
                    switch (type) {
                        case "1":// 营业中，进入我的店铺
                            Intent intentMyShop = new Intent(getActivity(), MyShop.class);
                            startActivity(intentMyShop);
                            break;
                        case "0":// 审核中
                            LoadingHelper.showError(requireContext(), getString(R.string.mall_tip_shop_under_review));
                            break;
                        case "-1":// 审核驳回，询问是否要重新提交开店申请
                            // Only the confirm button of the dialog leads on, to openSettledEntry;
                            // dismissing it does nothing further.
                            new TipAlertDialog(getContext())
                                    .setMessage("开店申请已被拒绝，是否重新提交入驻资料？")
                                    .setOnConfirmListener(view1 -> openSettledEntry(view1)).show();
                            break;
                        case "-2":// 禁用状态
                            LoadingHelper.showError(requireContext(), getString(R.string.mall_tip_shop_ban));
                            break;
                        default: // 特殊
                            LoadingHelper.showError(requireContext(), getString(R.string.mall_tip_shop_illegal_status));
                            break;
                    }
                }

                break;

            case R.id.edtSearch:
                GoodsSearchActivity.start(getActivity(), "");
                break;

            case R.id.ivCategory:
                ClassificationActivity.start(getActivity(), null);
                break;
        }
    }

    /**
     * Opens the entry form with a SettledInfoBean built from 1 and true. The introduction screen
     * in onClick gets one built from 1 alone.
     */
    private void openSettledEntry(View view) {
        SettledInfoEntryActivity.start(getContext(), new SettledInfoBean(1, true));
    }

    /**
     * Builds the layout manager, the recycled pool and the delegate, and attaches them to the
     * list. It then empties or creates adapterMap and adds the banner as the first section.
     */
    private void initRecyclerView() {
        mallListView = (RecyclerView) findViewById(R.id.mallListView);
        VirtualLayoutManager mallLayoutManager = new VirtualLayoutManager(getContext());
        mallListView.setLayoutManager(mallLayoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        mallListView.setRecycledViewPool(recycledViewPool);
        // The second argument is false, so the delegate gives its sections their own view-type
        // numbers instead of reusing the adapters' own types.
        delegateAdapter = new DelegateAdapter(mallLayoutManager, false);
        mallListView.setAdapter(delegateAdapter);
        if (adapterMap != null) {
            adapterMap.clear();
        } else {
            adapterMap = new HashMap<>();
        }
        // The delegate numbers its sections' view types again on every insert, so each insert
        // sets the adapter again: the rows and recycled holders of the old numbering are dropped.
        addBannerAdapter();
    }

    /**
     * The loaders are only started from the worker thread. Anything that touches views, such as
     * adding the tab header, is posted back to mallListView.
     */
    private void loadData() {
        ThreadPool.getInstance().execute(() -> loadAll());
    }

    /**
     * All requests are issued one after another without waiting. Their responses may arrive in any
     * order, so each section is created by whichever response adds it.
     */
    private void loadAll() {
        loadShopLogo();
        loadBanners();
        loadMyShopAndShops();
        loadDutyFree();
        loadNewGoods();
        loadNearbyShops();
        loadHotShops();
        // The header is added only if it is missing. This happens on the first load and after a
        // refresh has cleared the map, so a second header is never stacked on the list.
        if (!adapterMap.containsKey(typeTabHeader)) {
            mallListView.post(() -> addTabHeaderAdapter());
        }
        // Only the recommend tab is loaded here. The other tabs are fetched when onTabChanged
        // selects them or when load-more runs.
        loadRecommend();
    }

    /**
     * The banner section starts with a null list. Banners appear only once loadBanners calls
     * setBanners on this stored adapter.
     */
    private void addBannerAdapter() {
        recycledViewPool.setMaxRecycledViews(typeBanner, 1);
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMarginTop(SmartUtil.dp2px(6f));
        BannerAdapter bannerAdapter = new BannerAdapter(getContext(), singleLayoutHelper, null);
        adapterMap.put(typeBanner, bannerAdapter);
        delegateAdapter.addAdapter(typeBanner, bannerAdapter);
        mallListView.setAdapter(delegateAdapter);
    }

    /**
     * Creates the shop section from a list that already starts with the user's own shop, if there
     * is one. A tap on a shop opens its detail screen using the bean's productId as the shop id.
     */
    private void addShopAdapter(List<MallHomeShopBean> shops) {
        recycledViewPool.setMaxRecycledViews(typeShop, 1);
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        MallShopSectionAdapter shopAdapter = new MallShopSectionAdapter(getContext(), singleLayoutHelper, shops);
        shopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MallHomeShopBean shop = shopAdapter.getShop(position);
                // A non-empty userId opens the detail screen with an empty third argument; an
                // empty userId passes "500" instead.
                if (!TextUtils.isEmpty(shop.getUserId())) {
                    NewShopDetailActivity.startByShopAndInvite(getActivity(), shop.getProductId(), "");
                } else {
                    NewShopDetailActivity.startByShopAndInvite(getActivity(), shop.getProductId(), "500");
                }
            }
        });
        // The map entry is stored before the delegate insert. A later loadMyShopAndShops response
        // then refills this adapter through setShops instead of adding a second section.
        adapterMap.put(typeShop, shopAdapter);
        delegateAdapter.addAdapter(typeShop, shopAdapter);
        mallListView.setAdapter(delegateAdapter);
    }

    /**
     * Creates the duty-free section with a 10dp top margin. Only loadDutyFree calls it, and only
     * with a non-empty list.
     */
    private void addDutyFreeAdapter(List<DutyFreeGoodsBean> dutyfrees) {
        recycledViewPool.setMaxRecycledViews(typeDutyFree, 1);
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMarginTop(SmartUtil.dp2px(10f));
        DutyFreeAdapter dutyFreeAdapter = new DutyFreeAdapter(getContext(), singleLayoutHelper, dutyfrees);
        adapterMap.put(typeDutyFree, dutyFreeAdapter);
        delegateAdapter.addAdapter(typeDutyFree, dutyFreeAdapter);
        mallListView.setAdapter(delegateAdapter);
    }

    /**
     * Creates the new-goods section. A tap opens the goods detail screen for the Goods at that
     * position, looked up by its id.
     */
    private void addGoodsAdapter(List<Goods> goodsList) {
        recycledViewPool.setMaxRecycledViews(typeNewGoods, 1);
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMarginTop(SmartUtil.dp2px(8f));
        NewGoodsSectionAdapter newGoodsSectionAdapter = new NewGoodsSectionAdapter(getContext(), singleLayoutHelper, goodsList);
        newGoodsSectionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodsDetailActivity.start(getContext(), newGoodsSectionAdapter.getGoods(position).getId());
            }
        });
        adapterMap.put(typeNewGoods, newGoodsSectionAdapter);
        delegateAdapter.addAdapter(typeNewGoods, newGoodsSectionAdapter);
        mallListView.setAdapter(delegateAdapter);
    }

    /**
     * Creates the nearby-shop section from the city-filtered list. A tap opens the shop detail
     * screen by shopId.
     */
    private void addNearbyShopAdapter(List<Shop> shopList) {
        recycledViewPool.setMaxRecycledViews(typeNearbyShop, 1);
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMarginTop(SmartUtil.dp2px(10f));
        NearShopSectionAdapter nearShopAdapter = new NearShopSectionAdapter(getContext(), singleLayoutHelper, shopList);
        nearShopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NewShopDetailActivity.startByShopId(getContext(), nearShopAdapter.getShop(position).getShopId());
            }
        });
        adapterMap.put(typeNearbyShop, nearShopAdapter);
        delegateAdapter.addAdapter(typeNearbyShop, nearShopAdapter);
        mallListView.setAdapter(delegateAdapter);
    }

    /**
     * Creates the hot-shop section with NearShopAdapter, a different class from the
     * NearShopSectionAdapter used for nearby shops. loadHotShops casts the stored entry back to
     * NearShopAdapter, so these two must stay in step.
     */
    private void addHotShopAdapter(List<Shop> shopList) {
        recycledViewPool.setMaxRecycledViews(typeHotShop, 1);
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMarginTop(SmartUtil.dp2px(10f));
        NearShopAdapter nearShopAdapter = new NearShopAdapter(getContext(), singleLayoutHelper, shopList);
        nearShopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NewShopDetailActivity.startByShopId(getContext(), nearShopAdapter.getShop(position).getShopId());
            }
        });
        adapterMap.put(typeHotShop, nearShopAdapter);
        delegateAdapter.addAdapter(typeHotShop, nearShopAdapter);
        mallListView.setAdapter(delegateAdapter);
    }

    /**
     * The tab bar uses a StickyLayoutHelper, so it stays pinned while the list scrolls. A tap on a
     * tab goes to onTabSelected, which records the choice that onLoadMore later reads.
     */
    private void addTabHeaderAdapter() {
        recycledViewPool.setMaxRecycledViews(typeTabHeader, 1);
        StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
        MallTabSectionAdapter tabAdapter = new MallTabSectionAdapter(getContext(), stickyLayoutHelper);
        tabAdapter.setOnItemClickListener((v, position) -> onTabSelected(tabAdapter, v, position));
        adapterMap.put(typeTabHeader, tabAdapter);
        delegateAdapter.addAdapter(typeTabHeader, tabAdapter);
        mallListView.setAdapter(delegateAdapter);
    }

    /**
     * The selection is stored first, so that a later load-more pages the same tab whose data
     * onTabChanged is now loading.
     */
    private void onTabSelected(MallTabSectionAdapter tabAdapter, View v, int position) {
        tabAdapter.setSelectedTab(position);
        onTabChanged(position);
    }

    /**
     * Creates the shared content section that follows the tab bar, using the first response of
     * whichever tab loads it. A null list adds nothing, so the next response takes the add path
     * again.
     */
    private void addTabAdapter(int type, List<MallTabBean> tabBeanList) {
        if(null == tabBeanList){return;}
        // The recycled-view cap equals the first page's size. For example, a 20-item first page
        // allows 20 spare holders for typeRecommend.
        recycledViewPool.setMaxRecycledViews(typeRecommend, tabBeanList.size());
        StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2);
        // Tab 1, excellent shops, is set to one lane. The other tabs keep the two lanes given in
        // the constructor.
        if(type == 1){
            staggeredGridLayoutHelper.setLane(1);
        }
        staggeredGridLayoutHelper.setGap(SmartUtil.dp2px(8f));
        staggeredGridLayoutHelper.setMarginBottom(SmartUtil.dp2px(15f));

        MallTabAdapter tabAdapter = new MallTabAdapter(getContext(), staggeredGridLayoutHelper, tabBeanList, type);
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The sticky event keeps the adapter's message list in EventBus after posting, so
                // TriListActivity can read it once it has started. The intent extras add the
                // tapped position and the current videoPage.
                EventBus.getDefault().postSticky(new PublicMessageListHolder(tabAdapter.getMessages()));
                String tabName = getString(R.string.recommend);
                Intent intent = new Intent(requireContext(), TriListActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("pagerIndex", videoPage);
                intent.putExtra("tab_name", tabName);
                intent.putExtra("tab_lable", 0);
                startActivity(intent);
            }
        });
        // This listener belongs only to the section created here. A section created through
        // addVideoAdapter has no item click listener.
        adapterMap.put(typeRecommend, tabAdapter);
        delegateAdapter.addAdapter(typeRecommend, tabAdapter);
        mallListView.setAdapter(delegateAdapter);
    }

    /**
     * Creates the shared section from the first page of video messages instead of tab beans. It
     * uses a 6dp gap and no single-lane case, and a null list adds nothing.
     */
    private void addVideoAdapter(List<PublicMessage> messageList) {
        if(null == messageList){return;}
        recycledViewPool.setMaxRecycledViews(typeRecommend, messageList.size());
        StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2);
        staggeredGridLayoutHelper.setGap(SmartUtil.dp2px(6f));
        staggeredGridLayoutHelper.setMarginBottom(SmartUtil.dp2px(15f));

        MallTabAdapter tabAdapter = new MallTabAdapter(getContext(), staggeredGridLayoutHelper, messageList);
        adapterMap.put(typeRecommend, tabAdapter);
        delegateAdapter.addAdapter(typeRecommend, tabAdapter);
        mallListView.setAdapter(delegateAdapter);
    }


    /**
     * Each tab's counter is reset to its first page before the load, so the response replaces the
     * shared adapter's data instead of appending. For example, from recommend page 3, choosing
     * live sets livePage to 0, and setTabData(2, …) replaces the list.
     */
    private void onTabChanged(int tabIndex) {
        switch (tabIndex) {
            case 0: // 推荐
                recommendPage = 1;
                loadRecommend();
                break;
            case 1: // 优选好店
                excellentShopPage = 1;
                loadExcellentShops();
                break;
            case 2: // 店铺直播
                livePage = 0;
                loadLive();
                break;
            case 3: // 视频带货
                videoPage = 0;
                loadVideoGoods();
                break;
        }
    }

    /**
     * 顶部 banner
     */
    private void loadBanners() {
        // Asks for up to 30 banners from page 1 with showType "1". The useful list sits in the
        // "data" field of the JSON string that the request returns.
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().bannerListUrl)
                .params("pageNo", "1")
                .params("pageSize", "30")
                .params("showType", "1")
                .build()
                .execute(new ObjectCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            JSONObject jsonObject = JSON.parseObject(result.getData());
                            List<BannerBean> datas = JSON.parseArray(jsonObject.getString("data"), BannerBean.class);
                            // No banner section is created here. After a refresh the banner
                            // adapter has already been added, so it is filled in place.
                            if (adapterMap.containsKey(typeBanner)) {
                                ((BannerAdapter) adapterMap.get(typeBanner)).setBanners(datas);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        AppLog.error("轮播图 获取失败！");
                    }
                });
    }

    /**
     * Fetches the user's own shop together with the shops they follow, page index 0, size 30, type
     * "1". Both go into the one horizontal shop section.
     */
    private void loadMyShopAndShops() {
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().mallHomeShopUrl)
                .params("pageIndex", "0")
                .params("pageSize", "30")
                .params("type", "1")
                .build()
                .execute(new ObjectCallback<MallHomeShop>(MallHomeShop.class) {

                    @Override
                    public void onResponse(ObjectResult<MallHomeShop> result) {
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            MallHomeShop mallHomeShop = result.getData();
                            if (mallHomeShop == null) {
                                return;
                            }
                            // The own shop is turned into a MallHomeShopBean with type "0" and
                            // placed first. For example, one own shop and 3 followed shops give 4
                            // entries, with the own shop at position 0.
                            List<MallHomeShopBean> shops = new ArrayList<>();
                            // 获得店主 自己的 店铺
                            MallHomeMyShop myShopInfo = mallHomeShop.getMyShopInfo();
                            if (myShopInfo != null && !TextUtils.isEmpty(myShopInfo.getShopId())) {
                                MallHomeShopBean mallHomeShopBean = new MallHomeShopBean();
                                mallHomeShopBean.setProductId(myShopInfo.getShopId());
                                mallHomeShopBean.setProductPic(myShopInfo.getImageUrl());
                                mallHomeShopBean.setProductName(myShopInfo.getShopName());
                                mallHomeShopBean.setType("0");
                                shops.add(mallHomeShopBean);
                            }
                            // 获得普通 商户关注店铺
                            List<MallHomeShopBean> retInfo = mallHomeShop.getRetInfo();
                            if (retInfo != null) {
                                shops.addAll(retInfo);
                            }
                            // With neither an own shop nor any followed shops, no shop section is
                            // created at all.
                            if (shops.size() == 0) {
                                return;
                            }
                            if (adapterMap.containsKey(typeShop)) {
                                ((MallShopSectionAdapter) adapterMap.get(typeShop)).setShops(shops);
                            } else {
                                addShopAdapter(shops);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        AppLog.error("收藏店铺 获取失败！");
                    }
                });
    }

    /**
     * 免税专区
     */
    private void loadDutyFree() {
        // Loads the duty-free goods with no parameters. An empty or missing "data" list leaves the
        // section absent, or leaves an existing one unchanged.
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().MALL_DUTY_FREE)
                .build()
                .execute(new ObjectCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            JSONObject jsonObject = JSON.parseObject(result.getData());
                            List<DutyFreeGoodsBean> datas = JSON.parseArray(jsonObject.getString("data"), DutyFreeGoodsBean.class);
                            if (datas == null || datas.size() <= 0) {
                                return;
                            }
                            if (adapterMap.containsKey(typeDutyFree)) {
                                ((DutyFreeAdapter) adapterMap.get(typeDutyFree)).setGoods(datas);
                            } else {
                                addDutyFreeAdapter(datas);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error only the map entry is dropped, so the next successful
                        // response takes the add path through addDutyFreeAdapter.
                        adapterMap.remove(typeDutyFree);// 移除免税专区
                        AppLog.error("免税专区HTTP 获取失败！");
                    }
                });
    }

    /**
     * Loads up to 30 goods for group "0". A null or empty list creates no section and leaves an
     * existing one as it is.
     */
    private void loadNewGoods() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().groupGoodsListUrl)
                .params("pageNo", "1")
                .params("pageSize", "30")
                .params("groupId", "0")
                .build()
                .execute(new ArrayCallback<Goods>(Goods.class) {

                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            // Both the null check and the size check have to pass; only then is an
                            // existing section refilled with setGoods or a new one added.
                            if (result.getData() != null && result.getData().size() > 0) {
                                if (adapterMap.containsKey(typeNewGoods)) {
                                    ((NewGoodsSectionAdapter) adapterMap.get(typeNewGoods)).setGoods(result.getData());
                                } else {
                                    addGoodsAdapter(result.getData());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        AppLog.error("新品首发 获取失败！");
                    }
                });
    }

    /**
     * Sends the city currently held by the location helper, the one requested in initData. Up to
     * 30 shops come back.
     */
    private void loadNearbyShops() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().MALL_NEARBY_SHOPS)
                .params("pageNo", "1")
                .params("pageSize", "30")
                .params("city", MyApplication.getInstance().getLocationHelper().getCity())
                .build()
                .execute(new ArrayCallback<Shop>(Shop.class) {

                    @Override
                    public void onResponse(ArrayResult<Shop> result) {
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                if (adapterMap.containsKey(typeNearbyShop)) {
                                    ((NearShopSectionAdapter) adapterMap.get(typeNearbyShop)).setShops(result.getData());
                                } else {
                                    addNearbyShopAdapter(result.getData());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        AppLog.error("身边好店 获取失败！");
                    }
                });
    }

    /**
     * Loads up to 30 hot shops. As with banners and duty-free goods, the list is parsed out of the
     * "data" field of a JSON string.
     */
    private void loadHotShops() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().hotShopListUrl)// 热门店铺
                .params("pageNo", "1")
                .params("pageSize", "30")
                .build()
                .execute(new ObjectCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            // A missing or empty "data" list leaves the hot-shop section absent,
                            // or leaves an existing one unchanged.
                            JSONObject jsonObject = JSON.parseObject(result.getData());
                            List<Shop> datas = JSON.parseArray(jsonObject.getString("data"), Shop.class);
                            if (datas != null && datas.size() > 0) {
                                if (adapterMap.containsKey(typeHotShop)) {
                                    ((NearShopAdapter) adapterMap.get(typeHotShop)).setShops(datas);
                                } else {
                                    addHotShopAdapter(datas);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        AppLog.error("热门店铺 获取失败！");
                    }
                });
    }

    /**
     * Loads one page of 20 items for tab 0, numbered from recommendPage. It serves both the first
     * load and load-more.
     */
    private void loadRecommend() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().MALL_RECOMMEND)
                .params("pageNo", String.valueOf(recommendPage))
                .params("pageSize", "20")
                .build()
                .execute(new ObjectCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Both indicators are stopped on every response, since this call may be
                        // answering either a refresh or a load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            JSONObject jsonObject = JSON.parseObject(result.getData());
                            List<MallTabBean> tabBeanList = JSON.parseArray(jsonObject.getString("data"), MallTabBean.class);
                            // With the shared section present, page 1 replaces tab 0's data and
                            // schedules notifyDataSetChanged 300 ms later; appended pages get no
                            // extra call. Without the section, addTabAdapter creates it with type
                            // 0.
                            if (adapterMap.containsKey(typeRecommend)) {
                                MallTabAdapter tabAdapter = (MallTabAdapter) adapterMap.get(typeRecommend);
                                if (recommendPage == 1) {
                                    tabAdapter.setTabData(0, tabBeanList);
                                    mallListView.postDelayed(tabAdapter::notifyDataSetChanged, 300);
                                } else {
                                    tabAdapter.appendTabs(0, tabBeanList);
                                }
                            } else {
                                addTabAdapter(0, tabBeanList);
                            }
                        } else {
                            // A failed page moves the counter back so that the next load-more asks
                            // for that page again. For example, load-more moves 1 to 2 and fails,
                            // so the counter returns to 1. Failing on page 1 gives 0, which is
                            // clamped back to 1.
                            recommendPage--;
                            if (recommendPage < 1) {
                                recommendPage = 1;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        recommendPage--;
                        if (recommendPage < 1) {
                            recommendPage = 1;
                        }
                        ToastUtil.showNetError(getContext());
                        AppLog.error("猜你喜欢 获取失败！");
                    }
                });
    }

    /*
     * 店铺直播
     * */
    private void loadLive() {
        // Loads one page of 20 shop live rooms with status "1", counting pages from livePage,
        // which starts at 0. The results go into tab 2 of the shared adapter.
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().LIVE_ROOM_LIST)
                .params("pageIndex", String.valueOf(livePage))
                .params("pageSize", "20")
                .params("status", "1")// 1直播中的
                .params("isShopLive", "true")
                .build()
                .execute(new ArrayCallback<MallTabBean>(MallTabBean.class) {

                    @Override
                    public void onResponse(ArrayResult<MallTabBean> result) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            if (adapterMap.containsKey(typeRecommend)) {
                                MallTabAdapter tabAdapter = (MallTabAdapter) adapterMap.get(typeRecommend);
                                // Page 0 is the first page here, so it replaces tab 2's data;
                                // later pages append to it.
                                if (livePage == 0) {
                                    tabAdapter.setTabData(2, result.getData());
                                    mallListView.postDelayed(tabAdapter::notifyDataSetChanged, 300);
                                } else {
                                    tabAdapter.appendTabs(2, result.getData());
                                }
                            } else {
                                addTabAdapter(2, result.getData());
                            }
                        } else {
                            // A failure undoes the increment from load-more, and the counter never
                            // goes below 0.
                            livePage--;
                            if (livePage < 0) {
                                livePage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        livePage--;
                        if (livePage < 0) {
                            livePage = 0;
                        }
                        ToastUtil.showNetError(getContext());
                        AppLog.error("店铺直播 获取失败！");
                    }
                });
    }

    //优选好店
    private void loadExcellentShops() {
        // Loads one page of 20 excellent shops for tab 1, numbered from excellentShopPage, which
        // starts at 1.
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().MALL_EXCELLENT_SHOPS)// 优选好店
                .params("pageNo", String.valueOf(excellentShopPage))
                .params("pageSize", "20")
                .build()
                .execute(new ArrayCallback<MallTabBean>(MallTabBean.class) {

                    @Override
                    public void onResponse(ArrayResult<MallTabBean> result) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            if (adapterMap.containsKey(typeRecommend)) {
                                MallTabAdapter tabAdapter = (MallTabAdapter) adapterMap.get(typeRecommend);
                                // Page 1 replaces tab 1's data and schedules a full refresh 300 ms
                                // later. Later pages append to it.
                                if (excellentShopPage == 1) {
                                    tabAdapter.setTabData(1, result.getData());
                                    mallListView.postDelayed(tabAdapter::notifyDataSetChanged, 300);
                                } else {
                                    tabAdapter.appendTabs(1, result.getData());
                                }
                            } else {
                                addTabAdapter(1, result.getData());
                            }
                        } else {
                            // A failed page moves the counter back, and the counter is clamped to
                            // 1 here.
                            excellentShopPage--;
                            if (excellentShopPage < 1) {
                                excellentShopPage = 1;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        excellentShopPage--;
                        if (excellentShopPage < 1) {
                            excellentShopPage = 0;
                        }
                        ToastUtil.showNetError(getContext());
                        AppLog.error("优选好店 获取失败！");
                    }
                });
    }

    /*
     * 视频带货
     * */
    private void loadVideoGoods() {
        // Loads one page of 10 public messages of msgType "1" for the signed-in user, numbered
        // from videoPage, which starts at 0. The user's access token and user id are sent with the
        // request.
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().PUBLIC_MESSAGE_LIST)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("userId", coreManager.getSelf().getUserId())
                .params("pageIndex", String.valueOf(videoPage))
                .params("pageSize", "10")
                .params("msgType", "1")
                .build()
                .execute(new ArrayCallback<PublicMessage>(PublicMessage.class) {

                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (ObjectResult.checkSuccess(getContext(), result)) {

                            List<PublicMessage> messages = result.getData();
                            if (adapterMap.containsKey(typeRecommend)) {
                                MallTabAdapter tabAdapter = (MallTabAdapter) adapterMap.get(typeRecommend);
                                // Video messages go through setMessages and appendMessages rather
                                // than the tab-bean methods. The item click in addTabAdapter posts
                                // this same message list to TriListActivity.
                                if (videoPage == 0) {
                                    tabAdapter.setMessages(messages);
                                    mallListView.postDelayed(tabAdapter::notifyDataSetChanged, 300);
                                } else {
                                    tabAdapter.appendMessages(messages);
                                }
                            } else {
                                addVideoAdapter(messages);
                            }
                        } else {
                            // A failed page moves the counter back, and it never goes below 0, the
                            // same as the live tab.
                            videoPage--;
                            if (videoPage < 0) {
                                videoPage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        videoPage--;
                        if (videoPage < 0) {
                            videoPage = 0;
                        }
                        ToastUtil.showNetError(getContext());
                        AppLog.error("视频带货 获取失败！");
                    }
                });
    }

    /**
     * Fetches the signed-in user's shop with their access token. The result decides the logo image
     * and the Shop tag that onClick reads.
     */
    private void loadShopLogo() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().shopInfoUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new ObjectCallback<Shop>(Shop.class) {

                    @Override
                    public void onResponse(ObjectResult<Shop> result) {
                        // The tag and the image are reset before the response is checked. A shop
                        // found by an earlier load therefore does not survive a response that has
                        // none.
                        shopLogoView.setTag(R.id.tag_key_list_item_type, null);
                        shopLogoView.setImageResource(R.mipmap.imag_2);
                        if (Result.checkSuccess(getContext(), result)) {
                            Shop shop = result.getData();
                            // Only a shop with a non-empty shopId is stored and has its image
                            // loaded. Anything else leaves the null tag, so a tap opens the
                            // introduction screen.
                            if (shop != null && !TextUtils.isEmpty(shop.getShopId())) {
                                shopLogoView.setTag(R.id.tag_key_list_item_type, shop);
                                Glide.with(getContext())
                                        .load(shop.getShopImg())
                                        .asBitmap()
                                        .placeholder(R.mipmap.imag_2)
                                        .into(shopLogoView);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // the click handler casts this tag to Shop, so no other type may be stored here
                        shopLogoView.setTag(R.id.tag_key_list_item_type, null);
                        shopLogoView.setImageResource(R.mipmap.imag_2);
                    }
                });
    }
}
