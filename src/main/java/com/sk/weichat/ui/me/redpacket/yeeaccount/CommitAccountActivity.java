/*
 * Shows a static account-opening screen with its own title bar. The finish button opens
 * OpenPayAccountActivity, and the back arrow closes this screen.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class CommitAccountActivity extends BaseActivity {
    private TextView finishButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, CommitAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_account);
        initViews();
    }

    private void initViews() {
        // The layout supplies its own title bar, with iv_title_left and tv_title_center, in place
        // of the hidden action bar.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
        TextView textTitle = findViewById(R.id.tv_title_center);
        textTitle.setText("电子账户开户");
        finishButton = findViewById(R.id.tvFinish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so pressing back from the next screen returns
                // to it.
                OpenPayAccountActivity.start((Context) CommitAccountActivity.this);
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }
}
