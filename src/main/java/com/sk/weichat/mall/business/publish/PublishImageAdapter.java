/*
 * Manages the images picked for a publish screen as a list with a fixed add cell at adapter
 * position 0, so each image sits one position after its index in the list. setImages replaces the
 * backing list and redraws everything, and binding and preview both map a position back to an
 * index by subtracting one. The constructor bundles its three callbacks into one ImageCallbacks,
 * and onCreateViewHolder hands each new holder the callbacks it needs. The add cell reports taps,
 * and image cells report removals by path. Taps on an image report its layout position, which
 * opens a preview of the whole list at the matching index.
 */
package com.sk.weichat.mall.business.publish;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader2;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PublishImageAdapter extends RecyclerView.Adapter<PublishImageAdapter.BaseImageViewHolder> {

    private static final int TYPE_ADD = 0;
    private static final int TYPE_IMAGE = 1;

    /**
     * Image paths in display order, owned by the adapter; setImages copies into it rather than
     * keeping the caller's collection.
     */
    private final List<String> images = new ArrayList<>();

    private ImageCallbacks callbacks;

    public PublishImageAdapter(Context context,
                               OnImageRemoveListener removeListener,
                               OnAddClickListener addClickListener) {
        // The preview callback captures the constructor's context, so every image tap starts the
        // preview from that context rather than from the tapped view's.
        callbacks = new ImageCallbacks(
                removeListener,
                addClickListener,
                position -> openPreview(context, position));
    }

    private void openPreview(Context context, int clickedPosition) {
        // Clicked positions count the add cell at 0, so subtracting one gives the image index: a
        // tap on adapter position 3 previews images.get(2).
        MultiImagePreviewActivity.start(context, images, clickedPosition - 1);
    }

    public void setImages(Collection<String> images) {
        this.images.clear();
        this.images.addAll(images);

        // Full refresh, since the new list may differ in length and at any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only the two types returned by getItemViewType arrive here; any other value falls
        // through to the exception.
        switch (viewType) {
            case TYPE_ADD: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mall_item_publish_add_image, parent, false);
                return new AddImageViewHolder(view, callbacks.addClickListener);
            }
            case TYPE_IMAGE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mall_item_publish_image, parent, false);
                return new ImageViewHolder(view, callbacks.removeListener, callbacks.itemClickListener);
            }
        }

        throw new IllegalStateException("unreachable");
    }

    @Override
    public void onBindViewHolder(@NonNull BaseImageViewHolder holder, int position) {
        // The add cell has no data to bind; its click listener is set once in its holder's
        // constructor.
        if (getItemViewType(position) == TYPE_ADD) {
            // do nothing
        } else {
            // Position 0 is the add cell, so position p shows images.get(p - 1).
            String image = images.get(position - 1);
            ((ImageViewHolder) holder).bind(image);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the add cell, so an empty list still shows a single item.
        return images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ADD;
        } else {
            return TYPE_IMAGE;
        }
    }

    public abstract static class BaseImageViewHolder extends RecyclerView.ViewHolder {

        public BaseImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ImageViewHolder extends BaseImageViewHolder {

        private ImageView imageView;

        private View removeButton;

        private View mainBadge;

        private OnImageRemoveListener removeListener;

        private final OnItemClickListener clickListener;

        public ImageViewHolder(View itemView, OnImageRemoveListener callback, OnItemClickListener clickListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            removeButton = itemView.findViewById(R.id.ivRemove);
            mainBadge = itemView.findViewById(R.id.ivMain);
            removeListener = callback;
            this.clickListener = clickListener;

            // The badge is tinted with the theme accent once per holder, because the color does
            // not depend on the bound image.
            ViewCompat.setBackgroundTintList(
                    mainBadge,
                    ColorStateList.valueOf(ThemeUtils.getInstance(itemView.getContext()).getAccentColor()));
        }

        /**
         * Listeners are reassigned on every bind, so a recycled holder removes the path it now
         * shows, not the one it was first bound to.
         */
        public void bind(String image) {
            ImageLoader2.displayImage(itemView.getContext(), image, imageView);

            removeButton.setOnClickListener(v -> onRemoveClick(image, v));

            // Layout position 1 is the first image after the add cell, so only that image shows
            // the main badge.
            if (getLayoutPosition() == 1) {
                mainBadge.setVisibility(View.VISIBLE);
            } else {
                mainBadge.setVisibility(View.GONE);
            }

            imageView.setOnClickListener(this::onImageClick);
        }

        private void onRemoveClick(String image, View v) {
            // The adapter leaves its own list untouched here; the cell disappears only once the
            // owner drops the path and calls setImages.
            removeListener.onRemove(image);
        }

        private void onImageClick(View v) {
            // Passes the adapter position including the add cell; openPreview converts it to an
            // image index.
            if (clickListener != null) {
                clickListener.onItemClick(getLayoutPosition());
            }
        }
    }

    public static class AddImageViewHolder extends BaseImageViewHolder {

        public AddImageViewHolder(View itemView, OnAddClickListener clickListener) {
            super(itemView);

            itemView.setOnClickListener(v -> onAddClick(clickListener, v));
        }

        private static void onAddClick(OnAddClickListener clickListener, View v) {
            clickListener.onAddClick();
        }
    }

    public interface OnImageRemoveListener {
        void onRemove(String image);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Bundles the three constructor callbacks so onCreateViewHolder can give each new holder the
     * ones it uses.
     */
    private static class ImageCallbacks {
        public OnImageRemoveListener removeListener;
        public OnAddClickListener addClickListener;
        public OnItemClickListener itemClickListener;

        public ImageCallbacks(OnImageRemoveListener removeListener,
                              OnAddClickListener addClickListener,
                              OnItemClickListener itemClickListener) {
            this.removeListener = removeListener;
            this.addClickListener = addClickListener;
            this.itemClickListener = itemClickListener;
        }
    }
}
