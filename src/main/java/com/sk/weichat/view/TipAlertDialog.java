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
    private String confirmText;
    private boolean cancelHidden;

    public TipAlertDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public TipAlertDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public TipAlertDialog setTitleText(String title) {
        builder.setTitle(title);
        return this;
    }

    public TipAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public TipAlertDialog hideCancelButton() {
        cancelHidden = true;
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
        builder.setPositiveButton(confirmText != null ? confirmText : builder.getContext().getString(android.R.string.ok), (dialog, which) -> {
            if (confirmListener != null) {
                confirmListener.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        // A hidden cancel button has no text, so the dialog leaves it out.
        builder.setNegativeButton(cancelHidden ? null : builder.getContext().getString(android.R.string.cancel), (dialog, which) -> {
            if (cancelListener != null) {
                cancelListener.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        builder.show();
    }
}
