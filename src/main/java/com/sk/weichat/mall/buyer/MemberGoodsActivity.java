/*
 * Lists the member-only goods of one shop in pages of 20, with pull-to-refresh and load-more.
 * shopId and rewardStrategy come from the intent, and rewardStrategy is passed to the list view
 * with every data set. Refresh, load-more and the response callback share pageIndex. It is moved
 * before each request and rolled back on failure. A response for page 0 replaces the accumulated
 * list, while later pages append to it. Tapping an item opens either a duty-free web page or the
 * goods detail screen.
 */
package com.sk.weichat.mall.buyer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.MemberGoodsListView;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.BaseActivity;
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
 * 会员专享
 */
public class MemberGoodsActivity extends BaseActivity implements MemberGoodsListView.OnGoodsClickListener {

    private SmartRefreshLayout refreshLayout;
    private MemberGoodsListView goodsListView;

    private String shopId;            // 商家ID
    private int rewardStrategy;

    /**
     * Zero-based page that the current or next request asks for.
     */
    private int pageIndex = 0;
    /**
     * Saved when a refresh starts, so a failed refresh can restore it.
     */
    private int pageIndexBeforeRefresh;

    /**
     * Every page loaded so far; positions from the list view index into it.
     */
    private List<Goods> goodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_member_goods);

        shopId = getIntent().getStringExtra("shopId");
        rewardStrategy = getIntent().getIntExtra("rewardStrategy", 0);

        initViews();
        initListeners();

        loadGoods();
    }

    private void initViews() {
        getSupportActionBar().hide();
        TextView titleText = findViewById(R.id.tv_title_center);
        titleText.setText(getString(R.string.members_Only));

        refreshLayout = findViewById(R.id.refreshLayout);
        goodsListView = findViewById(R.id.goods_lv);

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);

        goodsListView.setClickListener(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initListeners() {
        // The cast picks the refresh-listener overload for the lambda.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));
        goodsListView.setRefreshListener(() -> onLoadMore());
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // After pages 0 to 2 have loaded, 2 is saved here and pageIndex restarts at 0.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadGoods();
    }

    private void onLoadMore() {
        // Incremented before the request; rollbackPageIndex undoes it on failure.
        pageIndex++;
        loadGoods();
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopArea", "1");
        params.put("shopId", shopId);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        HttpRequestBuilder
                .get()
                .url(coreManager.getConfig().shopGoodsUrl)
                .params(params)
                .build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> goodsArrayResult) {
                        // Stops the refresh indicator on every outcome, including load-more
                        // responses.
                        refreshLayout.finishRefresh();

                        if (Result.checkSuccess(MyApplication.getInstance(), goodsArrayResult)) {
                            // pageIndex is read when the response arrives, and only a page-0
                            // result clears the list. A failed refresh therefore keeps the old
                            // items.
                            if (pageIndex == 0) {
                                goodsList.clear();
                            }
                            List<Goods> data = goodsArrayResult.getData();
                            // A full page of 20 means more may exist, so load-more stays enabled.
                            // A page of 13 turns it off.
                            goodsListView.setNeedPull(data.size() >= 20);
                            goodsList.addAll(data);
                            // The whole accumulated list is passed each time, not just the new
                            // page.
                            goodsListView.setData(goodsList, rewardStrategy);
                        } else {
                            // A non-success result is handled the same way as a network error.
                            rollbackPageIndex();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(MyApplication.getInstance());

                        rollbackPageIndex();
                    }
                });
    }

    /**
     * Undoes the optimistic increment after a failed request, so the same page is retried next
     * time. A failed refresh returns to the page reached before it, since the old list is kept.
     */
    private void rollbackPageIndex() {
        pageIndex--;
        // Only a failed refresh goes below zero: saved 2, reset to 0, decremented to -1, restored
        // to 2. A failed first load restores the default 0.
        if (pageIndex < 0) {
            pageIndex = pageIndexBeforeRefresh;
        }
    }

    @Override
    public void onGoodsClick(int position) {

        // Duty-free goods open a web page with the goods id and 2, then return without opening the
        // detail screen.
        if(goodsList.get(position).isDutyFreeGoods()){
            DutyFreeWebViewActivity.startWithParams(MyApplication.getInstance(),coreManager.getConfig().dutyFreeDetailUrl,goodsList.get(position).getId(),2);
            return;
        }


        // The detail screen gets the productId when one is present, otherwise the goods id.
        if (TextUtils.isEmpty(goodsList.get(position).getProductId())) {
            GoodsDetailActivity.start(mContext, goodsList.get(position).getId());
        } else {
            GoodsDetailActivity.start(mContext, goodsList.get(position).getProductId());
        }
    }
}
