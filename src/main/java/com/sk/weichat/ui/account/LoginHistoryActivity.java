package com.sk.weichat.ui.account;

import android.os.Bundle;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * Signs in again: the app has no login form, so the session is loaded from the server again and
 * the screen closes once it is there.
 */
public class LoginHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, and finish runs only when the load succeeds.
        coreManager.loadSession(this::finish);
    }
}
