package com.sk.weichat.util;

/** Shared keys of extras and preferences. */
public final class IntentExtras {
    /** The latest modify time of the categories kept locally. */
    public static final String LAST_MODIFY_TIME = "last_modify_time";

    /**
     * Holds constants only; it is never instantiated.
     */
    private IntentExtras() {
    }
}
