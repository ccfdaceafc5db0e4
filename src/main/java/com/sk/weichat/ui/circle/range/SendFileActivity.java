package com.sk.weichat.ui.circle.range;

import com.sk.weichat.R;

/**
 * Publishes a file post (type 4): the chosen file file with an optional text.
 */
public class SendFileActivity extends SendShuoshuoActivity {

    @Override
    protected int titleRes() {
        return R.string.me_send_file;
    }

    @Override
    protected String mimeType() {
        return "*/*";
    }

    @Override
    protected int type() {
        // Sent as the post's "type". needsFile() is true, so text alone is refused.
        return 4;
    }

    @Override
    protected boolean needsFile() {
        return true;
    }
}
