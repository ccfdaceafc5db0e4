/*
 * One card layout is inflated per label and filled from its bean at bind time. The list is kept by
 * reference, so changes to it appear only after the adapter is notified. Taps go to a single
 * optional listener.
 */
package com.sk.weichat.mall.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.mall.bean.MallHomeLableBean;

import java.util.List;

/**
 * The mall home's label cards: each shows its name on its colour, and its description when
 * isDescribe is 1; a tap reports the card's position.
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelHolder> {
    private Context context;
    private List<MallHomeLableBean> labels;
    private OnItemClickListener listener;

    public LabelAdapter(Context context, List<MallHomeLableBean> labels) {
        this.context = context;
        this.labels = labels;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public LabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LabelHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_home_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LabelHolder holder, int position) {
        MallHomeLableBean label = labels.get(position);
        holder.name.setText(label.getName());
        holder.describe.setText(label.getDescribeText());
        // An isDescribe of 1 shows the description; any other value, 0 included, hides it with
        // GONE so it takes no space.
        holder.describe.setVisibility(label.getIsDescribe() == 1 ? View.VISIBLE : View.GONE);
        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // on an unknown format. A null colour leaves the background as it was.
        if (label.getColorId() != null) {
            holder.itemView.setBackgroundColor(Color.parseColor(label.getColorId()));
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read at tap time, so the reported index follows later
                // inserts or removals instead of the position at bind.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return labels == null ? 0 : labels.size();
    }

    static class LabelHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView describe;

        LabelHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_label_name);
            describe = itemView.findViewById(R.id.tv_label_describe);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
