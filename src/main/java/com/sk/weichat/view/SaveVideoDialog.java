package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;

import com.sk.weichat.R;

/**
 * The dialog shown while a video is saved.
 */
public class SaveVideoDialog extends Dialog {

    public SaveVideoDialog(Context context) {
        // Uses the MyDialog style, as MergeGroupDialog and TipDialog do.
        super(context, R.style.MyDialog);
    }
}
