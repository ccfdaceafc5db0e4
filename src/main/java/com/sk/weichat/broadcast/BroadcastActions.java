package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The app's own broadcasts about its contact and room lists.
 */
public class BroadcastActions {
    public static final String MUC_GROUP_UPDATE = "com.zswl.sjds.action.muc_group.update";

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
