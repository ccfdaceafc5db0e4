package com.sk.weichat.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore()} when a scroll comes to rest with the list unable to scroll further
 * down, i.e. its end is on screen.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Fires on every idle at the end, including for a list too short to scroll, so callers
        // must ignore calls while a load is running.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onLoadMore();
        }
    }
}
