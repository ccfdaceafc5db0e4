package com.sk.weichat.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.xmpp.XmppManager;

import java.util.UUID;

/**
 * The chat with one friend ("friend" extra): the stored conversation, and a text box that sends
 * through XmppManager and stores what it sends.
 */
public class ChatActivity extends BaseActivity {
    private Friend friend;
    private ArrayAdapter<String> adapter;
    private EditText input;

    public static void start(Context ctx, Friend friend) {
        ctx.startActivity(new Intent(ctx, ChatActivity.class).putExtra("friend", friend));
    }

    /**
     * Opens the chat about a goods, given as JSON ("goods" extra).
     */
    public static void start(Context ctx, Friend friend, String goodsJson) {
        ctx.startActivity(new Intent(ctx, ChatActivity.class).putExtra("friend", friend)
                .putExtra("goods", goodsJson));
    }

    /**
     * Sends a message of this type from self to toUserId (a user or a room's jid) and stores it
     * in self's conversation with toUserId.
     */
    static ChatMessage send(User self, String toUserId, int type, String content) {
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setFromUserId(self.getUserId());
        message.setFromUserName(self.getNickName());
        message.setToUserId(toUserId);
        message.setContent(content);
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.now());
        XmppManager.getInstance().sendChatMessage(toUserId, message);
        ChatMessageDao.getInstance().saveNewMessage(self.getUserId(), toUserId, message);
        FriendDao.getInstance().updateLastChatMessage(self.getUserId(), toUserId, message);
        return message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        friend = getFriend();
        initViews(friend.getShowName());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (ChatMessage message : ChatMessageDao.getInstance().getMessages(
                coreManager.getSelf().getUserId(), friend.getUserId())) {
            adapter.add(line(message));
        }
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        input = findViewById(R.id.chat_edit);
        findViewById(R.id.chat_send).setOnClickListener(v -> sendText());
    }

    /**
     * Who this chat is with.
     */
    protected Friend getFriend() {
        return (Friend) getIntent().getSerializableExtra("friend");
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(mContext, R.string.chat_empty_text);
            return;
        }
        adapter.add(line(send(coreManager.getSelf(), friend.getUserId(), 1, text)));
        input.setText("");
    }

    private static String line(ChatMessage message) {
        return message.getFromUserName() + ": " + message.getContent();
    }
}
