/*
 * Drives paged loading for a list. refresh restarts at page 0 and replaces the binder's data, and
 * each loadNextPage asks for the following page and appends it. Pages come back through a
 * PageCallback, which may be invoked later. A page shorter than pageSize, or a missing data
 * source, sets noMore; this blocks further loadNextPage calls until the next refresh and is
 * reported to both the binder and the state listener. bindRecyclerView connects loadNextPage to
 * scrolling, so the adapter and data source should be set before the first refresh.
 */
package com.sk.weichat.helper;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class LoadableList<T> {

    public interface ListBinder<T> {
        void setData(List<T> data);

        void appendData(List<T> data);

        default void setNoMore(boolean noMore) {
        }
    }

    public interface PageLoadListener<T> {
        void loadPage(int pageIndex, int pageSize, PageCallback<T> callback);
    }

    public interface PageCallback<T> {
        void onData(List<T> data);
    }

    public interface StateListener {
        void onNoMoreChanged(boolean noMore);
    }

    private ListBinder<T> adapter;
    private PageLoadListener<T> dataSource;
    private StateListener stateListener;
    /**
     * Zero-based: refresh requests page 0, then each loadNextPage requests 1, 2, and so on.
     */
    private int pageIndex;
    private int pageSize = 20; // 分页数
    private boolean noMore;

    public void setAdapter(ListBinder<T> adapter) {
        this.adapter = adapter;
    }

    public void setDataSource(PageLoadListener<T> dataSource) {
        this.dataSource = dataSource;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Example with pageSize 20: refresh gets 20 items from page 0, and loadNextPage gets 7 from
     * page 1, which sets noMore, so page 2 is never requested.
     */
    public void loadNextPage() {
        if (noMore) {
            return;
        }
        // The index moves before the request is made, so it has already advanced even if the
        // callback never fires.
        pageIndex++;

        // Append
        loadPage(pageIndex, false);
    }

    public void refresh() {
        pageIndex = 0;
        noMore = false;
        // The field is read once into a local, so the null check and the call act on the same
        // object.
        ListBinder<T> curAdapter = adapter;
        if (curAdapter != null) {
            curAdapter.setNoMore(false);
        }
        StateListener curStateListener = this.stateListener;
        if (curStateListener != null) {
            curStateListener.onNoMoreChanged(false);
        }
        // Set
        loadPage(pageIndex, true);
    }

    /**
     * The refresh flag is captured by the callback, which decides between replacing and appending
     * the data when the page arrives.
     */
    private void loadPage(int pageIndex, boolean refresh) {
        Log.d("TAG", pageIndex + "," + refresh + "," + getPageSize());
        // 没有数据源时直接视为没有更多数据
        PageLoadListener<T> curLoader = dataSource;
        if (curLoader == null) {
            markNoMore();
            return;
        }
        curLoader.loadPage(pageIndex, getPageSize(), new PageCallback<T>() {
            @Override
            public void onData(List<T> list) {
                // The adapter field is read when the data arrives, not when the request was made,
                // so a binder set in between receives the page.
                if (refresh) {// set&refresh
                    if (adapter != null) {
                        adapter.setData(list);
                    }
                } else {// append
                    if (adapter != null) {
                        adapter.appendData(list);
                    }
                }
                // The list must be non-null. A full page leaves noMore false even if it was the
                // last one, so one more request follows and returns a short or empty page.
                if (list.size() < getPageSize()) {// 是否可以加载更多
                    markNoMore();
                }
            }
        });
    }

    /**
     * Sets the flag first, then notifies the binder and then the listener; each is skipped if it
     * is null.
     */
    private void markNoMore() {
        noMore = true;
        ListBinder<T> curAdapter = adapter;
        if (curAdapter != null) {
            curAdapter.setNoMore(true);
        }
        StateListener curStateListener = this.stateListener;
        if (curStateListener != null) {
            curStateListener.onNoMoreChanged(true);
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Takes effect on the next request. Pages already loaded keep the offsets of the old size.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /// 便捷方法，自动绑定RecyclerView
    public void bindRecyclerView(RecyclerView recyclerView) {
        // A SwipeRecyclerView uses its own load-more callback, and no scroll listener is added.
        if (recyclerView instanceof SwipeRecyclerView) {
            ((SwipeRecyclerView) recyclerView).setLoadMoreListener(this::loadNextPage);
        } else {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Checks only when scrolling stops, not on every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                        if (manager == null) {
                            return;
                        }
                        int lastVisibleItem;
                        // GridLayoutManager is tested before LinearLayoutManager because it is a
                        // subclass of it.
                        if (manager instanceof GridLayoutManager) {
                            lastVisibleItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                        } else if (manager instanceof LinearLayoutManager) {
                            lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                        } else if (manager instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager sm = (StaggeredGridLayoutManager) manager;
                            // A staggered grid reports one last position per span, and the largest
                            // of these is used.
                            int[] lastPositions = new int[sm.getSpanCount()];
                            sm.findLastVisibleItemPositions(lastPositions);
                            lastVisibleItem = findLastPosition(lastPositions);
                        } else {
                            // Any other layout manager gets no automatic next-page loading.
                            return;
                        }
                        // Fires only when the adapter's last position is visible. With 0 items,
                        // both sides are -1 (NO_POSITION), so an empty list also triggers a load.
                        if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                            loadNextPage();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the maximum, e.g. {5, 7, -1} gives 7. The array is never empty here, because a
     * staggered grid has at least one span.
     */
    private int findLastPosition(int[] positions) {
        int last = positions[0];
        for (int value : positions) {
            if (value > last) {
                last = value;
            }
        }
        return last;
    }
}
