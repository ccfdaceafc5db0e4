/*
 * A ViewHolder that keeps only the row's root view and caches no child references.
 */
package com.sk.weichat.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 只包含itemView的ViewHolder
 */

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View listItemView) {
        super(listItemView);
    }
}
