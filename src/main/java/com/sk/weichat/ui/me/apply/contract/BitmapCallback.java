/*
 * Receives a bitmap once loading finishes; the preview screen passes one to BitmapUtils.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.graphics.Bitmap;

public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
