package com.sk.weichat.util;

import android.content.Context;
import android.text.SpannableString;

/**
 * Turns message text into what a text view shows. The app ships no emoji images, so emoji codes
 * stay as the text they are.
 */
public class EmojiTextParser {
    private static EmojiTextParser instance;

    /**
     * One shared instance; context is neither used nor kept.
     */
    public static synchronized EmojiTextParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiTextParser();
        }
        return instance;
    }

    public CharSequence parse(String content, boolean isEmojiOn) {
        return new SpannableString(content);
    }
}
