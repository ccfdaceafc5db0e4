/*
 * A ScrollView that takes over a gesture from its children once the finger has moved vertically
 * more than the system touch slop since it went down; until then, ScrollView's own interception
 * logic decides.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 竖向移动超过滑动阈值时拦截事件，不交给子 view 处理
 *
 */
public class MyScrollViewScroll extends ScrollView {

    /**
     * Raw screen Y recorded on ACTION_DOWN, so child offsets or scrolling do not change the
     * reference point.
     */
    private int lastY;
    /**
     * The system distance, in pixels, that a finger must move before the motion counts as a drag.
     */
    private int touchSlop;

    public MyScrollViewScroll(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollViewScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) ev.getRawY() - lastY;
                // Movement in either direction counts. For example, with a slop of 24px, a press
                // at 500 followed by a move to 530 gives 30, which is over 24, so the parent
                // intercepts and the children get no further events for this gesture.
                if (Math.abs(deltaY) > touchSlop) {
                    return true;//不触发子view的事件
                }
                break;
            default:
                break;
        }
        // Smaller moves and other actions are left to ScrollView's normal interception logic.
        return super.onInterceptTouchEvent(ev);
    }
}
