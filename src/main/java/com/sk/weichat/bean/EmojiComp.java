/*
 * Orders Emoji by count, highest first: counts 5 and 3 give -1, so the 5 comes first, and equal
 * counts give 0.
 */
package com.sk.weichat.bean;

import java.util.Comparator;

public class EmojiComp implements Comparator<Emoji> {

    @Override
    public int compare(Emoji lhs, Emoji rhs) {
        return -(lhs.getCount() - rhs.getCount() > 0 ? 1 : (lhs.getCount() - rhs.getCount() == 0 ? 0 : -1));
    }

}
