package com.sk.weichat.ui.circle.range;

import com.sk.weichat.R;

/**
 * Publishes a voice post (type 2): the chosen voice file with an optional text.
 */
public class SendAudioActivity extends SendShuoshuoActivity {

    @Override
    protected int titleRes() {
        return R.string.me_send_voice;
    }

    @Override
    protected String mimeType() {
        return "audio/*";
    }

    @Override
    protected int type() {
        // Sent as the post's "type". needsFile() is true, so text alone is refused.
        return 2;
    }

    @Override
    protected boolean needsFile() {
        return true;
    }
}
