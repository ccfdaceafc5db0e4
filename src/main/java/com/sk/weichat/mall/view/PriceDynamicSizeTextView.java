/*
 * Shows a price string with its integer digits and its decimal part in separately configured
 * absolute text sizes, on top of MoneyPrefixTextView. Both sizes are read from styleable
 * attributes at construction. Each setText call matches the text against a regex and adds an
 * AbsoluteSizeSpan for each part; when neither size is set, the text passes through unchanged.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.view.MoneyPrefixTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceDynamicSizeTextView extends MoneyPrefixTextView {

    private int integerSize;
    private int decimalSize;
    /**
     * Groups: 1 is leading non-digits, 2 is the integer digits, 3 is an optional dot with
     * decimals, 4 is trailing non-digits. For "$12.50", group 2 is "12" and group 3 is ".50".
     */
    private Pattern pattern = Pattern.compile("([^0-9]*)(\\d*)(\\.\\d*)?([^0-9]*)");


    public PriceDynamicSizeTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public PriceDynamicSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public PriceDynamicSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PriceDynamicSizeTextView);
        // Read by index within R.styleable.PriceDynamicSizeTextView, in pixels. A missing
        // attribute yields 0, which disables that span.
        integerSize = (int) typedArray.getDimension(1, 0.0F);
        decimalSize = (int) typedArray.getDimension(0, 0.0F);
        typedArray.recycle();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The superclass constructor can call setText before this class's field initializers run,
        // so pattern can still be null at that point.
        if (pattern == null) {
            super.setText(text, type);
            return;
        }
        if (integerSize <= 0 && decimalSize <= 0) {
            super.setText(text, type);
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Matcher matcher = pattern.matcher(text);
        // Every group is optional, so find always matches at the start of the text. Group 3 is
        // unset (-1) when there is no dot, e.g. "12" gets only the integer span; ".5" gets a
        // zero-length integer span.
        if (matcher.find()) {
            if (integerSize > 0 && matcher.start(2) >= 0) {
                ssb.setSpan(new AbsoluteSizeSpan(integerSize), matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (decimalSize > 0 && matcher.start(3) >= 0) {
                ssb.setSpan(new AbsoluteSizeSpan(decimalSize), matcher.start(3), matcher.end(3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(ssb, type);
    }
}
