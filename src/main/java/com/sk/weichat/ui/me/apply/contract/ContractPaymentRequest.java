/*
 * Runs a pay-password-protected payment and posts the result to a server URL. Either pay method
 * first checks a per-user preference saying whether a pay password exists, and sends the user to
 * set one if not. It then asks for the password through PayPasswordHelper. signAndSubmit builds a
 * sign string from the parameter values and lets PayPasswordHelper.securePay produce the final
 * parameter map, which post sends to the URL given at construction. The callback handed to a pay
 * method is kept in a field and used only when post runs, so a later pay call replaces it.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.PayPasswordHelper;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Callback;

public class ContractPaymentRequest {
    private Context context;
    private String url;
    /**
     * Set by each pay method and read by post when the secured request is finally sent.
     */
    private Callback callback;

    public ContractPaymentRequest(Context context,String url) {
        this.context = context;
        this.url = url;
    }

    public void payWithPassword(String password, String securePaymentUrl, LinkedHashMap<String, String> params, final Callback callback) {
        this.callback = callback;
        // A missing preference counts as set, because the default is true; the key ends with the
        // current user id, so each account keeps its own flag.
        final boolean isPayPasswordSet = PreferenceUtil.getBoolean(context, "isPayPasswordSet"+ ApiConfig.getInstance(context).getSelf().getUserId(), true);
        // 如果尚未设置支付密码, 提示设置
        if (!isPayPasswordSet) {
            ToastUtil.showToast(context, R.string.tip_no_pay_password);
            Intent intent = new Intent(context, ChangePayPasswordActivity.class);
            context.startActivity(intent);
            return;
        }
        // The password entered in the dialog arrives in apply and goes on with the caller's params
        // unchanged.
        PayPasswordHelper.inputPayPassword(context, securePaymentUrl, password, new PayPasswordHelper.PaySecureErrorCallback<String>() {
            @Override
            public void apply(String payPassword) {
                signAndSubmit(payPassword, params);
            }
        });
    }
    public void payWithPaymentCheck(String price, LinkedHashMap<String, String> params, Callback callback) {
        this.callback = callback;
        final boolean isPayPasswordSet = PreferenceUtil.getBoolean(context, "isPayPasswordSet" + ApiConfig.getInstance(context).getSelf().getUserId(), true);
        // 如果尚未设置支付密码, 提示设置
        if (!isPayPasswordSet) {
            ToastUtil.showToast(context, R.string.tip_no_pay_password);
            Intent intent = new Intent(context, ChangePayPasswordActivity.class);
            context.startActivity(intent);
            return;
        }
        // The dialog title is the change_payment string and price is the amount shown to the user.
        PayPasswordHelper.inputPayPassword(context, context.getString(R.string.change_payment), price, new PayPasswordHelper.PaySecureErrorCallback<String>() {
            @Override
            public void apply(String pass) {
                signAndSubmit(pass, params);
            }
        });

    }
    private void signAndSubmit(String pass, LinkedHashMap<String, String> params) {
        LoadingHelper.showLoading(context);
        // Values are joined with no separator in the LinkedHashMap's insertion order, so the
        // caller's put order fixes the sign; for example contractType=1, type=2, id=abc gives
        // "12abc".
        StringBuilder signBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            signBuilder.append(params.get(key));
        }
        String dataSign = signBuilder.toString();
        // Only the error path dismisses the loading shown above; on success it stays up until the
        // callback passed to the pay method dismisses it.
        PayPasswordHelper.securePay(context, pass, params, dataSign, new PayPasswordHelper.PaySecureErrorCallback<Throwable>() {
            @Override
            public void apply(Throwable e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showToast(context, context.getString(R.string.tip_pay_secure_place_holder, e.getMessage()));
            }
        }, new PayPasswordHelper.PaySecureSuccessCallback<Map<String, String>, byte[]>() {
            @Override
            public void apply(Map<String, String> params, byte[] keyBytes) {
                 post(params);
            }
        });

    }
    /**
     * Sends a POST with form parameters to the URL from the constructor and delivers the response
     * to the stored callback.
     */
    private void post(Map<String, String> params) {
        HttpRequestBuilder.post()
                .url(url)
                .params(params)
                .build()
                .execute(callback);

    }
}
