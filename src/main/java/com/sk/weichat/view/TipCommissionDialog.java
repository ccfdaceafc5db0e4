/*
 * Shows two fixed rows in a list dialog and reports the tapped row's index to the listener: 0 for
 * commissions, 1 for coupons.
 */
package com.sk.weichat.view;

import android.app.AlertDialog;
import android.content.Context;

import com.sk.weichat.R;

/**
 * Lets the user pick what of a shop to look at: its commissions (0) or its coupons (1).
 */
public class TipCommissionDialog {
    private final Context context;
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public TipCommissionDialog(Context context) {
        this.context = context;
    }

    public TipCommissionDialog setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        String[] items = {context.getString(R.string.commission_text), context.getString(R.string.coupon)};
        // The listener is read only when a row is tapped, so it must be set before then. The list
        // closes itself after the tap.
        new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> listener.onSelect(which))
                .show();
    }
}
