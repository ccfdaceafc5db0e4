package com.sk.weichat.ui.message;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.List;

/**
 * Shares a stored message: opened with the sender ("fromUserId") and the message ("messageId") of
 * the owner's conversation, it shows what is shared and the owner's friends; the friend picked
 * gets the message in a chat, which then opens.
 */
public class InstantShareMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_share);
        initViews(getString(R.string.share_to_friend));
        String selfId = coreManager.getSelf().getUserId();
        // The message is looked up in the owner's stored conversation by its sender and its id.
        ChatMessage message = ChatMessageDao.getInstance().findMsgById(selfId,
                getIntent().getStringExtra("fromUserId"), getIntent().getStringExtra("messageId"));
        // Without the message the screen stays open but empty: no content and no friend list.
        if (message == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_share_content)).setText(message.getContent());
        List<Friend> friends = FriendDao.getInstance().getAllFriends(selfId);
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Friend friend : friends) {
            names.add(friend.getShowName());
        }
        ListView list = findViewById(R.id.share_friend_list);
        list.setAdapter(names);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // friends and names are filled in the same order, so the clicked position picks the
            // matching friend.
            Friend friend = friends.get(position);
            // The copy keeps the type and content, but send gives it a new packet id, a new time
            // and the owner as sender.
            ChatActivity.send(coreManager.getSelf(), friend.getUserId(), message.getType(), message.getContent());
            ChatActivity.start(this, friend);
            finish();
        });
    }
}
