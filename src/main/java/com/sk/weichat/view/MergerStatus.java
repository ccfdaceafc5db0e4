package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A title bar that reaches under the status bar: it knows the status bar's height.
 */
public class MergerStatus extends LinearLayout {

    public MergerStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStatusHeight() {
        // Looks up the platform's own status_bar_height dimension; 0 when the platform has none.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
