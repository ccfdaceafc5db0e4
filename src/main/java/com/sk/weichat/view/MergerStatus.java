package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The strip behind the status bar at the top of a screen, as high as the status bar, so that a
 * screen drawn under the status bar keeps its content below it.
 */
public class MergerStatus extends View {

    public MergerStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
