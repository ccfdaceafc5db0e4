/*
 * An adapter's getView calls get: a null convertView makes a new holder that inflates the row and
 * stores itself as the row's tag, otherwise the holder is taken back from the recycled row's tag.
 * getView then finds a child by id once and answers later lookups from the cache, and
 * getConvertView gives the row to return to the list.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ListView row holder: inflates the row once, keeps it as the row's tag and caches its child
 * views by id.
 */
public class CommonViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get recover it when the list recycles this
        // row.
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must come from an earlier call with the same layoutId, since its tag
     * is cast straight back and the layout is not checked.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id not found caches null, which the next call treats as a miss and looks up again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with a ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
