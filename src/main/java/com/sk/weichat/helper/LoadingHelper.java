package com.sk.weichat.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.sk.weichat.R;
import com.sk.weichat.ui.dialog.CreateRoomDialog;
import com.sk.weichat.util.ToastUtil;

/**
 * The one loading dialog of the app: a spinner shown while a request runs. A new one replaces the
 * one still showing, so a single dismissLoading() always closes it.
 */
public class LoadingHelper {
    /**
     * The one spinner of the app. It holds the context it was made with until dismissLoading
     * clears it.
     */
    private static Dialog dialog;

    public static void showLoading(Context context) {
        // Closes any spinner still showing first, so calls never stack and the field always points
        // at the newest one.
        dismissLoading();
        // A finishing activity cannot show a window, so nothing is shown and the field stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(new ProgressBar(context));
        // Only outside taps are ignored; the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing, for example after back cancelled it, so the next call
        // starts fresh.
        dialog = null;
    }

    /**
     * Tells the user why an action cannot go on.
     */
    public static void showError(Context context, String message) {
        ToastUtil.showToast(context, message);
    }

    /**
     * Asks for one line of text; onSure gets the text field when the user confirms.
     */
    public static void showInputDialog(Context context, String title, String hint, View.OnClickListener onSure) {
        EditText input = new EditText(context);
        input.setHint(hint);
        // onSure receives the EditText itself as the clicked view and reads the text from it.
        // Cancel only closes.
        new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> onSure.onClick(input))
                .show();
    }

    /**
     * Shows the dialog that asks for a new room's name, description and options.
     */
    public static CreateRoomDialog showCreateRoomDialog(Context context, String title, String nameHint,
                                                        String descHint, CreateRoomDialog.OnCreateListener listener) {
        return new CreateRoomDialog(context, title, nameHint, descHint, listener).show();
    }
}
