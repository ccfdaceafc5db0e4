package com.sk.weichat.ui.live;

/** Plain stand-in of the live player (pull stream): an outside service; shows the room it is given. */
public class LivePlayingActivity extends LiveActivity {
}
