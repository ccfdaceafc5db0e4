/*
 * Binds each banner item into its image view: a rounded placeholder background, clipping to that
 * shape, the title as the content description, and then a Glide load of the image URL.
 */
package com.sk.weichat.util;

import android.graphics.drawable.GradientDrawable;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.bean.mall.BannerBean;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;

/**
 * Shows each banner's picture, with corners rounded by the given radius (dp).
 */
public class BannerImageLoader extends BannerImageAdapter<BannerBean> {
    private final float radius;

    public BannerImageLoader(float radius) {
        // Starts with an empty data list of its own.
        super(new ArrayList<>());
        this.radius = radius;
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
        GradientDrawable background = new GradientDrawable();
        // radius is in dp and converted with the view's density on each bind, e.g. 8 dp at density
        // 2.0 gives (int)(16 + 0.5) = 16 px.
        background.setCornerRadius(DensityUtil2.dp2px(holder.imageView.getContext(), radius));
        background.setColor(holder.imageView.getResources().getColor(R.color.banner_placeholder));
        holder.imageView.setBackground(background);
        // Clipping to the rounded background's outline is what rounds the loaded picture as well;
        // without it only the placeholder colour would show rounded corners.
        holder.imageView.setClipToOutline(true);
        holder.imageView.setContentDescription(data.getTitle());
        Glide.with(holder.imageView.getContext()).load(data.getImageUrl()).into(holder.imageView);
    }
}
