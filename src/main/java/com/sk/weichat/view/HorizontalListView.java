package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A row of small items (selected avatars), as many to a line as fit.
 */
public class HorizontalListView extends GridView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(AUTO_FIT);
        setColumnWidth((int) (40 * getResources().getDisplayMetrics().density));
    }
}
