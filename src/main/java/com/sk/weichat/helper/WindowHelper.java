package com.sk.weichat.helper;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen call windows: drawn under the status bar, with a holder view that keeps content
 * clear of the status bar (and a display cutout).
 */
public class WindowHelper {

    public static void setupWindow(Window window) {
        // Content is drawn under the status bar from here on.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setupWindow(Window window, View cutoutHolder) {
        setupWindow(window);
        // The system's status bar height is looked up by name. If it is not found (id 0), the
        // holder keeps its own height.
        int id = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0 && cutoutHolder != null) {
            // The holder must already have layout params, so it must sit in a layout.
            cutoutHolder.getLayoutParams().height = window.getContext().getResources().getDimensionPixelSize(id);
            cutoutHolder.requestLayout();
        }
    }
}
