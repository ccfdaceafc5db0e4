/*
 * Turns message text into a display CharSequence using the EmojiTextParser instance for the
 * application. Null and empty text both become "". truncateText cuts the parsed result to 50
 * chars.
 */
package com.sk.weichat.util;

import android.text.TextUtils;

import com.sk.weichat.MyApplication;

public class TextDisplayUtil {

    public static CharSequence truncateText(String text, boolean isEmojiOn) {
        CharSequence result = buildDisplayText(text, isEmojiOn);
        if (result.length() > 50) {
            // The length is counted on the parsed sequence, so a span's text may be cut partway.
            result = result.subSequence(0, 50);
        }
        return result;
    }

    public static CharSequence formatText(String content, boolean isEmojiOn) {
        return buildDisplayText(content, isEmojiOn);
    }

    public static CharSequence buildDisplayText(String content, boolean isEmojiOn) {
        return buildEmojiText(nullToEmpty(content), isEmojiOn);
    }

    public static CharSequence buildEmojiText(String content, boolean isEmojiOn) {
        // Empty text skips the parser and returns "".
        if (!TextUtils.isEmpty(content)) {
            return EmojiTextParser.getInstance(MyApplication.getInstance())
                    .parse(content, isEmojiOn);
        } else {
            return "";
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
