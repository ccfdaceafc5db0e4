/*
 * Shows the details of one transaction. start puts a TradRecordBean into the intent as a
 * Serializable extra, and onCreate reads it back, finds the views, then fills them once in
 * bindData without any network call. The sign and colour of the headline amount follow the
 * record's charge-up type, and the remaining fields are copied as text.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.TradRecordBean;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * 交易记录
 */

public class AccountRecordInfoActivity extends BaseActivity {

    public static void start(Context ctx, TradRecordBean tradRecordBean) {
        Intent intent = new Intent(ctx, AccountRecordInfoActivity.class);
        intent.putExtra("TradRecordBean", tradRecordBean);
        ctx.startActivity(intent);
    }

    private TextView amountView;
    private TextView waterNumView;// 流水号
    private TextView orderNumView; // 订单号
    private TextView chargeTypeView; // 业务类型 (1代表收入,2代表支出)
    private TextView amount2View; // 交易金额
    private TextView lastBalanceView; // 上一余额
    private TextView curBalanceView; // 交易余额
    private TextView waterTypeView; // 类型
    private TextView summaryView; // 备注
    private TextView receiverNameView; // 收款人名称
    private TextView receiverAccountView; // 收款人账号
    private TextView timeView; // 交易时间

    private TradRecordBean record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_record_info);
        // bindData dereferences record, so the screen needs the extra that start puts in.
        record = (TradRecordBean) getIntent().getSerializableExtra("TradRecordBean");
        initViews("详情");
        bindData();
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        amountView = findViewById(R.id.tvAmount);
        waterNumView = findViewById(R.id.tvWaterNum);
        orderNumView = findViewById(R.id.tvOrderNumber);
        chargeTypeView = findViewById(R.id.tvChargeupType);
        amount2View = findViewById(R.id.tvAmount2);
        lastBalanceView = findViewById(R.id.tvLastBalance);
        curBalanceView = findViewById(R.id.tvCurBalance);
        waterTypeView = findViewById(R.id.tvWaterTypeName);
        summaryView = findViewById(R.id.tvSummary);
        receiverNameView = findViewById(R.id.tvraccountname);
        receiverAccountView = findViewById(R.id.tvrbankaccount);
        timeView = findViewById(R.id.tvTime);
    }

    private void bindData() {
        // Type 1 shows the yuan amount in blue with "+", and type 2 shows it in red with "-"; any
        // other value leaves amountView as the layout defines it.
        switch (record.getChargeuptype()) {
            case 1:
                amountView.setTextColor(getResources().getColor(R.color.color_007aff));
                amountView.setText("+" + record.getAmountYuan());
                break;
            case 2:
                amountView.setTextColor(getResources().getColor(R.color.color_ff333));
                amountView.setText("-" + record.getAmountYuan());
                break;
        }
        waterNumView.setText(record.getWaternum());
        orderNumView.setText(record.getOrdernumber());
        // The same type mapping as text: 1 is income, 2 is expense, and any other value gives an
        // empty label.
        chargeTypeView.setText(record.getChargeuptype() == 1 ? "收入" : (record.getChargeuptype() == 2 ? "支出" : ""));
        // The unsigned amount, unlike the headline above.
        amount2View.setText(record.getAmountYuan());
        // Both balances are shown through their yuan getters, like the amount.
        lastBalanceView.setText(record.getLastBalanceYuan());
        curBalanceView.setText(record.getCurbalanceYuan());
        waterTypeView.setText(record.getWatertypename());
        summaryView.setText(record.getSummary());
        receiverNameView.setText(record.getRaccountname());
        receiverAccountView.setText(record.getRbankaccount());
        timeView.setText(record.getBusinesstime());
    }
}
