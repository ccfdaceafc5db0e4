/*
 * Builds the list dialog once in the constructor, and each show() reuses it. A tap closes the
 * dialog and reports the chosen strategy number to the listener.
 */
package com.sk.weichat.view;

import android.app.AlertDialog;
import android.content.Context;

import com.sk.weichat.R;

/**
 * Lets a shop pick its reward-share strategy (1 transfer, 2 invited, 3 transfer by invite,
 * 4 and 5 coupon redemption).
 */
public class RewardShareDialog {
    private final AlertDialog dialog;

    public RewardShareDialog(Context context, OnStrategySelectListener listener) {
        String[] items = {
                context.getString(R.string.mall_store_reward_share_transfer),
                context.getString(R.string.mall_store_reward_share_invited),
                context.getString(R.string.mall_store_reward_share_transfer3),
                context.getString(R.string.redemption_coupon_model),
                context.getString(R.string.redemption_coupon_model_2)};
        dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> listener.onSelect(which + 1))
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnStrategySelectListener {
        void onSelect(int strategy);
    }
}
