package com.sk.weichat.pay.sk;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * The payment notices' public number ("1100"): its screen, shown when payment is on.
 */
public class SKPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen only sets its layout and title; nothing is loaded.
        setContentView(R.layout.activity_sk_pay);
        initViews(getString(R.string.sk_pay));
    }
}
