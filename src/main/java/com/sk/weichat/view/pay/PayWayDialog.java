/*
 * Shows a centered dialog where the user picks the wallet, Alipay or WeChat as the pay method, and
 * fetches the wallet balance from the server when it is created. Tapping an option marks it with
 * its icon, and 300 ms later confirmPay acts on the stored payType and dismisses the dialog. Only
 * the wallet choice goes on to pay: it asks for the pay password, or opens the screen to set one,
 * and hands the entered password to the OnPasswordListener. The caller sets the listener and
 * PayCallback through chained setters before showing the dialog. requestPay, wxPay and aliPay turn
 * a server order into a WeChat SDK request or an Alipay call and report the outcome through
 * PayCallback.
 */
package com.sk.weichat.view.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.PayPasswordHelper;
import com.sk.weichat.mall.money.OrderPayHelper;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.me.redpacket.alipay.AlipayHelper;
import com.sk.weichat.ui.me.redpacket.alipay.SignResult;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PayWayDialog extends Dialog implements View.OnClickListener {

    /**
     * requestPay sends these numbers to the server as the payType parameter, so their values
     * matter beyond this class.
     */
    private static final int WALLET_TYPE = 0;
    private static final int ALI_TYPE = 1;
    private static final int WX_TYPE = 2;
    private String price;
    /**
     * Starts as wallet and is changed only by selectPayType.
     */
    private int payType = WALLET_TYPE;

    private Activity activity;
    private ImageView walletIcon, aliIcon, wxIcon;
    private TextView myWalletText;

    /**
     * Created and registered in the constructor, then used for the WeChat install check and for
     * sendReq.
     */
    private IWXAPI wxApi;

    private OnPasswordListener passwordListener;
    private OrderPayHelper.PayCallback payCallback;

    public PayWayDialog(Activity context, String price) {
        // The dialog uses the BottomDialog style, but setupWindow then sets its width and centers
        // it.
        super(context, R.style.BottomDialog);

        activity = context;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        this.price = price;
    }

    public PayWayDialog setOnPasswordListener(OnPasswordListener passwordListener) {
        this.passwordListener = passwordListener;
        return this;
    }

    public PayWayDialog setPayCallback(OrderPayHelper.PayCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_way_dialog_view);
        // Outside touches do not close the dialog, so the user must pick a method or tap ivClose.
        setCanceledOnTouchOutside(false);
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // On a 1080 px wide screen this gives 864 px, and the int cast drops any fraction.
        lp.width = (int) (DensityUtil2.getScreenWidth(activity) * 0.8);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // This runs from onCreate after setContentView, because findViewById only finds the views
        // once the layout is set.
        initViews();
        loadBalance();
    }

    private void initViews() {
        myWalletText = findViewById(R.id.tvMyWallet);
        walletIcon = findViewById(R.id.ivWallet);
        aliIcon = findViewById(R.id.ivAli);
        wxIcon = findViewById(R.id.ivWx);

        myWalletText.setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tvAli).setOnClickListener(this);
        findViewById(R.id.tvWx).setOnClickListener(this);

        // Shows 0.00 until loadBalance gets a response.
        showBalance("0.00");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvMyWallet:
                selectPayType(WALLET_TYPE);
                delayedPay();
                break;
            case R.id.tvAli:
                selectPayType(ALI_TYPE);
                delayedPay();
                break;
            case R.id.tvWx:
                selectPayType(WX_TYPE);
                // The tick still moves to WeChat when the app is missing, but no pay is scheduled
                // and the dialog stays open.
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(activity, R.string.tip_no_wechat, Toast.LENGTH_SHORT).show();
                } else {
                    delayedPay();
                }
                break;
        }
    }

    private void selectPayType(int type) {
        payType = type;
        walletIcon.setVisibility(payType == WALLET_TYPE ? View.VISIBLE : View.INVISIBLE);
        aliIcon.setVisibility(payType == ALI_TYPE ? View.VISIBLE : View.INVISIBLE);
        wxIcon.setVisibility(payType == WX_TYPE ? View.VISIBLE : View.INVISIBLE);
    }

    private void delayedPay() {
        // The delay lets the user see the tick before the dialog closes. Each tap posts its own
        // call, and confirmPay reads payType when it runs, not when it was posted.
        myWalletText.postDelayed(this::confirmPay, 300);
    }

    private void confirmPay() {
        switch (payType) {
            case WALLET_TYPE:
                requestPayPassword();
                break;
            case ALI_TYPE:
            case WX_TYPE:
                ToastUtil.showToast(activity, "暂时还不支持微信和支付宝哦");
                break;
        }
        // The dialog closes in every branch, including after the password input has been opened by
        // the helper.
        dismiss();
    }

    private void requestPayPassword() {
        // The key is per user id, and the default of true means a missing entry is treated as a
        // password already set.
        if (!PreferenceUtil.getBoolean(activity, "isPayPasswordSet" + ApiConfig.getInstance(activity).getSelf().getUserId(), true)) {
            ToastUtil.showToast(activity, R.string.tip_no_pay_password);
            Intent intent = new Intent(activity, ChangePayPasswordActivity.class);
            activity.startActivity(intent);
        } else {
            // The helper passes the entered password to handlePassword, along with the price to
            // display.
            PayPasswordHelper.inputPayPassword(activity, activity.getString(R.string.change_payment), price,
                    this::handlePassword);
        }
    }

    private void handlePassword(String pass) {
        // If no listener is set, the entered password is dropped.
        if (passwordListener != null) {
            passwordListener.onPasswordConfirmed(pass);
        }
    }

    public interface OnPasswordListener {
        void onPasswordConfirmed(String password);
    }

    private void showBalance(String money) {
        // For example, "12.5" becomes "12.50". The money string must be numeric, because
        // BigDecimal throws an exception on anything else.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        money = decimalFormat.format(new BigDecimal(money));
        String tradingAmount = activity.getResources().getString(R.string.my_account_balance);
        // The purse label is followed by the balance format string filled with the formatted
        // amount.
        String myMoneys = activity.getResources().getString(R.string.my_purse) + String.format(tradingAmount, money);
        myWalletText.setText(myMoneys);
    }

    private void loadBalance() {
        HttpRequestBuilder.get().url(ApiConfig.getInstance(activity).getConfig().balanceUrl).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (ObjectResult.checkSuccess(activity, result)) {
                    // On success, the data is a JSON string whose balance field is shown.
                    JSONObject jsonObject = JSON.parseObject(result.getData());
                    showBalance(jsonObject.getString("balance"));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network failure the user only gets a toast, and the shown balance stays at
                // 0.00.
                ToastUtil.showNetError(activity);
            }
        });
    }

    private void requestPay(String pass) {
        LoadingHelper.showLoading(activity);
        Map<String, String> params = new HashMap<>();
        // The access token comes from the saved login status of the current user.
        params.put("access_token", ApiConfig.getInstance(activity).getSelfStatus().accessToken);
        params.put("price", pass);
        params.put("payType", String.valueOf(payType));
        params.put("handleType", "0");
        HttpRequestBuilder.post().url(ApiConfig.getInstance(activity).getConfig().payOrderUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(activity, result)) {
                    // A wallet payType matches neither branch, so nothing more happens here after
                    // success.
                    if (payType == WX_TYPE) {
                        wxPay(result.getData());
                    } else if (payType == ALI_TYPE) {
                        aliPay(result.getData());
                    }
                } else {
                    // A failed server result is reported through the callback, but onError below
                    // only shows a toast.
                    if (payCallback != null) {
                        payCallback.onPayFailure();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showError(activity);
            }
        });
    }

    private void wxPay(String data) {
        // The response data is parsed into Balance, whose fields supply the signed WeChat order.
        Balance wxOrder = JSON.parseObject(data, Balance.class);
        PayReq request = new PayReq();
        request.appId = wxOrder.getAppId();
        request.partnerId = wxOrder.getPartnerId();
        request.prepayId = wxOrder.getPrepayId();
        // WeChat app payments expect this fixed package value instead of a server field.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxOrder.getNonceStr();
        request.timeStamp = wxOrder.getTimeStamp();
        request.sign = wxOrder.getSign();
        wxApi.sendReq(request);

        if (payCallback != null) {
            // The WeChat result comes back later, so an EventBus subscriber is registered to pass
            // it on to payCallback. Without a callback, nothing listens for the result.
            EventBus.getDefault().register(new OrderPayHelper.PayResultSubscriber(payCallback));
        }
    }

    private void aliPay(String data) {
        SignResult signResult = JSON.parseObject(data, SignResult.class);
        // The first Runnable runs on payment success and the second on failure, and each checks
        // for a null payCallback.
        AlipayHelper.mallCallAlipay(activity, signResult.getOrderInfo(), new Runnable() {
            @Override
            public void run() {
                if (payCallback != null) {
                    payCallback.onPaySuccess();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (payCallback != null) {
                    payCallback.onPayFailure();
                }
            }
        });
    }
}
