package com.sk.weichat.ui.me.redpacket.alipay;

import android.app.Activity;

/**
 * Starts an Alipay payment. Alipay is a billing service that can't be had here, so every payment
 * stays unpaid: the cancel callback runs.
 */
public class AlipayHelper {

    public static void mallCallAlipay(Activity activity, String orderInfo, Runnable onSuccess, Runnable onCancel) {
        // onSuccess never runs. onCancel is posted to the UI thread, so callers may touch views in
        // it.
        activity.runOnUiThread(onCancel);
    }
}
