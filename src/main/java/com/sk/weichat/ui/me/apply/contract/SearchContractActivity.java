/*
 * Searches contracts by contract number and lists the matches. The source extra picks the
 * endpoint: 2 uses depositContractListUrl, and any other value uses contractListUrl. Tapping
 * search with non-empty text posts one query with fixed paging and filters. The response's nested
 * "data" array is parsed into ContractInfoBean objects and given to ContractAdapter along with
 * source.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ContractAdapter;
import com.sk.weichat.bean.ContractInfoBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.List;

import okhttp3.Call;

public class SearchContractActivity extends BaseActivity {
    private RecyclerView resultList;
    private EditText searchEdit;

    /**
     * Defaults to 1 when the extra is missing; it picks the endpoint in search and goes to the
     * adapter with each result.
     */
    private int source;
    private ContractAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contract);

        source = getIntent().getIntExtra("source", 1);
        initViews(getString(R.string.search));
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        searchEdit = (EditText) findViewById(R.id.edtSearch);
        findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchEdit.getText().toString();
                // Only empty text is ignored; whitespace-only text counts as non-empty and is sent
                // as it is.
                if (!TextUtils.isEmpty(keyword))
                    search(keyword);
            }
        });

        resultList = (RecyclerView) findViewById(R.id.contractListView);
        resultList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ContractAdapter();
        resultList.setAdapter(adapter);
    }

    private void search(String keyword) {
        // This first value is what stays in place for sources other than 1 and 2.
        String url = coreManager.getConfig().contractListUrl;
        switch (source) {
            case 1:
                url = coreManager.getConfig().contractListUrl;
                break;
            case 2:
                url = coreManager.getConfig().depositContractListUrl;
                break;
        }
        // Only the first page of up to 60 contracts is requested, with signStatus fixed at 1 and
        // an empty contractType.
        HttpRequestBuilder.post()
                .url(url)
                .params("contractNo", keyword)
                .params("contractType", "")
                .params("pageNo", "1")
                .params("pageSize", "60")
                .params("signStatus", "1")
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            JSONObject jsonObject = JSON.parseObject(result.getData());
                            // The result data is a JSON object whose "data" field holds the
                            // contract array.
                            List<ContractInfoBean> beans = JSON.parseArray(jsonObject.getString("data"), ContractInfoBean.class);
                            adapter.setContracts(beans, source);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Builds the intent that onCreate reads, with the source under the "source" key.
     */
    public static void start(Context ctx, int source) {
        Intent intent = new Intent(ctx, SearchContractActivity.class);
        intent.putExtra("source", source);
        ctx.startActivity(intent);
    }

}
