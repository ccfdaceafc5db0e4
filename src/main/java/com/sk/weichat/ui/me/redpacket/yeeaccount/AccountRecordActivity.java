/*
 * Lists the account's transactions for one calendar month, with pull-to-refresh and paging. The
 * month label is both what the user sees and the state of the screen: loadRecords parses it back
 * to get the month's start and end, so choosing a date rewrites the label and restarts loading.
 * pageNum is shared by the refresh listener, the date handler and the response callbacks. Refresh
 * resets it, load-more advances it, and a failed load-more steps it back. Each request asks for up
 * to 30 records of the account type passed to start.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.adapter.TradRecordAdapter;
import com.sk.weichat.bean.TradRecordBean;
import com.sk.weichat.bean.TradRecordBeanList;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.DateFormatter;
import com.sk.weichat.util.DateUtil;
import com.sk.weichat.view.DateSelectDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * 交易记录
 */

public class AccountRecordActivity extends BaseActivity {

    public static void start(Context ctx, int accountType) {
        Intent intent = new Intent(ctx, AccountRecordActivity.class);
        intent.putExtra("AccountType", accountType);
        ctx.startActivity(intent);
    }

    private TextView dateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TradRecordAdapter adapter;
    /**
     * Page number sent as "pagenum"; any value of 1 or lower makes the response replace the list
     * instead of appending.
     */
    private int pageNum = 1;
    private int accountType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_record);
        accountType = getIntent().getIntExtra("AccountType",1);
        initViews(getString(R.string.account_record));
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        dateView = findViewById(R.id.tvAll);
        // The label starts at the current month, in the same pattern that loadRecords parses, so
        // the first load covers this month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        dateView.setText(format.format(new Date()));
        Drawable topDraw = getResources().getDrawable(R.drawable.ic_chat_triage_down);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to 20 by
        // 16 pixels; a drawable with empty bounds would not show.
        topDraw.setBounds(0, 0, 20, 16);
        dateView.setCompoundDrawables(null, null, topDraw, null);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        recyclerView = findViewById(R.id.rvRecord);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TradRecordAdapter();
        recyclerView.setAdapter(adapter);
        dateView.setOnClickListener(this::onDateClick);
        // Both callbacks call loadRecords; they differ only in how they set pageNum first.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                pageNum += 1;
                loadRecords();
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                pageNum = 1;
                loadRecords();
            }
        });
        // The first load happens only through this automatic refresh, posted until the layout is
        // attached; onCreate makes no direct request.
        refreshLayout.post(() -> refreshLayout.autoRefresh(200));
    }

    private void onDateClick(View v) {
        showDatePicker();
    }

    private void showDatePicker() {
        new DateSelectDialog(mContext).setOnDateSelectedListener(this::onDateSelected).show();
    }

    private void onDateSelected(String year, String month, String day) {
        dateView.setText(String.format("%s年%s月", year, month));
        // Page 0 still counts as a first page, so the response to the refresh started next
        // replaces the list.
        pageNum = 0;
        refreshLayout.autoRefresh();
    }

    private void loadRecords() {
        // The label is the only record of the chosen month. It is parsed with the pattern it was
        // written in, and the start and end of that month bound the query.
        long startTime = DateUtil.parse(dateView.getText().toString(), "yyyy年MM月");
        String btime = DateFormatter.formatDate(DateUtil.getMonthStart(new Date(startTime)));
        String etime = DateFormatter.formatDate(DateUtil.getMonthEnd(new Date(startTime)));
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().accountRecordUrl)
                .params("userId", coreManager.getSelf().getUserId())
                .params("pagenum", String.valueOf(pageNum))
                .params("pagesize", "30")
                .params("begincreatedtime", btime)
                .params("endcreatedtime", etime)
                .params("type", String.valueOf(accountType))
                .build()
                .execute(new ObjectCallback<TradRecordBeanList>(TradRecordBeanList.class) {
                    @Override
                    public void onResponse(ObjectResult<TradRecordBeanList> r) {
                        // The refresh indicator is ended on every response, successful or not.
                        refreshLayout.finishRefresh();
                        if (ArrayResult.checkSuccess(mContext, r)) {
                            List<TradRecordBean> data = r.getData().getRows();
                            // A missing or empty page marks the end of the data for load-more.
                            if (data == null || data.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // The first page (a refresh, or page 0) replaces the list; later pages append.
                            if (pageNum <= 1) {
                                adapter.setData(data);
                            } else {
                                adapter.addData(data);
                            }
                        } else {
                            // A failed result check only stops the load-more indicator; pageNum
                            // keeps its advanced value.
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Steps back only after a load-more, so the next pull asks for the same
                        // page again: a failure on page 3 resets to 2, and the retry requests page
                        // 3.
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
