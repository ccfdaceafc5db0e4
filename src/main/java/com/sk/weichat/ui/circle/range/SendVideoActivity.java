package com.sk.weichat.ui.circle.range;

import com.sk.weichat.R;

/**
 * Publishes a video post (type 3): the chosen video file with an optional text.
 */
public class SendVideoActivity extends SendShuoshuoActivity {

    @Override
    protected int titleRes() {
        return R.string.me_send_video;
    }

    @Override
    protected String mimeType() {
        return "video/*";
    }

    @Override
    protected int type() {
        return 3;
    }

    @Override
    protected boolean needsFile() {
        return true;
    }
}
