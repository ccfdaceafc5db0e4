package com.sk.weichat.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks on what the user types into account forms.
 */
public class BankCardUtil {

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
