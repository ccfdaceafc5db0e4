/*
 * Collects the account-opening fee. onPayCost shows a PayWayDialog for the fixed amount; a
 * confirmed password goes to doPay, PayPasswordHelper.securePay fills the request params, and
 * submitOpenAccount sends them with the user id and account type. On success the open-result
 * screen starts. doPay shows the loading dialog, and either the secure-pay error callback or the
 * request callbacks dismiss it.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.PayPasswordHelper;
import com.sk.weichat.mall.money.OrderPayHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.pay.PayWayDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PayCostActivity extends BaseActivity {
    /**
     * Comes from the launch extra and is -1 when that extra is missing.
     */
    private int accountType;
    /**
     * The fixed amount given to the payment dialog.
     */
    private String amount = "200";

    public static void start(Activity context, int accountType) {
        Intent intent = new Intent(context, PayCostActivity.class);
        intent.putExtra("accountType", accountType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cost);
        initViews(getString(R.string.open_account_cost));
        accountType = getIntent().getIntExtra("accountType", -1);
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        ButtonHelper.applyStyle(mContext, findViewById(R.id.btnPay));
    }

    public void onPayCost(View view) {
        new PayWayDialog(this, amount)
                .setOnPasswordListener(new PayWayDialog.OnPasswordListener() {
                    @Override
                    public void onPasswordConfirmed(String password) {
                        doPay(password);
                    }
                })
                .setPayCallback(new OrderPayHelper.PayCallback() {
                    // These payment callbacks only log; the account opening itself is driven by
                    // the password listener.
                    @Override
                    public void onPaySuccess() {
                        Log.e("info", "支付成功");
                    }

                    @Override
                    public void onPayFailure() {
                        Log.e("info", "支付失败");
                    }
                })
                .show();
    }

    private void doPay(String password) {
        // Without an account type the password is ignored and nothing is sent or shown.
        if (accountType == -1) {
            return;
        }
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();

        // The map starts empty and securePay fills it. On success, the map it returns goes to
        // submitOpenAccount with the loading dialog still open; on error, the dialog closes and
        // the exception message is shown inside the placeholder string.
        PayPasswordHelper.securePay(mContext, password, params, "", new PayPasswordHelper.PaySecureErrorCallback<Throwable>() {
            @Override
            public void apply(Throwable t) {
                LoadingHelper.dismissLoading();
                String error = mContext.getString(R.string.tip_pay_secure_place_holder, t.getMessage());
                ToastUtil.showToast(mContext, error);
            }
        }, new PayPasswordHelper.PaySecureSuccessCallback<Map<String, String>, byte[]>() {
            @Override
            public void apply(Map<String, String> params, byte[] originData) {
                submitOpenAccount(params);
            }
        });
    }

    private void submitOpenAccount(Map<String, String> params) {
        params.put("userId", coreManager.getSelf().getUserId());
        // Sent as text, e.g. account type 1 is sent as "1".
        params.put("accounttype", String.valueOf(accountType));
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().PAY_ACCOUNT_OPEN_COST)
                .params(params)
                .build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                boolean isSuccess = ObjectResult.checkSuccess(mContext, result);
                if (isSuccess) {
                    // This screen is not finished here, so it stays on the back stack beneath the
                    // result screen.
                    OpenResultActivity.start(mContext);
                } else if (result.getResultCode() == 104001) {
                    ToastUtil.showToast(mContext, R.string.title_balance_not_enough);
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
