/*
 * Moves a ViewPager forward one page at a time on a repeating timer, wrapping from the last page
 * back to the first. Each MSG_SCROLL posts the next MSG_SCROLL after interval, so the loop runs
 * until the handler's messages are removed. MSG_RESUME restarts the loop after one interval
 * without moving first.
 */
package com.sk.weichat.mall.view.banner;

import android.os.Handler;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;

class AutoScrollHandler extends Handler {
    public static final int MSG_SCROLL = 1;
    public static final int MSG_RESUME = 2;
    public static final int DEFAULT_INTERVAL = 3000;
    private ViewPager viewPager = null;
    private long interval = DEFAULT_INTERVAL;

    public AutoScrollHandler(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Example: with 4 pages while on page 3, value becomes 4, which equals the count and
            // wraps to 0. With one or no pages nothing moves, but the timer keeps running. The
            // pager must already have an adapter.
            case MSG_SCROLL: {
                int value = viewPager.getCurrentItem() + 1;
                if (viewPager.getAdapter().getCount() > 1) {
                    if (value == viewPager.getAdapter().getCount()) {
                        value = 0;
                    }
                    viewPager.setCurrentItem(value, true);
                }
                sendEmptyMessageDelayed(MSG_SCROLL, interval);
                break;
            }
            case MSG_RESUME: {
                sendEmptyMessageDelayed(MSG_SCROLL, interval);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The new value applies to the next message scheduled. A message already queued keeps its old
     * delay.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }
}
