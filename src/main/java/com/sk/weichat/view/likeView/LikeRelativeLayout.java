/*
 * Each call adds one new heart at the touch point and animates it away, so quick taps stack
 * several hearts at once.
 */
package com.sk.weichat.view.likeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;

/**
 * A layout that shows a heart where the user tapped; the heart rises, fades and is removed.
 */
public class LikeRelativeLayout extends RelativeLayout {

    public LikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLikeView(MotionEvent event) {
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.ic_like_heart);
        int size = DensityUtil2.dp2px(getContext(), 60);
        LayoutParams params = new LayoutParams(size, size);
        // The margins centre the heart on the touch point, using this layout's own coordinates. If
        // 60 dp is 180 px, a tap at (300, 400) gives margins of 210 and 310.
        params.leftMargin = (int) event.getX() - size / 2;
        params.topMargin = (int) event.getY() - size / 2;
        addView(heart, params);
        // Over 800 ms the heart fades out and rises by its own height. The end action then removes
        // the finished view from the layout.
        heart.animate().alpha(0f).translationY(-size).setDuration(800)
                .withEndAction(() -> removeView(heart)).start();
    }
}
