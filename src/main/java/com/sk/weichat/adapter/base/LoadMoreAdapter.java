/*
 * Feeds one vlayout DelegateAdapter block with dataCount item rows followed by a single footer row
 * whose look follows a shared load state. getItemCount adds one slot for the footer, and
 * getItemViewType marks the last slot as type 2 and every other slot as type 1. onCreateViewHolder
 * turns these into a FooterViewHolder or a BaseViewHolder. setLoadState stores a state and rebinds
 * all rows, and onBindViewHolder then shows or hides the footer's sub-layouts to match.
 */
package com.sk.weichat.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.sk.weichat.R;

/**
 * 带底部加载状态的adapter
 */

public class LoadMoreAdapter extends DelegateAdapter.Adapter {
    private Context context;
    /**
     * The number of item rows. It is private and set only in the constructor, so the row count
     * stays fixed for the life of this adapter.
     */
    private int dataCount;
    private int layoutResId;
    private LayoutHelper layoutHelper;

    public LoadMoreAdapter(Context context, int layoutResId, LayoutHelper layoutHelper, int dataCount) {
        this.context = context;
        this.dataCount = dataCount;
        this.layoutResId = layoutResId;
        this.layoutHelper = layoutHelper;
        // Makes sure the ScreenUtil singleton exists, so that later ScreenUtil.get() calls, such
        // as those in ViewSizeUtil, do not throw.
        ScreenUtil.getInstance(context);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * 设置上拉加载的布局状态
     */
    public void setLoadState(int loadState) {
        // LoadState.state is static, so every adapter that reads it shows the same footer state.
        // notifyDataSetChanged makes the footer rebind with the new value.
        LoadState.state = loadState;
        notifyDataSetChanged();
    }


    /**
     * Sets the footer's state as {@link #setLoadState} does; 6 hides the footer.
     */
    public void setType(int type) {
        setLoadState(type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            return new BaseViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(context).inflate(R.layout.foot_load_layout, parent, false);
            return new FooterViewHolder(v);
        }
        return null;
    }

    // 上拉加载，底部显示加载中或已加载完所有
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item rows are left for subclasses to bind; this method handles only the footer.
        if (holder instanceof BaseViewHolder) {
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footHolder = (FooterViewHolder) holder;
            // Any state outside 3 to 6 changes nothing, so a recycled footer keeps the visibility
            // it last had. State 6 hides only footLayout, and the next 3, 4 or 5 makes it visible
            // again.
            switch (LoadState.state) {
                case 5:
                    // 显示加载进度
                    footHolder.footLayout.setVisibility(View.VISIBLE);
                    footHolder.progressLayout.setVisibility(View.VISIBLE);
                    footHolder.endLayout.setVisibility(View.GONE);
                    footHolder.warnLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    // 显示已加载全部
                    footHolder.footLayout.setVisibility(View.VISIBLE);
                    footHolder.progressLayout.setVisibility(View.GONE);
                    footHolder.endLayout.setVisibility(View.VISIBLE);
                    footHolder.warnLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    // 显示提示
                    footHolder.footLayout.setVisibility(View.VISIBLE);
                    // INVISIBLE, unlike GONE, keeps the space of the progress area while the
                    // warning is shown.
                    footHolder.progressLayout.setVisibility(View.INVISIBLE);
                    footHolder.endLayout.setVisibility(View.GONE);
                    footHolder.warnLayout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    // 隐藏底部布局
                    footHolder.footLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with dataCount 10 there are 11 items: position 10 is the footer (type 2)
        // and positions 0 to 9 are items (type 1).
        if (getItemCount() == (position + 1)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return dataCount + 1;
    }
}
