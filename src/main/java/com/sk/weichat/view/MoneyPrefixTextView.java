package com.sk.weichat.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sk.weichat.mall.money.MoneySymbolHelper;

/**
 * Shows an amount of money after the currency symbol (MoneySymbolHelper), e.g. "¥ 12.50".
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
        if (TextUtils.isEmpty(text) || text.toString().startsWith(prefix.trim())) {
            super.setText(text, type);
            return;
        }
        super.setText(new SpannableStringBuilder(prefix).append(text), type);
    }
}
