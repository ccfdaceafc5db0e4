package com.sk.weichat.util;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.sk.weichat.R;

/**
 * The app's theme colours for views that are tinted in code. The theme colour and the accent are
 * both @color/main_color, as in AppTheme.
 */
public class ThemeUtils {
    private static ThemeUtils instance;

    private final int themeColor;
    private final int accentColor;
    private final int inactiveColor;

    private ThemeUtils(Context context) {
        themeColor = ContextCompat.getColor(context, R.color.main_color);
        accentColor = ContextCompat.getColor(context, R.color.main_color);
        inactiveColor = ContextCompat.getColor(context, R.color.theme_inactive);
    }

    public static ThemeUtils getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton keeps no activity alive. The colours
            // are read once here and kept for the life of the process.
            instance = new ThemeUtils(context.getApplicationContext());
        }
        return instance;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    /**
     * A checked box in the accent colour, an unchecked one grey.
     */
    public ColorStateList getCheckBoxTintList() {
        // The empty state set matches every state, so it must stay last: the first matching set
        // decides the colour.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{accentColor, inactiveColor});
    }

    /**
     * A button in the theme colour, grey while disabled.
     */
    public ColorStateList getButtonTintList() {
        // Disabled comes first because the empty set after it would otherwise match a disabled
        // button too.
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{inactiveColor, themeColor});
    }
}
