/*
 * Lists commission records, with a single placeholder row when there are none. setItems replaces
 * the list and appendItems adds a later page to it. getItemCount and getItemViewType both switch
 * on whether the list is empty, so the placeholder and record rows never appear together. Each
 * record row shows the remark, a signed amount colored by record type, and the formatted creation
 * time.
 */
package com.sk.weichat.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.ui.redemption.bean.CommissionInfoBean;
import com.sk.weichat.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 佣金明细
 */
public class CommissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommissionInfoBean> records;
    private final int TYPE_EMPTY = 0;
    private final int TYPE_ITEM = 1;

    public void setItems(List<CommissionInfoBean> records) {
        this.records = records == null ? new ArrayList<>() : records;
        notifyDataSetChanged();
    }

    public void appendItems(List<CommissionInfoBean> records) {
        if (this.records == null) {
            this.records = new ArrayList<>();
        }

        // Null or empty pages are ignored without a redraw; the list is created before this check,
        // so it is non-null after any call.
        if (records == null || records.size() == 0) {
            return;
        }
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on the position, so every row
        // shares one type.
        return records != null && records.size() > 0 ? TYPE_ITEM : TYPE_EMPTY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_item, parent, false);
            return new EmptyHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commission_detail, parent, false);
            return new CommissionHolder(view);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).emptyText.setText(R.string.no_withdraw_record);
        } else if (holder instanceof CommissionHolder) {
            CommissionHolder commissionHolder = (CommissionHolder) holder;
            CommissionInfoBean record = records.get(position);
            commissionHolder.remarkView.setText(record.getRemark());

            // Type 1 is shown in blue with a plus sign; any other type is shown in the other color
            // with a minus sign placed before the same yuan text.
            if (record.getType() == 1) {
                commissionHolder.amountView.setTextColor(commissionHolder.itemView.getContext().getResources().getColor(R.color.color_007aff));
                commissionHolder.amountView.setText("+" + record.getCommissionYuan());
            } else {
                commissionHolder.amountView.setTextColor(commissionHolder.itemView.getContext().getResources().getColor(R.color.color_ff333));
                commissionHolder.amountView.setText("-" + record.getCommissionYuan());
            }
            // The Date constructor reads the creation time as milliseconds since the epoch.
            commissionHolder.timeView.setText(DateFormatter.formatDate(new Date(record.getCreateTime())));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder shows: 0 records give 1 TYPE_EMPTY
        // row, and 4 records give 4 TYPE_ITEM rows.
        return records != null && records.size() > 0 ? records.size() : 1;
    }

    class CommissionHolder extends RecyclerView.ViewHolder {
        private TextView remarkView;
        private TextView amountView;
        private TextView timeView;

        CommissionHolder(@NonNull View itemView) {
            super(itemView);
            remarkView = (TextView) itemView.findViewById(R.id.tvName);
            amountView = (TextView) itemView.findViewById(R.id.tvMoney);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        EmptyHolder(@NonNull View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.tvNoData);
        }
    }

}
