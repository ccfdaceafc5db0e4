package com.sk.weichat;

import android.app.Application;
import android.os.Environment;

import com.sk.weichat.helper.LocationHelper;

import java.io.File;

/**
 * The application: the process-wide context the screens and helpers reach through getInstance().
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * The jid of the room this device created last ("compatible" after a failed create).
     */
    public static String roomJidLastCreated;
    /** The jid of the room the user is chatting in, "compatible" when none. */
    public static String currentRoomJid = "compatible";

    private LocationHelper locationHelper;
    /** Where saved videos go. */
    public String videoDir;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Where the device is.
     */
    public LocationHelper getLocationHelper() {
        // Made on the first call and kept for the life of the process.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this);
        }
        return locationHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        instance = this;
        File movies = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // getExternalFilesDir gives null when external storage is not available, so videos then go
        // to internal storage.
        videoDir = (movies != null ? movies : getFilesDir()).getPath();
    }
}
