package com.sk.weichat.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.util.Md5Utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the pay password and signs a payment request with it: the server checks the digest.
 */
public class PayPasswordHelper {

    public interface PaySecureErrorCallback<T> {
        void apply(T t);
    }

    public interface PaySecureSuccessCallback<A, B> {
        void apply(A a, B b);
    }

    /**
     * Shows the amount and asks for the pay password; the entered text goes to the callback.
     * Returns the shown dialog.
     */
    public static Dialog inputPayPassword(Context context, String title, String money, PaySecureErrorCallback<String> callback) {
        EditText input = new EditText(context);
        input.setId(R.id.pay_password_et);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(money)
                .setView(input)
                .setPositiveButton(R.string.sure, (d, w) -> callback.apply(input.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Adds the password's digest and the order key's signature to the params; an empty password
     * is an error.
     */
    public static void securePay(Context context, String password, Map<String, String> params, String key,
                                 PaySecureErrorCallback<Throwable> onError,
                                 PaySecureSuccessCallback<Map<String, String>, byte[]> onSuccess) {
        if (TextUtils.isEmpty(password)) {
            onError.apply(new IllegalArgumentException(context.getString(R.string.tip_pay_password_empty)));
            return;
        }
        Map<String, String> signed = new HashMap<>(params);
        signed.put("payPassword", Md5Utils.md5(password));
        signed.put("sign", Md5Utils.md5(key + Md5Utils.md5(password)));
        onSuccess.apply(signed, JSON.toJSONString(signed).getBytes(StandardCharsets.UTF_8));
    }
}
