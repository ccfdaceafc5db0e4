/*
 * Lists nearby places as selectable rows and shows a theme-tinted checkmark on the selected one.
 * The selection is not an index but a latitude/longitude pair held in the adapter. setPositions
 * seeds it from the first place, a row click overwrites it and reports the place through
 * PositionClickListener, and each bind compares the row's coordinates with it. Every click rebinds
 * all rows so the checkmark moves.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class NearPositionAdapter extends RecyclerView.Adapter<NearPositionAdapter.PositionViewHolder> {
    private Context context;
    private List<MapHelper.CityInfo> positions = new ArrayList<>();
    /**
     * Coordinates of the selected place; every row whose coordinates equal these exactly is drawn
     * checked, so two places at the same point are both checked.
     */
    private double latitude;
    private double longitude;
    private PositionClickListener clickListener;

    public NearPositionAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(PositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null list becomes an empty one, and with an empty list the previous selection coordinates
     * are kept.
     */
    public void setPositions(List<MapHelper.CityInfo> positions) {
        this.positions = positions;
        if (this.positions == null) {
            this.positions = new ArrayList<>();
        }
        // the first position starts out checked
        if (!this.positions.isEmpty()) {
            latitude = this.positions.get(0).getLatLng().getLatitude();
            longitude = this.positions.get(0).getLatLng().getLongitude();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PositionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.near_position_adapter, parent, false);
        return new PositionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NearPositionAdapter.PositionViewHolder holder, int position) {
        MapHelper.CityInfo item = positions.get(position);
        // Hidden before the null check so a recycled view never keeps a checkmark for a null item.
        holder.checkView.setVisibility(View.GONE);
        if (item == null) {
            return;
        }
        holder.nameView.setText(item.getName());
        holder.detailView.setText(item.getDetail());

        // Exact double comparison matches because the stored values were read from the same
        // getLatLng values.
        if (item.getLatLng().getLatitude() == latitude && item.getLatLng().getLongitude() == longitude) {
            holder.checkView.setVisibility(View.VISIBLE);
            // The tint is read from ThemeUtils on each bind, so it follows the current theme
            // color.
            ImageViewCompat.setImageTintList(holder.checkView, ColorStateList.valueOf(ThemeUtils.getInstance(context).getThemeColor()));
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        // With no listener set, a click does nothing, and the checkmark does not move either.
        holder.itemLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                latitude = item.getLatLng().getLatitude();
                longitude = item.getLatLng().getLongitude();
                clickListener.onItemClick(item);
                // A full refresh is needed because the row that was checked before can be at any
                // position and must be redrawn unchecked.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class PositionViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView nameView;
        TextView detailView;
        ImageView checkView;

        PositionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_ll);
            nameView = itemView.findViewById(R.id.map_name_tv);
            detailView = itemView.findViewById(R.id.map_detail_tv);
            checkView = itemView.findViewById(R.id.check);
        }
    }

    public interface PositionClickListener {
        void onItemClick(MapHelper.CityInfo info);
    }
}
