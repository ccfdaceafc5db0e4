/*
 * Shows red-packet records in a RecyclerView with two display modes chosen by an int type. In type
 * 1 a row shows the sender name and getTime; in type 2 it shows a label picked by the item's own
 * type and getSendTime. setData replaces the list, addData appends a further batch, and
 * getTotalMoney sums the money of every loaded record.
 */
package com.sk.weichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.bean.redpacket.RedPacketRecordItem;
import com.sk.weichat.util.DateFormatter;
import com.sk.weichat.util.money.MoneyFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RedPacketRecordAdapter extends RecyclerView.Adapter<RedPacketRecordAdapter.RecordViewHolder> {
    /**
     * Applies to all rows at once; addData overwrites it, so a batch with a different type changes
     * how earlier rows render too.
     */
    private int recordType;

    private List<RedPacketRecordItem> records;

    public void setData(int type, List<RedPacketRecordItem> records) {
        this.recordType = type;
        // A null list becomes empty; otherwise the caller's list itself is kept, and addData later
        // appends into it.
        this.records = records == null ? new ArrayList<>() : records;
        notifyDataSetChanged();
    }

    public void addData(int type, List<RedPacketRecordItem> records) {
        // A null or empty batch is ignored completely, including its type.
        if (records == null || records.size() == 0) return;
        this.recordType = type;
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Adds the amounts exactly with BigDecimal, then formats the sum. It needs setData or addData
     * to have run first, since records starts out null.
     */
    public String getTotalMoney() {
        BigDecimal total = new BigDecimal(0);
        for (RedPacketRecordItem item : records) {
            total = total.add(new BigDecimal(item.getMoney()));
        }
        return MoneyFormatter.format(total.toString());
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet_record_view, parent, false);
        return new RecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RedPacketRecordAdapter.RecordViewHolder holder, int position) {
        RedPacketRecordItem item = records.get(position);
        // For any recordType other than 1 or 2, the name and time keep what a recycled row showed;
        // only the money is set.
        if (recordType == 1) {
            holder.nameView.setText(item.getSendName());
            long time = item.getTime();
            // a 10-digit timestamp is in seconds
            if (String.valueOf(item.getTime()).length() == 10) {
                // Example: 1234567890 becomes 1234567890000 ms; a 13-digit value is already in
                // milliseconds and passes through unchanged.
                time *= 1000;
            }
            holder.timeView.setText(DateFormatter.formatDateTime(new Date(time)));
        } else if (recordType == 2) {
            // Item types other than 1, 2 and 3 leave the name text as it was.
            switch (item.getType()) {
                case 1:
                    holder.nameView.setText(holder.itemView.getContext().getString(R.string.Usual_Gift));
                    break;
                case 2:
                    holder.nameView.setText(holder.itemView.getContext().getString(R.string.red_envelope));
                    break;
                case 3:
                    holder.nameView.setText(holder.itemView.getContext().getString(R.string.chat_kl_red));
                    break;
            }

            long time = item.getSendTime();
            // Same seconds-to-milliseconds rule as above, applied to the send time.
            if (String.valueOf(item.getSendTime()).length() == 10) {
                time = 1000 * time;
            }
            holder.timeView.setText(DateFormatter.formatDateTime(new Date(time)));
        }

        // Set for every record type: the formatted amount followed by the yuan string.
        holder.moneyView.setText(MoneyFormatter.format(item.getMoney()) + holder.itemView.getContext().getString(R.string.yuan));
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView moneyView;
        private TextView timeView;
        private TextView tipsView;

        RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.moneyView = itemView.findViewById(R.id.tvMoney);
            this.timeView = itemView.findViewById(R.id.tvTime);
            this.tipsView = itemView.findViewById(R.id.tvTips);
        }
    }
}
