/*
 * Supplies one ImageView per image URL to a ViewPager, loading GIFs and still images through
 * separate ImageLoader2 calls. Tapping a page opens MultiImagePreviewActivity with the whole URL
 * list and the tapped index. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged
 * rebuilds every page and new URLs replace the old images.
 */
package com.sk.weichat.mall.view.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sk.weichat.helper.ImageLoader2;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls = null;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        imageUrls = new ArrayList<>();
    }

    /**
     * Copies the collection, so later changes to the caller's collection don't change the count
     * the pager sees without a notification.
     */
    void setImageUrls(Collection<String> imageUrls) {
        this.imageUrls = new ArrayList<>(imageUrls);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Each page's key object is the ImageView itself, as isViewFromObject expects, so it is
        // removed directly as a view.
        container.removeView(((View) object));
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);
        // The check is by suffix and case-sensitive: "a.gif" goes to displayGif, while "a.GIF"
        // goes to displayImage.
        if (imageUrls.get(position).endsWith(".gif")) {
            ImageLoader2.displayGif(container.getContext(),imageUrls.get(position), imageView);
        }else{
            ImageLoader2.displayImage(container.getContext(), imageUrls.get(position), imageView);
        }
        imageView.setOnClickListener(v -> onImageClick(position, v));
        return imageView;
    }

    private void onImageClick(int position, View v) {
        // Passes the adapter's current list, so the index matches the page order in the preview.
        MultiImagePreviewActivity.start(v.getContext(), imageUrls, position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
