/*
 * Shows a user's sent red-packet records in a RecyclerView, or a single placeholder row when there
 * are none. setData replaces the list and addData appends to it, and both trigger a full refresh.
 * getItemViewType and getItemCount share one emptiness test on the list, so a null or empty list
 * yields exactly one empty-type row. onCreateViewHolder and onBindViewHolder then build and fill
 * the placeholder instead of a record. Each record row's detail button opens
 * FansRedPacketInfoActivity for that record.
 */
package com.sk.weichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.bean.FansRedPacketBean;
import com.sk.weichat.ui.me.fansredpacket.FansRedPacketInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class FansRedPacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setData or addData runs. The list given to setData is kept by reference, so later
     * addData calls append into that same list object.
     */
    private List<FansRedPacketBean> redPackets;

    private final int typeEmpty = 0, typeItem = 1;

    public FansRedPacketAdapter() {
    }

    public void setData(List<FansRedPacketBean> redPackets) {
        // A null argument is replaced by an empty list, so the emptiness checks see size 0 rather
        // than null.
        this.redPackets = redPackets == null ? new ArrayList<>() : redPackets;
        notifyDataSetChanged();
    }

    public void addData(List<FansRedPacketBean> redPackets) {
        // Nothing to append, so no refresh is triggered.
        if (redPackets == null || redPackets.size() == 0) {
            return;
        }
        // Covers addData being called before any setData.
        if (this.redPackets == null) {
            this.redPackets = new ArrayList<>();
        }
        this.redPackets.addAll(redPackets);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list has entries, not on position, so the rows are
        // either all records or one placeholder.
        return (this.redPackets != null && this.redPackets.size() > 0) ? typeItem : typeEmpty;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == typeEmpty) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_empty_item, parent, false);
            return new EmptyHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fans_red_packet_record, parent, false);
        return new RecordHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).emptyText.setText("暂时还没有发过红包哦");
        } else if (holder instanceof RecordHolder) {
            RecordHolder record = (RecordHolder) holder;
            // Indexing by position matches getItemCount, which equals the list size whenever
            // record rows are shown.
            FansRedPacketBean redPacket = this.redPackets.get(position);
            record.greetingText.setText(redPacket.getGreetings());
            // If every packet was claimed (count 5, receiveCount 5), the fixed fully-claimed label
            // is shown. Otherwise, for count 5 and receiveCount 3, the format is filled with 5 and
            // 3.
            if (redPacket.getCount() == redPacket.getReceiveCount()) {
                record.countText.setText("已领完");
            } else {
                record.countText.setText(String.format("共发出 %1$d 个红包，%2$d 人领取",
                        redPacket.getCount(), redPacket.getReceiveCount()));
            }
            // The bound position is stored on the button so the click listener can read it back.
            record.detailButton.setTag(position);
            record.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position tagged at bind time and looks up that record in the
                    // current list to pass to the detail screen.
                    int position = (int) v.getTag();
                    FansRedPacketInfoActivity.start(record.itemView.getContext(),
                            FansRedPacketAdapter.this.redPackets.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row for a null or empty list so the placeholder shows; for example, 0
        // records give 1 and 4 records give 4.
        return (this.redPackets != null && this.redPackets.size() > 0) ?
                this.redPackets.size() : 1;
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        EmptyHolder(@NonNull View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tvNoData);
        }
    }

    /**
     * Caches the greeting, count and detail-button views of a record row.
     */
    class RecordHolder extends RecyclerView.ViewHolder {
        private TextView greetingText;
        private TextView countText;
        private Button detailButton;

        RecordHolder(@NonNull View itemView) {
            super(itemView);
            greetingText = itemView.findViewById(R.id.tvThemeText);
            countText = itemView.findViewById(R.id.tvCount);
            detailButton = itemView.findViewById(R.id.btnInfo);
        }
    }
}
