package com.sk.weichat.call;

/**
 * Call types: 1 voice call, 2 video call, 7 screen-share call (one to one); 3 audio meeting,
 * 4 video meeting, 5 screen-share meeting, 6 talk (groups).
 */
public class CallTypeUtils {

    public static boolean isSingleChat(int callType) {
        return callType == 1 || callType == 2 || callType == 7;
    }

    public static boolean isAudioCall(int callType) {
        // Talk (6) counts as audio; 7 is one-to-one but not audio.
        return callType == 1 || callType == 3 || callType == 6;
    }

    /**
     * Both screen-share types: the group one (5) and the one-to-one one (7).
     */
    public static boolean isScreenCall(int callType) {
        return callType == 5 || callType == 7;
    }
}
