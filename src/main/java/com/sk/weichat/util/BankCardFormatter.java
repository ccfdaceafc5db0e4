package com.sk.weichat.util;

import android.text.TextUtils;

/**
 * How card numbers, phones and balances are shown: in groups of four, or with digits hidden.
 */
public class BankCardFormatter {

    /** "6222021234567890" → "6222 0212 3456 7890". */
    public static String formatCardNumber(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return "";
        }
        // Adds a space after each group of four only when more characters follow, so there is no
        // trailing space: "12345" gives "1234 5".
        return cardNo.replaceAll("(.{4})(?=.)", "$1 ");
    }

    /** All but the last four digits hidden: "**** **** **** 7890". */
    public static String maskCardNumber(String cardNo) {
        // A number of four characters or fewer is returned unmasked. Longer ones always show three
        // star groups, whatever their length.
        if (TextUtils.isEmpty(cardNo) || cardNo.length() <= 4) {
            return cardNo == null ? "" : cardNo;
        }
        return "**** **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    /** A phone with its middle four digits hidden: "138****5678". */
    public static String formatPhone(String phone) {
        // A phone shorter than 11 characters is returned unmasked; otherwise the first three and
        // last four are kept.
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** A balance hidden behind stars. */
    public static String maskBalance(String balance) {
        return "****";
    }
}
