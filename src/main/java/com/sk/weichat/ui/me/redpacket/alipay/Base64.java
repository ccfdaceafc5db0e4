package com.sk.weichat.ui.me.redpacket.alipay;

/**
 * Base64 text of bytes, on one line; hands on to android.util.Base64.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line, with no line breaks.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
