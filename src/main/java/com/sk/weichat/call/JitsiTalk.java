package com.sk.weichat.call;

/**
 * The talk (type 6): the audio meeting screen, where members take turns to speak.
 */
public class JitsiTalk extends JitsiAudioMeetActivity {
}
