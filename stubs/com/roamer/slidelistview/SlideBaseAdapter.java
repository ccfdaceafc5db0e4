// Stand-in of roamer's SlideBaseAdapter (not served): builds a row from the front layout and the
// back layouts the subclass names (0 = none), side by side.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class SlideBaseAdapter extends BaseAdapter {
    protected final Context mContext;

    public SlideBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getFrontViewId(int position);

    public abstract int getLeftBackViewId(int position);

    public abstract int getRightBackViewId(int position);

    public View createConvertView(int position) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int[] ids = {getLeftBackViewId(position), getFrontViewId(position), getRightBackViewId(position)};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0) {
                View part = inflater.inflate(ids[i], row, false);
                row.addView(part, new LinearLayout.LayoutParams(i == 1 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, i == 1 ? 1 : 0));
            }
        }
        return row;
    }
}
