// Stand-in of roamer's SlideListView (not served): a plain ListView; rows show their front view
// with the right back view (the delete button) beside it, there is no swipe animation.
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SlideListView extends ListView {

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
