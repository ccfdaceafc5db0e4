/*
 * Puts a two-column grid of home-page labels inside the single item layout that LoadMoreAdapter
 * inflates, and routes taps on the first four labels to their screens. Each bind builds a new
 * LabelAdapter over the labels list passed to the constructor.
 */
package com.sk.weichat.mall.a;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.adapter.base.LoadMoreAdapter;
import com.sk.weichat.mall.bean.MallHomeLableBean;
import com.sk.weichat.mall.buyer.GoodsSearchResultActivity;
import com.sk.weichat.ui.live.LiveActivity;
import com.sk.weichat.ui.trill.TriListActivity;

import java.util.List;

public class MallHomeLabelAdapter extends LoadMoreAdapter {

    private Context context;
    private List<MallHomeLableBean> labels;
    private int columnCount;

    public MallHomeLabelAdapter(Context context, List<MallHomeLableBean> labels, int columnCount, LayoutHelper adapterLayoutHelper, int mItemCount) {
        super(context, R.layout.item_square_public_number_recycler, adapterLayoutHelper, mItemCount);
        this.context = context;
        this.labels = labels;
        this.columnCount = columnCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Only a BaseViewHolder carries the nested recyclerView. Holders of other types keep
        // whatever the base class bound.
        if (holder instanceof BaseViewHolder) {
            RecyclerView mRecyclerView = ((BaseViewHolder) holder).findView(R.id.recyclerView);
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            LabelAdapter labelAdapter = new LabelAdapter(context, labels);
            mRecyclerView.setAdapter(labelAdapter);
            // Taps go by label position. 0 opens search results with mode 1, 1 opens them with
            // mode 0, 2 opens LiveActivity and 3 opens TriListActivity. Taps on any position from
            // 4 up do nothing.
            labelAdapter.setOnItemClickListener(position1 -> {
                if (position1 == 0) {
                    GoodsSearchResultActivity.start(context, "", 1);
                } else if (position1 == 1) {
                    GoodsSearchResultActivity.start(context, "", 0);
                } else if (position1 == 2) {
                    Intent intent = new Intent(context, LiveActivity.class);
                    context.startActivity(intent);
                } else if (position1 == 3) {
                    Intent intent = new Intent(context, TriListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }
}
