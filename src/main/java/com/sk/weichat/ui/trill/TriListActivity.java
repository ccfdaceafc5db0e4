package com.sk.weichat.ui.trill;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.holder.PublicMessageListHolder;
import com.sk.weichat.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * Plain stand-in of the short-video list player: video playback is an outside service, so the
 * screen shows only the post it is given (the sticky list and "position"): its author, text and
 * video address.
 */
public class TriListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        initViews(getIntent().getStringExtra("tab_name"));
        PublicMessageListHolder holder = EventBus.getDefault().getStickyEvent(PublicMessageListHolder.class);
        int position = getIntent().getIntExtra("position", 0);
        TextView info = findViewById(R.id.tv_live_info);
        if (holder != null && holder.getMessages() != null && position < holder.getMessages().size()) {
            PublicMessage message = holder.getMessages().get(position);
            info.setText(message.getNickName() + "\n" + (message.getBody() == null ? "" : message.getBody().getText())
                    + "\n" + message.getFirstVideo());
        }
    }

    /**
     * Hands the shared video (its TransferBean JSON) on to another app the user picks.
     */
    public void forwardVideo(String messageId, String content, long size, int type) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(send, getString(R.string.video_forward)));
    }
}
