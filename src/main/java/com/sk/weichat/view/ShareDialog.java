/*
 * Full-width bottom sheet with three share targets that reports the tapped one through
 * OnShareListener. The four-argument constructor lets callers replace the texts of the friend and
 * moments entries, and initViews applies them in onCreate. onClick is registered on all three
 * containers; it dismisses the sheet and then dispatches by view id.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;

/**
 * 底部弹出菜单
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional labels; when one is null or empty, the text from the layout stays.
     */
    private String momentsLabel;
    private String friendLabel;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;
    private OnShareListener listener;

    private TextView friendText, momentsText;

    public ShareDialog(Context context, final OnShareListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
    }

    public ShareDialog(Context context, String friendLabel, String momentsLabel, final OnShareListener listener) {
        super(context, R.style.BottomDialog);
        this.friendLabel = friendLabel;
        this.momentsLabel = momentsLabel;
        this.listener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);

        initViews();
    }

    private void initViews() {
        firstLayout = (LinearLayout) findViewById(R.id.tv1);
        secondLayout = (LinearLayout) findViewById(R.id.tv2);
        thirdLayout = (LinearLayout) findViewById(R.id.tv3);
        friendText = findViewById(R.id.tvFriend);
        if (!TextUtils.isEmpty(friendLabel)) {
            friendText.setText(friendLabel);
        }

        momentsText = findViewById(R.id.tvMoments);
        if (!TextUtils.isEmpty(momentsLabel)) {
            momentsText.setText(momentsLabel);
        }

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);

        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The sheet spans the full screen width and is anchored to the bottom edge with the
        // bottom-dialog animation style.
        params.width = DensityUtil2.getScreenWidth(getContext());
        window.setAttributes(params);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View view) {

        // Any click dismisses the sheet, even one with an unhandled id, and this happens before
        // the callback fires.
        dismiss();
        switch (view.getId()) {

            case R.id.tv1:
                // The listener is called without a null check, so whichever constructor is used
                // must receive a non-null listener before any item is tapped.
                listener.onFirstItem();
                break;
            case R.id.tv2:
                listener.onSecondItem();
                break;
            case R.id.tv3:
                listener.onThirdItem();
                break;
            default:
                break;
        }
    }

    public interface OnShareListener {

        public void onFirstItem();

        public void onSecondItem();

        public void onThirdItem();
    }
}
