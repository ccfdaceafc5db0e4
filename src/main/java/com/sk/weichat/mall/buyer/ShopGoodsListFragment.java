/*
 * Shows a paged list of one shop's goods that match a keyword, using the mall goods search
 * endpoint with type 1 and a shopId. initData reads the keyword and shopId from the arguments,
 * binds the views, wires the listeners and loads page 0. Each pull advances the page and appends
 * the results to goodsList, and a failure rolls the page back. A tap opens either a duty-free web
 * page or the regular goods detail screen, depending on the tapped item.
 */
package com.sk.weichat.mall.buyer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.cart.MyCartActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsListView;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShopGoodsListFragment extends BaseFragment {

    private FloatingActionButton cartFab;
    private GoodsListView goodsListView;

    /**
     * Zero-based page index. loadNextPage raises it and decrementPage lowers it on failure,
     * keeping it at 0 or above.
     */
    private int pageIndex;
    private String keyword;
    private String shopId;

    /**
     * Grows with each successful page. The list view's click positions index into it.
     */
    private List<Goods> goodsList = new ArrayList<>();

    /**
     * Stores the keyword and shopId as the "name" and "shopId" arguments, which initData reads
     * back.
     */
    public static ShopGoodsListFragment newInstance(Context context, String keyword, String shopId) {
        ShopGoodsListFragment goodsListFragment = new ShopGoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", keyword);
        bundle.putString("shopId", shopId);
        goodsListFragment.setArguments(bundle);
        return goodsListFragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isInflate) {
        keyword = getArguments().getString("name");
        shopId = getArguments().getString("shopId");

        initViews();
        initListeners();
        loadData();
    }

    private void initViews() {
        cartFab = findViewById(R.id.car_fab);
        cartFab.setBackgroundTintList(ColorStateList.valueOf(ThemeUtils.getInstance(MyApplication.getInstance()).getAccentColor()));

        goodsListView = findViewById(R.id.goods_lv);
    }

    private void onCartClick(View view) {
        MyCartActivity.start(requireContext());
    }

    private void initListeners() {
        cartFab.setOnClickListener(this::onCartClick);
        goodsListView.setRefreshListener(this::loadNextPage);
        goodsListView.setClickListener(new GoodsListView.OnGoodsClickListener() {
            @Override
            public void click(int position) {
                // Duty-free goods open the configured duty-free detail URL in a web view, passing
                // the goods id and the constant 2. All other goods open the native detail screen.
                if (goodsList.get(position).isDutyFreeGoods()) {
                    DutyFreeWebViewActivity.startWithParams(getContext(), coreManager.getConfig().dutyFreeDetailUrl, goodsList.get(position).getId(), 2);
                } else {
                    GoodsDetailActivity.start(requireContext(), goodsList.get(position).getId());
                }
            }
        });
    }

    /**
     * Raises the page before loading so the request carries the new number. decrementPage undoes
     * this if the load fails.
     */
    private void loadNextPage() {
        pageIndex++;
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("keyword", keyword);
        // Restricts the search to one shop. Type "1" here differs from the "0" sent by the general
        // goods list.
        params.put("shopId", shopId);
        params.put("type", "1");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));

        String url = coreManager.getConfig().mallGoodsSearchUrl;
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ArrayCallback<Goods>(Goods.class) {
            @Override
            public void onResponse(ArrayResult<Goods> result) {
                // A response that arrives after the fragment is detached is discarded and the page
                // is rolled back, so no view is touched without a context.
                if (getContext() == null) {
                    decrementPage();
                    return;
                }
                if (Result.checkSuccess(requireContext(), result)) {
                    List<Goods> goods = result.getData();
                    // Pulling stays enabled only when the page came back full. For example, 20
                    // items keep it on and 12 turn it off.
                    goodsListView.setNeedPull(goods.size() >= 20);
                    goodsList.addAll(goods);
                    // Hands the view the full accumulated list so that earlier pages stay visible.
                    goodsListView.setData(goodsList);
                } else {
                    decrementPage();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getContext());
                decrementPage();
            }
        });
    }

    /**
     * Never goes below 0, so a failed page-0 request leaves the index at 0.
     */
    private void decrementPage() {
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_goods_list;
    }
}
