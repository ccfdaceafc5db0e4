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

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isMobileNumber(String text) {
        // Only bare digits match; spaces, dashes or a "+86" prefix fail.
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /** A bank card number: 15 to 19 digits that pass the Luhn check. */
    public static boolean isBankCardNo(String text) {
        if (text == null || !text.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        // i counts from the rightmost digit, so i % 2 == 1 doubles every second digit from the
        // right, the check digit excluded.
        for (int i = 0; i < text.length(); i++) {
            int digit = text.charAt(text.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                // A doubled digit above 9 loses 9, which is the sum of its two digits: 7 doubles
                // to 14, giving 5.
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
