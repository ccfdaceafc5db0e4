package com.sk.weichat.view;

import android.view.View;

/**
 * A click listener that ignores a second click coming too fast after the first.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // A click ClickGuard counts as too fast is dropped without a call.
        if (!ClickGuard.isFastClick()) {
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
