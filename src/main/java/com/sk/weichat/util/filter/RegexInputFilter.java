/*
 * Accepts an edit to a text field only when the whole text it would leave matches the regular
 * expression given at construction.
 */
package com.sk.weichat.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting text does not match the regular expression.
 */
public class RegexInputFilter implements InputFilter {
    private final String regex;

    public RegexInputFilter(String regex) {
        this.regex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the would-be text from the part before the replaced range, the typed characters
        // and the part after it; "12" plus "3" typed at the end gives "123". Returning null keeps
        // the edit, "" drops it.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        return result.matches(regex) ? null : "";
    }
}
