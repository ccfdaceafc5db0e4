/*
 * Image view, extending RoundedImageView, whose height follows its width at a configured
 * widthRatio:heightRatio. The ratios are read from styleable attributes and default to 1:1 when
 * either is missing or zero. onMeasure ignores the height spec and derives the height from the
 * measured width.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;

public class RatioImageView extends RoundedImageView {

    private int widthRatio;
    private int heightRatio;

    public RatioImageView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        widthRatio = typedArray.getInteger(1, 0);
        heightRatio = typedArray.getInteger(0, 0);
        // If either value is zero, both are reset to 1, giving a square view and preventing a
        // division by zero in onMeasure.
        if (widthRatio == 0 || heightRatio == 0) {
            widthRatio = 1;
            heightRatio = 1;
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: width 300 at 4:3 gives 3*300/4 = 225, and width 301 gives 903/4
        // = 225.
        int height = heightRatio * width / widthRatio;
        super.setMeasuredDimension(width, height);
    }

    /**
     * Does not request a new layout, so the change applies at the next measure pass.
     */
    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
    }

    /**
     * A zero here would make onMeasure divide by zero. Like setHeightRatio, it takes effect at the
     * next measure pass.
     */
    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
    }
}
