package com.sk.weichat.adapter.square;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.adapter.base.LoadMoreAdapter;
import com.sk.weichat.helper.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.DepthPageTransformer;

import java.util.List;

public class BannerAdapter extends LoadMoreAdapter implements OnBannerListener<String> {

    private List<String> imageUrls;
    private int bannerType;  //判断当前type  1为轮播图  2为图片
    private OnBannerClickListener bannerListener;

    /**
     * Only bannerType 1 and 2 change the views; any other value leaves whatever visibility the
     * recycled view had. The imageUrls list is kept as given, not copied.
     */
    public BannerAdapter(Context context, int layoutResId, LayoutHelper layoutHelper, List<String> imageUrls, int bannerType, int itemCount) {
        super(context, layoutResId, layoutHelper, itemCount);
        this.imageUrls = imageUrls;
        this.bannerType = bannerType;
    }

    @Override
    public void setLoadState(int loadState) {
        super.setLoadState(loadState);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Let LoadMoreAdapter bind first; the rest only applies to BaseViewHolder rows.
        super.onBindViewHolder(holder, position);

        if (holder instanceof BaseViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            CardView cardView = (CardView) viewHolder.findView(R.id.cardView);
            ImageView bannerImage = (ImageView) viewHolder.findView(R.id.banner_image);
            // Type 1 shows the carousel inside the card and hides the single image. The Banner is
            // set up and started again on every bind.
            if (bannerType == 1) {
                Banner banner = (Banner) viewHolder.findView(R.id.banner);
                cardView.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.GONE);
                banner.setIndicator(new CircleIndicator(banner.getContext()));
                banner.setAdapter(new BannerImageAdapter<String>(imageUrls) {
                    @Override
                    public void onBindView(BannerImageHolder imageHolder, String url, int index, int size) {
                        ImageLoader.getInstance().displayImage(url, imageHolder.imageView);
                    }
                });
                banner.setPageTransformer(new DepthPageTransformer());
                banner.isAutoLoop(true);
                banner.setLoopTime(3000);
                banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
                banner.start();
            } else if (bannerType == 2) {
                cardView.setVisibility(View.GONE);
                bannerImage.setVisibility(View.VISIBLE);
            }
        }
    }

    // Banner click callback, forwarded to the listener
    @Override
    public void OnBannerClick(String data, int position) {
        // Clicks that arrive before a listener is set are dropped.
        if (bannerListener != null) {
            bannerListener.onBannerClick(position);
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    public void setBannerListener(OnBannerClickListener listener) {
        this.bannerListener = listener;
    }
}
