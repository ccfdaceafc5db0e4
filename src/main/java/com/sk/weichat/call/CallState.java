package com.sk.weichat.call;

/**
 * The call in progress on this device, if any.
 */
public class CallState {
    public static boolean inCall;
    public static boolean active;
    public static String peerId;
    public static boolean floatingVisible;

    /**
     * Clears every field; call it when a call ends so the next call starts clean.
     */
    public static void reset() {
        inCall = false;
        active = false;
        peerId = null;
        floatingVisible = false;
    }
}
