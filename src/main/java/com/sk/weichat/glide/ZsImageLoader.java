package com.sk.weichat.glide;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;

/**
 * The square banner's pages: each shows the picture at its image URL, grey until it loads.
 */
public class ZsImageLoader extends BannerImageAdapter<String> {

    public ZsImageLoader() {
        // The banner starts with no pages.
        super(new ArrayList<>());
    }

    @Override
    public void onBindView(BannerImageHolder holder, String url, int position, int size) {
        // Each bind starts a new Glide load into the view, replacing any load still running for
        // it.
        Glide.with(holder.imageView.getContext()).load(url).placeholder(R.drawable.default_gray).into(holder.imageView);
    }
}
