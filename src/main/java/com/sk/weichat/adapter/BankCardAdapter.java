/*
 * Shows bank-card records in a RecyclerView, one row per TTUnionUserBean with its name, a
 * formatted account number and, for one scanning-code type, a logo. setData replaces the whole
 * list, and callers read or remove entries by row position through getCardId and removeCard.
 */
package com.sk.weichat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.TTUnionUserBean;
import com.sk.weichat.util.BankCardFormatter;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.BankCardViewHolder> {

    /**
     * Holds the caller's list itself, so removeCard also shrinks the list that was passed to
     * setData.
     */
    private List<TTUnionUserBean> cards;

    public void setData(List<TTUnionUserBean> cards) {
        this.cards = cards == null ? new ArrayList<>() : cards;
        notifyDataSetChanged();
    }

    public List<TTUnionUserBean> getCards() {
        return cards;
    }

    /**
     * Returns null when the list is empty; otherwise position must be inside the list, or get
     * throws.
     */
    public String getCardId(int position) {
        if (cards == null || cards.size() == 0) {
            return null;
        }
        return cards.get(position).getId();
    }

    public void removeCard(int position) {
        if (cards == null || cards.size() == 0) {
            return;
        }
        // The item leaves the data first so the removal notice matches the new size; the second
        // notice passes that new size as a change payload to the row that now sits at the same
        // position.
        cards.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position, cards.size());
    }

    @NonNull
    @Override
    public BankCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outside_yee_account, parent, false);
        return new BankCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BankCardAdapter.BankCardViewHolder holder, int position) {
        TTUnionUserBean card = cards.get(position);
        holder.nameView.setText(card.getName());
        holder.cardNumView.setText(BankCardFormatter.formatCardNumber(card.getBankaccount()));

        // Only the one listed code type sets a logo; for any other type a recycled holder keeps
        // the image it showed before.
        switch (card.getScanningCodeType()) {
            case "TONG_TIAN_ER_WEI_MA_ZHANG_HU":
                holder.logoView.setImageResource(R.mipmap.icon_icbc);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return (cards != null && cards.size() > 0) ? cards.size() : 0;
    }

    class BankCardViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView logoView;
        private TextView nameView;
        private TextView cardNumView;

        BankCardViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.ivHead);
            nameView = itemView.findViewById(R.id.tvName);
            cardNumView = itemView.findViewById(R.id.tvCardNum);
        }
    }
}
