/*
 * Shows a paged list of goods fetched from the groupGoodsListUrl endpoint, filtered by a group id
 * when one is given. On a forced update, initData finds the views, wires the listeners and loads
 * page 0. Pull-to-refresh and load-more both set pageIndex and then call loadGoods. Its callback
 * clears the shared goods list only for page 0, appends each page and hands the whole list to the
 * list view. A failure moves pageIndex back to loadedPageIndex, and item clicks index into the
 * same goods list to open the detail screen.
 */
package com.sk.weichat.mall.buyer.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsTypeListView;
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

public class GroupGoodsFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private GoodsTypeListView goodsTypeListView;

    /**
     * Zero-based page last requested. Refresh resets it to 0, load-more raises it before the
     * request, and a failure returns it to the last page that loaded.
     */
    private int pageIndex;
    // Zero-based page whose items were last added to the list.
    private int loadedPageIndex;
    private List<Goods> goods = new ArrayList<>();

    /**
     * When null or empty, no groupId parameter is sent and no header is added, so the request
     * lists goods without a group filter.
     */
    private String groupId;//分组id

    public GroupGoodsFragment() {
    }

    public GroupGoodsFragment(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean forceUpdate) {
        // Views and listeners are only set up on a forced update, and loadGoods needs
        // refreshLayout and goodsTypeListView to have been found here first.
        if (forceUpdate) {
            initViews();
            initListeners();

            loadGoods();
        }
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        goodsTypeListView = (GoodsTypeListView) findViewById(R.id.goods_lv);

        if (!TextUtils.isEmpty(groupId)) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mall_home_header, goodsTypeListView, false);
            goodsTypeListView.addHeaderView(header);
        }
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        goodsTypeListView.setRefreshListener(this::onLoadMore);
        goodsTypeListView.setClickListener(new GoodsTypeListView.GoodsTypeClickListener() {
            @Override
            public void click(int position) {
                // The reported position is used directly as an index into goods, so it must match
                // the list last passed to setData.
                GoodsDetailActivity.start(getActivity(), goods.get(position).getId());
            }
        });
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 0;
        loadGoods();
    }

    private void onLoadMore() {
        pageIndex++;
        loadGoods();
    }


    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);// 分组id
        }
        // pageIndex is read when the request is built, which is why onRefresh and onLoadMore
        // change it before calling this method.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));

        HttpRequestBuilder.get().url(coreManager.getConfig().groupGoodsListUrl)
                .params(params)
                .build().execute(new ArrayCallback(Goods.class) {

            @Override
            public void onResponse(Object response) {
                handleResult((ArrayResult<Goods>) response);
            }

            public void handleResult(ArrayResult<Goods> result) {
                // Called on success and failure alike, so the refresh spinner stops even when the
                // request came from load-more.
                refreshLayout.finishRefresh();
                if (Result.checkSuccess(getActivity(), result)) {
                    // Page 0 replaces the list and any other page appends to it: after pages 0 and
                    // 1 hold 40 items, a refresh returning 20 leaves 20.
                    if (pageIndex == 0) {
                        goods.clear();
                    }
                    loadedPageIndex = pageIndex;
                    List<Goods> newList = result.getData();
                    // A page shorter than the 20 requested turns off further load-more: 20 items
                    // keep it on, 13 turn it off.
                    goodsTypeListView.setNeedPull(newList.size() >= 20);
                    goods.addAll(newList);
                    goodsTypeListView.setData(goods);
                } else {
                    rollbackPageIndex();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                refreshLayout.finishRefresh();
                ToastUtil.showNetError(getActivity());
                rollbackPageIndex();
            }
        });
    }

    /**
     * Undoes a failed load. A failed load-more from page 2 to 3 goes back to 2; a failed refresh
     * goes back to the last page shown.
     */
    private void rollbackPageIndex() {
        pageIndex = loadedPageIndex;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classification_second;
    }

    interface PositionCallback {
        void onPosition(int position);
    }
}
