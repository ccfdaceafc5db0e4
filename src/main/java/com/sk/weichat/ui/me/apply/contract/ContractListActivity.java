/*
 * Lists the user's contracts of one source at a time, 1 for regular and 2 for deposit, each read
 * from its own endpoint. The source field holds the shown tab. Switching tabs and every resume
 * call showSource, which marks the tab, asks for the first page and hands the parsed list to
 * ContractAdapter with its source. The search button opens SearchContractActivity for that source.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ContractAdapter;
import com.sk.weichat.bean.ContractInfoBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * My contracts: regular (source 1) and deposit (source 2) contracts in two tabs; a row opens the
 * contract, the title bar's search searches the shown kind.
 */
public class ContractListActivity extends BaseActivity {
    private ContractAdapter adapter;
    private TextView regularTab;
    private TextView depositTab;
    /**
     * Starts on the regular tab and is kept across trips to other screens, so onResume reloads the
     * tab last shown.
     */
    private int source = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContractListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        initViews(getString(R.string.my_contracts));
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        TextView search = findViewById(R.id.tv_title_right);
        search.setText(R.string.search);
        search.setOnClickListener(v -> SearchContractActivity.start(mContext, source));
        regularTab = findViewById(R.id.tvRegular);
        depositTab = findViewById(R.id.tvDepositTab);
        regularTab.setOnClickListener(v -> showSource(1));
        depositTab.setOnClickListener(v -> showSource(2));
        RecyclerView list = findViewById(R.id.contractListView);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ContractAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSource(source);
    }

    private void showSource(int source) {
        // This is stored before the request so the search button opens the kind now shown. The
        // callback uses the parameter instead, so each response is tagged with the source it was
        // asked for.
        this.source = source;
        regularTab.setSelected(source == 1);
        depositTab.setSelected(source == 2);
        // Filters are sent blank and only page 1 of 60 rows is asked for, so at most 60 contracts
        // are listed.
        HttpRequestBuilder.post()
                .url(source == 2 ? coreManager.getConfig().depositContractListUrl : coreManager.getConfig().contractListUrl)
                .params("contractNo", "")
                .params("contractType", "")
                .params("pageNo", "1")
                .params("pageSize", "60")
                .params("signStatus", "")
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // The payload is an object whose data field holds the contract array,
                            // so it is parsed twice: first the wrapper, then the array into
                            // ContractInfoBean items.
                            String data = JSON.parseObject(result.getData()).getString("data");
                            adapter.setContracts(JSON.parseArray(data, ContractInfoBean.class), source);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
