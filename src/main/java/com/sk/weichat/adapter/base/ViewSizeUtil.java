/*
 * Sizes views from design units. Widths and horizontal margins use ScreenUtil's width factor, and
 * heights, vertical margins and text sizes use its height factor. Every method goes through
 * ScreenUtil.get(), so ScreenUtil must be set up first, or a RuntimeException is thrown;
 * LoadMoreAdapter's constructor sets it up. For width and height, the values -1 and -2 (the
 * platform's MATCH_PARENT and WRAP_CONTENT) pass through unscaled.
 */
package com.sk.weichat.adapter.base;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewSizeUtil {
    public static void setViewSize(View view, int width, int height) {
        // Edits the existing params in place without calling setLayoutParams. A view with no
        // params is left untouched.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // 宽度
            if (width == -1 || width == -2) {
                lp.width = width;
            } else {
                // For example, width 100 with screenWidth 1080 becomes 288 px.
                lp.width = ScreenUtil.get().scaleWidth(width);
            }
            // 高度
            if (height == -1 || height == -2) {
                lp.height = height;
            } else {
                lp.height = ScreenUtil.get().scaleHeight(height);
            }
        }
    }

    public static void setRelativeLayoutParams(View view, int width, int height,
                                               int marginTop, int marginBottom, int leftMargin, int rightMargin) {
        // The cast requires RelativeLayout params, or it throws ClassCastException. Null params
        // skip every change.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        if (lp != null) {
            // 宽度
            if (width == -1 || width == -2 || width == -1) {
                lp.width = width;
            } else {
                lp.width = ScreenUtil.get().scaleWidth(width);
            }
            // 高度
            if (height == -1 || height == -2 || height == -1) {
                lp.height = height;
            } else {
                lp.height = ScreenUtil.get().scaleHeight(height);
            }
            // Margins have no pass-through values, so each one is always scaled: a vertical margin
            // by the height factor and a horizontal margin by the width factor. A margin of 0
            // stays 0.
            lp.topMargin = ScreenUtil.get().scaleHeight(marginTop);
            lp.bottomMargin = ScreenUtil.get().scaleHeight(marginBottom);
            lp.leftMargin = ScreenUtil.get().scaleWidth(leftMargin);
            lp.rightMargin = ScreenUtil.get().scaleWidth(rightMargin);
            // setLayoutParams makes the view request a new layout with the changed values.
            view.setLayoutParams(lp);
        }
    }

    public static void setLinearLayoutParams(View view, int width, int height, int marginTop, int marginBottom,
                                             int leftMargin, int rightMargin) {
        // Unlike the RelativeLayout variant, there is no null check here, so the view must already
        // have LinearLayout params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        // 宽度
        if (width == -1 || width == -2) {
            lp.width = width;
        } else {
            lp.width = ScreenUtil.get().scaleWidth(width);
        }
        // 高度
        if (height == -1 || height == -2) {
            lp.height = height;
        } else {
            lp.height = ScreenUtil.get().scaleHeight(height);
        }
        lp.topMargin = ScreenUtil.get().scaleHeight(marginTop);
        lp.bottomMargin = ScreenUtil.get().scaleHeight(marginBottom);
        lp.leftMargin = ScreenUtil.get().scaleWidth(leftMargin);
        lp.rightMargin = ScreenUtil.get().scaleWidth(rightMargin);
        view.setLayoutParams(lp);
    }

    public static void setFrameLayoutParams(View view, int width, int height, int marginTop, int marginBottom,
                                            int leftMargin, int rightMargin) {
        // Requires FrameLayout params that are already set, just as setLinearLayoutParams requires
        // LinearLayout ones.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        // 宽度
        if (width == -1 || width == -2) {
            lp.width = width;
        } else {
            lp.width = ScreenUtil.get().scaleWidth(width);
        }
        // 高度
        if (height == -1 || height == -2) {
            lp.height = height;
        } else {
            lp.height = ScreenUtil.get().scaleHeight(height);
        }
        lp.topMargin = ScreenUtil.get().scaleHeight(marginTop);
        lp.bottomMargin = ScreenUtil.get().scaleHeight(marginBottom);
        lp.leftMargin = ScreenUtil.get().scaleWidth(leftMargin);
        lp.rightMargin = ScreenUtil.get().scaleWidth(rightMargin);
        view.setLayoutParams(lp);
    }

    public static void setFrameSize(View view, int width, int height) {
        // A size-only FrameLayout variant that leaves the margins as they are.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        // 宽度
        if (width == -1 || width == -2) {
            lp.width = width;
        } else {
            lp.width = ScreenUtil.get().scaleWidth(width);
        }
        // 高度
        if (height == -1 || height == -2) {
            lp.height = height;
        } else {
            lp.height = ScreenUtil.get().scaleHeight(height);
        }
        view.setLayoutParams(lp);
    }

    public static void setLinearSize(View view, int width, int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        // 宽度
        if (width == -2 || width == -1) {
            lp.width = width;
        } else {
            lp.width = ScreenUtil.get().scaleWidth(width);
        }
        // 高度
        if (height == -2 || height == -1) {
            lp.height = height;
        } else {
            lp.height = ScreenUtil.get().scaleHeight(height);
        }
        view.setLayoutParams(lp);
    }

    public static void setRelativeSize(View view, int width, int height) {
        // Requires RelativeLayout params and, unlike setRelativeLayoutParams, has no null check.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        // 宽度
        if (width == -1 || width == -2) {
            lp.width = width;
        } else {
            lp.width = ScreenUtil.get().scaleWidth(width);
        }
        // 高度
        if (height == -1 || height == -2) {
            lp.height = height;
        } else {
            lp.height = ScreenUtil.get().scaleHeight(height);
        }
        view.setLayoutParams(lp);
    }

    public static void setTextSizeScaled(TextView tv, int baseSize) {
        // Text size follows the height factor and is applied in pixels. For example, baseSize 14
        // with screenHeight 2268 gives 14 * 2268 / 667 ≈ 47.6, which rounds to 48 px.
        int size = ScreenUtil.get().scaleHeight(baseSize);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public static void setCheckBoxTextSize(CheckBox tv, int baseSize) {
        // Uses the same scaling as setTextSizeScaled. CheckBox and RadioButton are TextViews, so
        // this method and setRadioTextSize behave the same.
        int size = ScreenUtil.get().scaleHeight(baseSize);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public static void setRadioTextSize(RadioButton tv, int baseSize) {
        int size = ScreenUtil.get().scaleHeight(baseSize);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
