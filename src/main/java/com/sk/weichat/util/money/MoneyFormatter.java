package com.sk.weichat.util.money;

import android.text.TextUtils;

import com.sk.weichat.MyApplication;
import com.sk.weichat.mall.money.MoneySymbolHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts of money as shown: two decimals, rounded half up, so "12.5", "12.50" and "12.499" all
 * read "12.50".
 */
public class MoneyFormatter {

    /**
     * An empty amount reads "0.00"; text that is not a number is shown as it is.
     */
    public static String format(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return format(BigDecimal.ZERO);
        }
        try {
            // Surrounding spaces are trimmed first. "1e3" parses as a number and reads "1000.00".
            return format(new BigDecimal(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public static String format(BigDecimal amount) {
        // toPlainString keeps exponents out of the text ("1000.00", not "1.000E+3"). A null amount
        // throws.
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The amount after the currency symbol kept by MoneySymbolHelper, e.g. "¥ 12.50".
     */
    public static String withSymbol(String amount) {
        return MoneySymbolHelper.getPrefix(MyApplication.getInstance()) + format(amount);
    }
}
