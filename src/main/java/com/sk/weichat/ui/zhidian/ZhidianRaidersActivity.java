/*
 * Loads the task list from the server once and shows it in a vertical RecyclerView through
 * RaidersAdapter. The request carries no access token or other parameter. The adapter is attached
 * only when a successful answer arrives, so until then, and after an error or a failed result, the
 * list shows nothing.
 */
package com.sk.weichat.ui.zhidian;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.zhidian.adapter.RaidersAdapter;
import com.sk.weichat.ui.zhidian.bean.RaidersBean;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * The points guide: each task, the points it earns and how to do it.
 */
public class ZhidianRaidersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhidian_list);
        initViews(getString(R.string.zhidian_raiders));
        RecyclerView listView = findViewById(R.id.list_rv);
        // The layout manager is set first so the list can lay out as soon as the callback sets the
        // adapter.
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        // No parameters are sent, so the same list is asked for whoever the user is.
        HttpRequestBuilder.get().url(coreManager.getConfig().taskListUrl).build()
                .execute(new ArrayCallback<RaidersBean>(RaidersBean.class) {
                    @Override
                    public void onResponse(ArrayResult<RaidersBean> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // Only a successful answer installs a new adapter over the returned
                            // items.
                            listView.setAdapter(new RaidersAdapter(mContext, result.getData()));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error the list stays empty and nothing is retried.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
