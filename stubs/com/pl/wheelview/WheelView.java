// Stand-in of the pl WheelView library (not served by a registry): a wheel picker of strings,
// here on the platform's NumberPicker, with the members the app calls.
package com.pl.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class WheelView extends NumberPicker {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(ArrayList<String> data) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
    }

    public void setDefault(int index) {
        setValue(index);
    }

    /** The index of the item shown in the middle of the wheel. */
    public int getSelected() {
        return getValue();
    }
}
