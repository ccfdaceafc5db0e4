package com.sk.weichat.ui.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's layout dialogs: a subclass sets layoutId and activity, then initView() inflates
 * the layout into rootView and wraps it in dialog.
 */
public abstract class BaseDialog {
    protected int layoutId;
    protected Activity activity;
    protected View rootView;
    protected Dialog dialog;

    /**
     * layoutId and activity must be set before this runs.
     */
    protected void initView() {
        rootView = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog = new Dialog(activity);
        // Must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
    }

    /**
     * initView() must have run first, or dialog is still null.
     */
    public void show() {
        dialog.show();
    }

    protected String getString(int resId) {
        return activity.getString(resId);
    }
}
