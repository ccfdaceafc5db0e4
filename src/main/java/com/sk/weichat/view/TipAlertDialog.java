package com.sk.weichat.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with confirm and cancel buttons; each listener gets the button that was tapped, and
 * the dialog closes after either.
 */
public class TipAlertDialog {
    private final AlertDialog.Builder builder;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public TipAlertDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public TipAlertDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public TipAlertDialog setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public TipAlertDialog setOnCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public void show() {
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (confirmListener != null) {
                confirmListener.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            if (cancelListener != null) {
                cancelListener.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        builder.show();
    }
}
