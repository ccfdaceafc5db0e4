/*
 * A LoadMoreAdapter that also keeps a list of strings. The row count still comes from the separate
 * dataCount argument, not from the list size.
 */
package com.sk.weichat.adapter.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

public class StringListAdapter extends LoadMoreAdapter {
    List<String> items;

    public StringListAdapter(Context context, int layoutResId, LayoutHelper layoutHelper, List<String> items, int dataCount) {
        super(context, layoutResId, layoutHelper, dataCount);
        this.items = items;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Calling super first lets LoadMoreAdapter set the footer's visibility before any item
        // handling here.
        super.onBindViewHolder(holder, position);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder h = (BaseViewHolder) holder;
        }
    }
}
