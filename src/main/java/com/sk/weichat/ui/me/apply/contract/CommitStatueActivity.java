/*
 * Shows a fixed confirmation screen after a contract is committed; start opens it, and onNext
 * simply closes it.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class CommitStatueActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommitStatueActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_commit_statue);
        initViews(getString(R.string.commit_contract));
    }

    /**
     * Closing is the only action, so the user returns to whatever screen launched this one.
     */
    public void onNext(View view) {
        finish();
    }
}
