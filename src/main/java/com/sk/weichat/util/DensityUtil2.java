package com.sk.weichat.util;

import android.content.Context;

import com.sk.weichat.adapter.base.ScreenUtil;

/**
 * Converts dp and sp to pixels, and gives the screen's size in pixels.
 */
public class DensityUtil2 {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 15 dp at
        // density 1.5 gives 22.5, then 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so sp sizes follow it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtil.getScreenHeight(context);
    }

    /**
     * Side of a shared QR code in pixels: half the screen's width.
     */
    public static int getQrCodeSize(Context context) {
        // On a screen 1080 px wide this gives 540 px.
        return getScreenWidth(context) / 2;
    }
}
