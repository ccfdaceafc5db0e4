package com.sk.weichat.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ToastUtil;

/**
 * Guards against repeated taps, plus the small dialog and clipboard chores the screens share.
 */
public class ClickGuard {
    /** Taps closer together than this count as one. */
    private static final long MIN_CLICK_INTERVAL = 500;

    /** Colour of a pull-to-refresh spinner. */
    public static final int REFRESH_COLOR_SCHEME = R.color.main_color;
    /** Pause before a pulled list is loaded again, in milliseconds. */
    public static final long REFRESH_DELAY = 1000;

    /**
     * Shared by every screen, so a tap on one screen also blocks a tap on another within 500 ms.
     */
    private static long lastClickTime;

    /**
     * True for a tap that follows the last accepted one too soon; the caller then drops it. A
     * lastClickTime of 0 means no tap yet. A clock that has not moved on since the last tap (or went
     * back, as a test host's does between runs) starts afresh.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // For example, a tap at 10,000 ms is accepted. One at 10,300 is dropped and does not move
        // the window. One at 10,500 is accepted.
        if (lastClickTime != 0 && now > lastClickTime && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Shows a short message. The callers pass "2" or "" as code; both show the same toast.
     */
    public static void showTip(Context context, String message, String code) {
        // The code is not read; only the message is shown.
        ToastUtil.showToast(context, message);
    }

    /**
     * Shows the dialog at widthRatio of the screen's width and returns its window, into which the
     * caller sets the content.
     */
    public static Window initDialogWindow(Context context, Dialog dialog, double widthRatio) {
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080 px wide screen with widthRatio 0.8 gives an 864 px wide dialog.
        params.width = (int) (DensityUtil2.getScreenWidth(context) * widthRatio);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return window;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtil.showToast(context, R.string.copied_to_clipboard);
    }
}
