package com.sk.weichat.helper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The uploads of chat media files still running, by the packet id of their message.
 */
public class UploadHelper {
    private static final Map<String, Call> UPLOADS = new HashMap<>();

    /**
     * Stops the upload of the message with this packet id, if it is still running.
     */
    public static void cancel(String packetId) {
        // Removing and cancelling in one step makes a second cancel for the same id, or an unknown
        // id, do nothing.
        Call call = UPLOADS.remove(packetId);
        if (call != null) {
            call.cancel();
        }
    }
}
