/*
 * Shows a bottom sheet with an order's amount and description and runs a password-protected
 * payment for it. Tapping pay asks PayPasswordHelper for the pay password, then requestPrepay
 * builds the order parameters and hands them, with the password, to PayPasswordHelper.securePay.
 * On success securePay calls sendPayRequest, which posts the parameters to the configured pay URL
 * and reports a result code of 1 to OnPaySuccessListener before closing. A loading indicator stays
 * up from the password step until a response, a network error or a securePay failure.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.OrderInfo;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.PayPasswordHelper;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PayDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OrderInfo orderInfo;
    private String appId;
    private String prepayId;
    private String sign;
    private TextView moneyTv;
    private TextView orderInfoTv;
    private OnPaySuccessListener listener;
    /**
     * The listener is called on success without a null check, so it must not be null.
     */
    public PayDialog(Context context,String appId,String prepayId,String sign,OrderInfo orderInfo,OnPaySuccessListener listener) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.appId = appId;
        this.prepayId = prepayId;
        this.sign = sign;
        this.orderInfo = orderInfo;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }
    private void initViews(){
        moneyTv = findViewById(R.id.money_tv);
        orderInfoTv = findViewById(R.id.order_info_tv);
        // orderInfo is read here without a check, so it must be non-null by the time the dialog is
        // shown.
        moneyTv.setText(orderInfo.getMoney());
        orderInfoTv.setText(orderInfo.getDesc());
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.sure_pay_btn).setOnClickListener(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width together with bottom gravity makes the dialog sit as a sheet along the
        // bottom edge.
        lp.width = DensityUtil2.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.sure_pay_btn:
                // The entered password comes back through onPasswordEntered, which starts the
                // payment.
                PayPasswordHelper.inputPayPassword(context,
                        orderInfo.getDesc(),
                        orderInfo.getMoney(),
                        this::onPasswordEntered
                );
                break;
        }
    }
    private void onPasswordEntered(String password) {
        requestPrepay(password);
    }

    private void requestPrepay(String password) {
        // Every path after this hides the loading again: onPayFailed, onResponse and onError each
        // call dismissLoading.
        LoadingHelper.showLoading(context);
        Map<String, String> payRequestParams = new HashMap<>();
        payRequestParams.put("appId", appId);
        payRequestParams.put("prepayId", prepayId);
        payRequestParams.put("sign", sign);
        payRequestParams.put("money", orderInfo.getMoney());
        // The fourth argument joins the same four values in map order, e.g. appId "a", prepayId
        // "p", sign "s" and money "10" give "aps10".
        PayPasswordHelper.securePay(context,
                password,
                payRequestParams,
                appId + prepayId + sign + orderInfo.getMoney(),
                this::onPayFailed,
                this::sendPayRequest
        );
    }

    /**
     * Called by securePay when it fails; the error message is put into the
     * tip_pay_secure_place_holder string and the dialog stays open.
     */
    private void onPayFailed(Throwable error) {
        LoadingHelper.dismissLoading();
        ToastUtil.showToast(context, context.getString(R.string.tip_pay_secure_place_holder, error.getMessage()));
    }

    private void sendPayRequest(Map<String, String> payRequestParams, byte[] initVector) {
        HttpRequestBuilder.post()
                .url(ApiConfig.getConfig(MyApplication.getInstance()).payUrl)
                .params(payRequestParams)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        // Only result code 1 counts as success; the listener receives the fixed id
                        // "1" and the dialog closes.
                        if (result != null && result.getResultCode() == 1) {
                            String redPacketId = "1";
                            listener.onPaySuccess(redPacketId);
                            dismiss();
                        } else if (result != null && !TextUtils.isEmpty(result.getResultMsg())) {
                            Toast.makeText(context, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure shows a generic error toast and leaves the dialog
                        // open.
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(context);
                    }
                });
    }

    //支付成功将结果返回页面
    public interface OnPaySuccessListener {
        void onPaySuccess(String redPacketId);
    }
}
