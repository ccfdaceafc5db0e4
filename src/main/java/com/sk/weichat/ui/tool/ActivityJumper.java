/*
 * Starts an activity of the given class from any context, copying the extras when there are any,
 * and finishes the caller when asked.
 */
package com.sk.weichat.ui.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a screen, optionally with extras, and closes the current one when asked.
 */
public class ActivityJumper {

    public static void jump(Context context, Class<?> target, boolean finishCurrent) {
        // Shortcut for when there are no extras.
        jump(context, target, null, finishCurrent);
    }

    public static void jump(Context context, Class<?> target, Bundle extras, boolean finishCurrent) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        // A context that is not an Activity, such as an application context, is never finished,
        // even when finishCurrent is true.
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
