package com.sk.weichat.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spreads a fixed spacing over the items of a grid so that every column keeps the same width.
 * Header and footer positions get no offsets. Column and row come from a GridLayoutManager or a
 * StaggeredGridLayoutManager; any other layout manager is treated as a single column with no known
 * row.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int headerCount;
    /**
     * Defaults to one footer, so the last adapter item gets no offsets unless this is changed.
     */
    private int footerCount = 1;
    /**
     * Set at most once, by the first full-span staggered item among the first spanCount items, and
     * kept for later calls.
     */
    private int firstFullSpanPosition = -1;

    /**
     * @param spanCount   number of columns.
     * @param spacing     spacing in px.
     * @param includeEdge whether the outer edges get spacing too.
     * @deprecated the span count is read from the layout manager.
     */
    @Deprecated
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * @param spacing     spacing in px.
     * @param includeEdge whether the outer edges get spacing too.
     */
    public GridSpacingDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Spacing including the outer edges.
     *
     * @param spacing spacing in px.
     */
    public GridSpacingDecoration(int spacing) {
        this(spacing, true);
    }

    /**
     * @param spanCount number of columns.
     * @param spacing   spacing in px.
     * @deprecated the span count is read from the layout manager.
     */
    @Deprecated
    public GridSpacingDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // headers and footers get no offsets
        if (!(headerCount <= position && position <= count - 1 - footerCount)) {
            return;
        }
        // column of the item
        int column;
        // row of the item, -1 when unknown
        int row;
        boolean firstFullSpan = false;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = grid.getSpanSizeLookup();
            int gridSpanCount = grid.getSpanCount();
            int itemSpanSize = spanSizeLookup.getSpanSize(position);
            // Counts columns in units of this item's width. With 4 spans and an item span of 2,
            // spanCount becomes 2, and span index 2 becomes column 1.
            this.spanCount = gridSpanCount / itemSpanSize;
            column = spanSizeLookup.getSpanIndex(position, gridSpanCount) / itemSpanSize;
            int totalRow = spanSizeLookup.getSpanGroupIndex(position, gridSpanCount);
            // Assumes each header fills one whole row.
            row = totalRow - headerCount;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams layoutParams
                    = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            column = layoutParams.getSpanIndex();
            firstFullSpan = layoutParams.isFullSpan();
            this.spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            row = -1;
        } else {
            // not supported
            column = 0;
            this.spanCount = 1;
            row = -1;
        }

        // position of the item without the headers
        int verticalPosition = position - headerCount;

        if (includeEdge) {
            if (firstFullSpan) {
                outRect.left = 0;
                outRect.right = 0;
            } else {
                // With spacing 30 and 3 columns, left/right are 30/10, 20/20 and 10/30. Adjacent
                // items are always spacing apart, and both outer edges get the full spacing.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
            }

            if (row > -1) {
                // GridLayoutManager: only the first row gets top spacing
                if (row < 1) {
                    outRect.top = spacing;
                }
            } else {
                // StaggeredGridLayoutManager: remember the first full-span item in the first row
                if (firstFullSpanPosition == -1 && verticalPosition < spanCount && firstFullSpan) {
                    firstFullSpanPosition = verticalPosition;
                }
                boolean isFirstRow = (firstFullSpanPosition == -1 || verticalPosition < firstFullSpanPosition)
                        && verticalPosition < spanCount;
                if (isFirstRow) {
                    outRect.top = spacing;
                }
            }
            // Every item gets bottom spacing, so rows are separated by their bottoms and only the
            // first row needs a top.
            outRect.bottom = spacing;
        } else {
            if (firstFullSpan) {
                outRect.left = 0;
                outRect.right = 0;
            } else {
                // With spacing 30 and 3 columns, left/right are 0/20, 10/10 and 20/0. Gaps between
                // items stay 30, and the outer edges get none.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
            }

            if (row > -1) { // GridLayoutManager
                // Without edges, only rows after the first get top spacing.
                if (row >= 1) {
                    outRect.top = spacing;
                }
            } else { // StaggeredGridLayoutManager
                // remember the first full-span item in the first row
                if (firstFullSpanPosition == -1 && verticalPosition < spanCount && firstFullSpan) {
                    firstFullSpanPosition = verticalPosition;
                }
                // A full-span item counts as first row only at position 0. Once one has been seen,
                // only position 0 counts as first row.
                boolean isFirstRow = verticalPosition < spanCount
                        && (!firstFullSpan || verticalPosition == 0)
                        && (firstFullSpanPosition == -1 || verticalPosition == 0);
                if (!isFirstRow) {
                    outRect.top = spacing;
                }
            }
        }
    }

    public GridSpacingDecoration setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    public GridSpacingDecoration setFooterCount(int footerCount) {
        this.footerCount = footerCount;
        return this;
    }

    public GridSpacingDecoration setHeaderAndFooterCount(int headerCount, int footerCount) {
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        return this;
    }

}
