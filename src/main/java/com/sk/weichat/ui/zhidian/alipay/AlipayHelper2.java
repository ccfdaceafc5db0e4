package com.sk.weichat.ui.zhidian.alipay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventRechargeSuccess;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.ApiConfig;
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
 * Alipay pays it. Alipay is billing and can't be had here: this stand-in answers unpaid, unless a
 * test has called setPaid(true); a paid order posts EventRechargeSuccess with Alipay's result.
 */
public class AlipayHelper2 {
    private static boolean paid;

    /** For tests only: makes Alipay answer paid. */
    public static void setPaid(boolean paid) {
        AlipayHelper2.paid = paid;
    }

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
                        if (Result.checkSuccess(activity, result)) {
                            callAlipay(activity, JsonUtils.getJsonString(result.getData(), "tradeNo"));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                    }
                });
    }

    private static void callAlipay(Activity activity, String tradeNo) {
        if (!paid) {
            ToastUtil.showToast(activity, R.string.pay_unpaid);
            return;
        }
        JSONObject response = new JSONObject();
        response.put("out_trade_no", tradeNo);
        JSONObject result = new JSONObject();
        result.put("alipay_trade_app_pay_response", response);
        EventBus.getDefault().post(new EventRechargeSuccess(result.toJSONString()));
    }
}
