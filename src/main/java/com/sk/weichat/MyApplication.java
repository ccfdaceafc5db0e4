package com.sk.weichat;

import android.app.Application;
import android.content.Context;

import com.sk.weichat.helper.LocationHelper;

/**
 * The application: the process-wide context the screens and helpers reach through getInstance().
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * The jid of the room this device created last ("compatible" after a failed create).
     */
    public static String roomJidLastCreated;
    private LocationHelper locationHelper;
    /** The jid of the room the user is chatting in, "compatible" when none. */
    public static String currentRoomJid = "compatible";

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Where the device is.
     */
    public LocationHelper getLocationHelper() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this);
        }
        return locationHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
