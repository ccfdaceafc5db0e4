/*
 * Builds each row from RoomListAdapter's room row and adds a visible merge button to it. The
 * button's label comes from the roomType fixed at construction. A tap on the button is passed to
 * the OnRoomClickListener with that row's position.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * Room rows with a merge button: roomType "1" (my created rooms) merges, "2" (joined rooms)
 * applies for a merge.
 */
public class FriendRoomAdapter extends RoomListAdapter {
    private final String roomType;
    private OnRoomClickListener listener;

    public FriendRoomAdapter(Context context, String roomType) {
        super(context);
        this.roomType = roomType;
    }

    public void setOnRoomClickListener(OnRoomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        TextView merge = row.findViewById(R.id.room_merge_tv);
        merge.setVisibility(View.VISIBLE);
        // Only the exact string "1" picks the merge label; any other roomType, null included,
        // shows the apply label.
        merge.setText("1".equals(roomType) ? R.string.merge_group : R.string.apply_merge);
        merge.setOnClickListener(v -> {
            if (listener != null) {
                // position is captured per bind, so a recycled row reports the position it was
                // last bound to.
                listener.onRoomClick(v, position);
            }
        });
        return row;
    }

    public interface OnRoomClickListener {
        void onRoomClick(View view, int position);
    }
}
