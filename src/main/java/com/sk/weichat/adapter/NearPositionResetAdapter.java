/*
 * Lists nearby places as selectable rows like NearPositionAdapter, but each new list starts with
 * nothing selected. The selection is a latitude/longitude pair in the adapter; a row click stores
 * the clicked place's coordinates, reports the place through PositionSelectListener and rebinds
 * every row, and each bind shows the checkmark only where the coordinates match exactly.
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

public class NearPositionResetAdapter extends RecyclerView.Adapter<NearPositionResetAdapter.PositionViewHolder> {
    private Context context;
    private List<MapHelper.CityInfo> positions = new ArrayList<>();
    /**
     * Coordinates of the selected place; 0,0 after each setPositions call.
     */
    private double latitude;
    private double longitude;
    private PositionSelectListener clickListener;

    public NearPositionResetAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(PositionSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPositions(List<MapHelper.CityInfo> positions) {
        this.positions = positions;
        if (this.positions == null) {
            this.positions = new ArrayList<>();
        }
        // Clearing to 0,0 on every call means no row starts checked, unless a place lies exactly
        // at latitude 0 and longitude 0.
        latitude = 0;
        longitude = 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PositionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.near_position_adapter, parent, false);
        return new PositionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NearPositionResetAdapter.PositionViewHolder holder, int position) {
        MapHelper.CityInfo item = positions.get(position);
        // Reset first so a recycled view shows no checkmark when the item is null.
        holder.checkView.setVisibility(View.GONE);
        if (item == null) {
            return;
        }
        holder.nameView.setText(item.getName());
        holder.detailView.setText(item.getDetail());

        // Exact equality with the stored pair decides the checkmark; places sharing the same
        // coordinates are checked together.
        if (item.getLatLng().getLatitude() == latitude && item.getLatLng().getLongitude() == longitude) {
            holder.checkView.setVisibility(View.VISIBLE);
            ImageViewCompat.setImageTintList(holder.checkView, ColorStateList.valueOf(ThemeUtils.getInstance(context).getThemeColor()));
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(v -> {
            // Without a listener the click neither selects nor redraws.
            if (clickListener != null) {
                latitude = item.getLatLng().getLatitude();
                longitude = item.getLatLng().getLongitude();
                clickListener.onItemClick(item);
                // Rebinds all rows so the old checkmark, wherever it was, disappears.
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

    public interface PositionSelectListener {
        void onItemClick(MapHelper.CityInfo info);
    }
}
