/*
 * Lists fan red packets page by page, 30 per page, in a pull-to-refresh list. pageNo is the one
 * piece of shared state: refresh resets it to 0, load-more advances it, and loadData both sends it
 * and uses it to decide whether a response replaces or extends the adapter. onCreate triggers an
 * automatic refresh after 300 ms, so the first page arrives through the same refresh path as later
 * ones.
 */
package com.sk.weichat.ui.me.fansredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.FansRedPacketAdapter;
import com.sk.weichat.bean.FansRedPacketBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import okhttp3.Call;

public class FansRedPacketListActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private FansRedPacketAdapter adapter;
    private int pageNo = 0;

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, FansRedPacketListActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the red packet record layout; initView then replaces the title text so it names
        // this list instead.
        setContentView(R.layout.activity_red_packet_record);

        initView();
        refreshLayout.autoRefresh(300);
    }

    private void initView() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(R.string.fans_red_packet);

        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.redPacketListView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new FansRedPacketAdapter());
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Resetting to 0 makes the next response replace the adapter contents instead of
                // appending to them.
                pageNo = 0;
                loadData();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The page number advances before the request and is rolled back on error, so
                // a failed load-more requests that page again next time.
                pageNo++;
                loadData();
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Page numbers start at 0. For example, after a fresh refresh followed by two load-mores, the
     * request sends pageNo=2 with pageSize=30.
     */
    private void loadData() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().redPacketListUrl)
                .params("pageNo", String.valueOf(pageNo))
                .params("pageSize", "30")
                .build()
                .execute(new ArrayCallback<FansRedPacketBean>(FansRedPacketBean.class) {
                    @Override
                    public void onResponse(ArrayResult<FansRedPacketBean> result) {
                        // One method serves both refresh and load-more, so both indicators are
                        // stopped whichever gesture started the request.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if (ArrayResult.checkSuccess(mContext, result)) {
                            // Page 0 replaces the list; any later page is appended to what is
                            // already shown.
                            if (pageNo == 0) {
                                adapter.setData(result.getData());
                            } else {
                                adapter.addData(result.getData());
                            }
                        } else if (pageNo > 0) {
                            pageNo--;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if (pageNo > 0) {
                            pageNo--;
                        }
                        ToastUtil.showError(mContext);
                    }
                });
    }
}
