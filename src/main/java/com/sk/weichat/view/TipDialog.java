/*
 * Holds the tip and the callback until onCreate. onCreate runs on the first show(), fills the
 * layout and wires the OK button.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * A tip with one OK button; the callback, if any, runs on OK.
 */
public class TipDialog extends Dialog {
    private String tip;
    private TipDialogCallback callback;

    public TipDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * setTip keeps any callback set earlier, while setMessage replaces both the tip and the
     * callback.
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setMessage(String tip, TipDialogCallback callback) {
        this.tip = tip;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text view is filled only here, so a tip set after the first show() is not displayed.
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.content_tv)).setText(tip);
        findViewById(R.id.confirm).setOnClickListener(v -> {
            // OK always closes the dialog first, then calls the callback only when one was set.
            dismiss();
            if (callback != null) {
                callback.confirm();
            }
        });
    }

    public interface TipDialogCallback {
        void confirm();
    }
}
