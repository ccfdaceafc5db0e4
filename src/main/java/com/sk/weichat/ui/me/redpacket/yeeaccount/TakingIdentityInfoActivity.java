/*
 * Shows the name on an account being opened and moves on to the confirmation step, passing the
 * same account data along.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.AccountInfoBean;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * The identity step of opening a pay account: shows whose account it is, then goes on to the
 * confirmation of the entered data.
 */
public class TakingIdentityInfoActivity extends BaseActivity {
    private AccountInfoBean accountInfo;

    /**
     * The bean travels as a Serializable extra under "AccountInfo", the key that onCreate reads
     * back.
     */
    public static Intent newIntent(Context context, AccountInfoBean bean) {
        Intent intent = new Intent(context, TakingIdentityInfoActivity.class);
        intent.putExtra("AccountInfo", bean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taking_identity_info);
        initViews(getString(R.string.identity_info));
        // The activity needs the bean to be present: it is read at once for the name, with no null
        // check.
        accountInfo = (AccountInfoBean) getIntent().getSerializableExtra("AccountInfo");
        ((TextView) findViewById(R.id.tvName)).setText(accountInfo.getAccountname());
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // Finishing after the start takes this step out of the back stack, so pressing back
            // from the confirmation does not return here.
            startActivity(ConfirmationActivity.newIntent(mContext, accountInfo));
            finish();
        });
    }
}
