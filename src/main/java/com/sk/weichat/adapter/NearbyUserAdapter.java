/*
 * ListView adapter for nearby users, each row showing the avatar, nickname, the user's description
 * and the distance from a reference point. setData stores the users together with that point, and
 * getView asks LocationHelper for each user's distance from it, using a different row layout from
 * NearbyListAdapter.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LocationHelper;
import com.sk.weichat.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NearbyUserAdapter extends BaseAdapter {
    private Context context;
    private List<User> users = new ArrayList<>();
    /**
     * Reference point given to setData; every row's distance is measured from it.
     */
    private double latitude;
    private double longitude;

    public NearbyUserAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<User> users, double latitude, double longitude) {
        this.users = users == null ? new ArrayList<>() : users;
        this.latitude = latitude;
        this.longitude = longitude;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the User; callers read users from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyUserViewHolder holder;
        // The holder is created and stored in the tag only when a row is first inflated, and
        // recycled rows reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_near_group_list, null);
            holder = new NearbyUserViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NearbyUserViewHolder) convertView.getTag();
        }
        User user = users.get(position);
        ImageLoader.getInstance().displayAvatar(user.getNickName(), user.getUserId(), holder.avatarView, false);
        ImageLoader.getInstance().displayAvatar(user.getNickName(), user.getUserId(), holder.avatarView, true);
        holder.nameView.setText(user.getNickName());
        // The user's own description fills the signature line here.
        holder.signatureView.setText(user.getDescription());
        // Distance text from the stored reference point to this user's location.
        String distance = LocationHelper.getDistance(latitude, longitude, user);
        holder.distanceView.setText(distance);
        return convertView;
    }

    class NearbyUserViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView signatureView;
        private TextView distanceView;
        private TextView placeholderView;

        public NearbyUserViewHolder(View view) {
            this.avatarView = view.findViewById(R.id.head_img);
            this.nameView = view.findViewById(R.id.tv_name);
            this.signatureView = view.findViewById(R.id.tv_signature);
            this.distanceView = view.findViewById(R.id.tv_distance);
        }
    }
}
