/*
 * Shows a paged list of goods that match a keyword, fetched from the mall goods search endpoint
 * with type 0. initData reads the keyword from the arguments, binds the views, wires the listeners
 * and requests page 0. Each pull on the list view raises pageIndex and fetches again, appending
 * the results to goodsList, which the list view and the click handler both read by position. A
 * failed or discarded request rolls pageIndex back, so the next pull asks for the same page again.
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

public class GoodsListFragment extends BaseFragment {

    private FloatingActionButton cartFab;
    private GoodsListView goodsListView;

    /**
     * Zero-based page number sent to the server. loadNextPage raises it before each request, and
     * decrementPage lowers it when that request fails, never below 0.
     */
    private int pageIndex;
    private String keyword;

    /**
     * Holds every page received so far, in arrival order. Positions reported by the list view's
     * click listener index into this list.
     */
    private List<Goods> goodsList = new ArrayList<>();

    /**
     * Stores the keyword under the "name" argument key, which initData reads back.
     */
    public static GoodsListFragment newInstance(Context context, String keyword) {
        GoodsListFragment goodsListFragment = new GoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", keyword);
        goodsListFragment.setArguments(bundle);
        return goodsListFragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isInflate) {
        keyword = getArguments().getString("name");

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
        // Each pull on the list view requests the next page instead of reloading from the start.
        goodsListView.setRefreshListener(this::loadNextPage);
        goodsListView.setClickListener(new GoodsListView.OnGoodsClickListener() {
            @Override
            public void click(int position) {
                GoodsDetailActivity.start(requireContext(), goodsList.get(position).getId());
            }
        });
    }

    /**
     * Increments first so loadData sends the new page number. Example: after page 0 has loaded, a
     * pull sets pageIndex to 1; a network error brings it back to 0, so the next pull asks for
     * page 1 again.
     */
    private void loadNextPage() {
        pageIndex++;
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("keyword", keyword);
        params.put("type", "0");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));

        String url = coreManager.getConfig().mallGoodsSearchUrl;
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ArrayCallback<Goods>(Goods.class) {
            @Override
            public void onResponse(ArrayResult<Goods> result) {
                // The fragment may already be detached when the response arrives. In that case the
                // page is rolled back and no view is touched.
                if (getContext() == null) {
                    decrementPage();
                    return;
                }
                if (Result.checkSuccess(requireContext(), result)) {
                    List<Goods> goods = result.getData();
                    // A full page of 20 means more may exist, so pulling stays enabled; a shorter
                    // page, such as 7 items, turns it off.
                    goodsListView.setNeedPull(goods.size() >= 20);
                    goodsList.addAll(goods);
                    // Passes the whole accumulated list, not just the new page.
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
     * Clamps at 0 so that a failed first request, where pageIndex was never raised, does not leave
     * it at -1.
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
