/*
 * Shows the page after a security-deposit payment: the title arrow and the back button both close
 * it, while the publish button opens PublishGoodsActivity and leaves this page on the stack.
 */
package com.sk.weichat.mall.business.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.mall.business.publish.PublishGoodsActivity;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * 支付保证金结果界面
 */

public class PayDepositResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit_result);

        initViews();
    }

    private void initViews() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onTitleLeftClick);

        findViewById(R.id.back_btn).setOnClickListener(this::onBackBtnClick);

        TextView titleCenterTv = (TextView) findViewById(R.id.tv_title_center);
        titleCenterTv.setText(R.string.security_deposit);

        // This second listener on back_btn replaces the one set above, so taps run onCloseClick;
        // both handlers only call finish, so the effect is the same.
        findViewById(R.id.back_btn).setOnClickListener(this::onCloseClick);

        findViewById(R.id.publish_goods_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishGoodsActivity.start(mContext);
            }
        });

    }

    private void onTitleLeftClick(View view) {
        finish();
    }


    private void onBackBtnClick(View view) {
        finish();
    }


    private void onCloseClick(View view) {
        finish();
    }
}
