/*
 * Account settings menu with its own title bar. bankCard opens the bank card list and modifyPwd
 * opens the payment password change screen, each taking a View so they fit a click-handler
 * signature.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class SettingActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);

        // This is the private no-argument initViews defined below, not BaseActivity's
        // initViews(String), so no base title setup runs.
        initViews();
    }

    private void initViews() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.setting));
    }

    private void onBackClick(View view) {
        finish();
    }

    public void bankCard(View view) {
        BankCardListActivity.start(mContext);
    }

    public void modifyPwd(View view) {
        ModifyPayPwdActivity.start(mContext);
    }
}
