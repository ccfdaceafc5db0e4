/*
 * Builds a list dialog whose rows come from items() and whose taps go to onItemSelected(); both
 * are protected so a subclass can add rows. Each row index becomes one listener call. The mode
 * must be set before show(), because items() reads it when the list is built. A cancel, from the
 * back key or a tap outside, reports onClose instead of a choice.
 */
package com.sk.weichat.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sk.weichat.R;

/**
 * Filter for the nearby lists: all, men or women; in nearby-people mode also the sort order.
 * Closing the dialog without a choice reports onClose.
 */
public class NearSeachDialog {
    protected final Context context;
    private final SearchDialogListener listener;
    private boolean nearbyMode;
    private AlertDialog dialog;

    public NearSeachDialog(Context context, SearchDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setNearbyMode(boolean nearbyMode) {
        this.nearbyMode = nearbyMode;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setItems(items(), (d, which) -> onItemSelected(which))
                .setOnCancelListener(d -> listener.onClose())
                .show();
    }

    public void dismiss() {
        // Only valid after show(), which creates the dialog.
        dialog.dismiss();
    }

    protected String[] items() {
        String[] sexItems = {context.getString(R.string.all), context.getString(R.string.sex_man), context.getString(R.string.sex_woman)};
        // Nearby mode gives five rows: the three sex filters, then sort by distance (index 3) and
        // sort by time (index 4). Otherwise only the first three rows appear.
        return nearbyMode ? new String[]{sexItems[0], sexItems[1], sexItems[2],
                context.getString(R.string.sort_by_distance), context.getString(R.string.sort_by_time)} : sexItems;
    }

    protected void onItemSelected(int which) {
        switch (which) {
            case 0:
                listener.onAllSelected();
                break;
            case 1:
                listener.onMaleSelected();
                break;
            case 2:
                listener.onFemaleSelected();
                break;
            case 3:
                listener.onSortByDistance();
                break;
            // Index 4, and any higher index a subclass passes here, means sort by time.
            default:
                listener.onSortByTime();
                break;
        }
    }

    public interface SearchDialogListener {
        void onMaleSelected();

        void onFemaleSelected();

        void onClose();

        void onAllSelected();

        void onConfirm();

        void onReset();

        void onSortByDistance();

        void onSortByTime();
    }
}
