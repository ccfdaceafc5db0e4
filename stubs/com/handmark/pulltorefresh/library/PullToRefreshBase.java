// Stand-in of the handmark PullToRefresh library (not served by any registry): a pull-down
// refresh around one scrolling view, built on AndroidX SwipeRefreshLayout; only the members the
// app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {
    private final T refreshableView;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks for a pull from the start (refresh) and from the end (more). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Only a pull from the start refreshes here.
     */
    public void setMode(Mode mode) {
        // PULL_FROM_END alone disables the view here; in the handmark library it allows a pull
        // from the end.
        setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        super.setOnRefreshListener(() -> listener.onRefresh(this));
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        super.setOnRefreshListener(() -> listener.onPullDownToRefresh(this));
        onPullUp(() -> listener.onPullUpToRefresh(this));
    }

    /** Runs the task when the user reaches the end of the view; a view that can't tell ignores it. */
    protected void onPullUp(Runnable task) {
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }
}
