/*
 * Shows a completion screen using the recharge result layout; onComplete opens a new payment
 * account screen, which reloads the status, and closes this one.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class OpenResultActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, OpenResultActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        initViews(getString(R.string.open_yee_account));
    }

    public void onComplete(View view) {
        OpenPayAccountActivity.start(mContext);
        finish();
    }
}
