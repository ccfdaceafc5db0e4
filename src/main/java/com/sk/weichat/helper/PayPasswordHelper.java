package com.sk.weichat.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.ApiConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pay password: a dialog that asks for it, and the request params that carry it (with the
 * session's token) for the server to check. Nothing secret is signed here.
 */
public final class PayPasswordHelper {

    public interface PaySecureErrorCallback<T> {
        void apply(T t);
    }

    public interface PaySecureSuccessCallback<T, K> {
        void apply(T t, K k);
    }

    private PayPasswordHelper() {
    }

    /**
     * Asks for the pay password under title, showing the money to pay; OK hands it to callback. Returns the shown dialog.
     */
    public static Dialog inputPayPassword(Context context, String title, String money,
                                        final PaySecureErrorCallback<String> callback) {
        final EditText input = new EditText(context);
        // The fixed id lets the field be found through R.id.et_pay_password.
        input.setId(R.id.et_pay_password);
        // Numeric keypad, with the digits masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint(R.string.input_pay_password);
        // OK hands over the text as typed, which may be empty; securePay rejects an empty
        // password.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("¥" + money)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.apply(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The params to send for a payment: params, the access token and the pay password. key is the
     * payment's data key, handed on as bytes. An empty password goes to onError.
     */
    public static void securePay(Context context, String password, Map<String, String> params, String key,
                                 PaySecureErrorCallback<Throwable> onError,
                                 PaySecureSuccessCallback<Map<String, String>, byte[]> onSuccess) {
        if (TextUtils.isEmpty(password)) {
            // The error's message is the same prompt the input field shows.
            onError.apply(new IllegalArgumentException(context.getString(R.string.input_pay_password)));
            return;
        }
        // The copy leaves the caller's map untouched and keeps its order. access_token and
        // payPassword overwrite entries of the same name.
        Map<String, String> secured = new LinkedHashMap<>(params);
        secured.put("access_token", ApiConfig.getInstance(context).getSelfStatus().accessToken);
        secured.put("payPassword", password);
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        onSuccess.apply(secured, key.getBytes());
    }
}
