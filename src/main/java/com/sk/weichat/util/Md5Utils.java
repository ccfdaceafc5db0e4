/*
 * Returns the MD5 digest of a string's default-charset bytes as 32 lowercase hex characters.
 */
package com.sk.weichat.util;

import com.sk.weichat.AppLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String string) {
        StringBuilder result = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte b[] = md.digest();
            for (byte value : b) {
                int x = value;
                // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values under 16 get
                // a leading 0, so 10 becomes "0a" and every byte yields exactly two characters.
                if (x < 0) {
                    x += 256;
                }
                if (x < 16) {
                    result.append("0");
                }
                result.append(Integer.toHexString(x));
            }
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; it is logged and
            // rethrown unchecked.
            AppLogger.logException(e);
            throw new RuntimeException(e);
        }
        return result.toString();
    }
}
