package com.sk.weichat.call;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Screen recording of a call (the recording itself needs the device's screen capture): a bound
 * service that knows the screen's size and whether it records.
 */
public class RecordService extends Service {
    /**
     * Handed out on bind; callers in this process get the service itself through getService.
     */
    private final LocalBinder binder = new LocalBinder();
    /**
     * Starts false; stopRecording only clears the flag.
     */
    private boolean recording;
    private int width;
    private int height;
    private int dpi;

    /**
     * Same-process binding only: the binder returns the live service object.
     */
    public class LocalBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The screen's pixel size and density, kept for the recording.
     */
    public void setScreenSize(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    public boolean isRecording() {
        return recording;
    }

    public void stopRecording() {
        recording = false;
    }
}
