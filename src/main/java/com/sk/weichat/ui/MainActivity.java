package com.sk.weichat.ui;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * The main screen: a content area above a bottom tab bar. The session is loaded from the server at
 * start.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        coreManager.loadSession(null);
    }
}
