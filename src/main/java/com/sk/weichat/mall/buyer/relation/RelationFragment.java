/*
 * Lists shops page by page and opens the children screen for a tapped shop. initData requests page
 * 0, and each refresh callback from the list increments pageNo and requests the next page,
 * appending the results to shops. A failed or discarded response undoes the increment, so the next
 * pull asks for the same page again.
 */
package com.sk.weichat.mall.buyer.relation;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.view.ShopListView;
import com.sk.weichat.ui.base.BaseFragment;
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

/**
 * 查看下级
 */
public class RelationFragment extends BaseFragment {

    private ShopListView shopList;
    /**
     * Zero-based page index sent as "page". It starts at 0, is advanced before each further
     * request and is undone by rollbackPage when that request does not succeed.
     */
    private int pageNo;
    private List<Shop> shops = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState, boolean fromActivity) {
        initViews();
        initListeners();
        loadShops();
    }

    private void initViews() {
        shopList = findViewById(R.id.shop_lv);
    }

    private void initListeners() {
        shopList.setRefreshListener(this::loadNextPage);
        shopList.setClickListener(this::onShopClick);
    }

    private void loadNextPage() {
        pageNo++;
        loadShops();
    }

    /**
     * position is used as an index into shops, the same list passed to shopList.setData.
     */
    private void onShopClick(int position) {
        Shop shop = shops.get(position);
        RelationChildActivity.start(requireContext(), shop.getShopId());
    }

    private void loadShops() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNo));
        params.put("limit", String.valueOf(20));
        String actionUrl = coreManager.getConfig().relationShopListUrl;
        HttpRequestBuilder.get()
                .url(actionUrl)
                .params(params)
                .build()
                .execute(new ArrayCallback<Shop>(Shop.class) {

                    @Override
                    public void onResponse(ArrayResult<Shop> result) {
                        if (getContext() == null) {
                            rollbackPage();
                            return;
                        }
                        if (Result.checkSuccess(requireContext(), result)) {
                            List<Shop> data = result.getData();
                            // More pages are offered only when a full page of 20 arrived: 20 rows
                            // keep pulling enabled, while 13 rows turn it off.
                            shopList.setNeedPull(data.size() >= 20);
                            shops.addAll(data);
                            shopList.setData(shops);
                        } else {
                            rollbackPage();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                        rollbackPage();
                    }
                });
    }

    /**
     * Clamped at 0, so a failed first request, which would give -1, still leaves the next request
     * on page 0.
     */
    private void rollbackPage() {
        pageNo--;
        if (pageNo < 0) {
            pageNo = 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_relation;
    }

}
