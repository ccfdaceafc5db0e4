/*
 * Turns a banner tap into navigation, picking the detail screen from the tapped banner's type and
 * passing its target id.
 */
package com.sk.weichat.util;

import android.content.Context;

import com.sk.weichat.bean.mall.BannerBean;
import com.sk.weichat.mall.buyer.NewShopDetailActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * A tap on a banner opens what it shows: a goods (type 1) or a shop (type 2).
 */
public class BannerAdapter implements OnBannerListener<BannerBean> {
    /**
     * The context both detail screens are started from.
     */
    private final Context context;
    private final List<BannerBean> banners;

    public BannerAdapter(Context context, List<BannerBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void OnBannerClick(BannerBean data, int position) {
        // A type other than 1 or 2 matches neither branch, so the tap opens nothing.
        if (data.getType() == 1) {
            GoodsDetailActivity.start(context, data.getTargetId());
        } else if (data.getType() == 2) {
            NewShopDetailActivity.startByShopId(context, data.getTargetId());
        }
    }
}
