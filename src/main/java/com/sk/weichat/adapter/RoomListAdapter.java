/*
 * Fills row_room rows with a room's avatar and display name, reusing convertView when the list
 * offers one. bindRoom is static and package-visible so FriendSortAdapter can fill the same layout
 * from its own items.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.helper.ImageLoader;

import java.util.List;

/**
 * Rows of rooms: avatar and name.
 */
public class RoomListAdapter extends BaseListAdapter<Friend> {

    public RoomListAdapter(Context context) {
        super(context);
    }

    public void setData(List<Friend> rooms) {
        setItems(rooms);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_room, parent, false);
        }
        bindRoom(convertView, items.get(position));
        return convertView;
    }

    static void bindRoom(View row, Friend room) {
        // The avatar is fetched by the room's user id.
        ImageLoader.getInstance().displayAvatar(room.getUserId(), (ImageView) row.findViewById(R.id.avatar_img));
        ((TextView) row.findViewById(R.id.room_name_tv)).setText(room.getShowName());
    }
}
