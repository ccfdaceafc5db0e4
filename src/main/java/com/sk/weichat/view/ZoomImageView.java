package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of the chat picture viewer: shows the whole picture fitted to the page.
 */
public class ZoomImageView extends AppCompatImageView {
    public ZoomImageView(Context context) {
        // Goes through the two-argument constructor so this one gets FIT_CENTER too.
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
