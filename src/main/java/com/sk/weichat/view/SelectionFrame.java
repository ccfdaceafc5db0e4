/*
 * Confirmation dialog with a title, a description and cancel/confirm buttons, centred at 90% of
 * the screen width. Callers fill it through setContent or setContentWithButtons before showing it.
 * initViews copies those fields into the views only once, in onCreate, so later calls do not
 * change what is on screen. Each button first decides whether to dismiss and then calls the
 * listener.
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
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;

/**
 * 选择区
 */
public class SelectionFrame extends Dialog {
    private String title;
    private String describe;
    private String cancelText;
    private String confirmText;
    private TextView titleView;
    private TextView describeView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Defaults to true. When setDismissOnConfirm sets it false, the confirm button leaves the
     * dialog open and only the listener runs.
     */
    private boolean dismissOnConfirm = true;
    private SelectionFrameListener listener;

    public SelectionFrame(Context context) {
        super(context, R.style.BottomDialog);
    }

    public void setContent(String title, String describe, SelectionFrameListener listener) {
        this.title = title;
        this.describe = describe;
        this.listener = listener;
    }

    public void setContentWithButtons(String title, String describe, String cancelText, String confirmText, SelectionFrameListener listener) {
        this.title = title;
        this.describe = describe;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_frame);
        // Touches outside the dialog do not close it, so the user has to pick one of the buttons.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        describeView = (TextView) findViewById(R.id.describe);
        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.confirm);

        // A null or empty string keeps whatever text the layout defines for that view.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (!TextUtils.isEmpty(describe)) describeView.setText(describe);
        if (!TextUtils.isEmpty(cancelText)) cancelView.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText)) confirmView.setText(confirmText);

        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // On a 1080-pixel-wide screen this gives (int) (1080 * 0.9) = 972 pixels.
        p.width = (int) (DensityUtil2.getScreenWidth(getContext()) * 0.9);
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);

        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel always dismisses first and then calls the optional listener, unlike
                // confirm, which checks dismissOnConfirm.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissOnConfirm) dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setDismissOnConfirm(boolean dismiss) {
        this.dismissOnConfirm = dismiss;
    }

    public interface SelectionFrameListener {
        void onCancel();

        void onConfirm();
    }

}
