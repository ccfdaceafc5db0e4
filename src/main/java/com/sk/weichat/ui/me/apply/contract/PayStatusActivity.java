/*
 * Result screen after a contract payment: it picks a message from the contractStatus extra, and
 * its next button closes the screen.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;

public class PayStatusActivity extends BaseActivity {
    private int contractStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_status);

        // With no extra, the default 3 shows the payment-success text.
        contractStatus = getIntent().getIntExtra("contractStatus",3);
        initViews(getString(R.string.pay_contract_fee));
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        TextView stateText = (TextView) findViewById(R.id.tvState);
        // Values other than 3 and 5 leave tvState with whatever text the layout gives it.
        switch (contractStatus) {
            case 3:
                stateText.setText(R.string.contract_pay_success);
                break;
            case 5: // 缴费完成
                stateText.setText(R.string.contract_pay_done);
                break;
        }
        Button nextButton = (Button) findViewById(R.id.btnNext);
        ButtonHelper.applyStyle(mContext, (View) nextButton);
        // Finishing returns to the screen below; PayContractActivity has already finished itself
        // before starting this one.
        nextButton.setOnClickListener(v->onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * PayContractActivity calls this with the contractStatus from the server response.
     */
    public static void start(Context ctx, int contractStatus) {
        Intent intent = new Intent(ctx, PayStatusActivity.class);
        intent.putExtra("contractStatus", contractStatus);
        ctx.startActivity(intent);
    }
}
