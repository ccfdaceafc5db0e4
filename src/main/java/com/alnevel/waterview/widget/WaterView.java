package com.alnevel.waterview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnevel.waterview.animation.PointEvaluator;
import com.alnevel.waterview.bean.Water;

import java.util.List;

/**
 * Water drops to tap: each drop shows its number with its name under it and floats up and down
 * (PointEvaluator). A tapped drop is reported by its position in the list given to setWaters;
 * removeWater flies it to the destroy point and takes it away.
 */
public class WaterView extends FrameLayout {
    /** Layout style that scatters the drops over two rows; any other style puts them in one. */
    public static final int STYLE_SCATTER = 101;
    /** Drawable position that puts the drop's image above its text; any other puts it left. */
    public static final int DRAWABLE_TOP = 209;

    private int layoutStyle = STYLE_SCATTER;
    private int destroyPoint;
    private int drawablePosition = DRAWABLE_TOP;
    private int imageRes;
    private OnWaterClickListener listener;

    public interface OnWaterClickListener {
        void onWaterClick(View view, int position);
    }

    public WaterView(Context context) {
        this(context, null);
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /** The height (px) that a removed drop flies up to before it goes. */
    public void setDestroyPoint(int destroyPoint) {
        this.destroyPoint = destroyPoint;
    }

    public void setDrawablePosition(int drawablePosition) {
        this.drawablePosition = drawablePosition;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setClickListener(OnWaterClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the drops shown with one drop per water. */
    public void setWaters(List<Water> waters) {
        // The floating animators are reachable only through each drop's tag, so they are cancelled
        // while the drops are still children; after removeAllViews there would be none left to
        // cancel.
        stopFloating();
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Spacing between drops: 80 dp in pixels, e.g. 160 px at density 2.
        int step = (int) (80 * density);
        for (int i = 0; i < waters.size(); i++) {
            Water water = waters.get(i);
            TextView drop = new TextView(getContext());
            drop.setGravity(Gravity.CENTER);
            drop.setText(water.getNumber() + "\n" + water.getName());
            if (drawablePosition == DRAWABLE_TOP) {
                drop.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
            } else {
                drop.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Scatter puts each pair of drops in one column: drops 0 and 1 in column 0, drops 2
            // and 3 in column 1. At density 2, drop 3 sits 160 px from the left.
            params.leftMargin = (layoutStyle == STYLE_SCATTER ? i / 2 : i) * step;
            // In scatter, odd drops go one step down into the second row; every drop in the
            // single-row style stays at the top.
            params.topMargin = layoutStyle == STYLE_SCATTER && i % 2 == 1 ? step : 0;
            final int position = i;
            drop.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onWaterClick(v, position);
                }
            });
            addView(drop, params);
            // Floats 8 dp up over 1.5 s, then back down (REVERSE), without end.
            ValueAnimator floating = move(drop, new Point(0, 0), new Point(0, (int) (-8 * density)), 1500);
            floating.setRepeatCount(ValueAnimator.INFINITE);
            floating.setRepeatMode(ValueAnimator.REVERSE);
            floating.start();
            // The tag holds the floating animator; removeWater and stopFloating cast it back, so
            // the tag must not be used for anything else.
            drop.setTag(floating);
        }
    }

    /** Flies the drop to the destroy point, then removes it. */
    public void removeWater(View view) {
        ((ValueAnimator) view.getTag()).cancel();
        // The drop restarts from translation (0, 0), dropping its float offset, and rises
        // destroyPoint px in 0.5 s. The view must be a drop made by setWaters, since its tag is
        // cast to ValueAnimator above.
        ValueAnimator animator = move(view, new Point(0, 0), new Point(0, -destroyPoint), 500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so a cancelled flight
                // still removes the drop.
                removeView(view);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The floating animators repeat forever, so they are stopped when the view leaves the
        // window.
        stopFloating();
        super.onDetachedFromWindow();
    }

    private void stopFloating() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ValueAnimator) getChildAt(i).getTag()).cancel();
        }
    }

    /**
     * Only the translation changes on each frame; the drop's margins in the layout stay as set.
     */
    private ValueAnimator move(View view, Point from, Point to, long duration) {
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            Point p = (Point) a.getAnimatedValue();
            view.setTranslationX(p.x);
            view.setTranslationY(p.y);
        });
        return animator;
    }
}
