/*
 * Pays a recharge from the wallet in three stages. First the pay password is entered; then
 * PayPasswordHelper turns the type and money into secured request parameters; finally those are
 * posted to the wallet recharge URL. A successful reply's data is posted on EventBus as a wallet
 * RechargeResultEvent for whatever screen is listening.
 */
package com.sk.weichat.ui.me.zbeans;

import android.app.Activity;

import com.sk.weichat.R;
import com.sk.weichat.bean.event.RechargeResultEvent;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.PayPasswordHelper;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * Pays a points or Z-beans recharge from the wallet: asks for the pay password, has the server
 * take the money, and posts a RechargeResultEvent (wallet) with the trade number to verify.
 */
public class RechargePayManager {
    /**
     * The activity is used for the dialogs, the toasts, the resource strings and the URL
     * configuration.
     */
    private final Activity activity;

    public RechargePayManager(Activity activity) {
        this.activity = activity;
    }

    public void payZhidian(String money) {
        pay("zhidian", money);
    }

    public void payZbeans(String money) {
        pay("zbeans", money);
    }

    private void pay(String type, String money) {
        // Nothing happens until the password dialog returns a password, so cancelling the dialog
        // sends no request.
        PayPasswordHelper.inputPayPassword(activity, activity.getString(R.string.recharge), money, password -> {
            Map<String, String> params = new HashMap<>();
            params.put("type", type);
            params.put("money", money);
            // The type is passed on as well, and an error raised while securing the parameters is
            // shown as a toast holding its message.
            PayPasswordHelper.securePay(activity, password, params, type,
                    e -> ToastUtil.showToast(activity, e.getMessage()),
                    (secured, key) -> post(secured));
        });
    }

    private void post(Map<String, String> params) {
        LoadingHelper.showLoading(activity);
        // The secured map is sent as is, so its keys are the ones securePay produced, not
        // necessarily the plain "type" and "money" keys.
        HttpRequestBuilder.post().url(ApiConfig.getConfig(activity).walletRechargeUrl).params(params).build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(activity, result)) {
                            // The reply's data, the trade number, is what a subscriber such as
                            // ZbeansActivity sends back to the server for verification.
                            EventBus.getDefault().post(new RechargeResultEvent(RechargeResultEvent.PAY_TYPE_WALLET, result.getData()));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only dismisses the loading dialog and shows a message,
                        // and no event is posted.
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                    }
                });
    }
}
