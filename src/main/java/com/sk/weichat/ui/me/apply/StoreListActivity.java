/*
 * Lists the user's store settlement state. On open it triggers a refresh, which for suppliers
 * fetches one status from storeStatusUrl and hands it to StoreAdapter. If the response data is
 * empty, equals "{}" or cannot be parsed, the user is sent to SettledIntroduceActivity instead.
 * Tapping a row opens StoreStateActivity with that row's item and the same SettledInfoBean, and
 * the title-bar apply button also leads to the introduction. refreshLayout is shared by the
 * refresh listener and the network callback, which closes the indicator on both success and error.
 */
package com.sk.weichat.ui.me.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.adapter.StoreAdapter;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.bean.StoreStatusBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import okhttp3.Call;

/**
 * The click listener is registered only on the title-bar apply button.
 */
public class StoreListActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private StoreAdapter storeAdapter;

    private SettledInfoBean settledInfo;

    public static void start(Context context, SettledInfoBean bean) {
        Intent intent = new Intent(context, StoreListActivity.class);
        intent.putExtra("SettledInfoBean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);

        // Read before initViews and the posted refresh, because onRefresh and onItemClick both
        // dereference settledInfo.
        settledInfo = (SettledInfoBean) getIntent().getSerializableExtra("SettledInfoBean");

        initViews(getString(R.string.store_list_text));

        // Starts a refresh on open after a 200 ms delay, which fires onRefresh and so the first
        // status load.
        // SmartRefreshLayout 2.x drops a refresh started before it is attached, so it starts once attached.
        refreshLayout.post(() -> refreshLayout.autoRefresh(200));
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);

        RecyclerView recyclerView = findViewById(R.id.rvRecord);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // storeAdapter is assigned inside the call so that the next line can register the row
        // click on it.
        recyclerView.setAdapter(storeAdapter = new StoreAdapter(mContext));
        storeAdapter.setOnItemClickListener(position -> onItemClick(position));

        refreshLayout = findViewById(R.id.refreshLayout);
        // The listener is set during onCreate, before the posted autoRefresh runs, so the first
        // automatic refresh reaches onRefresh.
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));

        TextView applyButton = findViewById(R.id.tv_title_right);
        applyButton.setText(R.string.store_apply);
        applyButton.setOnClickListener(this);
    }

    private void onItemClick(int pos) {
        StoreStateActivity.start(mContext, storeAdapter.getItem(pos), settledInfo);
    }

    /**
     * Only suppliers load status (the status endpoint is the supplier's); for any other role the
     * refresh indicator is closed straight away.
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        if (settledInfo.isSupplier()) {
            loadStoreStatus();
        } else {
            refreshlayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // This check matters because onClick receives every view this listener is attached to, and
        // here that is only the title-bar button.
        if (view.getId() == R.id.tv_title_right) {
            SettledIntroduceActivity.start(mContext, settledInfo);
            finish();
        }
    }

    /**
     * Used when the server reports no store. It mirrors the apply button: the list is closed, so
     * backing out of the introduction does not return to a list with nothing to show.
     */
    private void openIntroduce() {
        SettledIntroduceActivity.start(mContext, settledInfo);
        finish();
    }

    private void loadStoreStatus() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().storeStatusUrl)
                .build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // The indicator is closed first, so it stops whatever the result. If checkSuccess
                // fails, nothing further happens and the list keeps its previous contents.
                refreshLayout.finishRefresh();
                if (ObjectResult.checkSuccess(mContext, result)) {
                    // For example, data "" or "{}" both lead to openIntroduce, while any other
                    // non-empty string is parsed as a StoreStatusBean.
                    if (!TextUtils.isEmpty(result.getData()) && !result.getData().equals("{}")) {
                        StoreStatusBean bean = null;
                        // A parse failure is only logged. bean stays null, so malformed data is
                        // treated the same as having no store.
                        try {
                            bean = JSON.parseObject(result.getData(), StoreStatusBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (bean == null) {
                            openIntroduce();
                        } else {
                            // The adapter receives this single status object; rows are built from
                            // it inside StoreAdapter.
                            storeAdapter.setStatus(bean);
                        }
                    } else {
                        openIntroduce();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network error the list is left unchanged; only the indicator is closed and
                // a generic error toast is shown.
                refreshLayout.finishRefresh();
                ToastUtil.showError(mContext);
            }
        });
    }
}
