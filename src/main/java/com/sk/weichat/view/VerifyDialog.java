/*
 * Stores a title, a hint and a listener. Each show() builds a fresh dialog around a new text field
 * and reports either the entered text or the cancel to the listener.
 */
package com.sk.weichat.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.sk.weichat.R;

/**
 * Asks for one text (e.g. a shop's invite code) under a title, with confirm and cancel.
 */
public class VerifyDialog {
    private final Context context;
    private String title;
    private String hint;
    private VerifyClickListener listener;

    public interface VerifyClickListener {
        void onCancel();

        void onConfirm(String text);
    }

    public VerifyDialog(Context context) {
        this.context = context;
    }

    /**
     * Call this before show(): the title and hint are read when the dialog is built, and the
     * listener when a button is tapped.
     */
    public void setVerifyClickListener(String title, String hint, VerifyClickListener listener) {
        this.title = title;
        this.hint = hint;
        this.listener = listener;
    }

    public void show() {
        EditText input = new EditText(context);
        input.setId(R.id.verify_input_et);
        input.setHint(hint);
        // Confirm passes on the text with surrounding spaces trimmed, so an entry of only spaces
        // arrives empty. Either button also closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.sure, (d, w) -> listener.onConfirm(input.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, (d, w) -> listener.onCancel())
                .show();
    }
}
