/*
 * Draws a square progress indicator: a white stroked ring with a pulsing white glow and the
 * progress percentage in its centre. The pulse comes from an ObjectAnimator on the property
 * "shadow", which calls setShadow with values running from 20 to 5 over 800 ms and back again
 * without end. Each value redraws the view. The animation starts in the constructor, stops on
 * detach and restarts on attach unless progress is 100. setProgress changes the text, and a value
 * of exactly 100 also stops the pulse.
 */
package com.sk.weichat.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sk.weichat.util.DensityUtil2;

public class XuanProgressPar extends View {

    /**
     * Stroke paint for the ring; its shadow layer is updated on every draw from shadowRadius.
     */
    private Paint ringPaint;
    private Paint backgroundPaint;// 背景颜色
    private Paint textPaint;
    private int viewSize;
    private int center;
    private int max = 100; // 最大进度
    /**
     * The view shows 50% until setProgress is called.
     */
    private int progress = 50;// 初始进度
    /**
     * Glow radius in pixels, driven by the animator between 20 and 5.
     */
    private float shadowRadius;// 圆的阴影
    /**
     * Started from the constructor, so the pulse begins before the view is attached.
     */
    ObjectAnimator animator;

    public XuanProgressPar(Context context) {
        this(context, null);
    }

    public XuanProgressPar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XuanProgressPar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // 画圆
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        // A 10 px stroke; together with the glow it has to fit in the 25 px margin left around the
        // ring.
        ringPaint.setStrokeWidth(10);
        ringPaint.setStyle(Paint.Style.STROKE);
        // 半透明背景
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(178);
        // 绘制文本
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        textPaint.setTextSize(DensityUtil2.dp2px(getContext(), 13f));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);// 居中

        startAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽高拉伸至一样
        viewSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only the width spec is used and the height is forced to match; for example a 200 px
        // width gives a 200 by 200 view with centre 100.
        center = viewSize >> 1;
        setMeasuredDimension(viewSize, viewSize);
        // Reset on every measure; the next animator frame overwrites it again.
        shadowRadius = 5;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect mBounds = new Rect(0, 0, viewSize, viewSize);
        // The ring radius is centre minus 25, so a 200 px view gets a 75 px ring. Shadow layers on
        // shapes other than text are only drawn in software on hardware-accelerated canvases
        // before API 28, hence the software layer type.
        ringPaint.setShadowLayer(shadowRadius, 0, 0, Color.WHITE);// 创建阴影效果
        setLayerType(LAYER_TYPE_SOFTWARE, ringPaint);// 关闭硬件加速
        // 绘制白色圆
        canvas.drawCircle(center, center, center - 25, ringPaint);
        // 绘制文本
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text box vertically in the view; for a 200 px view with font top -30 and
        // bottom 8 this gives (200 - 8 + 30) / 2 = 111.
        int baseline = (mBounds.bottom + mBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(progress + "%", center, baseline, textPaint);
    }

    public void startAnimation() {
        // The "shadow" name makes ObjectAnimator call setShadow by reflection, so renaming that
        // method would stop the pulse.
        animator = ObjectAnimator.ofFloat(this, "shadow", 20, 5).setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);// 向回走
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check avoids restarting a running pulse, and a view already at 100 stays
        // still.
        if (animator != null && progress != 100 && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling on detach stops the animator from holding the view and invalidating it
            // while off screen.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setShadow(float shadow) {
        this.shadowRadius = shadow;
        // Each animator frame triggers a redraw with the new glow radius.
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(final int progress) {
        // Logs every update at error level under the tag "xuan".
        Log.e("xuan", "update: " + progress);
        this.progress = progress;
        invalidate();
        // Only exactly 100 stops the pulse; a lower value set afterwards does not restart it until
        // the view is attached again.
        if (progress == 100) {
            animator.cancel();
        }
    }
}
