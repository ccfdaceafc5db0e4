/*
 * Hides the action bar in favour of a layout title bar and reads an AccountInfoBean from the
 * "AccountInfo" extra. onCommit opens CommitAccountActivity and closes this screen.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.AccountInfoBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;

/**
 * 设置支付密码
 */
public class PayPwdSettingActivity extends BaseActivity {

    private AccountInfoBean accountInfo;

    /**
     * The bean is stored under the same "AccountInfo" key that onCreate reads back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, AccountInfoBean bean) {
        Intent intent = new Intent(context, PayPwdSettingActivity.class);
        intent.putExtra("AccountInfo", bean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_setting);
        accountInfo = (AccountInfoBean) getIntent().getSerializableExtra("AccountInfo");
        initTitleBar();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText("设置电子账户密码");
        ButtonHelper.applyStyle(mContext, findViewById(R.id.btn_next));
    }

    private void onBackClick(View view) {
        finish();
    }

    public void onCommit(View view) {
        // The cast selects the Context overload of CommitAccountActivity.start.
        CommitAccountActivity.start((Context) this);
        finish();
    }
}
