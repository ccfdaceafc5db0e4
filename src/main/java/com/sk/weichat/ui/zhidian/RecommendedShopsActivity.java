/*
 * Lists recommended shops 20 at a time, with page numbers starting at 1, and lets the user follow
 * or unfollow a shop or open its detail page. onCollect and onGoods record the tapped shop's id,
 * and onCollect also records its follow state; toggleFollow then reads these fields. After a
 * follow change succeeds, the list reloads from page 1 so each shop's follow flag is current. A
 * successful follow also reports completion of the task whose id arrived in the "taskId" extra.
 */
package com.sk.weichat.ui.zhidian;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.buyer.NewShopDetailActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.zhidian.adapter.RecommendShopsListView;
import com.sk.weichat.ui.zhidian.bean.RecommendedShopsBean;
import com.sk.weichat.util.JsonUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RecommendedShopsActivity extends BaseActivity implements RecommendShopsListView.ShopClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecommendShopsListView shopListView;

    /**
     * Set by onCollect and onGoods from the tapped row; toggleFollow reads it right after
     * onCollect sets it.
     */
    private String shopId;
    /**
     * True when the tapped shop was already followed; it chooses between the add and cancel URLs.
     */
    private boolean followed;
    /**
     * One-based page number, unlike the zero-based index on the zhidian screen.
     */
    private int pageNo = 1;
    private List<RecommendedShopsBean> shops = new ArrayList<>();
    private String taskId ;//任务ID
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_shop);
        initActionBar();
        initViews();
        initRefresh();
        loadShops();
        // Reading the task id after starting the load is harmless, since taskId is used only after
        // a follow response. The intent must carry extras, because getExtras is dereferenced
        // directly.
        readTaskId();
    }

    private void readTaskId() {
        Bundle bundle = getIntent().getExtras();
        taskId = bundle.getString("taskId");
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.recommended_shops));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        shopListView = (RecommendShopsListView) findViewById(R.id.goods_lv);

        shopListView.setClickListener(this);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        shopListView.setRefreshListener(this::onLoadMore);
    }

    private void onRefresh(RefreshLayout layout) {
        pageNo = 1;
        loadShops();
    }

    private void onLoadMore() {
        pageNo++;
        loadShops();
    }

    private void loadShops() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(20));
        HttpRequestBuilder.get().url(coreManager.getConfig().recommendedShopsUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                refreshLayout.finishRefresh();
                if (Result.checkSuccess(mContext, result)) {
                    // The shop list sits in a nested "data" field of the response data. A null or
                    // empty value leaves the current list and page number unchanged.
                    String data = JsonUtils.getJsonString(result.getData(), "data");
                    if (data != null && !data.equals("")) {
                        // The list is cleared only once a first-page response has data, so a
                        // failed refresh keeps the old rows.
                        if (pageNo == 1) {
                            RecommendedShopsActivity.this.shops.clear();
                        }
                        List<RecommendedShopsBean> shops = JsonUtils.parseList(data, RecommendedShopsBean.class);
                        // Fewer than 20 shops means the last page was reached. For example, 20
                        // keeps load-more on, while 7 turns it off.
                        shopListView.setNeedPull(shops.size() >= 20);
                        RecommendedShopsActivity.this.shops.addAll(shops);
                        shopListView.setData(RecommendedShopsActivity.this.shops);
                    }
                } else {
                    // A response that is not successful undoes the page step just as a network
                    // error does.
                    rollbackPage();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                refreshLayout.finishRefresh();
                ToastUtil.showNetError(mContext);
                rollbackPage();
            }
        });
    }

    /**
     * Undoes an advance from load-more but never goes below 1. For example, a failed load of page
     * 3 returns to 2, and a failed refresh at page 1 drops to 0 and is clamped back to 1.
     */
    private void rollbackPage() {
        pageNo--;
        if (pageNo < 1) {
            pageNo = 1;
        }
    }

    /**
     * Follows the chosen shop, or unfollows it when followed; only a follow reports the task.
     */
    private void toggleFollow() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("id", shopId);
        // The same type "1" is sent for both following and unfollowing.
        params.put("type", "1");
        // Not followed picks the add URL and followed picks the cancel URL.
        String link = !followed ? coreManager.getConfig().MALL_COLLECTION_ADD : coreManager.getConfig().MALL_COLLECTION_CANCEL;
        HttpRequestBuilder.get().url(link).params(params).build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    //上报服务器完成了推荐店铺的任务
                    if (!followed) {
                        // Uses the follow state from before the toggle, so only a new follow is
                        // reported.
                        reportTask();
                    }

                    // Reloading from page 1 refreshes every row's follow flag, replacing any pages
                    // that were appended.
                    pageNo = 1;
                    loadShops();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showError(mContext);
            }
        });
    }

    @Override
    public void onCollect(int position) {
        shopId = shops.get(position).getShopId();
        // A flag of 1 counts as followed; any other value is treated as not followed.
        followed = shops.get(position).getIsCollect() == 1;
        toggleFollow();
    }

    @Override
    public void onGoods(int position) {
        shopId = shops.get(position).getShopId();
        // Opens the shop detail page directly, with no follow change and no task report.
        NewShopDetailActivity.startByShopId(mContext,shopId);
    }

    /**
     * 任务完成上报
     */
    private void reportTask(){
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("id", taskId);
        HttpRequestBuilder.get().url(coreManager.getConfig().taskCompleteUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
               // Apart from checkSuccess, the outcome of the report does not change any state
               // here.
               Result.checkSuccess(mContext,result);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }


}
