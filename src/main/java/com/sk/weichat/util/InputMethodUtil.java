/*
 * Hides the soft keyboard and deletes backward in an EditText. Bracketed tokens that end at the
 * cursor, such as "[abc]", are removed as one unit. Otherwise a single char is removed.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtil {

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = getInputMethodManager(context);
        // The keyboard is hidden through the window token of the given view, and only when the
        // input method reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void deleteLastEmojiOrChar(EditText editText) {
        int start = 0;
        String str = editText.getText().toString();
        if (editText.hasFocus()) {
            // With focus, deletion happens before the cursor; without focus, it happens at the end
            // of the text.
            start = editText.getSelectionStart();
        } else {
            start = str.length();
        }
        if (!TextUtils.isEmpty(str) && start > 0) {
            String string = str.substring(0, start);
            if (string.substring(start - 1, start)
                    .equals("]")) {
                // For "hi[abc]" with start 7, the "[" is found at index 2, so delete(2, 7) leaves
                // "hi".
                int indexStart = string.lastIndexOf("[");
                // a lone "]" is deleted as a single character
                if (indexStart < 0) {
                    indexStart = start - 1;
                }
                editText.getText()
                        .delete(indexStart, start);
            } else {
                // This removes one UTF-16 unit, so half of a surrogate pair can be left behind.
                editText.getText()
                        .delete(start - 1, start);

            }
        }
    }
}
