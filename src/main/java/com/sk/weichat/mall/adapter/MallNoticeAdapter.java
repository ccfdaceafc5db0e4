/*
 * Rows are laid out in a single column through LinearLayoutHelper. Every row inflates the same
 * notice layout and is shown as inflated, since binding sets nothing on it.
 */
package com.sk.weichat.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sk.weichat.R;

/**
 * The mall home's notice section: the given number of notice rows.
 */
public class MallNoticeAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Set only in the constructor; no method changes it, so the row count stays as given.
     */
    private int count;

    public MallNoticeAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_home_notice, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
