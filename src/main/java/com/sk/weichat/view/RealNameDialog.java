package com.sk.weichat.view;

import android.content.Context;

import com.sk.weichat.R;

/**
 * Tells the user to verify the real name first; confirm goes on to verify it.
 */
public class RealNameDialog extends TipAlertDialog {

    public RealNameDialog(Context context) {
        super(context);
        // Only the message is set; callers add the confirm listener.
        setMessage(context.getString(R.string.mall_tip_real_name_first));
    }
}
