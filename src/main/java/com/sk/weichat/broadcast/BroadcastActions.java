package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * App-wide broadcasts that ask screens to refresh: the UI, and the lists of rooms and friends.
 */
public class BroadcastActions {
    public static final String ACTION_UI_UPDATE = "com.sk.weichat.action.ui_update";
    /**
     * Its prefix differs from ACTION_UI_UPDATE's; receivers must use this exact string.
     */
    public static final String MUC_GROUP_UPDATE = "com.zswl.sjds.action.muc_group.update";

    public static void broadcastUiUpdate(Context context) {
        // Limited to this app's package, so other apps do not receive it.
        context.sendBroadcast(new Intent(ACTION_UI_UPDATE).setPackage(context.getPackageName()));
    }

    /**
     * Matches only MUC_GROUP_UPDATE, not ACTION_UI_UPDATE.
     */
    public static IntentFilter getFilter() {
        return new IntentFilter(MUC_GROUP_UPDATE);
    }

    /**
     * The rooms or friends changed: room lists reload.
     */
    public static void notifyFriendListChanged(Context ctx) {
        ctx.sendBroadcast(new Intent(MUC_GROUP_UPDATE));
    }
}
