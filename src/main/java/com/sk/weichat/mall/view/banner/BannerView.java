/*
 * Image carousel made of a RatioViewPager sized by a height-to-width ratio, a dot TabLayout bound
 * to the pager, and a text index that shows the 1-based page and the page count through the
 * mall_banner_index string. Attributes read once in init set auto-scroll, its interval and the
 * ratio. setData pushes URLs into the adapter and resets both indicators. With auto-scroll on, an
 * AutoScrollHandler starts its timer at construction and runs until the view is detached, when its
 * messages are cleared and it is dropped.
 */
package com.sk.weichat.mall.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sk.weichat.R;

import java.util.Collection;

public class BannerView extends FrameLayout {
    private RatioViewPager viewPager;
    private TabLayout tabLayout;
    private TextView indexText;

    private AutoScrollHandler autoScrollHandler;

    private BannerPagerAdapter bannerAdapter;

    public BannerView(Context context) {
        super(context);
        init(null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Attributes are read by index: 0 is auto-scroll (default off), 1 is the interval in ms
        // (default 3000), 2 is the height ratio and 3 is the width ratio. With null attrs every
        // value falls back to its default.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BannerView);
        boolean autoScroll = array.getBoolean(0, false);
        int scrollInterval = array.getInteger(1, AutoScrollHandler.DEFAULT_INTERVAL);

        int heightRatio = array.getInteger(2, 0);
        int widthRatio = array.getInteger(3, 0);
        // If either part is missing or 0, both fall back to 2:3, so a 600 px wide pager is 400 px
        // tall. This also keeps RatioViewPager from dividing by zero.
        if (heightRatio == 0 || widthRatio == 0) {
            // 使用banner默认的比例
            heightRatio = 2;
            widthRatio = 3;
        }


        View view = LayoutInflater.from(getContext()).inflate(R.layout.mail_banner, this);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setHeightRatio(heightRatio);
        viewPager.setWidthRatio(widthRatio);

        bannerAdapter = new BannerPagerAdapter(getContext());
        viewPager.setAdapter(bannerAdapter);
        tabLayout = view.findViewById(R.id.tabDots);
        // false means the tabs are not rebuilt when the adapter changes, which is why setData
        // calls this again.
        tabLayout.setupWithViewPager(viewPager, false);

        if (autoScroll) {
            autoScrollHandler = new AutoScrollHandler(viewPager);
            autoScrollHandler.setInterval(scrollInterval);
            // The timer starts before any data is set. The handler's page-count check keeps it
            // from moving while there are fewer than two pages.
            autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_SCROLL, scrollInterval);
        }

        indexText =(TextView) view.findViewById(R.id.tvIndex);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Adds 1 so the first page reads as 1 rather than 0.
                indexText.setText(getContext().getString(R.string.mall_banner_index,(position+1),(bannerAdapter.getCount())));
            }
        });

        array.recycle();
    }

    /**
     * 文字指示器
     * @param isShow
     */
    public void setTextIndexShow(boolean isShow) {
        if (isShow) {
            indexText.setVisibility(VISIBLE);
        } else {
            indexText.setVisibility(GONE);
        }
    }

    /**
     * 点状指示器
      * @param isShow
     */
    public void setDotIndexShow(boolean isShow) {
        if (isShow) {
            tabLayout.setVisibility(VISIBLE);
        } else {
            tabLayout.setVisibility(GONE);
        }
    }

    public void setData(Collection<String> imageUrls) {
        bannerAdapter.setImageUrls(imageUrls);

        // Rebuilds the dots for the new page count.
        tabLayout.setupWithViewPager(viewPager, false);

        // Set directly, because the page listener reports only page changes and the pager may stay
        // on its current page when new data arrives.
        indexText.setText(getContext().getString(R.string.mall_banner_index,1, bannerAdapter.getCount()));
    }



    /**
     * Clears any queued scroll and restarts with the new delay. Does nothing when auto-scroll was
     * off at construction, since no handler exists then.
     */
    public void setAutoScrollTime(long millSecond) {
        if (autoScrollHandler != null) {
            autoScrollHandler.setInterval(millSecond);
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler.sendEmptyMessageDelayed(AutoScrollHandler.MSG_SCROLL, millSecond);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the messages stops the handler from moving a detached pager. Because the field
        // becomes null, auto-scroll does not start again if the view is re-attached, and
        // setAutoScrollTime then does nothing.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler = null;
        }
        super.onDetachedFromWindow();
    }
}
