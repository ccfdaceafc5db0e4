/*
 * Exchanges points for Z-beans. The balance arrives as a string extra and is shown, and exchange
 * checks the typed amount against it with BigDecimal before any request. It then posts the amount
 * and the points account id to the exchange address, with a loading indicator shown for the whole
 * request. On a successful answer ActivityJumper opens ExchangeResultActivity with type 1; on a
 * failed answer the screen stays as it was.
 */
package com.sk.weichat.ui.zhidian;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.math.BigDecimal;

import okhttp3.Call;

/**
 * Exchanges points for Z-beans, one for one: extras "count" (the balance) and "id" (the points
 * account); on success the result screen (type 1) replaces this one.
 */
public class ZhidianExchangeActivity extends BaseActivity {
    private EditText numberEdit;
    /**
     * Kept as the raw string extra and used as the upper bound for the amount.
     */
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhidian_exchange);
        initViews(getString(R.string.exchange_zhidou));
        balance = getIntent().getStringExtra("count");
        ((TextView) findViewById(R.id.balance_tv)).setText(balance);
        numberEdit = findViewById(R.id.exchange_et);
        findViewById(R.id.exchange_btn).setOnClickListener(v -> exchange());
    }

    private void exchange() {
        String number = numberEdit.getText().toString();
        // BigDecimal compares the decimal value itself, so "0", "0.00" and negative amounts all
        // get the enter-amount prompt, while "5.5" passes.
        if (TextUtils.isEmpty(number) || new BigDecimal(number).signum() <= 0) {
            ToastUtil.showToast(mContext, R.string.input_exchange_num);
            return;
        }
        // A missing balance refuses every amount. With a balance of "10", an amount of "10" passes
        // (compareTo gives 0) but "10.01" is refused.
        if (TextUtils.isEmpty(balance) || new BigDecimal(number).compareTo(new BigDecimal(balance)) > 0) {
            ToastUtil.showToast(mContext, R.string.maximum_balance_exceeded);
            return;
        }
        // Dismissed in both the response and the error callback.
        LoadingHelper.showLoading(mContext);
        // The amount is sent exactly as typed; the account id is read from the intent at send
        // time.
        HttpRequestBuilder.post().url(coreManager.getConfig().zhidianExchangeUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("id", getIntent().getStringExtra("id"))
                .params("zhiDotNum", number)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            Bundle bundle = new Bundle();
                            // The result screen reads this type from the bundle.
                            bundle.putInt("type", 1);
                            ActivityJumper.jump(mContext, ExchangeResultActivity.class, bundle, true);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
