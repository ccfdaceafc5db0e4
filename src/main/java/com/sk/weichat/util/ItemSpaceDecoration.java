/*
 * Gives every RecyclerView item the same offset on all four sides.
 */
package com.sk.weichat.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (px) around each item.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the space per side, so neighbours end up space apart and list edges get half; an
        // odd value loses a pixel, e.g. 5 gives 2 per side and 4 between items.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
