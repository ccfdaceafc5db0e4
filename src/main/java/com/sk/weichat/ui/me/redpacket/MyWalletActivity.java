/*
 * Shows the wallet balance and opens the pay account, account info and account settings screens.
 * The balance is fetched with the access token on every resume, so coming back from any of those
 * screens shows the current amount. A failed request only shows a toast and keeps whatever text
 * the view already had.
 */
package com.sk.weichat.ui.me.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.AccountInfoActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.OpenPayAccountActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.SettingActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.math.BigDecimal;

import okhttp3.Call;

/**
 * The wallet: the balance, and the way to the pay account, the account info and its settings.
 */
public class MyWalletActivity extends BaseActivity {
    private TextView balanceView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyWalletActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initViews(getString(R.string.my_purse));
        balanceView = findViewById(R.id.tvBalance);
        findViewById(R.id.tvPayAccount).setOnClickListener(v -> OpenPayAccountActivity.start(mContext));
        findViewById(R.id.tvAccountInfo).setOnClickListener(v -> AccountInfoActivity.start(mContext));
        // This SettingActivity is the pay account one from the yeeaccount package, not the app
        // settings screen of the same name.
        findViewById(R.id.tvAccountSetting).setOnClickListener(v -> SettingActivity.start(mContext));
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().balanceUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new ObjectCallback<Balance>(Balance.class) {
                    @Override
                    public void onResponse(ObjectResult<Balance> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // The balance goes through its string form into a BigDecimal and is
                            // rounded half up to two places, e.g. 12.345 shows as ¥12.35 and 3
                            // shows as ¥3.00.
                            balanceView.setText("¥" + new BigDecimal(String.valueOf(result.getData().getBalance())).setScale(2, BigDecimal.ROUND_HALF_UP));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
