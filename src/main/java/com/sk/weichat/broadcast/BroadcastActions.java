package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * App-wide broadcasts that ask screens to refresh.
 */
public class BroadcastActions {
    public static final String ACTION_UI_UPDATE = "com.sk.weichat.action.ui_update";

    public static void broadcastUiUpdate(Context context) {
        context.sendBroadcast(new Intent(ACTION_UI_UPDATE).setPackage(context.getPackageName()));
    }
}
