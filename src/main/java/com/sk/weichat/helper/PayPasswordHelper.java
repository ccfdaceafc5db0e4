package com.sk.weichat.helper;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.Md5Utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The pay password: asks for it, and signs a payment with it so that the server can check it.
 */
public class PayPasswordHelper {

    public interface PaySecureErrorCallback<T> {
        void apply(T t);
    }

    public interface PaySecureSuccessCallback<P, B> {
        void apply(P params, B bytes);
    }

    /**
     * Asks for the pay password under the title, showing the amount; callback gets what was
     * typed.
     */
    public static void inputPayPassword(Context ctx, String title, String money,
                                        PaySecureErrorCallback<String> callback) {
        EditText input = new EditText(ctx);
        input.setId(R.id.pay_password_input);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(money)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.pay_confirm, (dialog, which) -> callback.apply(input.getText().toString()))
                .show();
    }

    /**
     * The params to send for a payment: the given ones, the access token, the time and the secret,
     * md5(key + time + md5(password)), where key joins the payment's values; onSuccess gets them
     * with the password's md5 bytes. An empty password goes to onError.
     */
    public static void securePay(Context ctx, String password, Map<String, String> params, String key,
                                 PaySecureErrorCallback<Throwable> onError,
                                 PaySecureSuccessCallback<Map<String, String>, byte[]> onSuccess) {
        if (password == null || password.isEmpty()) {
            onError.apply(new IllegalArgumentException(ctx.getString(R.string.pay_password_empty)));
            return;
        }
        String passwordMd5 = Md5Utils.md5(password);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> signed = new HashMap<>(params);
        signed.put("access_token", ApiConfig.getInstance(ctx).getSelfStatus().accessToken);
        signed.put("time", time);
        signed.put("secret", Md5Utils.md5(key + time + passwordMd5));
        onSuccess.apply(signed, passwordMd5.getBytes(StandardCharsets.UTF_8));
    }
}
