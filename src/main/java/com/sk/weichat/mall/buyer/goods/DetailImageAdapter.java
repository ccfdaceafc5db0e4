/*
 * Shows the product detail images as a vertical RecyclerView list, each loaded through
 * ImageLoader2. Tapping any image opens MultiImagePreviewActivity with the adapter's whole current
 * list and the tapped index. The holder is an inner, non-static class so that it can read that
 * list.
 */
package com.sk.weichat.mall.buyer.goods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader2;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 纵向集合
 */
class DetailImageAdapter extends RecyclerView.Adapter<DetailImageAdapter.DetailImageHolder> {

    private List<String> images = new ArrayList<>();

    void setImages(Collection<String> images) {
        // The collection is copied and every item is redrawn, so later changes to the caller's
        // collection do not show up.
        this.images = new ArrayList<>(images);
        notifyDataSetChanged();
    }

    @Override
    public DetailImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_item_detail_vertical_image, parent, false);
        return new DetailImageHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailImageHolder holder, int position) {
        String image = images.get(position);
        holder.bind(image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Being non-static lets the holder reach the adapter's images field when a tap opens the
     * preview.
     */
    class DetailImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        DetailImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            //大图
            imageView.setOnClickListener(this::onImageClick);
        }

        private void onImageClick(View view) {
            // The full list is passed with the tapped index, so the preview opens on that image
            // and can move through the others.
            MultiImagePreviewActivity.start(view.getContext(), images, getLayoutPosition());
        }

        public void bind(String url) {
            ImageLoader2.displayImage(itemView.getContext(), url, imageView);
        }
    }
}
