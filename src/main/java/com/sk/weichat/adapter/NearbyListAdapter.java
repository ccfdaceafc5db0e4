/*
 * ListView adapter for nearby users. Each row shows the avatar, the nickname with a sex icon after
 * it, a fixed signature line and the distance from a reference point. setData stores the users
 * together with that point, and getView asks LocationHelper for each user's distance from it.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class NearbyListAdapter extends BaseAdapter {
    private Context context;
    private List<User> users = new ArrayList<>();
    /**
     * Reference point given to setData; every row's distance is measured from it.
     */
    private double latitude;
    private double longitude;

    public NearbyListAdapter(Context context) {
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
        // Returns the position itself, not the User; callers that need the user read it from the
        // list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyListAdapter.NearbyListViewHolder holder;
        // A new row is inflated and its holder stored in the tag only once; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_list, null);
            holder = new NearbyListAdapter.NearbyListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NearbyListAdapter.NearbyListViewHolder) convertView.getTag();
        }
        User user = users.get(position);
        ImageLoader.getInstance().displayAvatar(user.getNickName(), user.getUserId(), holder.avatarView, false);
        holder.nameView.setText(user.getNickName());
        // The same literal text is shown for every user; the user's own description is not read
        // here.
        holder.signatureView.setText("走自己得路，让别人无路可走！");
        String distance = LocationHelper.getDistance(latitude, longitude, user);
        holder.distanceView.setText(distance);

        Drawable drawable;
        // Sex 0 picks the women icon; any other value picks the men icon.
        if (user.getSex() == 0) {
            drawable = context.getResources().getDrawable(R.drawable.sex_women_icon);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.sex_men_icon);
        }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.nameView.setCompoundDrawables(null, null, drawable, null);
        // The padding is in pixels, between the name text and the icon on its right.
        holder.nameView.setCompoundDrawablePadding(20);

        return convertView;
    }

    class NearbyListViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView signatureView;
        private TextView distanceView;

        public NearbyListViewHolder(View view) {
            this.avatarView = view.findViewById(R.id.head_img);
            this.nameView = view.findViewById(R.id.tv_name);
            this.signatureView = view.findViewById(R.id.tv_signature);
            this.distanceView = view.findViewById(R.id.tv_distance);

        }
    }

}
