/*
 * Wraps a RecyclerView row and caches its child views by id, so repeated lookups skip
 * findViewById. The setters fetch a view through that cache and return the holder, which lets
 * calls be chained, as in setText(...).setTextColor(...).
 */
package com.sk.weichat.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to the view found under itemView. findView fills it the first time each id is
     * asked for.
     */
    private SparseArray<View> views;

    public BaseViewHolder(View view) {
        super(view);
        views = new SparseArray<>();
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView tv = findView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = findView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * The cast is unchecked, so asking for a type the view is not throws ClassCastException at the
     * caller. A missing id stores null, so SparseArray.get keeps returning null and the search
     * runs again on every call.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

}
