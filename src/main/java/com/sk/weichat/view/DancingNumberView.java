/*
 * Counts the first number in its current text up from zero to its value over duration
 * milliseconds, rewriting the text on each frame with the number in format and the text before and
 * after it kept as it is.
 */
package com.sk.weichat.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that counts the number in its text up from zero, keeping the text around it.
 */
public class DancingNumberView extends AppCompatTextView {
    private int duration = 1000;
    private String format = "%.2f";

    public DancingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void startDancing() {
        String text = getText().toString();
        // Matches digits with an optional fraction; text with no digits leaves the view unchanged.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        if (!m.find()) {
            return;
        }
        String prefix = text.substring(0, m.start());
        String suffix = text.substring(m.end());
        ValueAnimator animator = ValueAnimator.ofFloat(0, Float.parseFloat(m.group()));
        animator.setDuration(duration);
        // With the default format, "Total 12.5 pts" runs from "Total 0.00 pts" up to "Total 12.50
        // pts".
        animator.addUpdateListener(a -> setText(prefix + String.format(format, (float) a.getAnimatedValue()) + suffix));
        animator.start();
    }
}
