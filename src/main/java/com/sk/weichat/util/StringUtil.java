/*
 * Returns true only for a non-null string with at least one character, and whitespace counts as a
 * character.
 */
package com.sk.weichat.util;

public class StringUtil {
    public static boolean isNotEmpty(String s) {
        return null != s && !s.isEmpty();
    }
}
