/*
 * Shows the user's collected goods only, always requesting type "0" from collectionListUrl, as a
 * paged list with pull-to-refresh and load-more. Each page is appended to goodsList, and a page-0
 * response replaces it. pageIndexBeforeRefresh lets a failed refresh return to where paging had
 * reached. Tapping an item opens the goods detail screen for its product id.
 */
package com.sk.weichat.mall.buyer;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsListView;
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

public class GoodsCollectionListActivity extends BaseActivity {


    private SmartRefreshLayout refreshLayout;
    private GoodsListView listView;

    private int pageIndex;
    /**
     * Value of pageIndex when the last refresh started. Only revertPage reads it, when the
     * rolled-back index drops below 0.
     */
    private int pageIndexBeforeRefresh;
    private List<Goods> goodsList = new ArrayList<>();


    public static void start(Context context) {
        Intent intent = new Intent(context, GoodsCollectionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_collection_list);

        initTitleBar();
        initViews();
        initListeners();
        loadGoods();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);

        TextView titleTextView = findViewById(R.id.tv_title_center);
        titleTextView.setText(getString(R.string.my_collection));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.goods_lv);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh(layout));
        listView.setRefreshListener(this::onLoadMore);
        listView.setClickListener(this::onItemClick);
    }

    private void onRefresh(RefreshLayout layout) {
        // Saved before the reset so that revertPage can restore it if the page-0 request fails.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadGoods();
    }

    private void onLoadMore() {
        // Incremented before the request so that loadGoods sends the next page; revertPage undoes
        // it on failure.
        pageIndex++;
        loadGoods();
    }

    private void onItemClick(int index) {
        GoodsDetailActivity.start(mContext, goodsList.get(index).getProductId());
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        params.put("type", "0");
        String url = coreManager.getConfig().collectionListUrl;
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ArrayCallback<Goods>(Goods.class) {
            @Override
            public void onResponse(ArrayResult<Goods> result) {
                // Called before the success check so the spinner stops on rejected results too;
                // onError does the same.
                refreshLayout.finishRefresh();
                if (Result.checkSuccess(mContext, result)) {
                    // Clearing only on a successful page-0 response keeps the old list visible
                    // when a refresh fails.
                    if (pageIndex == 0) {
                        goodsList.clear();
                    }
                    // The local goodsList shadows the field, which is why the field is reached
                    // through GoodsCollectionListActivity.this below.
                    List<Goods> goodsList = result.getData();
                    // A null data list is treated as empty before size() and addAll.
                    if (goodsList == null) {
                        goodsList = new ArrayList<>();
                    }
                    // A full page of 20 keeps load-more enabled; a shorter or empty page turns it
                    // off.
                    listView.setNeedPull(goodsList.size() >= 20);
                    GoodsCollectionListActivity.this.goodsList.addAll(goodsList);
                    listView.setData(GoodsCollectionListActivity.this.goodsList);
                } else {
                    revertPage();
                }
            }

            @Override
            public void onError(final Call call, Exception e) {
                refreshLayout.finishRefresh();
                ToastUtil.showNetError(mContext);
                revertPage();
            }
        });
    }

    /**
     * Steps back the page after a failed load-more so the same page is asked for again; a failed
     * refresh returns to the page reached before it, since the old list is kept.
     */
    private void revertPage() {
        // Example: at page 3 a load-more asks for 4 and fails, so pageIndex is 3 again. A refresh
        // from page 3 asks for 0 and fails, giving -1, so pageIndex becomes 3. A failed first load
        // also gives -1 and falls back to the default 0.
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = pageIndexBeforeRefresh;
        }
    }

}
