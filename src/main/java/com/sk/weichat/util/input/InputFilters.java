package com.sk.weichat.util.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for text fields.
 */
public class InputFilters {
    /**
     * A money amount: digits with at most one decimal point and at most two digits after it.
     */
    public static InputFilter create() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // Checked against the whole field. "12.", "12.3", ".5" and "" pass; "12.345" and
                // "1.2.3" are refused.
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        };
    }
}
