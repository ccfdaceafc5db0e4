/*
 * Converts between bytes and Base64 text with NO_WRAP, so encoded output is a single line with no
 * line breaks.
 */
package com.sk.weichat.util;

import android.util.Base64;

/**
 * Base64 text of keys and ciphertexts.
 */
public class EncodingUtil {

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
