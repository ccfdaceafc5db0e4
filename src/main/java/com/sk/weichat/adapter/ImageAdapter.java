/*
 * Shows a list of image strings in a RecyclerView, one item_image view per entry, and hands each
 * string to ImageLoader2 to display. The list is held by reference: setData keeps the caller's
 * list and getData returns it, so changes made through either are shared with the adapter. Only
 * this adapter's own setters notify the view.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of pictures, each a local path or a web address.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    private final Context context;
    private List<String> data = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        // The list passed in is kept as is, not copied; a null list makes getItemCount throw.
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(String image) {
        data.add(image);
        // Only the new last position is announced, so the existing rows are not rebound.
        notifyItemInserted(data.size() - 1);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageLoader2.displayImage(context, data.get(position), holder.image);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImg);
        }
    }
}
