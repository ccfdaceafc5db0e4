/*
 * Shows one shop's goods in a list whose header has sort tabs, a price-direction arrow and a
 * one-or-two-column toggle. The fragment arguments give the shop id and a reward strategy.
 * Strategies 3, 4 and 5 send shopArea "0", check the user's membership, and require it before a
 * regular item opens its details; other strategies send "-1". loadGoods is the single fetch path:
 * sort tabs, the arrow, pull-to-refresh and load-more each set pageIndex and the sort state before
 * calling it. Its response clears goodsList on page 0, appends the new items and hands the list to
 * the view, while a failed load puts pageIndex back on the last page that loaded.
 */
package com.sk.weichat.mall.buyer.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.MemberGoodsActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsListViewTwo;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShopGoodsFragment extends BaseFragment implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private GoodsListViewTwo goodsListView;

    private String shopId;

    private List<Goods> goodsList = new ArrayList<>();

    private TextView comprehensiveSortingView;
    private TextView salesView;
    private TextView mallPriceView;
    private ImageView priceSortIcon;
    private ImageView showStateIcon;
    private LinearLayout mallPriceLayout;
    /**
     * Set by checkMemberStatus: false for result code 300106, true for any other code. Under
     * strategies 3 to 5, tapping a regular item opens its details only while this is true;
     * otherwise it goes to the member dialog path.
     */
    private boolean memberRequired = false;
    private int pageIndex;
    // Zero-based page whose items were last added to the list.
    private int loadedPageIndex;
    /**
     * Sent as sortType: 0 for the comprehensive tab, 1 for sales, 2 for price.
     */
    private int sortType = 0;
    /**
     * Sent as upOrDown; the price arrow toggles it between 0 and 1, and switching tabs keeps its
     * current value.
     */
    private int sortOrder = 1;

    /**
     * The null check in initViews makes sure the header is inflated and added only once, even if
     * initViews runs again.
     */
    private View headerView = null;

    private int strategyThree  = 3;
    private int strategyFour  = 4;
    private int strategyFive  = 5;

    private String shopArea = "";
    private int rewardStrategy;

    private boolean loaded = false;

    @Override
    protected void initData(Bundle savedInstanceState, boolean isCreate) {
        // Both arguments must be supplied; Bundle.getInt returns 0 for a missing rewardStrategy,
        // which falls into the "-1" branch below.
        shopId = getArguments().getString("shopId");
        rewardStrategy = getArguments().getInt("rewardStrategy");

        // Example: strategy 4 gives shopArea "0", and strategy 1 gives "-1".
        if (rewardStrategy == strategyThree || rewardStrategy == strategyFour || rewardStrategy == strategyFive) {
            shopArea = "0";
        }else{
            shopArea = "-1";
        }
        // spanCount is a class-wide field, so this reset to two columns affects every
        // GoodsListViewTwo that reads it.
        GoodsListViewTwo.spanCount = 2;
        initViews();
        initListeners();
        loadGoods();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        goodsListView = findViewById(R.id.goods_lv);

        if (headerView == null) {
            // Inflated against the list for layout params but not attached to it, then added
            // through addHeaderView.
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shop_goods_header, goodsListView, false);

            comprehensiveSortingView = headerView.findViewById(R.id.comprehensive_sorting_tv);
            priceSortIcon = headerView.findViewById(R.id.price_sort_iv);
            salesView = headerView.findViewById(R.id.sales_tv);
            mallPriceLayout = headerView.findViewById(R.id.mall_price_ll);
            mallPriceView = headerView.findViewById(R.id.mall_price_tv);
            showStateIcon = headerView.findViewById(R.id.show_state);

            goodsListView.addHeaderView(headerView);

            comprehensiveSortingView.setOnClickListener(this);
            salesView.setOnClickListener(this);
            mallPriceLayout.setOnClickListener(this);
            priceSortIcon.setOnClickListener(this);
            showStateIcon.setOnClickListener(this);
        }
        //判断用户会员状态
        if ((rewardStrategy == strategyThree || rewardStrategy == strategyFour || rewardStrategy == strategyFive)) {
            checkMemberStatus();
        }
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(event -> {
            refreshData(event);
        });

        // Reaching the end of the list calls loadMore.
        goodsListView.setRefreshListener(() -> loadMore());
        goodsListView.setClickListener(new GoodsListViewTwo.OnGoodsClickListener() {
            @Override
            public void click(int position) {
                // Duty-free items open the duty-free web page with their id, without any
                // membership check.
                if (goodsList.get(position).isDutyFreeGoods()) {
                    DutyFreeWebViewActivity.startWithParams(getContext(),coreManager.getConfig().dutyFreeDetailUrl,goodsList.get(position).getId(),2);
                }else{
                    if (memberRequired == false && (rewardStrategy == strategyThree || rewardStrategy == strategyFour || rewardStrategy == strategyFive)) {
                        showMemberDialog();
                    } else {
                        GoodsDetailActivity.startWithShop(getContext(), goodsList.get(position).getId(), shopId);
                    }
                }
            }
        });
    }

    private void refreshData(RefreshLayout event) {
        // Back to page 0 so the response replaces the list. The membership check runs again, and
        // both requests call finishRefresh.
        pageIndex = 0;
        loadGoods();
        if ((rewardStrategy == strategyThree || rewardStrategy == strategyFour || rewardStrategy == strategyFive)) {
            checkMemberStatus();
        }
    }

    private void loadMore() {
        // Advanced before the request; revertPageIndex undoes this if the load fails.
        pageIndex++;
        loadGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comprehensive_sorting_tv:
                // Each tab highlights itself, restarts at page 0 with its sortType and reloads.
                updateSortTabs(1);
                pageIndex = 0;
                sortType = 0;
                loadGoods();
                break;
            case R.id.sales_tv:
                updateSortTabs(2);
                pageIndex = 0;
                sortType = 1;
                loadGoods();
                break;
            case R.id.mall_price_ll:
                updateSortTabs(3);
                pageIndex = 0;
                sortType = 2;
                loadGoods();
                break;
            case R.id.price_sort_iv:
                // The arrow only toggles direction while sorting by price. It resets pageIndex
                // to 0 so results in the new direction replace the old ones.
                if (sortType == 2) {
                    if (sortOrder == 0) {
                        sortOrder = 1;
                    } else {
                        sortOrder = 0;
                    }
                    pageIndex = 0;
                    loadGoods();
                }
                break;
            case R.id.show_state:
                // Switches between two columns and one column and resets the same data so the list
                // redraws with the new count, without any request.
                if (GoodsListViewTwo.spanCount == 2) {
                    GoodsListViewTwo.spanCount = 1;
                } else {
                    GoodsListViewTwo.spanCount = 2;
                }
                goodsListView.setData(goodsList, rewardStrategy);
                break;
            default:
                break;
        }
    }

    private void updateSortTabs(int category) {
        // All three tabs are reset first, so a category other than 1 to 3 leaves none of them
        // highlighted.
        comprehensiveSortingView.setTextColor(getResources().getColor(R.color.text_value));
        salesView.setTextColor(getResources().getColor(R.color.text_value));
        mallPriceView.setTextColor(getResources().getColor(R.color.text_value));

        if (category == 1) {
            comprehensiveSortingView.setTextColor(getResources().getColor(R.color.video_text_size));
        } else if (category == 2) {
            salesView.setTextColor(getResources().getColor(R.color.video_text_size));
        } else if (category == 3) {
            mallPriceView.setTextColor(getResources().getColor(R.color.video_text_size));
        }
    }

    private void showMemberDialog() {
        final Dialog memberDialog = new Dialog(getContext(), R.style.MyDialog);
        Window window = ClickGuard.initDialogWindow(getContext(), memberDialog, 0.9);

        window.setContentView(R.layout.dialog_activate_member);
        TextView confirm = window.findViewById(R.id.confirm);

        // Confirm closes the dialog and opens MemberGoodsActivity with this shop's id.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberDialog != null) {
                    memberDialog.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("shopId", shopId);
                ActivityJumper.jump(getContext(), MemberGoodsActivity.class, bundle, false);
            }
        });
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The sort state and page are sent with each request, 20 goods per page.
        params.put("shopArea", shopArea);
        params.put("shopId", shopId);
        params.put("sortType", String.valueOf(sortType));
        params.put("upOrDown", String.valueOf(sortOrder));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        HttpRequestBuilder.get().url(coreManager.getConfig().shopGoodsUrl)
                .params(params)
                .build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        refreshLayout.finishRefresh();
                        if (Result.checkSuccess(getContext(), result)) {
                            if (pageIndex == 0) {
                                goodsList.clear();
                            }
                            // Records the page that actually loaded, so revertPageIndex can return
                            // to it after a later failure.
                            loadedPageIndex = pageIndex;
                            List<Goods> data = result.getData();
                            // Tells the view whether this page came back full (20 or more items).
                            goodsListView.setNeedPull(data.size() >= 20);
                            goodsList.addAll(data);
                            goodsListView.setData(goodsList, rewardStrategy);
                        } else {
                            revertPageIndex();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(getContext());
                        revertPageIndex();
                    }
                });
    }

    private void checkMemberStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        HttpRequestBuilder.get().url(coreManager.getConfig().shopMemberCheckUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Stops the refresh spinner here too, because refreshData starts this
                        // check alongside loadGoods.
                        refreshLayout.finishRefresh();
                        if (result.getResultCode() == 300106) {
                            memberRequired = false;
                        } else {
                            memberRequired = true;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On error memberRequired keeps its previous value.
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * Returns to the last page shown after a failed load, so a failed refresh keeps paging after
     * the list that is still shown.
     */
    private void revertPageIndex() {
        // Example: pages 0 to 2 are loaded, load-more asks for 3 and fails, and pageIndex goes
        // back to 2, so the next scroll asks for 3 again. The check below keeps the index at 0 or
        // above.
        pageIndex = loadedPageIndex;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_goods;
    }
}
