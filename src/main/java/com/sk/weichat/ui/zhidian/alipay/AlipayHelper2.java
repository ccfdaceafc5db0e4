/*
 * A single static entry, pay, drives a recharge: it covers the screen with a loading indicator,
 * requests an order from the server, and removes that indicator first on both the response and the
 * network-error path. A successful response's data is JSON text whose tradeNo and orderInfo fields
 * feed the Alipay call. When Alipay reports the order paid, onPaid wraps the trade number into a
 * small result and broadcasts it.
 */
package com.sk.weichat.ui.zhidian.alipay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventRechargeSuccess;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.me.redpacket.alipay.AlipayHelper;
import com.sk.weichat.util.JsonUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * Recharges an amount through Alipay: the server makes the order (pricePayUrl, payType 1), then
 * AlipayHelper has Alipay pay it; a paid order posts EventRechargeSuccess with Alipay's result.
 */
public class AlipayHelper2 {

    /**
     * money goes out unchanged as the price parameter, and the access token is read from the
     * current self status on every call.
     */
    public static void pay(Activity activity, ApiConfig coreManager, String money) {
        LoadingHelper.showLoading(activity);
        HttpRequestBuilder.get().url(coreManager.getConfig().pricePayUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("price", money)
                .params("payType", "1")
                .params("handleType", "0")
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        // When the check fails, no order reaches Alipay and this callback does
                        // nothing more.
                        if (Result.checkSuccess(activity, result)) {
                            // tradeNo is read here so the paid lambda can hand it to onPaid later;
                            // the other lambda, used when the order stays unpaid, only shows a
                            // toast.
                            String tradeNo = JsonUtils.getJsonString(result.getData(), "tradeNo");
                            AlipayHelper.mallCallAlipay(activity, JsonUtils.getJsonString(result.getData(), "orderInfo"),
                                    () -> onPaid(tradeNo),
                                    () -> ToastUtil.showToast(activity, R.string.pay_unpaid));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                    }
                });
    }

    /**
     * A trade number T1 becomes {"alipay_trade_app_pay_response":{"out_trade_no":"T1"}}, and that
     * JSON text is what the event carries.
     */
    private static void onPaid(String tradeNo) {
        JSONObject response = new JSONObject();
        response.put("out_trade_no", tradeNo);
        JSONObject result = new JSONObject();
        result.put("alipay_trade_app_pay_response", response);
        EventBus.getDefault().post(new EventRechargeSuccess(result.toJSONString()));
    }
}
