package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ToastUtil;

import realname.RealNameService;

/**
 * Verifies the user's real name through the identity service; the action runs once verified.
 */
public class RealNameHelper {

    /** Shows the user that verification is under way. */
    public static void startRealName(Context context) {
        // The shared spinner; the callback in verifyRealName dismisses it.
        LoadingHelper.showLoading(context);
    }

    /** Whether the identity service has verified the user's real name. */
    public static boolean isRealNamed(Context context) {
        // Checks the user currently loaded in ApiConfig.
        return RealNameService.isVerified(ApiConfig.getInstance(context).getSelf().getUserId());
    }

    /**
     * onVerified runs only on a verified result; otherwise a toast explains. The spinner closes
     * either way.
     */
    public static void verifyRealName(Context context, ApiConfig holder, Runnable onVerified) {
        RealNameService.verify(holder.getSelf().getUserId(), verified -> {
            // Dismissed first, so the spinner is gone before onVerified opens anything.
            LoadingHelper.dismissLoading();
            if (verified) {
                onVerified.run();
            } else {
                ToastUtil.showToast(context, R.string.real_name_not_verified);
            }
        });
    }
}
