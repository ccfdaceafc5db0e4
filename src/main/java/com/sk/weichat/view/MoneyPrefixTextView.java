/*
 * Every setText call goes through the override below, which puts the current money symbol in front
 * of non-empty text.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sk.weichat.mall.money.MoneySymbolHelper;

/**
 * Shows an amount with the money symbol in front of it.
 */
public class MoneyPrefixTextView extends AppCompatTextView {

    public MoneyPrefixTextView(Context context) {
        super(context);
    }

    public MoneyPrefixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyPrefixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String prefix = MoneySymbolHelper.getPrefix(getContext());
        // Null or empty text passes through unchanged. Text that already starts with the symbol is
        // also left alone, so setting the shown text again does not double the symbol.
        if (text != null && text.length() > 0 && !text.toString().startsWith(prefix)) {
            text = new SpannableStringBuilder(prefix).append(text);
        }
        super.setText(text, type);
    }
}
