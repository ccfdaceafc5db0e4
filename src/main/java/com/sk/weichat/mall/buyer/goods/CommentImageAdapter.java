/*
 * Displays a list of image URLs in a RecyclerView, one item per URL, each loaded through
 * ImageLoader2. A tap on an item passes its current layout position to the OnImageClickListener.
 * setImages replaces the whole list and redraws every item.
 */
package com.sk.weichat.mall.buyer.goods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ImageHolder> {
    private OnImageClickListener listener;

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    private List<String> images = new ArrayList<>();

    public void setImages(Collection<String> images) {
        // The collection is copied, so later changes to the caller's collection do not reach the
        // adapter. A null argument throws NullPointerException from the ArrayList copy
        // constructor.
        this.images = new ArrayList<>(images);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_item_comment_image, parent, false);
        // Each holder keeps the listener that is set when the holder is created. Call setListener
        // before the list is first laid out, or holders that already exist keep the old listener
        // (or null).
        return new ImageHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String image = images.get(position);
        holder.bind(image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private OnImageClickListener listener;

        ImageHolder(View itemView, OnImageClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            this.listener = listener;
        }

        public void bind(String url) {
            ImageLoader2.displayImage(itemView.getContext(), url, imageView);
            // The position is read at tap time with getLayoutPosition, so it matches the current
            // layout even after items move.
            itemView.setOnClickListener(this::onImageClick);
        }

        private void onImageClick(View view) {
            // With no listener set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(getLayoutPosition());
            }
        }
    }

    public interface OnImageClickListener {
        void onItemClick(int position);
    }
}
