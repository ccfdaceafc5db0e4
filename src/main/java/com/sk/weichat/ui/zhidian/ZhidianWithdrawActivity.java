/*
 * Lets the user convert points into a withdrawal. The point balance arrives as the "count" extra
 * and is displayed. onClick checks the typed amount against that balance and requires a multiple
 * of 100. It shows the resulting whole amount in a confirmation dialog, and confirming posts the
 * point count to the server and opens a result screen.
 */
package com.sk.weichat.ui.zhidian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ZhidianWithdrawActivity extends BaseActivity implements View.OnClickListener {

    private Button exchangeBtn;
    private EditText exchangeEt;
    /**
     * Point balance passed in as a string; onClick replaces an empty value with "0", so any
     * positive input is then refused.
     */
    private String zhidianCount;
    private TextView balanceTv, withdrawalAmountTv, titleRightTv;
    private String inputAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whthdraw_zhidou);
        // Must run before the balance text is set, because balanceTv is assigned inside initViews.
        initViews();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires extras holding "count"; without extras getExtras returns null and this line
        // throws.
        zhidianCount = bundle.getString("count");
        balanceTv.setText(zhidianCount);

    }


    private void initViews() {
        //隐藏顶部默认当前页面的标题栏
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
        TextView title = (TextView) findViewById(R.id.tv_title_center);
        title.setText(getString(R.string.withdraw_now));
        exchangeBtn = (Button) findViewById(R.id.exchange_now_btn);
        ButtonHelper.applyStyle(mContext, (View) exchangeBtn);
        balanceTv = (TextView) findViewById(R.id.myblance);
        exchangeEt = (EditText) findViewById(R.id.exchange_et);
        titleRightTv = (TextView) findViewById(R.id.iv_title_right);
        withdrawalAmountTv = (TextView) findViewById(R.id.withdrawal_amount_tv);
        exchangeBtn.setOnClickListener(this);
        titleRightTv.setOnClickListener(this);
    }

    private void onBackClick(View v) {
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_now_btn:
                // The checks run in order: empty or "0", parse, over the balance, not a multiple
                // of 100. With a balance of 1000, input 250 passes the first three and fails the
                // last. Input 300 yields amount 3.
                inputAmount = exchangeEt.getText().toString();
                if (TextUtils.isEmpty(inputAmount) || inputAmount.equals("0")) {
                    ClickGuard.showTip(mContext, getString(R.string.input_withdraw_num), "2");
                    return;
                }
                if (TextUtils.isEmpty(zhidianCount)) {
                    zhidianCount = "0";
                }
                // The field takes digits only, so input beyond int range is more than any balance;
                // a fractional balance string still throws NumberFormatException here.
                int number;
                try {
                    number = Integer.parseInt(inputAmount);
                } catch (NumberFormatException e) {
                    ClickGuard.showTip(mContext, getString(R.string.maximum_balance_exceeded), "2");
                    return;
                }
                int balanceNum = Integer.parseInt(zhidianCount);
                if (number > balanceNum) {
                    ClickGuard.showTip(mContext, getString(R.string.maximum_balance_exceeded), "2");
                    return;
                }
                if (number % 100 != 0) {
                    ClickGuard.showTip(mContext, getString(R.string.input_condition), "2");
                    return;
                }
                // 100 points convert to one unit, so 300 becomes 3.
                int amount = number / 100;
                withdrawalAmountTv.setText(String.valueOf(amount));
                // The dialog shows the converted amount, but the server receives the original
                // point count.
                showConfirmDialog(amount, String.valueOf(number));
                break;
            case R.id.iv_title_right:
                // The title's right-hand text opens the points detail list.
                ActivityJumper.jump(mContext, ZhidianListDetailActivity.class, false);
                break;
            default:
                break;
        }
    }


    /**
     * 提现弹出窗
     */
    public void showConfirmDialog(int amount, String zhiDotNum) {
        // Tapping outside the dialog closes it without submitting.
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes 80% of the screen width, so 1080 px becomes 864.
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
        dialogWindow.setContentView(R.layout.dialog_get_money);
        TextView moneyTv = (TextView) dialogWindow.findViewById(R.id.money_tv);
        TextView cancelTv = (TextView) dialogWindow.findViewById(R.id.cancel_tv);
        TextView submitTv = (TextView) dialogWindow.findViewById(R.id.submit_tv);
        moneyTv.setText(String.valueOf(amount));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog is dismissed and runs on after it closes.
                submitWithdraw(zhiDotNum);
                dialog.dismiss();
            }
        });
    }


    /**
     * 提交提现请求
     */
    private void submitWithdraw(String zhiDotNum) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("zhiDotNum", zhiDotNum);
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The request is a POST; the recharge screen's requests are GETs.
        HttpRequestBuilder.post().url(coreManager.getConfig().zhidianWithdrawUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                if (ObjectResult.checkSuccess(mContext, result)) {
                    //跳转到兑换成功页面
                    Bundle bundle = new Bundle();
                    // Type 3 tells the result screen which outcome to show.
                    bundle.putInt("type", 3);
                    ActivityJumper.jump(mContext, ExchangeResultActivity.class, bundle, true);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On failure only the loading dialog closes and no message is shown.
                LoadingHelper.dismissLoading();
            }
        });
    }
}
