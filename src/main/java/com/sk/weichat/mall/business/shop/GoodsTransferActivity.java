/*
 * Lists a shop's goods-transfer records in pages of 20, with pull-to-refresh and load-more. Both
 * gestures set pageIndex and then call loadTransfers. Its callback clears goodsList when page 0
 * arrives, appends the new rows, gives the whole list to the list view, and keeps further loading
 * on only while a full page comes back. On a failure, decrementPage rolls the index back, using
 * pageIndexBeforeRefresh to undo a refresh. Tapping a row opens product detail for the record at
 * that position in goodsList.
 */
package com.sk.weichat.mall.business.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.GoodsTransfer;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsTransferListView;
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
 * 商品转单
 */

public class GoodsTransferActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private GoodsTransferListView goodsListView;

    /**
     * Zero-based number of the last page requested; it starts at 0, so the first load fetches page
     * 0.
     */
    private int pageIndex;
    /**
     * Written only by onRefresh and read only by decrementPage, when a failure would push
     * pageIndex below 0.
     */
    private int pageIndexBeforeRefresh;
    private String shopId;
    /**
     * Rows gathered across pages, in display order; onItemClick indexes into it directly, so it
     * must stay the list passed to setData.
     */
    private List<GoodsTransfer> goodsList = new ArrayList<>();

    public static void start(Context ctx, String shopId) {
        Intent intent = new Intent(ctx, GoodsTransferActivity.class);
        intent.putExtra("shopId", shopId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_transfer);
        shopId = getIntent().getStringExtra("shopId");
        initToolbar();
        initViews();
        bindListeners();

        loadTransfers();
    }

    private void initToolbar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onTitleLeftClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.mall_transfer_product));
    }

    private void onTitleLeftClick(View v) {
        finish();
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        goodsListView = (GoodsTransferListView) findViewById(R.id.goods_lv);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        goodsListView.setRefreshListener(this::loadMore);
        goodsListView.setClickListener(this::onItemClick);
    }

    private void onRefresh(RefreshLayout layout) {
        // Example: after pages 0 to 2 have loaded, pageIndex is 2; a refresh saves 2 and requests
        // page 0. On success the rows are replaced by page 0 alone; on failure decrementPage
        // restores 2, and the old rows, which were never cleared, still match it.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadTransfers();
    }

    private void loadMore() {
        // The index moves forward before the request; if the request fails, decrementPage moves it
        // back, so the next load-more asks for the same page again.
        pageIndex++;
        loadTransfers();
    }

    private void onItemClick(int position) {
        GoodsDetailActivity.start(mContext, goodsList.get(position).getProductId());
    }


    private void loadTransfers() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        HttpRequestBuilder.get().url(coreManager.getConfig().MALL_GOODS_TRANSFER_LIST)
                .params(params)
                .build()
                .execute(new ArrayCallback(GoodsTransfer.class) {

                    @Override
                    public void onResponse(Object response) {
                        handleResult((ArrayResult<GoodsTransfer>) response);
                    }

                    public void handleResult(ArrayResult<GoodsTransfer> result) {
                        // Called on every outcome so the refresh spinner never stays up, including
                        // after a load-more call.
                        refreshLayout.finishRefresh();
                        if (Result.checkSuccess(mContext, result)) {
                            // Clearing only on page 0 makes a refresh replace the rows while later
                            // pages append to them.
                            if (pageIndex == 0) {
                                goodsList.clear();
                            }
                            List<GoodsTransfer> list = result.getData();
                            // A page shorter than 20 marks the end: 20 rows keep load-more on,
                            // while 7 rows call setNeedPull(false). This 20 must match the
                            // pageSize sent above.
                            goodsListView.setNeedPull(list.size() >= 20);
                            goodsList.addAll(list);
                            goodsListView.setData(goodsList);
                        } else {
                            decrementPage();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(mContext);
                        decrementPage();
                    }
                });
    }

    /**
     * A failed first page or refresh cannot leave the index negative. A failure at page 0 gives -1,
     * which becomes the index held before the refresh (0 for the first load), matching the rows shown.
     */
    private void decrementPage() {
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = pageIndexBeforeRefresh;
        }
    }
}
