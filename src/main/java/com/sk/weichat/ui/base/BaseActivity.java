package com.sk.weichat.ui.base;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.sk.weichat.R;
import com.sk.weichat.util.StatusBarUtil;

/**
 * Base of the app's screens: the session (coreManager), the screen as a context (mContext) and
 * the title bar that the layouts include.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code for the call permissions; onRequestPermissionsResult acts only on this one.
     */
    private static final int REQUEST_CALL_PERMISSIONS = 0x7ca1;
    protected ApiConfig coreManager;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // getInstance keeps the application context, not this screen.
        coreManager = ApiConfig.getInstance(this);
    }

    /**
     * Sets up the layout's own title bar: hides the action bar, shows the title, and the back arrow
     * closes the screen.
     */
    protected void initViews(String title) {
        if (getSupportActionBar() != null) {
            // Hidden because the layouts include their own title bar.
            getSupportActionBar().hide();
        }
        View back = findViewById(R.id.iv_title_left);
        // Layouts without a title bar leave these views null.
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        TextView titleView = findViewById(R.id.tv_title_center);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Dark status bar icons on a light bar when light, else light icons. */
    protected void setStatusBarLight(boolean light) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light status bar bit changes; the other visibility flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Gets a call ready: asks for the microphone (and for video the camera) and then calls
     * onCallReady(), at once when they are granted already.
     */
    protected void prepareCall(boolean video) {
        String[] permissions = video ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.RECORD_AUDIO};
        // True when all are granted already. Otherwise the system asks, and the answer arrives in
        // onRequestPermissionsResult.
        if (StatusBarUtil.requestPermissionsIfNeeded(this, REQUEST_CALL_PERMISSIONS, permissions)) {
            onCallReady();
        }
    }

    /**
     * The call's permissions are granted.
     */
    public void onCallReady() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant is checked again rather than read from grantResults. A denial means
        // onCallReady never runs.
        if (requestCode == REQUEST_CALL_PERMISSIONS && StatusBarUtil.hasPermissions(this, permissions)) {
            onCallReady();
        }
    }
}
