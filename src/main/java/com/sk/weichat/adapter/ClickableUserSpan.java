/*
 * A clickable span over a user's display name; tapping it opens BasicInfoActivity for that user
 * id. It is drawn in the given color, or in the default nick-name link color, and is never
 * underlined. appendClickable appends the name to a builder and attaches the span to exactly that
 * text.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.ui.other.BasicInfoActivity;

public class ClickableUserSpan extends ClickableSpan {

    private Context context;
    /**
     * -1 means no custom color; because opaque white is also -1 as an ARGB int, passing white
     * selects the default color as well.
     */
    int linkColor = -1;
    private String userId;
    private String displayText;

    public ClickableUserSpan(int color, Context ctx, String userId, String displayText) {
        if (color != -1) {
            this.linkColor = color;
        }
        this.context = ctx;
        this.userId = userId;
        this.displayText = displayText;
    }

    public ClickableUserSpan(Context context, String userId, String displayText) {
        this(-1, context, userId, displayText);
    }

    @Override
    public void onClick(View view) {
        BasicInfoActivity.start(context, userId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (linkColor == -1) {
            ds.setColor(context.getResources().getColor(R.color.link_nick_name_color));
        } else {
            ds.setColor(linkColor);
        }
        ds.setUnderlineText(false);
    }

    public static void appendClickable(Context context, SpannableStringBuilder ssb, String displayText, String userId) {
        ssb.append(displayText);
        int end = ssb.length();
        // The span covers only the text just appended: if the builder held "Hi " (3 chars) and
        // "Tom" is appended, end is 6 and start is 3.
        int start = end - displayText.length();
        ClickableUserSpan clickableSpan = new ClickableUserSpan(context, userId, displayText);
        ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
