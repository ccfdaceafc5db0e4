/*
 * Detects the soft keyboard opening and closing. On every global layout, it measures the visible
 * display frame height of the activity's content root. The first measured height becomes the
 * baseline. A later height below the baseline is reported as shown, with the difference as the
 * keyboard height; any other change is reported as hidden. It needs a content child to exist at
 * construction, and removeListener stops observation.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver{
    private View contentView ;
    /**
     * A value of 0 means no layout has been measured yet.
     */
    private int lastHeight = 0;
    private KeyboardListener keyboardListener;
    /**
     * Every later height is compared against whatever the first layout measured.
     */
    private int firstHeight;

    public KeyboardHeightObserver(Activity activity) {
        contentView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }
    
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onLayoutChanged();
        }
    };

    private void onLayoutChanged(){
        Rect r = new Rect();
        // The visible frame shrinks by the area the keyboard covers.
        contentView.getWindowVisibleDisplayFrame(r);
        int newHeight = r.height();
        if (lastHeight == 0) {
            lastHeight = newHeight;
            firstHeight = newHeight;
            return;
        }

        // An unchanged height returns early, so repeated layouts do not repeat callbacks.
        if (lastHeight == newHeight) {
            return;
        }
        lastHeight = newHeight;

        if (lastHeight < firstHeight) {
            // For example, a baseline of 1800 and a new height of 1000 reports 800.
            int keyboardHeight = Math.abs(lastHeight - firstHeight);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(keyboardHeight);
            }
        } else {
            if(keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    public void removeListener() {
        if (null != contentView && null != globalLayoutListener) {
            // Before JELLY_BEAN only the older method name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }

        if(null != keyboardListener) {
            keyboardListener = null;
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }

}
