package com.sk.weichat.ui.tool;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.sk.weichat.util.ThemeUtils;

/**
 * Paints buttons in the theme colour.
 */
public class ButtonHelper {

    /**
     * Tints the view's background in the theme colour, grey while it is disabled.
     */
    public static void applyStyle(Context context, View view) {
        // A tint list follows the enabled state, so later setEnabled calls recolour the view
        // without calling this again.
        ViewCompat.setBackgroundTintList(view, ThemeUtils.getInstance(context).getButtonTintList());
    }

    /**
     * Sets the drawable as the view's background, then tints it as applyStyle does.
     */
    public static void applyBackground(Context context, View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
        applyStyle(context, view);
    }

    /**
     * A single colour with no disabled state, unlike applyStyle.
     */
    public static void applyTextColor(Context context, TextView view) {
        view.setTextColor(ThemeUtils.getInstance(context).getThemeColor());
    }
}
