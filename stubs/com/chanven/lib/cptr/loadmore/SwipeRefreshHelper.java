// Stand-in for chanven's CommonPullToRefresh SwipeRefreshHelper (not served): pull-to-refresh over
// an AndroidX SwipeRefreshLayout, with only the members the app calls.
package com.chanven.lib.cptr.loadmore;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshHelper {

    public interface OnSwipeRefreshListener {
        void onfresh();
    }

    private final SwipeRefreshLayout layout;
    private OnSwipeRefreshListener listener;

    public SwipeRefreshHelper(SwipeRefreshLayout layout) {
        this.layout = layout;
        layout.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onfresh();
            }
        });
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows the refreshing state and calls the listener, as a pull does. */
    public void autoRefresh() {
        layout.setRefreshing(true);
        if (listener != null) {
            listener.onfresh();
        }
    }

    public void refreshComplete() {
        layout.setRefreshing(false);
    }
}
