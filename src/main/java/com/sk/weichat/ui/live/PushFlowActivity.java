package com.sk.weichat.ui.live;

/** Plain stand-in of the anchor's live push screen: an outside service; shows the room it is given. */
public class PushFlowActivity extends LiveActivity {
}
