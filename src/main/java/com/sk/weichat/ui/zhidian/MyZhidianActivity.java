/*
 * Shows the zhidian balance and a paged list of records. It links to recharge, withdraw, exchange,
 * the full record list and the rules. A single request (loadInfo) returns both the balance and one
 * page of records. The page field decides whether the shared records list is reset or extended.
 * Pull-to-refresh and onRestart reset page to 0, while the list view's load-more moves it up by
 * one. On a failed request, onError moves page back by one.
 */
package com.sk.weichat.ui.zhidian;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.ui.zhidian.adapter.ZhidianDetailListView;
import com.sk.weichat.ui.zhidian.bean.MyZhidianInfoBean;
import com.sk.weichat.util.JsonUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyZhidianActivity extends BaseActivity implements View.OnClickListener {

    private TextView ruleDescriptionTv;
    private TextView balanceTv;
    private TextView rechargeTv;
    private RelativeLayout withdrawLayout;
    private LinearLayout duiZhidouLayout;
    private TextView seeMoreTv;
    private ZhidianDetailListView detailListView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Zero-based page index sent as pageIndex; it starts at 0.
     */
    private int page;
    private MyZhidianInfoBean zhidianInfo;
    /**
     * Records collected across pages and handed to the list view in full after every successful
     * load.
     */
    private List<MyZhidianInfoBean.ZhiDotRecordsBean> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zhidian);
        initActionBar();
        initViews();
        initRefresh();
        loadInfo();
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.my_zhidian));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        ruleDescriptionTv = (TextView) findViewById(R.id.rule_description_tv);
        balanceTv = (TextView) findViewById(R.id.balance_tv);
        rechargeTv = (TextView) findViewById(R.id.recharge_tv);
        withdrawLayout = (RelativeLayout) findViewById(R.id.withdraw_rl);
        duiZhidouLayout = (LinearLayout) findViewById(R.id.dui_zhidou_ll);
        seeMoreTv = (TextView) findViewById(R.id.see_more_tv);
        detailListView = (ZhidianDetailListView) findViewById(R.id.list_lv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        ruleDescriptionTv.setOnClickListener(this);
        rechargeTv.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        duiZhidouLayout.setOnClickListener(this);
        seeMoreTv.setOnClickListener(this);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        detailListView.setRefreshListener(this::onLoadMore);
    }

    private void onRefresh(RefreshLayout layout) {
        // Only the page is reset here. The old records are cleared when the page-0 response
        // succeeds, so a failed refresh keeps the current list.
        page = 0;
        loadInfo();
    }

    private void onLoadMore() {
        // The page is advanced before the request. onError steps it back so the same page is
        // requested again.
        page++;
        loadInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        page = 0;
        loadInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_tv:
                // The recharge, withdraw and exchange taps are ignored until a load has set
                // zhidianInfo. Each passes the current balance string as "count".
                if (zhidianInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("count", zhidianInfo.getUsableZhiDot());
                    ActivityJumper.jump(mContext, ZhidianRechargeActivity.class, bundle, false);
                }
                break;
            case R.id.withdraw_rl:
                if (zhidianInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("count", zhidianInfo.getUsableZhiDot());
                    ActivityJumper.jump(mContext, ZhidianWithdrawActivity.class, bundle, false);
                }
                break;
            case R.id.dui_zhidou_ll:
                if (zhidianInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("count", zhidianInfo.getUsableZhiDot());
                    // Exchange also needs the record id, matching what the knowledge home screen
                    // passes.
                    bundle.putString("id", zhidianInfo.getId());
                    ActivityJumper.jump(mContext, ZhidianExchangeActivity.class, bundle, false);
                }
                break;
            case R.id.see_more_tv:
                ActivityJumper.jump(mContext, ZhidianListDetailActivity.class, false);
                break;
            case R.id.rule_description_tv:
                ActivityJumper.jump(mContext, ZhidianRaidersActivity.class, false);
                break;
        }
    }

    /**
     * The balance and one page of 20 records; load-more appends the next page.
     */
    private void loadInfo() {
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("status", "0");
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));
        HttpRequestBuilder.get().url(coreManager.getConfig().zhidianInfoUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                // Ends the pull-to-refresh animation whether or not the result succeeds.
                refreshLayout.finishRefresh();
                if (Result.checkSuccess(mContext, result)) {
                    // Only a first-page response replaces the list; later pages are appended.
                    if (page == 0) {
                        records.clear();
                    }
                    String string = result.getData();
                    zhidianInfo = (MyZhidianInfoBean) JsonUtils.parseObject(string, MyZhidianInfoBean.class);
                    if (zhidianInfo != null) {
                        balanceTv.setText(zhidianInfo.getUsableZhiDot());

                        // This local shadows the field; the accumulated list is reached through
                        // MyZhidianActivity.this.records.
                        List<MyZhidianInfoBean.ZhiDotRecordsBean> records = zhidianInfo.getZhiDotRecords();
                        // A full page keeps load-more enabled. For example, 20 records allow
                        // another pull, while 13 mark the last page and turn pulling off.
                        detailListView.setNeedPull(records.size() >= 20);
                        MyZhidianActivity.this.records.addAll(records);
                        // The whole accumulated list is passed each time, not just the new page.
                        detailListView.setData(MyZhidianActivity.this.records);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                refreshLayout.finishRefresh();
                // For example, a failed load-more from page 2 to 3 returns page to 2, while a
                // failed refresh at page 0 stays at 0.
                if (page > 0) {
                    page--;
                }
            }
        });
    }
}
