package com.sk.weichat.util;

import android.view.View;
import android.widget.TextView;

/**
 * Badges on tappable items.
 */
public class ClickUtil {

    /**
     * Shows number on the badge ("99+" above 99), or hides the badge at 0.
     */
    public static void updateNumber(TextView badge, int number) {
        // The text is set even while the badge is hidden, so it is current when the badge shows
        // again.
        badge.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        badge.setText(number > 99 ? "99+" : String.valueOf(number));
    }
}
