package com.sk.weichat.ui.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Plain stand-in of the live screen: live playback and streaming are an outside service, so the
 * screen shows only what it is given (room name as title, notice and stream address).
 */
public class LiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        String name = getIntent().getStringExtra(LiveConstants.EXTRA_ROOM_NAME);
        // A missing or empty room name falls back to the generic live title.
        initViews(TextUtils.isEmpty(name) ? getString(R.string.live) : name);
        // The notice, pull address and push address go one per line, and empty ones are skipped.
        // With none of them, the no-room text shows.
        StringBuilder info = new StringBuilder();
        append(info, getIntent().getStringExtra(LiveConstants.EXTRA_ROOM_NOTICE));
        append(info, getIntent().getStringExtra(LiveConstants.EXTRA_PULL_URL));
        append(info, getIntent().getStringExtra(LiveConstants.EXTRA_PUSH_URL));
        TextView tvInfo = findViewById(R.id.tv_live_info);
        tvInfo.setText(info.length() == 0 ? getString(R.string.live_no_room) : info);
    }

    private static void append(StringBuilder info, String line) {
        if (!TextUtils.isEmpty(line)) {
            // A newline goes only between lines. For example, notice "a" and pull "b" give "a\nb"
            // with no blank line at either end.
            info.append(info.length() == 0 ? "" : "\n").append(line);
        }
    }
}
