/*
 * ViewPager whose height is always derived from the width it is given, keeping a fixed
 * height-to-width ratio, 2:3 by default, whatever height the parent asks for.
 */
package com.sk.weichat.mall.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RatioViewPager extends ViewPager {

    private int heightRatio = 2;
    private int widthRatio = 3;

    public RatioViewPager(Context context) {
        super(context);
    }

    public RatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Integer math: a width of 1080 at 2:3 gives 1080 * 2 / 3 = 720. widthRatio must not be 0.
        // The setters don't request a layout, so new ratios apply at the next measure.
        int height = width * heightRatio / widthRatio;
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
    }
}
