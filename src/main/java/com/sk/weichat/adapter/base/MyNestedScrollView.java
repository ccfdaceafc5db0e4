/*
 * A NestedScrollView that reports each scroll offset change to one optional listener, then runs
 * the normal scroll handling. Callers register the listener with setScrollListener and receive the
 * new and old horizontal and vertical offsets.
 */
package com.sk.weichat.adapter.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {
    private OnScrollChangedListener scrollListener;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener, and passing null stops the reports. It returns the listener
     * that was just set.
     */
    public OnScrollChangedListener setScrollListener(OnScrollChangedListener listener) {
        scrollListener = listener;
        return scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }
}
