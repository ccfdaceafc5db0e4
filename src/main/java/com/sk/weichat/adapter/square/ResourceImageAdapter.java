/*
 * Shows each PublicMessage resource as a single image tile in a RecyclerView, loading it from the
 * resource's original URL. onCreateViewHolder and onBindViewHolder only pass their work to
 * buildViewHolder and bindResource.
 */
package com.sk.weichat.adapter.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.ImageLoader2;

import java.util.List;

public class ResourceImageAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<PublicMessage.Resource> resources;

    public ResourceImageAdapter(Context context, List<PublicMessage.Resource> resources) {
        this.resources = resources;
        this.context = context;
    }

    /**
     * Despite the parameter name, this receives the view type from onCreateViewHolder; every type
     * inflates the same single-image layout.
     */
    public BaseViewHolder buildViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.p_msg_item_normal_single_img, parent, false);
        return new BaseViewHolder(view);
    }

    public void bindResource(BaseViewHolder holder, int position) {
        ImageView photoImage = (ImageView) holder.findView(R.id.photo_image);
        photoImage.setVisibility(View.VISIBLE);
        // The shared layout also holds image_view, which is hidden here so that only photo_image
        // shows.
        ImageView imgVideo = (ImageView) holder.findView(R.id.image_view);
        imgVideo.setVisibility(View.GONE);
        // The suffix test is case-sensitive: a URL ending in .gif goes to the animated loader,
        // while one ending in .GIF, or with a query string after .gif, takes the static branch.
        if (resources.get(position).getOriginalUrl().endsWith(".gif")) {
            ImageLoader2.loadGif(context, resources.get(position).getOriginalUrl(), R.drawable.default_gray, R.drawable.image_download_fail_icon, photoImage);
        } else {
            // Static images are requested at 150 by 150, showing default_gray while loading and
            // the fail icon on error.
            ImageLoader2.loadImageWithSize(context, resources.get(position).getOriginalUrl(), R.drawable.default_gray, R.drawable.image_download_fail_icon, 150, 150, photoImage);
        }
    }

    @Override
    public int getItemCount() {
        // resources must be non-null, and its size is the tile count.
        return resources.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindResource(holder, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }
}
