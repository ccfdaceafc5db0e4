package com.sk.weichat.view.likeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The praise heart: selected (its praised picture) when praised; praising or cancelling bounces it.
 */
public class LikeAnimationView extends ImageView {

    public LikeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 shows the praised heart, anything else the plain one. */
    public void setLikeStatus(int status) {
        // Selected is the praised picture; 0 and every other value give the plain one.
        setSelected(status == 1);
    }

    public void startLikeAnimation() {
        // The picture changes before the bounce, so the new one bounces.
        setLikeStatus(1);
        bounce();
    }

    public void startUnlikeAnimation() {
        setLikeStatus(0);
        bounce();
    }

    private void bounce() {
        // Starts at 1.4 times its size and shrinks to normal around its centre in 300 ms; a 40 px
        // heart starts at 56 px.
        ScaleAnimation animation = new ScaleAnimation(1.4f, 1f, 1.4f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        startAnimation(animation);
    }
}
