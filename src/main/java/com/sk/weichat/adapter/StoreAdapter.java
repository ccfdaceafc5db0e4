/*
 * Shows store applications in item_store rows, each with the shop name and a review-state label.
 * Taps are reported by adapter position to an OnItemClickListener, which can read the bean back
 * through getItem. setStatus always leaves exactly one row, holding the status given.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.bean.StoreStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's store applications, each with its review state; a tap reports the row.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.Holder> {
    private final Context context;
    private final List<StoreStatusBean> stores = new ArrayList<>();
    private OnItemClickListener listener;

    public StoreAdapter(Context context) {
        this.context = context;
    }

    /** Shows the one application the server reports. */
    public void setStatus(StoreStatusBean status) {
        stores.clear();
        // The list is cleared first, so the adapter never holds more than one entry; a null status
        // is added as is and then makes onBindViewHolder throw.
        stores.add(status);
        notifyDataSetChanged();
    }

    public StoreStatusBean getItem(int position) {
        return stores.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_store, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        StoreStatusBean store = stores.get(position);
        holder.name.setText(store.getShopName());
        // Status 2 shows success, -1 shows failure, and every other value, 0 and 1 included, shows
        // under review.
        holder.state.setText(store.getStatus() == 2 ? R.string.store_settled_success
                : store.getStatus() == -1 ? R.string.store_settled_fail : R.string.under_review);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // right if rows shift. It can be NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            state = itemView.findViewById(R.id.tvState);
        }
    }
}
