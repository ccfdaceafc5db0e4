/*
 * Shows the settings layout, whose clear-cache row empties ApiConfig's cache and then confirms
 * with a toast.
 */
package com.sk.weichat.ui.me;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

/**
 * App settings: clearing what was cached from the server.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews(getString(R.string.me_setting));
        findViewById(R.id.clear_cache_rl).setOnClickListener(v -> {
            // The toast follows this call, so it appears only once clearCache has returned.
            ApiConfig.clearCache();
            ToastUtil.showToast(mContext, R.string.me_cache_cleared);
        });
    }
}
