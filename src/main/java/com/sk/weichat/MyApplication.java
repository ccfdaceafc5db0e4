package com.sk.weichat;

import android.app.Application;
import android.content.Context;

/**
 * The application: the process-wide context the screens and helpers reach through getInstance().
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /** The jid of the room the user is chatting in, "compatible" when none. */
    public static String currentRoomJid = "compatible";

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
