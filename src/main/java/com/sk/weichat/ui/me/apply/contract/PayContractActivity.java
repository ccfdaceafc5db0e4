/*
 * Payment screen for a contract passed in the intent as a ContractInfoBean. It shows the fee, the
 * deposit and the amount due, and fetches the wallet balance from balanceUrl. When the user
 * confirms with the wallet option checked, it submits through ContractPaymentRequest to
 * payContractUrl. Source 2 pays only the deposit and hides the deposit row; every other source
 * shows the deposit and pays the total amount. On a successful response, the returned
 * contractStatus opens PayStatusActivity and this screen finishes.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.bean.ContractInfoBean;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import okhttp3.Call;

public class PayContractActivity extends BaseActivity implements View.OnClickListener {
    private ContractInfoBean contractInfo;
    private TextView walletBalanceText;
    private TextView payPriceText;
    private CheckBox walletCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_contract);

        // Read before initViews, which dereferences contractInfo for fee, deposit and total
        // amounts.
        contractInfo = (ContractInfoBean) getIntent().getSerializableExtra("ContractInfoBean");
        initViews(getString(R.string.rp_payment));
        loadBalance();
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        TextView feeText = (TextView) findViewById(R.id.tvFee);
        TextView depositText = (TextView) findViewById(R.id.tvDeposit);
        LinearLayout depositLayout = (LinearLayout) findViewById(R.id.depositLayout);
        LinearLayout walletLayout = (LinearLayout) findViewById(R.id.payMyWallet);
        walletCheckBox = (CheckBox) findViewById(R.id.cbWallet);
        walletBalanceText = (TextView) findViewById(R.id.tvMyWallet);
        payPriceText = (TextView) findViewById(R.id.tvPayPrice);
        Button commitButton = (Button) findViewById(R.id.btnSure);

        // Both the wallet row and the confirm button go to onClick, which tells them apart by view
        // id.
        walletLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        feeText.setText("¥"+formatAmount(contractInfo.getFee()));

        // Source 2 means a deposit-only payment, so the deposit row is hidden and the deposit
        // becomes the price shown.
        if (contractInfo.getSource() == 2) {
            depositLayout.setVisibility(View.GONE);
            showPayPrice(formatAmount(contractInfo.getDeposit())); // 显示押金额
        } else {
            depositLayout.setVisibility(View.VISIBLE);
            depositText.setText("¥"+formatAmount(contractInfo.getDeposit()));
            // Unlike the deposit branch, the total is shown exactly as received, without
            // formatAmount.
            showPayPrice(contractInfo.getTotalAmount()); // 显示可能要支付的总金额
        }
    }

    public void showPayPrice(String price) {
        // The template gets the price through its format placeholder, and Html.fromHtml then
        // parses the result, so any markup in the template is rendered.
        String str = String.format(getString(R.string.contract_pay_price), price);
        payPriceText.setText(Html.fromHtml(str));
    }

    /**
     * Empty or null gives "0.00"; otherwise the amount goes to two decimals with DecimalFormat's
     * default HALF_EVEN rounding, e.g. "12.345" gives "12.34", "12.355" gives "12.36" and "5"
     * gives "5.00"; text that is not a number makes BigDecimal throw NumberFormatException.
     */
    private String formatAmount(String originalAmount) {
        if (TextUtils.isEmpty(originalAmount)) {
            return "0.00";
        } else {
            return new DecimalFormat("0.00").format(new BigDecimal(originalAmount));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payMyWallet:
                // The whole wallet row toggles the checkbox, and the wallet is the only payment
                // method the confirm check accepts.
                walletCheckBox.toggle();
                break;
            case R.id.btnSure:
                // Repeated taps that ClickGuard reports as too fast are dropped, so one tap does
                // not start two payment flows.
                if (ClickGuard.isFastClick())
                    return;
                if (!walletCheckBox.isChecked()){
                    ToastUtil.showToast(mContext,R.string.select_payment_method);
                    return;
                }
                submitPayment();
                break;
        }
    }

    private void showBalance(String balance) {
        String formattedBalance = new DecimalFormat("0.00").format(new BigDecimal(balance));
        String balanceTemplate = getResources().getString(R.string.my_account_balance);
        // The wallet label is followed by the balance template filled with the two-decimal
        // balance, e.g. "100" shows as "100.00".
        walletBalanceText.setText(getResources().getString(R.string.my_purse)+String.format(balanceTemplate, formattedBalance));
    }

    private void loadBalance() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().balanceUrl)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (ObjectResult.checkSuccess(mContext, result)) {
                            // The response data is a JSON string, and only its "balance" field is
                            // shown.
                            JSONObject jsonObject = JSON.parseObject(result.getData());
                            showBalance(jsonObject.getString("balance"));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void submitPayment(){
        String totalAmount = contractInfo.getTotalAmount();
        // Despite its name, this value is the price shown in the pay-password dialog: the deposit
        // for source 2, otherwise the total.
        String password = contractInfo.getSource() == 2 ? contractInfo.getDeposit():totalAmount;
        // Insertion order matters: ContractPaymentRequest joins the values in this order
        // (contractType, type, id) to build the sign string.
        LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
        params.put("contractType",String.valueOf(contractInfo.getContractType()));
        params.put("type",String.valueOf(contractInfo.getSource()));
        params.put("id",contractInfo.getId());
        ContractPaymentRequest paymentRequest = new ContractPaymentRequest(mContext, coreManager.getConfig().payContractUrl);
        paymentRequest.payWithPaymentCheck(password,params,new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // Dismisses the loading that ContractPaymentRequest.signAndSubmit showed; both
                // outcomes must do this.
                LoadingHelper.dismissLoading();
                if (ObjectResult.checkSuccess(mContext, result)) {
                    JSONObject jsonObject = JSON.parseObject(result.getData());
                    // fastjson's getIntValue gives 0 when the field is missing, and
                    // PayStatusActivity sets its own text only for 3 and 5.
                    int status = jsonObject.getIntValue("contractStatus");
                    PayStatusActivity.start(mContext, status);
                    PayContractActivity.this.finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });
    }


    /**
     * Builds the intent that onCreate reads, with the bean under the "ContractInfoBean" key.
     */
    public static void start(Context ctx, ContractInfoBean bean) {
        Intent intent = new Intent(ctx, PayContractActivity.class);
        intent.putExtra("ContractInfoBean", bean);
        ctx.startActivity(intent);
    }
}
