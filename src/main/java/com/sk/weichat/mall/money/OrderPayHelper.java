/*
 * Runs the payment step of a mall order: fetch the channels the server allows for a pay order,
 * then pay through the WeChat SDK, Alipay or the account balance. Both entry points call the
 * pay-type endpoint with the payOrderId. If exactly one channel comes back, they pay with it
 * directly; otherwise they load the balance and show PayTypeDialog. startOrderPay asks orderPayUrl
 * to sign by payOrderId and channel, while startPriceOrderPay asks pricePayUrl to sign by price;
 * both share the password-protected balance path in requestPasswordAndPay. Outcomes reach the
 * caller's PayCallback through notifyPaySuccess and notifyPayFailed, which ignore a null callback.
 * The key builders concatenate a formatted price, address fields and shop ids into the orderKey
 * that the pay methods pass on to PayPasswordHelper.securePay.
 */
package com.sk.weichat.mall.money;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventPayFalied;
import com.sk.weichat.bean.event.EventPaySuccess;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.PayPasswordHelper;
import com.sk.weichat.mall.bean.ConfirmOrder;
import com.sk.weichat.mall.bean.MallPayType;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.mall.bean.OrderForPay;
import com.sk.weichat.mall.bean.OrderListItem;
import com.sk.weichat.mall.bean.PayOrderBean;
import com.sk.weichat.mall.dialog.PayTypeDialog;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.me.redpacket.alipay.AlipayHelper;
import com.sk.weichat.ui.me.redpacket.alipay.SignResult;
import com.sk.weichat.util.DelayHelper;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.money.MoneyFormatter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 商城购买付款
 */
public class OrderPayHelper {

    /**
     * Maps each channel code from the server's pay channel list to the string resource holding its
     * display name; a code that is not a key here looks up as null.
     */
    static final Map<String, Integer> payTypeNameResIds = new HashMap<>();
    /**
     * These three codes are the only values pay() accepts, and the same strings are sent as
     * channelId to orderPayUrl.
     */
    public static final String WX_PAY_CHANNEL = "WXPAY";
    public static final String ALIPAY_CHANNEL = "ALIPAY";
    public static final String BALANCE_CHANNEL = "BALANCE";

    static {
        // Filled once when the class loads, with exactly the three channel constants as keys.
        payTypeNameResIds.put(WX_PAY_CHANNEL, R.string.wechat_pay);
        payTypeNameResIds.put(ALIPAY_CHANNEL, R.string.mall_pay_type_alipay);
        payTypeNameResIds.put(BALANCE_CHANNEL, R.string.mall_pay_type_balance);
    }

    /**
     * Log tag used when printing the Alipay order info.
     */
    private static final String TAG = "OrderPayHelper";

    // 由金额、收货地址和店铺拼成订单标识
    public static String buildConfirmOrderKey(ConfirmOrder confirmOrder, String totalPrice) {
        // The caller's price replaces the order's own total, and it goes through MoneyFormatter
        // first so the key holds the formatted amount rather than the raw input text.
        totalPrice = MoneyFormatter.format(totalPrice);
        // Shop ids are gathered in list order, so reordering the items changes the key.
        List<String> shopIds = new ArrayList<>(confirmOrder.getList().size());
        for (OrderListItem i : confirmOrder.getList()) {
            shopIds.add(i.getShopId());
        }
        // Fields are joined with no separator; e.g. price "5.00", detail "Rd 1", area code "100",
        // phone "42" and shops "a","b" give "5.00Rd 110042ab".
        return totalPrice + confirmOrder.getAddressDTO().getDetail() + confirmOrder.getAddressDTO().getAreaCode()
                + confirmOrder.getAddressDTO().getTelephone() + TextUtils.join("", shopIds);
    }

    /**
     * Same layout as the two-argument version but reads the total from getTotlePrice, so both
     * produce the same key when given the same price.
     */
    public static String buildConfirmOrderKey(ConfirmOrder confirmOrder) {
        String totalPrice = confirmOrder.getTotlePrice();
        totalPrice = MoneyFormatter.format(totalPrice);
        List<String> shopIds = new ArrayList<>(confirmOrder.getList().size());
        for (OrderListItem i : confirmOrder.getList()) {
            shopIds.add(i.getShopId());
        }
        return totalPrice + confirmOrder.getAddressDTO().getDetail() + confirmOrder.getAddressDTO().getAreaCode()
                + confirmOrder.getAddressDTO().getTelephone() + TextUtils.join("", shopIds);
    }

    /**
     * Key for an existing order: real total money, then the address detail, area code and
     * telephone, then the single shop id, in that order.
     */
    public static String buildMyOrderKey(MyOrder myOrder) {
        String totalPrice = myOrder.getRealTotalMoney();
        totalPrice = MoneyFormatter.format(totalPrice);
        return totalPrice + myOrder.getAddress().getDetail() + myOrder.getAddress().getAreaCode()
                + myOrder.getAddress().getTelephone() + myOrder.getShopId();
    }

    /**
     * Same field order as the other builders, taken from a PayOrderBean: formatted money, detail,
     * area code, phone, shop id.
     */
    public static String buildPayOrderKey(PayOrderBean bean) {
        String totalPrice = bean.getMoney();
        totalPrice = MoneyFormatter.format(totalPrice);
        return totalPrice + bean.getDetail() + bean.getAreaCode()
                + bean.getPhone() + bean.getShopId();
    }

    /**
     * Entry point for paying an existing pay order. totalPrice is only shown on the password
     * dialog, and orderKey is combined into the balance-pay key. callback may be null, because
     * every report goes through the null-checking notify helpers.
     */
    public static void startOrderPay(final Activity activity, String totalPrice,
                                     OrderForPay orderForPay,
                                     String orderKey,
                                     PayCallback callback) {
        // ApiConfig supplies the endpoint URLs, the access token and the current user id used in
        // every request below.
        final ApiConfig apiConfig = ApiConfig.getInstance(activity);

        // The loading indicator shown here is dismissed in both onResponse and onError of this
        // request.
        LoadingHelper.showLoading(activity);
        final String payOrderId = orderForPay.getPayOrderId();
        // Balance-pay key: payOrderId, then orderId, then the caller's orderKey. E.g. "P1" + "O9"
        // + "5.00Rd 1..." gives "P1O95.00Rd 1..."; only requestPasswordAndPay uses it.
        final String payOrderKey = orderForPay.getPayOrderId() + orderForPay.getOrderId() + orderKey;
        Map<String, String> map = new HashMap<>();
        map.put("payOrderId", payOrderId);
        // The first request only asks which channels are allowed for this payOrderId; no money
        // moves yet.
        HttpRequestBuilder.get()
                .url(apiConfig.getConfig().orderPayTypeUrl)  // 获取支付方式接口
                .params(map)
                .build()
                .execute(new ObjectCallback<MallPayType>(MallPayType.class) {
                    @Override
                    public void onResponse(ObjectResult<MallPayType> result) {
                        // Dismissed before any branch so the indicator does not stay up; the pay
                        // methods show their own indicator afterwards.
                        LoadingHelper.dismissLoading();
                        if (!Result.checkSuccess(activity, result)) {
                            return;
                        }
                        List<String> payChannels = result.getData().getPayChannelList();
                        // With no channels nothing can be paid, so the user gets a toast and the
                        // caller gets a failure.
                        if (payChannels.isEmpty()) {
                            ToastUtil.showToast(activity, R.string.mall_tip_pay_type_empty);
                            notifyPayFailed(callback);
                            return;
                        }
                        String[] payTypeOptions = new String[payChannels.size()];
                        for (int i = 0; i < payChannels.size(); i++) {
                            String channel = payChannels.get(i);
                            Integer resId = payTypeNameResIds.get(channel);
                            if (resId != null) {
                                payTypeOptions[i] = activity.getString(resId);
                            }
                        }

                        // With a single channel, e.g. ["ALIPAY"], the dialog is skipped and
                        // payAlipay runs at once; two or more channels go through
                        // showPayTypeDialog.
                        if (payChannels.size() == 1) {
                            // 直接调用支付
                            pay(payChannels.get(0));
                        } else {
                            // 显示支付方式对话框
                            showPayTypeDialog(payChannels);
                        }
                    }

                    // Shared by the single-channel path and the dialog's onSelect; any code other
                    // than the three constants throws IllegalStateException.
                    private void pay(String channel) {
                        switch (channel) {
                            case WX_PAY_CHANNEL:
                                payWechat();
                                break;
                            case ALIPAY_CHANNEL:
                                payAlipay();
                                break;
                            case BALANCE_CHANNEL:
                                payBalance();
                                break;
                            default:
                                throw new IllegalStateException("Unexpected value: " + channel);
                        }
                    }

                    // Fetches the balance first so the dialog can show it next to the choices; the
                    // dialog appears only when resultCode is 1 and data is present.
                    private void showPayTypeDialog(List<String> payChannels) {
                        // 显示支付方式对话框
                        HashMap<String, String> map = new HashMap<>();
                        map.put("access_token", apiConfig.getSelfStatus().accessToken);
                        HttpRequestBuilder.get()
                                .url(apiConfig.getConfig().balanceUrl)
                                .params(map)
                                .build()
                                .execute(new ObjectCallback<Balance>(Balance.class) {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // A network failure here only shows a toast; no dialog is
                                        // shown.
                                        ToastUtil.showNetError(activity);
                                    }

                                    @Override
                                    public void onResponse(ObjectResult<Balance> result) {
                                        if (result.getResultCode() == 1 && result.getData() != null) {
                                            Balance balance = result.getData();
                                            // A chosen channel goes back through pay(), and
                                            // dismissing the dialog through its cancel callback
                                            // reports a failure.
                                            PayTypeDialog.showWithBalance(activity, payChannels, balance.getBalance(), new PayTypeDialog.PayTypeListener() {
                                                @Override
                                                public void onSelect(String payChannel) {
                                                    pay(payChannel);
                                                }
                                            }, new PayTypeDialog.CancelCallback() {
                                                @Override
                                                public void onCancel() {
                                                    notifyPayFailed(callback);
                                                }
                                            });
                                        } else {
                                            ToastUtil.showError(activity);
                                        }
                                    }
                                });
                    }

                    // Asks orderPayUrl to sign an Alipay order for this payOrderId, then hands the
                    // returned orderInfo string to the Alipay SDK helper.
                    private void payAlipay() {
                        LoadingHelper.showLoading(activity);

                        Map<String, String> map = new HashMap<>();
                        map.put("payOrderId", payOrderId);
                        map.put("channelId", ALIPAY_CHANNEL);
                        HttpRequestBuilder.get()
                                .url(apiConfig.getConfig().orderPayUrl)  // 支付宝支付
                                .params(map)
                                .build()
                                .execute(new ObjectCallback<SignResult>(SignResult.class) {
                                    @Override
                                    public void onResponse(ObjectResult<SignResult> result) {
                                        LoadingHelper.dismissLoading();
                                        if (Result.checkSuccess(activity, result)) {
                                            String orderInfo = result.getData().getOrderInfo();
                                            Log.i(TAG, "onResponse: orderInfo = " + orderInfo);
                                            // The first lambda runs on Alipay success and reports
                                            // success; the second runs on cancel and reports
                                            // failure.
                                            AlipayHelper.mallCallAlipay(activity, orderInfo,
                                                    () -> onAlipaySuccess(callback),
                                                    () -> onAlipayCancel(callback)
                                            );
                                        } else {
                                            notifyPayFailed(callback);
                                        }
                                    }

                                    private void onAlipaySuccess(PayCallback callback) {
                                        notifyPaySuccess(callback);
                                    }

                                    private void onAlipayCancel(PayCallback callback) {
                                        notifyPayFailed(callback);
                                    }

                                    // A network error dismisses the loading indicator, shows a
                                    // toast and reports failure.
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        LoadingHelper.dismissLoading();
                                        ToastUtil.showNetError(activity);
                                        notifyPayFailed(callback);
                                    }
                                });
                    }

                    // Asks orderPayUrl for WeChat prepay data for this payOrderId, then launches
                    // WeChat with it.
                    private void payWechat() {
                        LoadingHelper.showLoading(activity);

                        Map<String, String> map = new HashMap<>();
                        map.put("payOrderId", payOrderId);
                        map.put("channelId", WX_PAY_CHANNEL);
                        HttpRequestBuilder.get()
                                .url(apiConfig.getConfig().orderPayUrl)  // 微信支付
                                .params(map)
                                .build()
                                .execute(new ObjectCallback<Balance>(Balance.class) {
                                    @Override
                                    public void onResponse(ObjectResult<Balance> result) {
                                        LoadingHelper.dismissLoading();

                                        if (Result.checkSuccess(activity, result)) {
                                            // 启动微信支付
                                            PayReq payReq = new PayReq();
                                            // The Balance bean is reused as the response type; it
                                            // carries the WeChat prepay fields copied here one by
                                            // one into the PayReq.
                                            payReq.appId = result.getData().getAppId();
                                            payReq.partnerId = result.getData().getPartnerId();
                                            payReq.prepayId = result.getData().getPrepayId();
                                            // The WeChat Open SDK requires this fixed package
                                            // value for app payments.
                                            payReq.packageValue = "Sign=WXPay";
                                            payReq.nonceStr = result.getData().getNonceStr();
                                            payReq.timeStamp = result.getData().getTimeStamp();
                                            payReq.sign = result.getData().getSign();

                                            // WeChat returns extData in its pay response, which
                                            // lets the result handler recognise a mall purchase.
                                            payReq.extData = "mallBuy";

                                            // The API object is created and registered before
                                            // sendReq; sendReq only opens WeChat, and the payment
                                            // result arrives later.
                                            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
                                            api.registerApp("YOUR_WECHAT_APP_ID");
                                            api.sendReq(payReq);

                                            // Registered after sending, so the subscriber waits
                                            // for the EventPaySuccess or EventPayFalied posted on
                                            // the default EventBus and then removes itself.
                                            EventBus.getDefault().register(new PayResultSubscriber(callback));
                                        } else {
                                            notifyPayFailed(callback);
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        LoadingHelper.dismissLoading();
                                        ToastUtil.showNetError(activity);
                                        notifyPayFailed(callback);
                                    }
                                });
                    }

                    // The password flag is stored per user id and defaults to true, so a user with
                    // no stored flag goes straight to password entry.
                    private void payBalance() {
                        if (!PreferenceUtil.getBoolean(activity, "isPayPasswordSet" + apiConfig.getSelf().getUserId(), true)) {
                            // The failure is reported first, then after a toast the user is sent
                            // to set a pay password.
                            notifyPayFailed(callback);
                            ToastUtil.showToast(activity, R.string.tip_no_pay_password);
                            // Passes this callback object and a delay of 1000 to DelayHelper,
                            // whose task opens the password settings screen.
                            DelayHelper.runDelayed(this, o -> {
                                showChangePayPassword(activity, o);
                            }, 1000);
                        } else {
                            requestPasswordAndPay(activity, apiConfig, totalPrice, payOrderId, payOrderKey, callback);
                        }
                    }

                    // Opens ChangePayPasswordActivity; the signature fits the lambda given to
                    // DelayHelper, and o is not read.
                    private void showChangePayPassword(Activity activity, Object o) throws Exception {
                        // 去设置密码
                        activity.startActivity(new Intent(activity, ChangePayPasswordActivity.class));
                    }

                    // Failure of the pay-type request: dismiss loading, show a network-error toast
                    // and report failure.
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                        notifyPayFailed(callback);
                    }
                });
    }

    /**
     * Variant for paying by amount. Channel selection and the balance path match startOrderPay,
     * but WeChat and Alipay orders are requested from pricePayUrl using the access token and
     * totalPrice instead of payOrderId.
     */
    public static void startPriceOrderPay(final Activity activity, String totalPrice,
                                     OrderForPay orderForPay,
                                     String orderKey,
                                     PayCallback callback) {
        final ApiConfig apiConfig = ApiConfig.getInstance(activity);

        LoadingHelper.showLoading(activity);
        final String payOrderId = orderForPay.getPayOrderId();
        // Built exactly as in startOrderPay; only the balance path reads it.
        final String payOrderKey = orderForPay.getPayOrderId() + orderForPay.getOrderId() + orderKey;
        Map<String, String> map = new HashMap<>();
        map.put("payOrderId", payOrderId);
        HttpRequestBuilder.get()
                .url(apiConfig.getConfig().orderPayTypeUrl)  // 获取支付方式接口
                .params(map)
                .build()
                .execute(new ObjectCallback<MallPayType>(MallPayType.class) {
                    @Override
                    public void onResponse(ObjectResult<MallPayType> result) {
                        LoadingHelper.dismissLoading();
                        if (!Result.checkSuccess(activity, result)) {
                            return;
                        }
                        // Same channel handling as in startOrderPay: an empty list fails, a single
                        // channel pays directly, and more than one opens the dialog.
                        List<String> payChannels = result.getData().getPayChannelList();
                        if (payChannels.isEmpty()) {
                            ToastUtil.showToast(activity, R.string.mall_tip_pay_type_empty);
                            notifyPayFailed(callback);
                            return;
                        }
                        String[] payTypeOptions = new String[payChannels.size()];
                        for (int i = 0; i < payChannels.size(); i++) {
                            String channel = payChannels.get(i);
                            Integer resId = payTypeNameResIds.get(channel);
                            if (resId != null) {
                                payTypeOptions[i] = activity.getString(resId);
                            }
                        }

                        if (payChannels.size() == 1) {
                            // 直接调用支付
                            pay(payChannels.get(0));
                        } else {
                            // 显示支付方式对话框
                            showPayTypeDialog(payChannels);
                        }
                    }

                    // Dispatches to this variant's price-based payAlipay and payWechat; the
                    // balance branch is the same as in startOrderPay.
                    private void pay(String channel) {
                        switch (channel) {
                            case WX_PAY_CHANNEL:
                                payWechat();
                                break;
                            case ALIPAY_CHANNEL:
                                payAlipay();
                                break;
                            case BALANCE_CHANNEL:
                                payBalance();
                                break;
                            default:
                                throw new IllegalStateException("Unexpected value: " + channel);
                        }
                    }

                    // Signs an Alipay payment for totalPrice rather than for a pay order.
                    private void payAlipay() {
                        LoadingHelper.showLoading(activity);
                        Map<String, String> map = new HashMap<>();
                        map.put("access_token", apiConfig.getSelfStatus().accessToken);
                        map.put("price", totalPrice);
                        // payAlipay sends payType 1 and payWechat sends 2; both send handleType 0
                        // to the same pricePayUrl.
                        map.put("payType", "1");
                        map.put("handleType", "0");
                        HttpRequestBuilder.get()
                                .url(apiConfig.getConfig().pricePayUrl) // 按金额支付(微信，支付宝)
                                .params(map)
                                .build()
                                .execute(new ObjectCallback<SignResult>(SignResult.class) {
                                    @Override
                                    public void onResponse(ObjectResult<SignResult> result) {
                                        LoadingHelper.dismissLoading();
                                        if (Result.checkSuccess(activity, result)) {
                                            String orderInfo = result.getData().getOrderInfo();
                                            Log.i(TAG, "onResponse: orderInfo = " + orderInfo);
                                            // As in startOrderPay: Alipay success reports success,
                                            // cancel reports failure.
                                            AlipayHelper.mallCallAlipay(activity, orderInfo,
                                                    () -> onAlipaySuccess(callback),
                                                    () -> onAlipayCancel(callback)
                                            );
                                        } else {
                                            notifyPayFailed(callback);
                                        }
                                    }

                                    private void onAlipaySuccess(PayCallback callback) {
                                        notifyPaySuccess(callback);
                                    }

                                    private void onAlipayCancel(PayCallback callback) {
                                        notifyPayFailed(callback);
                                    }

                                    // A network error dismisses loading, shows a toast and reports
                                    // failure.
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        LoadingHelper.dismissLoading();
                                        ToastUtil.showNetError(activity);
                                        notifyPayFailed(callback);
                                    }
                                });
                    }

                    // Same balance lookup and dialog as in startOrderPay, routing the choice to
                    // this variant's pay().
                    private void showPayTypeDialog(List<String> payChannels) {
                        // 显示支付方式对话框
                        HashMap<String, String> map = new HashMap<>();
                        map.put("access_token", apiConfig.getSelfStatus().accessToken);
                        HttpRequestBuilder.get()
                                .url(apiConfig.getConfig().balanceUrl)
                                .params(map)
                                .build()
                                .execute(new ObjectCallback<Balance>(Balance.class) {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        ToastUtil.showNetError(activity);
                                    }

                                    @Override
                                    public void onResponse(ObjectResult<Balance> result) {
                                        if (result.getResultCode() == 1 && result.getData() != null) {
                                            Balance balance = result.getData();
                                            // The dialog's onSelect calls this variant's pay(),
                                            // and its cancel callback reports failure.
                                            PayTypeDialog.showWithBalance(activity, payChannels, balance.getBalance(), new PayTypeDialog.PayTypeListener() {
                                                @Override
                                                public void onSelect(String payChannel) {
                                                    pay(payChannel);
                                                }
                                            }, new PayTypeDialog.CancelCallback() {
                                                @Override
                                                public void onCancel() {
                                                    notifyPayFailed(callback);
                                                }
                                            });
                                        } else {
                                            ToastUtil.showError(activity);
                                        }
                                    }
                                });
                    }

                    // Gets WeChat prepay data for totalPrice from pricePayUrl with payType 2.
                    private void payWechat() {
                        LoadingHelper.showLoading(activity);
                        Map<String, String> map = new HashMap<>();
                        map.put("access_token", apiConfig.getSelfStatus().accessToken);
                        map.put("price", totalPrice);
                        map.put("payType", "2");
                        map.put("handleType", "0");
                        HttpRequestBuilder.get()
                                .url(apiConfig.getConfig().pricePayUrl) // 按金额支付(微信，支付宝)
                                .params(map)
                                .build()
                                .execute(new ObjectCallback<Balance>(Balance.class) {
                                    @Override
                                    public void onResponse(ObjectResult<Balance> result) {
                                        LoadingHelper.dismissLoading();
                                        if (Result.checkSuccess(activity, result)) {
                                            // 启动微信支付
                                            PayReq payReq = new PayReq();
                                            // Prepay fields come from the response's Balance bean,
                                            // the same as in startOrderPay's WeChat path.
                                            payReq.appId = result.getData().getAppId();
                                            payReq.partnerId = result.getData().getPartnerId();
                                            payReq.prepayId = result.getData().getPrepayId();
                                            payReq.packageValue = "Sign=WXPay";
                                            payReq.nonceStr = result.getData().getNonceStr();
                                            payReq.timeStamp = result.getData().getTimeStamp();
                                            payReq.sign = result.getData().getSign();

                                            payReq.extData = "mallBuy";

                                            // Same SDK steps as before: create the API, register
                                            // the app id, then send the request.
                                            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
                                            api.registerApp("YOUR_WECHAT_APP_ID");
                                            api.sendReq(payReq);

                                            // Result delivery depends on this subscriber catching
                                            // the pay event posted later on the EventBus.
                                            EventBus.getDefault().register(new PayResultSubscriber(callback));

                                        } else {
                                            notifyPayFailed(callback);
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        LoadingHelper.dismissLoading();
                                        ToastUtil.showNetError(activity);
                                        notifyPayFailed(callback);
                                    }
                                });
                    }

                    // Same password-flag check as in startOrderPay, defaulting to true when no
                    // flag is stored for the user.
                    private void payBalance() {
                        if (!PreferenceUtil.getBoolean(activity, "isPayPasswordSet" + apiConfig.getSelf().getUserId(), true)) {
                            notifyPayFailed(callback);
                            ToastUtil.showToast(activity, R.string.tip_no_pay_password);
                            // After the delay, opens the password settings screen.
                            DelayHelper.runDelayed(this, o -> {
                                showChangePayPassword(activity, o);
                            }, 1000);
                        } else {
                            // Balance payment still goes through payOrderId and payOrderKey even
                            // in the price-based flow.
                            requestPasswordAndPay(activity, apiConfig, totalPrice, payOrderId, payOrderKey, callback);
                        }
                    }

                    // Opens ChangePayPasswordActivity; the o parameter is not read.
                    private void showChangePayPassword(Activity activity, Object o) throws Exception {
                        // 去设置密码
                        activity.startActivity(new Intent(activity, ChangePayPasswordActivity.class));
                    }

                    // Failure of the pay-type request: dismiss loading, toast and report failure.
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(activity);
                        notifyPayFailed(callback);
                    }
                });
    }

    /**
     * Balance payment. It first shows the pay-password input with totalPrice. securePay then uses
     * the password, the payOrderId params and orderKey, and the params it returns are sent to
     * orderBalancePayUrl. Closing the password dialog reports failure.
     */
    static void requestPasswordAndPay(final Context context, final ApiConfig apiConfig, String totalPrice, String payOrderId, String orderKey, PayCallback callback) {
        // 请输入支付密码
        PayPasswordHelper.inputPayPassword(context, context.getString(R.string.mall_pay_order), totalPrice, new PayPasswordHelper.PaySecureErrorCallback<String>() {
            @Override
            public void apply(String password) {
                // Only payOrderId is put in here; the map later sent to the server is the one
                // securePay hands to the success callback.
                Map<String, String> params = new HashMap<>();
                params.put("payOrderId", payOrderId);
                // Loading is shown before securePay; the secure-error callback, onPayResult and
                // onError each dismiss it.
                LoadingHelper.showLoading(context);
                PayPasswordHelper.securePay(context, password, params, orderKey,
                        new PayPasswordHelper.PaySecureErrorCallback<Throwable>() {
                            @Override
                            public void apply(Throwable e) {
                                LoadingHelper.dismissLoading();
                                ToastUtil.showToast(context, context.getString(R.string.tip_pay_secure_place_holder, e.getMessage()));
                            }
                        },
                        new PayPasswordHelper.PaySecureSuccessCallback<Map<String, String>, byte[]>() {
                            @Override
                            public void apply(Map<String, String> params, byte[] json) {
                                // 提交支付
                                submitPay(params, json);
                            }

                            private void submitPay(Map<String, String> params, byte[] json) {
                                // The final balance charge goes out as a GET to orderBalancePayUrl
                                // with the params from securePay.
                                HttpRequestBuilder.get()
                                        .url(apiConfig.getConfig().orderBalancePayUrl) // 余额支付
                                        .params(params)
                                        .build()
                                        .execute(new ObjectCallback<Void>(Void.class) {
                                            @Override
                                            public void onResponse(ObjectResult<Void> result) {
                                                onPayResult(result);
                                            }

                                            // On a successful check the user sees a success toast,
                                            // ApiConfig's cache is cleared and success is
                                            // reported; any other result reports failure.
                                            public void onPayResult(ObjectResult<Void> result) {
                                                LoadingHelper.dismissLoading();

                                                if (Result.checkSuccess(context, result)) {
                                                    ToastUtil.showToast(context, R.string.mall_tip_order_pay_success);
                                                    ApiConfig.clearCache();
                                                    notifyPaySuccess(callback);
                                                } else {
                                                    notifyPayFailed(callback);
                                                }
                                            }

                                            // A network error on the charge dismisses loading,
                                            // shows a toast and reports failure.
                                            @Override
                                            public void onError(Call call, Exception e) {
                                                LoadingHelper.dismissLoading();
                                                ToastUtil.showNetError(context);
                                                notifyPayFailed(callback);
                                            }
                                        });
                            }
                        });
            }
        }).setOnCancelListener(di -> {
            // Backing out of the password dialog counts as a failed payment.
            onPayCancelled(callback, di);
        });
    }

    /**
     * Reports failure; the dialog argument is not used.
     */
    private static void onPayCancelled(PayCallback callback, DialogInterface dialog) {
        notifyPayFailed(callback);
    }

    /**
     * Null-safe: callers may pass a null callback, and then the failure report is skipped.
     */
    static void notifyPayFailed(PayCallback callback) {
        if (callback != null) {
            callback.onPayFailure();
        }
    }

    /**
     * Null-safe counterpart of notifyPayFailed for success.
     */
    static void notifyPaySuccess(PayCallback callback) {
        if (callback != null) {
            callback.onPaySuccess();
        }
    }

    /**
     * 商城支付回调
     */
    public interface PayCallback {
        /**
         * Reached after a successful balance charge, an Alipay success or an EventPaySuccess
         * caught by PayResultSubscriber.
         */
        void onPaySuccess();

        /**
         * Reached on empty channel lists, request errors, failed results, cancelled dialogs or
         * Alipay, a missing pay password and EventPayFalied.
         */
        void onPayFailure();
    }

    /**
     * 支付结果回调
     */
    public static class PayResultSubscriber {
        /**
         * The caller's callback, kept until the first pay event arrives.
         */
        private PayCallback callback;

        public PayResultSubscriber(PayCallback callback) {
            this.callback = callback;
        }

        /**
         * Delivered on the main thread, so the callback can update UI. It unregisters after the
         * first event, so each WeChat attempt's subscriber reports once.
         */
        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onPaySuccessEvent(EventPaySuccess event) {
            notifyPaySuccess(callback);
            EventBus.getDefault().unregister(this);
        }

        /**
         * Same as the success handler: report failure once, then unregister so later events from
         * other attempts are not caught here.
         */
        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onPayFailedEvent(EventPayFalied event) {
            notifyPayFailed(callback);
            EventBus.getDefault().unregister(this);
        }
    }
}
