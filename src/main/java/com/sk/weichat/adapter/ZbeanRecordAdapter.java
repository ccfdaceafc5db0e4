/*
 * Lists bean balance records, showing one placeholder row when there are none. setRecords replaces
 * the list and appendRecords adds a later page to it. The item count and the view type depend only
 * on whether the list is empty. Each record row shows the title, the formatted creation time, and
 * a count signed and colored by record type.
 */
package com.sk.weichat.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.bean.zbeans.ZbeanRecordBean;
import com.sk.weichat.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 智豆明细
 */
public class ZbeanRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ZbeanRecordBean> records;
    private final int TYPE_EMPTY = 0;
    private final int TYPE_ITEM = 1;

    public void setRecords(List<ZbeanRecordBean> records) {
        this.records = records == null ? new ArrayList<>() : records;
        notifyDataSetChanged();
    }

    /**
     * Expects setRecords to have run first, since this adds to the existing list; null or empty
     * pages are ignored without a redraw.
     */
    public void appendRecords(List<ZbeanRecordBean> database) {
        if (database == null || database.size() == 0) {
            return;
        }
        records.addAll(database);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one type, chosen by whether any records exist.
        return records != null && records.size() > 0 ? TYPE_ITEM : TYPE_EMPTY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_item, parent, false);
            return new EmptyHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zbeans_detail_view, parent, false);
            return new RecordHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder shows the no-withdrawal-record string.
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).emptyText.setText(holder.itemView.getContext().getString(R.string.no_withdraw_record));
        } else if (holder instanceof RecordHolder) {
            RecordHolder recordHolder = (RecordHolder) holder;
            ZbeanRecordBean recordBean = records.get(position);
            recordHolder.titleView.setText(recordBean.getTitle());
            // The Date constructor reads the creation time as epoch milliseconds.
            recordHolder.timeView.setText(DateFormatter.formatDate(new Date(recordBean.getCreateTime())));
            // Type 1 counts are shown in green with "+ "; any other type is shown in red with "-
            // ", so a count of 20 with type 2 reads "- 20".
            if (recordBean.getType() == 1) {
                recordHolder.countView.setTextColor(Color.parseColor("#32AF2F"));
                recordHolder.countView.setText("+ " + recordBean.getZhiBeanCount());
            } else {
                recordHolder.countView.setTextColor(Color.parseColor("#FF494E"));
                recordHolder.countView.setText("- " + recordBean.getZhiBeanCount());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row so the placeholder appears, while 6 records
        // yield 6 record rows.
        return records != null && records.size() > 0 ? records.size() : 1;
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView countView;

        RecordHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            countView = (TextView) itemView.findViewById(R.id.tvCount);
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
