/*
 * Lists TradRecordBean rows (type name, creation time and amount) in item_trad_record views and
 * opens AccountRecordInfoActivity for a tapped record. setData replaces the list and addData
 * appends to it, and both redraw the whole list.
 */
package com.sk.weichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.bean.TradRecordBean;
import com.sk.weichat.ui.me.redpacket.yeeaccount.AccountRecordInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Trade record rows (name, time, amount); a tap opens the record's detail.
 */
public class TradRecordAdapter extends RecyclerView.Adapter<TradRecordAdapter.RecordHolder> {
    private final List<TradRecordBean> records = new ArrayList<>();

    public void setData(List<TradRecordBean> data) {
        // Because the list is cleared before addData runs, passing null to setData leaves the
        // adapter empty rather than keeping the old rows.
        records.clear();
        addData(data);
    }

    public void addData(List<TradRecordBean> data) {
        if (data != null) {
            records.addAll(data);
        }
        // The view is refreshed even when data is null, so a null page still redraws the list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trad_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        TradRecordBean record = records.get(position);
        holder.nameView.setText(record.getWatertypename());
        holder.timeView.setText(record.getCreatedtime());
        holder.amountView.setText(record.getAmountYuan());
        // The listener captures the record bound here; a recycled row gets a new listener each
        // time it shows another record.
        holder.itemView.setOnClickListener(v -> AccountRecordInfoActivity.start(v.getContext(), record));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView timeView;
        final TextView amountView;

        RecordHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            timeView = itemView.findViewById(R.id.tvTime);
            amountView = itemView.findViewById(R.id.tvAmount);
        }
    }
}
