/*
 * Binds RedPacketReceiveInfoBean rows into item_red_packet_receive views. Each row shows the
 * avatar looked up by user id through ImageLoader, the name, the time formatted by TimeUtil and
 * the amount formatted by MoneyFormatter. setData replaces the whole list and redraws every row.
 */
package com.sk.weichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.bean.RedPacketReceiveInfoBean;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.money.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of one red packet: avatar, name, when, and how much each got.
 */
public class RedPacketReceiveAdapter extends RecyclerView.Adapter<RedPacketReceiveAdapter.ReceiveHolder> {
    /**
     * Starts empty so the RecyclerView can ask for the count before any setData call.
     */
    private List<RedPacketReceiveInfoBean> receivers = new ArrayList<>();

    public void setData(List<RedPacketReceiveInfoBean> receivers) {
        // A null list becomes an empty one, so getItemCount never meets a null list.
        this.receivers = receivers == null ? new ArrayList<>() : receivers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReceiveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReceiveHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_red_packet_receive, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiveHolder holder, int position) {
        RedPacketReceiveInfoBean receiver = receivers.get(position);
        // The avatar is fetched by the receiver's user id rather than by a picture address in the
        // bean.
        ImageLoader.getInstance().displayAvatar(receiver.getUserId(), holder.headView);
        holder.nameView.setText(receiver.getUserName());
        // The raw time value is passed straight to TimeUtil, which decides its unit and output
        // format.
        holder.timeView.setText(TimeUtil.formatDateTime(receiver.getTime()));
        holder.moneyView.setText(MoneyFormatter.format(receiver.getMoney()));
    }

    @Override
    public int getItemCount() {
        return receivers.size();
    }

    /**
     * Holds the four views looked up once per inflated row, so each bind skips findViewById.
     */
    static class ReceiveHolder extends RecyclerView.ViewHolder {
        private final ImageView headView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView moneyView;

        ReceiveHolder(@NonNull View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.ivHead);
            nameView = itemView.findViewById(R.id.tvName);
            timeView = itemView.findViewById(R.id.tvTime);
            moneyView = itemView.findViewById(R.id.tvMoney);
        }
    }
}
