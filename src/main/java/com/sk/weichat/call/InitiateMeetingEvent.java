package com.sk.weichat.call;

import java.util.List;

/**
 * Start a meeting of this type with these members (user ids).
 */
public class InitiateMeetingEvent {
    /**
     * The call's type, as the meeting screens tell their kinds apart (a talk is type 6).
     */
    public final int type;
    /**
     * The user ids of the members to call; the field is final but the list itself is shared, not
     * copied.
     */
    public final List<String> list;

    public InitiateMeetingEvent(int type, List<String> list) {
        this.type = type;
        this.list = list;
    }
}
