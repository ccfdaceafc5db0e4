package com.sk.weichat.call;

/**
 * The running call's elapsed time ("mm:ss"), shared with the floating window.
 */
public class Jitsi_connecting_second {
    /**
     * Starts at "00:00" so the floating window has a value to show before the call's timer first
     * writes here.
     */
    public static String elapsedTime = "00:00";
}
