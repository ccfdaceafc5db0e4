/*
 * Collects a shop's security deposit payment. onCreate reads the required amount, wallet balance,
 * shop id, user id and type from the launching intent and shows them. The pay button opens the
 * payment-method dialog only once the rule checkbox has set agreedToRule. Picking the wallet row
 * closes that dialog and opens the password dialog, whose confirm stores the typed password and
 * calls pay(). pay() posts the shop id, amount, type and password to the configured deposit URL
 * and, on success, refreshes the shown balance and amount and the stored mustPrice, balance and
 * type from the reply.
 */
package com.sk.weichat.mall.business.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.SecurityMoneyBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.BasicWebActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SecurityDepositPayActivity extends BaseActivity {

    /**
     * Public extra keys for callers; onCreate reads its extras through the same-named keys on
     * SecurityDepositActivity rather than these.
     */
    public static final String EXTRA_MUST_PRICE = "mustPrice";
    public static final String EXTRA_BALANCE = "balance";
    public static final String EXTRA_SHOP_ID = "shopId";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_TYPE = "type";

    /**
     * Bundle keys handed to BasicWebActivity when the rule text is tapped: the page title text and
     * the page address.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CONTENT = "content";
    public static final String DEPOSIT_RULE_URL = "http://www.shop-notice.example/callboard/deposit.html";

    /**
     * Amounts stay strings exactly as received, first from the intent and later from the server
     * reply, and are sent unparsed as the price parameter.
     */
    private String mustPrice;
    private String balance;
    private String shopId;
    private String userId;
    private String type;
    /**
     * Set only by the password dialog's confirm, just before pay() runs, so pay() must not be
     * reached any other way or it sends whatever was stored last.
     */
    private String paymentPassword;
    /**
     * Starts false; the rule_iv toggle flips it and the pay button refuses to continue while it is
     * false.
     */
    private boolean agreedToRule = false;
    private TextView balanceTv;
    private TextView securityDepositTv;
    private Button payButton;
    private TextView ruleTv;
    private TextView payMoneyTv;

    /**
     * Launches with a bare intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SecurityDepositPayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_depostit_pay);
        // Extras are read once here; Android returns null for any key the intent lacks.
        mustPrice = getIntent().getStringExtra(SecurityDepositActivity.EXTRA_MUST_PRICE);
        balance = getIntent().getStringExtra(SecurityDepositActivity.EXTRA_BALANCE);
        shopId = getIntent().getStringExtra(SecurityDepositActivity.EXTRA_SHOP_ID);
        userId = getIntent().getStringExtra(SecurityDepositActivity.EXTRA_USER_ID);
        type = getIntent().getStringExtra(SecurityDepositActivity.EXTRA_TYPE);

        // The action bar is hidden because the layout supplies its own back arrow, which simply
        // finishes the screen.
        getSupportActionBar().hide();

        payButton = (Button) findViewById(R.id.pay_btn);
        balanceTv = (TextView) findViewById(R.id.balance_tv);
        payMoneyTv = (TextView) findViewById(R.id.pay_money_tv);
        ruleTv = (TextView) findViewById(R.id.rule_tv);
        securityDepositTv = (TextView) findViewById(R.id.security_deposit_tv);
        findViewById(R.id.iv_title_left).setOnClickListener(view -> onBackClick(view));
        ButtonHelper.applyStyle(mContext, (View) payButton);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without agreement a tip is shown and no dialog opens.
                if (!agreedToRule) {
                    ClickGuard.showTip(mContext, getString(R.string.agree_rule), "2");
                    return;
                }
                showPaymentMethodDialog();

            }
        });

        ruleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_CONTENT, getString(R.string.security_deposit_rule));
                bundle.putString(EXTRA_URL, DEPOSIT_RULE_URL);
                ActivityJumper.jump(mContext, BasicWebActivity.class, bundle, false);
            }
        });

        findViewById(R.id.margin_requirements_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarginRequirements();
            }
        });

        findViewById(R.id.rule_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the check image are flipped together so the picture always matches
                // agreedToRule.
                if (agreedToRule) {
                    agreedToRule = false;
                    findViewById(R.id.rule_iv).setBackgroundResource(R.mipmap.uncheck);
                } else {
                    agreedToRule = true;
                    findViewById(R.id.rule_iv).setBackgroundResource(R.mipmap.check_pic);
                }
            }
        });
        balanceTv.setText(balance);
        securityDepositTv.setText(mustPrice);

        // security_deposit_spend is a format string with one placeholder filled by mustPrice; e.g.
        // with mustPrice "500", the 500 appears where the placeholder sits.
        payMoneyTv.setText(String.format(getString(R.string.security_deposit_spend),mustPrice));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Informational dialog sized to 0.9 by ClickGuard.initDialogWindow; its know button only
     * dismisses it.
     */
    private void showMarginRequirements() {
        Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        Window dialogWindow = ClickGuard.initDialogWindow(mContext, dialog, 0.9);
        dialogWindow.setContentView(R.layout.dialog_margin_requirements);
        TextView knowTv = dialogWindow.findViewById(R.id.know_tv);
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Second step of wallet payment: shows the amount about to be charged and asks for the payment
     * password.
     */
    private void showPasswordDialog() {
        Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        Window dialogWindow = ClickGuard.initDialogWindow(mContext, dialog, 0.9);
        dialogWindow.setContentView(R.layout.dialog_pay_psw);
        LinearLayout closeLl = dialogWindow.findViewById(R.id.close_ll);
        TextView payTv = dialogWindow.findViewById(R.id.pay_tv);
        EditText passwordEt = dialogWindow.findViewById(R.id.password_et);
        TextView lockCountEt = dialogWindow.findViewById(R.id.lock_count_et);

        lockCountEt.setText(mustPrice);
        // Closing here abandons the payment; pay() is not called.
        closeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry shows a tip and leaves the dialog open for retyping; only a
                // non-empty one dismisses the dialog and triggers pay().
                paymentPassword = passwordEt.getText().toString();
                if (TextUtils.isEmpty(paymentPassword)) {
                    ClickGuard.showTip(mContext, getString(R.string.please_input_password), "2");
                    return;
                }
                dialog.dismiss();
                pay();
            }
        });
    }

    /**
     * First step of payment: each of the three rows makes its own check mark visible, hides the
     * other two, then dismisses the dialog.
     */
    private void showPaymentMethodDialog() {
        Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        Window dialogWindow = ClickGuard.initDialogWindow(mContext, dialog, 0.9);
        dialogWindow.setContentView(R.layout.dialog_all_pay);
        ImageView cancelIv = dialogWindow.findViewById(R.id.cancel_iv);
        RelativeLayout walletPayRl = dialogWindow.findViewById(R.id.wallet_pay_rl);
        RelativeLayout alipayRl = dialogWindow.findViewById(R.id.alipay_rl);
        RelativeLayout weixinPayRl = dialogWindow.findViewById(R.id.weixin_pay_rl);
        ImageView weixinPayIv = dialogWindow.findViewById(R.id.weixin_pay_iv);
        ImageView alipayIv = dialogWindow.findViewById(R.id.alipay_iv);
        ImageView walletPayIv = dialogWindow.findViewById(R.id.wallet_pay_iv);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // 仅钱包支付会继续弹出支付密码框
        walletPayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check marks are updated before dismissal, so the choice is only briefly
                // visible.
                weixinPayIv.setVisibility(View.GONE);
                alipayIv.setVisibility(View.GONE);
                walletPayIv.setVisibility(View.VISIBLE);
                if (dialog != null) {
                    dialog.dismiss();
                }

                showPasswordDialog();
            }
        });

        alipayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinPayIv.setVisibility(View.GONE);
                alipayIv.setVisibility(View.VISIBLE);
                walletPayIv.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        weixinPayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinPayIv.setVisibility(View.VISIBLE);
                alipayIv.setVisibility(View.GONE);
                walletPayIv.setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void pay() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        // The access token comes from the logged-in user's status held by coreManager.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        // Price and type are the values from the intent, or from the previous successful reply if
        // pay() already ran.
        params.put("price", mustPrice);
        params.put("type", type);
        params.put("paymentPwd", paymentPassword);
        // The request runs asynchronously; both callbacks dismiss the loading indicator shown
        // above so it never stays up.
        HttpRequestBuilder.post().url(coreManager.getConfig().depositPayUrl).params(params).build().execute(new ObjectCallback<SecurityMoneyBean>(SecurityMoneyBean.class) {
            @Override
            public void onResponse(ObjectResult<SecurityMoneyBean> result) {
                LoadingHelper.dismissLoading();
                // Result.checkSuccess decides success; on failure, or when the reply has no data,
                // the screen and the stored fields are left as they were.
                if (Result.checkSuccess(mContext, result)) {
                    SecurityMoneyBean securityMoneyBean = result.getData();
                    if (securityMoneyBean != null) {
                        // The reply's price becomes the new balance, shown here and kept in
                        // balance.
                        balanceTv.setText(securityMoneyBean.getPrice());
                        String content = getString(R.string.security_deposit_spend);
                        // mustPrice and type are replaced with the server's values so a later
                        // pay() sends them.
                        mustPrice = securityMoneyBean.getMustPrice();
                        balance = securityMoneyBean.getPrice();
                        // Unlike onCreate, the deposit text is set through the
                        // security_deposit_spend format rather than as the raw amount.
                        securityDepositTv.setText(String.format(content, securityMoneyBean.getMustPrice()));
                        type = securityMoneyBean.getType();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                // Transport errors surface the exception message as a tip; no field changes.
                ClickGuard.showTip(mContext, e.getMessage(), "2");
            }
        });
    }
}
