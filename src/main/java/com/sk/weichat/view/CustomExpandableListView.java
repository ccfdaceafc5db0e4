package com.sk.weichat.view;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that takes the full height of its rows, so that it can sit inside another
 * list (the category picker's nested levels).
 */
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes the list measure every row. The shift keeps the size within
        // the bits a measure spec holds.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
