package com.sk.weichat.adapter.base;

/**
 * The load-more footer's state, shared by every LoadMoreAdapter: 5 loading, 3 all loaded, 4 tip,
 * 6 hidden.
 */
public class LoadState {
    /**
     * Static: one state for every load-more footer, so a change here shows in all of them.
     */
    public static int state;
}
