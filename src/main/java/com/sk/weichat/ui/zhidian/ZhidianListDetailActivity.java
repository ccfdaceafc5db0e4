/*
 * Fetches the user's points info once, when the screen opens, and shows its records. The request
 * sends only the access token. The response data arrives as a JSON string, is parsed into
 * MyZhidianInfoBean, and its records go to the ZhidianDetailListView. Nothing on the screen loads
 * the data again.
 */
package com.sk.weichat.ui.zhidian;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.zhidian.adapter.ZhidianDetailListView;
import com.sk.weichat.ui.zhidian.bean.MyZhidianInfoBean;
import com.sk.weichat.util.JsonUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * All records of the user's points.
 */
public class ZhidianListDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhidian_detail);
        initViews(getString(R.string.zhidian_detail));
        ZhidianDetailListView listView = findViewById(R.id.list_lv);
        // Set before the request, so the list is configured before any data arrives.
        listView.setNeedPull(false);
        HttpRequestBuilder.get().url(coreManager.getConfig().zhidianInfoUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // The data is a JSON string parsed here; the cast narrows the parse
                            // result to the bean.
                            MyZhidianInfoBean info = (MyZhidianInfoBean) JsonUtils.parseObject(result.getData(), MyZhidianInfoBean.class);
                            listView.setData(info.getZhiDotRecords());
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
