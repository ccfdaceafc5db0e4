/*
 * Recharges the balance through WeChat Pay. A positive amount is posted as a recharge order, and
 * the order the server returns, parsed as a Balance, carries the fields WeChat needs. wxPay builds
 * a PayReq from them and hands it to the WeChat app. Nothing on this screen waits for or reads the
 * payment result.
 */
package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.math.BigDecimal;

import okhttp3.Call;

/**
 * Balance recharge by WeChat Pay; the upgrade of a group offers it when the balance is too low.
 * The server makes a recharge order (payType 2, handleType 1) that stays unpaid until WeChat pays
 * it; WeChat Pay is billing, so here the balance only grows where a test marks the order paid.
 */
public class WxPayBlance extends BaseActivity {
    private EditText amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_blance);
        initViews(getString(R.string.recharge));
        amountEdit = findViewById(R.id.edtAmount);
        findViewById(R.id.btnWxPay).setOnClickListener(v -> recharge());
    }

    private void recharge() {
        String amount = amountEdit.getText().toString().trim();
        // Blank input and amounts of zero or below, e.g. 0 or -5, are refused; an amount such as
        // 0.01 passes and is sent exactly as typed.
        if (TextUtils.isEmpty(amount) || new BigDecimal(amount).signum() <= 0) {
            ToastUtil.showToast(mContext, R.string.input_recharge_amount);
            return;
        }
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().payOrderUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("price", amount)
                .params("payType", "2")
                .params("handleType", "1")
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            wxPay(JSON.parseObject(result.getData(), Balance.class));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void wxPay(Balance order) {
        // The API object is built with the app id from the order, so the order must come back from
        // the server before any payment can start.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, order.getAppId(), false);
        // Without the WeChat app installed, no request is sent and the order stays unpaid.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showToast(mContext, R.string.tip_no_wechat);
            return;
        }
        PayReq request = new PayReq();
        request.appId = order.getAppId();
        request.partnerId = order.getPartnerId();
        request.prepayId = order.getPrepayId();
        // The package value is the fixed text the WeChat Pay SDK expects for app payments; every
        // other field is copied unchanged from the server's order.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = order.getNonceStr();
        request.timeStamp = order.getTimeStamp();
        request.sign = order.getSign();
        wxApi.sendReq(request);
    }
}
