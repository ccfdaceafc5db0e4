/*
 * Shows a clear icon at the end of an edit field while it holds text and, with focusClear on, only
 * while it also has the focus; lifting a finger over the icon empties the field. Text changes,
 * focus changes and setFocusClear all run updateClear, which alone decides whether the icon is
 * shown.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A search box with a clear button at its end while it holds text; with focusClear on, the button
 * shows only while the box has the focus.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clear;
    private boolean focusClear = true;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized to the text size in pixels so it lines up with one line of text; its
        // width also sets the tap zone in onTouchEvent.
        int size = (int) getTextSize();
        clear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
        // A focus listener set later by a caller replaces this one, and the icon then no longer
        // follows focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClear());
        updateClear();
    }

    public void setFocusClear(boolean focusClear) {
        this.focusClear = focusClear;
        updateClear();
    }

    private void updateClear() {
        boolean show = length() > 0 && (!focusClear || hasFocus());
        // Keeps the start, top and bottom drawables and swaps only the end one, so other icons set
        // on the field stay.
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts only a lift while the icon is shown and past the width minus end padding minus
        // icon width; width 400, padding 20 and icon 40 need x above 340. Returning true consumes
        // the touch.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() > getWidth() - getPaddingEnd() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
