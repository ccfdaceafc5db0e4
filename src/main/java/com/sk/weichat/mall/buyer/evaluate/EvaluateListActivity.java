/*
 * Lists the comments on one product: the goodsId extra from start is sent to the server as
 * productId, and each returned comment becomes a row showing the commenter's name, the formatted
 * time and the text. The request is made once in onCreate, with no access token, and rows are only
 * ever appended.
 */
package com.sk.weichat.mall.buyer.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.mall.bean.ProductComment;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The comments on one goods item: who, when and what.
 */
public class EvaluateListActivity extends BaseActivity {

    public static void start(Context context, String shopId, String goodsId) {
        context.startActivity(new Intent(context, EvaluateListActivity.class)
                .putExtra("shopId", shopId).putExtra("goodsId", goodsId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        initViews(getString(R.string.mall_evaluate_title));
        // A local adapter is enough because only the response callback, which captures it, ever
        // adds rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.evaluate_lv)).setAdapter(adapter);
        // The id carried as goodsId is sent to the server under the name productId.
        HttpRequestBuilder.get().url(coreManager.getConfig().goodsCommentListUrl)
                .params("productId", getIntent().getStringExtra("goodsId"))
                .build().execute(new ArrayCallback<ProductComment>(ProductComment.class) {
            @Override
            public void onResponse(ArrayResult<ProductComment> result) {
                if (Result.checkSuccess(mContext, result)) {
                    for (ProductComment comment : result.getData()) {
                        // The create time arrives as a string of seconds and is multiplied by 1000
                        // into milliseconds for formatting, so "120" becomes 120000 ms.
                        adapter.add(comment.getCommentUsername() + "  "
                                + TimeUtil.formatDateTime(Long.parseLong(comment.getCommentCreateTime()) * 1000)
                                + "\n" + comment.getCommentContent());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network error the list simply stays empty apart from the toast.
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
