package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Balance recharge; the upgrade of a group offers it when the balance is too low.
 */
public class WxPayBlance extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_blance);
        initViews(getString(R.string.recharge));
    }
}
