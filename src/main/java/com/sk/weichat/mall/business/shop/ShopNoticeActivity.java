/*
 * Lets the user edit a shop notice handed in by the caller and returns the edited text as the
 * activity result. start puts the current text under the "notice" extra. onCreate reads it into
 * notice before initNoticeText copies it into the edit box, and onSaveClick compares the box
 * against that same field. Only text that is non-empty and changed is sent back, under the same
 * "notice" key with RESULT_OK.
 */
package com.sk.weichat.mall.business.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

public class ShopNoticeActivity extends BaseActivity {
    /**
     * Text received from the caller. It is null when the extra is absent, and it is kept so that
     * save can tell whether anything changed.
     */
    private String notice;
    private EditText noticeEditText;

    public static void start(Activity activity, String notice) {
        Intent intent = new Intent(activity, ShopNoticeActivity.class);
        intent.putExtra("notice", notice);
        // The caller gets the edited notice back under request code 4.
        activity.startActivityForResult(intent, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_shop_notice);
        notice = getIntent().getStringExtra("notice");
        initTitleBar();
        initNoticeText();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);

        TextView titleTextView = findViewById(R.id.tv_title_center);
        titleTextView.setText(R.string.mall_shop_notice);

        TextView rightTextView = findViewById(R.id.tv_title_right);
        rightTextView.setText(R.string.save);
        rightTextView.setOnClickListener(this::onSaveClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        String text = noticeEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(mContext, getString(R.string.notice_cannot_null));
        } else if (TextUtils.equals(notice, text)) {
            // Unchanged text closes without setResult, so the caller receives the default
            // cancelled result and no extra.
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra("notice", text);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void initNoticeText() {
        noticeEditText = findViewById(R.id.notice_shop_et);
        if (!TextUtils.isEmpty(notice)) {
            noticeEditText.setText(notice);
        }
    }
}
