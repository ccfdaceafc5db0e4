/*
 * Shows a success screen after an exchange, recharge or withdrawal. The integer "type" extra picks
 * the title and success text, and the back icon finishes the activity.
 */
package com.sk.weichat.ui.zhidian;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;

public class ExchangeResultActivity extends BaseActivity {
    private int exchangeType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhidou_exchange_result);
        // Bundle.getInt returns 0 for a missing key, so the field's default of 1 is always
        // overwritten. The intent must carry extras, because getExtras is dereferenced without a
        // check.
        exchangeType = getIntent().getExtras().getInt("type");
        initView();
    }

    private void initView() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        Button button = (Button) findViewById(R.id.pay_btn);
        ButtonHelper.applyStyle(mContext, (View) button);
        TextView tvSuccessType = (TextView) findViewById(R.id.success_type_tv);
        // Type 1 is exchange, 2 is recharge and 3 is withdraw. Any other value, including 0,
        // leaves the title and success text as the layout defines them.
        if (exchangeType == 1) {
            tvTitle.setText(R.string.redemption_progress);
            tvSuccessType.setText(R.string.exchange_success);
        } else if (exchangeType == 2) {
            tvTitle.setText(R.string.recharge_progress);
            tvSuccessType.setText(R.string.recharge_success);
        } else if (exchangeType == 3) {
            tvTitle.setText(R.string.withdraw_progress);
            tvSuccessType.setText(R.string.withdraw_success);
        }

        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }
}
