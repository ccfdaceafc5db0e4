/*
 * Supplies a single row to a vlayout DelegateAdapter, and that row hosts an auto-looping image
 * carousel of mall banners. The LayoutHelper passed in is returned unchanged to vlayout, and
 * setBanners swaps the data and rebinds the row. Each bind reconfigures the Banner from scratch
 * and then starts it: indicator, image adapter, data, transition, timing and click handling.
 */
package com.sk.weichat.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.sk.weichat.R;
import com.sk.weichat.bean.mall.BannerBean;
import com.sk.weichat.util.BannerImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private LayoutHelper layoutHelper;
    private List<BannerBean> banners;

    public BannerAdapter(Context context, LayoutHelper layoutHelper, List<BannerBean> banners) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        // A null list becomes empty, so bindBanner always passes a list to the carousel.
        this.banners = banners == null ? new ArrayList<BannerBean>() : banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners == null ? new ArrayList<BannerBean>() : banners;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.item_mall_fragment_banner, parent, false);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBanner((BannerHolder) holder);
    }

    @Override
    public int getItemCount() {
        // Always one row holding the whole carousel, whatever the number of banners, including
        // none.
        return 1;
    }

    private void bindBanner(BannerHolder holder) {
        Banner banner = holder.banner;
        // Every setting is reapplied on each bind, since the holder is rebound after setBanners.
        banner.setIndicator(new CircleIndicator(context));
        banner.setAdapter(new BannerImageLoader(14));
        banner.setDatas(banners);
        banner.setPageTransformer(new DepthPageTransformer());
        banner.isAutoLoop(true);
        // Pages advance every 3000 ms while auto-looping is on.
        banner.setLoopTime(3000);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // The click listener is a different class with the same simple name, hence the fully
        // qualified name. It receives the same banner list the carousel shows.
        banner.setOnBannerListener(new com.sk.weichat.util.BannerAdapter(context, banners));
        // Called last so the carousel starts with all the configuration above in place.
        banner.start();
    }

    static class BannerHolder extends RecyclerView.ViewHolder {

        private Banner banner;

        BannerHolder(View itemView) {
            super(itemView);

            banner = itemView.findViewById(R.id.banner);

        }


    }

}
