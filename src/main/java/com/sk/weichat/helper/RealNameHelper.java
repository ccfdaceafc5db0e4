package com.sk.weichat.helper;

import android.content.Context;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.JsonUtils;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * Whether the user's real name is verified. The verifying itself is an outside service that is
 * not rebuilt here: the server knows who is verified, and the answer is kept per user until the
 * next startRealName.
 */
public final class RealNameHelper {
    private static final String KEY = "isRealNamed";

    private RealNameHelper() {
    }

    public static boolean isRealNamed(Context context) {
        return PreferenceUtil.getBoolean(context, key(context), false);
    }

    /** A verification starts: the kept answer no longer holds. */
    public static void startRealName(Context context) {
        PreferenceUtil.putBoolean(context, key(context), false);
    }

    /** Asks the server whether the user is verified, keeps the answer; onVerified runs if so. */
    public static void verifyRealName(Context context, ApiConfig coreManager, Runnable onVerified) {
        HttpRequestBuilder.get().url(coreManager.getConfig().realNameUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(context, result)) {
                            boolean verified = "true".equals(JsonUtils.getJsonString(result.getData(), "realName"));
                            PreferenceUtil.putBoolean(context, key(context), verified);
                            if (verified) {
                                onVerified.run();
                            } else {
                                ToastUtil.showToast(context, R.string.real_name_not_verified);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(context);
                    }
                });
    }

    private static String key(Context context) {
        return KEY + ApiConfig.getInstance(context).getSelf().getUserId();
    }
}
