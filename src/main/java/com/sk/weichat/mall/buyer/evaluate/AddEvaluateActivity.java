/*
 * Sends the buyer's review of an order: the comment text and the rating bar's score go to the
 * server, together with the orderId extra that start put in the intent. Empty comments are
 * rejected before any request is made. The screen closes only after the server reports success.
 */
package com.sk.weichat.mall.buyer.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * The buyer rates a received order: a score and a comment for its goods go to the server.
 */
public class AddEvaluateActivity extends BaseActivity {

    public static void start(Context context, String shopId, String orderId, String productsJson) {
        context.startActivity(new Intent(context, AddEvaluateActivity.class)
                .putExtra("shopId", shopId).putExtra("orderId", orderId).putExtra("products", productsJson));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_evaluate);
        initViews(getString(R.string.mall_order_status_reviews));
        // Each tap validates the comment first and only then sends a request.
        findViewById(R.id.evaluate_submit_btn).setOnClickListener(v -> {
            String content = ((EditText) findViewById(R.id.evaluate_content_et)).getText().toString().trim();
            // Trimming first means a comment of only spaces is rejected the same as an empty one.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mContext, R.string.mall_evaluate_empty);
                return;
            }
            // The rating is truncated to a whole number, so 3.5 stars is sent as "3"; the order id
            // comes from the launching intent.
            HttpRequestBuilder.get().url(coreManager.getConfig().orderEvaluateUrl)
                    .params("access_token", coreManager.getSelfStatus().accessToken)
                    .params("orderId", getIntent().getStringExtra("orderId"))
                    .params("score", String.valueOf((int) ((RatingBar) findViewById(R.id.evaluate_score_rb)).getRating()))
                    .params("content", content)
                    .build().execute(new ObjectCallback<Void>(Void.class) {
                @Override
                public void onResponse(ObjectResult<Void> result) {
                    if (Result.checkSuccess(mContext, result)) {
                        // On a failed result or a network error the screen stays open with the
                        // text intact, so the buyer can submit again.
                        finish();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showNetError(mContext);
                }
            });
        });
    }
}
