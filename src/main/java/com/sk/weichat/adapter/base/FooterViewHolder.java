/*
 * Holds the views of the load-more footer row, looked up once by id when the holder is made.
 * LoadMoreAdapter inflates this holder from foot_load_layout and switches the visibility of
 * footLayout, progressLayout, endLayout and warnLayout to show loading, all-loaded, warning or
 * hidden states.
 */
package com.sk.weichat.adapter.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public ContentLoadingProgressBar progressBar;
    public TextView loadingText;
    public TextView tipText;
    public LinearLayout endLayout;
    public LinearLayout warnLayout;
    public LinearLayout footLayout;
    public LinearLayout progressLayout;
    public FrameLayout footFrame;

    /**
     * The view must come from a layout that has these ids with these view types, or the casts
     * throw. An absent id just leaves its field null.
     */
    public FooterViewHolder(View view) {
        super(view);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
        loadingText = (TextView) view.findViewById(R.id.tv_loading);
        endLayout = (LinearLayout) view.findViewById(R.id.ll_end);
        warnLayout = (LinearLayout) view.findViewById(R.id.ll_warn);
        footLayout = (LinearLayout) view.findViewById(R.id.ll_foot_layout);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        footFrame = (FrameLayout) view.findViewById(R.id.fl_foot);
    }

}
