package com.sk.weichat.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Shares a stored message: opened with the sender ("fromUserId") and the message ("messageId") of
 * the owner's conversation, and shows what is shared.
 */
public class InstantShareMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_share);
        initViews(getString(R.string.share_to_friend));
        ChatMessage message = ChatMessageDao.getInstance().findMsgById(coreManager.getSelf().getUserId(),
                getIntent().getStringExtra("fromUserId"), getIntent().getStringExtra("messageId"));
        if (message != null) {
            ((TextView) findViewById(R.id.tv_share_content)).setText(message.getContent());
        }
    }
}
