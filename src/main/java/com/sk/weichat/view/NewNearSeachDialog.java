/*
 * Forces nearby mode and appends three distance rows after the parent's five. Rows 5 to 7 map to
 * the distance callbacks, and rows 0 to 4 fall through to the parent's handling.
 */
package com.sk.weichat.view;

import android.content.Context;

import com.sk.weichat.R;

import java.util.Arrays;

/**
 * The nearby-people filter of NearSeachDialog with three more choices after the sort orders:
 * within 5, 10 or 20 km.
 */
public class NewNearSeachDialog extends NearSeachDialog {
    private static final String[] DISTANCES = {"5", "10", "20"};
    /**
     * Index of the first distance row, which equals the number of rows the parent gives in nearby
     * mode.
     */
    private static final int FIRST_DISTANCE = 5;
    private final NewSearchDialogListener listener;

    public NewNearSeachDialog(Context context, NewSearchDialogListener listener) {
        super(context, listener);
        this.listener = listener;
        setNearbyMode(true);
    }

    @Override
    protected String[] items() {
        String[] items = Arrays.copyOf(super.items(), FIRST_DISTANCE + DISTANCES.length);
        for (int i = 0; i < DISTANCES.length; i++) {
            items[FIRST_DISTANCE + i] = context.getString(R.string.within_km, DISTANCES[i]);
        }
        return items;
    }

    @Override
    protected void onItemSelected(int which) {
        // Subtracting FIRST_DISTANCE makes the distance rows 0 to 2. Row 6 gives 1, the 10 km
        // choice. Row 3 gives -2, reaches the parent and sorts by distance.
        switch (which - FIRST_DISTANCE) {
            case 0:
                listener.onDistance5Selected();
                break;
            case 1:
                listener.onDistance10Selected();
                break;
            case 2:
                listener.onDistance20Selected();
                break;
            default:
                super.onItemSelected(which);
                break;
        }
    }

    public interface NewSearchDialogListener extends SearchDialogListener {
        void onDistance5Selected();

        void onDistance10Selected();

        void onDistance20Selected();
    }
}
