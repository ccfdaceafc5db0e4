/*
 * Shows recharge packages as selectable tiles, with one selection index that starts at the first
 * package. Binding draws the selected tile with the checked background and all others with the
 * frame. A tap stores the tapped position and redraws every row so that the old highlight clears.
 * getSelectedItem exposes the current choice to the caller.
 */
package com.sk.weichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.bean.zbeans.ZBeansTopUp;
import com.sk.weichat.util.money.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 智豆充值
 */
public class RechargeAdapter extends RecyclerView.Adapter {
    private List<ZBeansTopUp> items;
    private int selectedIndex = 0;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((RechargeHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<ZBeansTopUp> items) {
        this.items = items == null ? new ArrayList<>() : items;
        // Resetting to 0 keeps the index inside any new non-empty list, whatever its size.
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    /**
     * Returns null when there is nothing to choose; otherwise the item at selectedIndex, which
     * setItems resets to the first entry.
     */
    public ZBeansTopUp getSelectedItem() {
        if (items == null || items.size() == 0) {
            return null;
        } else {
            return items.get(selectedIndex);
        }
    }

    public RechargeHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zbeans_recharge_view, parent, false);
        return new RechargeHolder(view);
    }

    public void bindHolder(@NonNull RechargeHolder holder, int position) {
        ZBeansTopUp item = items.get(position);
        holder.countView.setText(item.getZhiBeanCount());
        holder.moneyView.setText(MoneyFormatter.format(item.getMoney()));
        if (position == selectedIndex) {
            holder.rootLayout.setBackgroundResource(R.mipmap.recharge_check);
        } else {
            holder.rootLayout.setBackgroundResource(R.mipmap.rechare_frame);
        }
        holder.itemView.setTag(position);
        holder.rootLayout.setOnClickListener(this::onItemSelected);
    }

    /**
     * Takes the index from the clicked view's tag and redraws all rows, because both the previous
     * and the new tile change background; with tiles 0 to 3 and 1 selected, tapping 3 redraws all
     * four and only 3 gets the checked background.
     */
    private void onItemSelected(View view) {
        int index = (int) view.getTag();
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null and empty both give 0 rows; no placeholder row is added here.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    class RechargeHolder extends RecyclerView.ViewHolder {
        private TextView countView;
        private TextView moneyView;
        private LinearLayout rootLayout;

        RechargeHolder(@NonNull View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tvCount);
            moneyView = (TextView) itemView.findViewById(R.id.tvMoney);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
        }
    }

}
