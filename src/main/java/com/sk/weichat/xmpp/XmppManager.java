package com.sk.weichat.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.broadcast.ChatBroadcastHelper;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.NewFriendMessageDao;
import com.sk.weichat.xmpp.listener.NewFriendListener;

import java.util.ArrayList;
import java.util.List;

import xmpp.ChatServer;

/**
 * The app's link to the chat server: sends chat messages, receives those sent to the logged-in
 * user, and tells the screens of friend requests and replies.
 */
public class XmppManager {
    /**
     * Built when the class loads; every caller shares this one instance.
     */
    private static final XmppManager INSTANCE = new XmppManager();
    /**
     * A listener added twice is told twice and needs two removals.
     */
    private final List<NewFriendListener> newFriendListeners = new ArrayList<>();

    public static XmppManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends message to toUserId (a user, or a room's jid); the message comes back marked sent.
     */
    public void sendChatMessage(String toUserId, ChatMessage message) {
        ChatServer.send(toUserId, message);
    }

    /**
     * Creates a room at the chat server; returns its jid.
     */
    public String createMucRoom(String roomName) {
        return ChatServer.createRoom(roomName);
    }

    /**
     * Logs the session's user in at the chat server; what it delivers to the user from then on is
     * received on the main thread.
     */
    public void login(String userId) {
        // Each delivery is posted to the main thread, so receive and the listeners it tells run
        // there, in arrival order.
        ChatServer.login(userId, message -> new Handler(Looper.getMainLooper()).post(() -> receive(userId, message)));
    }

    /**
     * Stores a message delivered to ownerId where the screens read it: a friend request or reply
     * (types 500 to 599) as its sender's row in the new-friend list, told to the listeners; any
     * other in its conversation (its sender's, or its room's) as the conversation's last message,
     * and the chat screens are told.
     */
    private void receive(String ownerId, JSONObject delivered) {
        int type = delivered.getIntValue("type");
        // Friend requests and replies are the types from 500 up to 599.
        if (type >= 500 && type < 600) {
            // Puts the owner and the sender under the names Gson reads into NewFriendMessage: the
            // sender's id as userId, its name as nickName.
            delivered.put("ownerId", ownerId);
            delivered.put("userId", delivered.getString("fromUserId"));
            delivered.put("nickName", delivered.getString("fromUserName"));
            NewFriendMessage message = new Gson().fromJson(delivered.toJSONString(), NewFriendMessage.class);
            // The sender is kept as a stranger, whose status a pass then makes a friend's.
            if (FriendDao.getInstance().getFriend(ownerId, message.getUserId()) == null) {
                FriendDao.getInstance().saveFriend(FriendDao.getInstance().createFriend(message.getUserId(), message.getNickName()));
            }
            // A request waits for the owner's pass or answer (11), a pass says the sender has
            // passed the owner (13), another reply shows its text (14).
            NewFriendMessageDao.getInstance().createOrUpdate(message, type == 500 ? 11 : type == 501 ? 13 : 14);
            // false: the other side made this request or reply, not the owner.
            notifyNewFriend(ownerId, message, false);
            return;
        }
        ChatMessage message = delivered.toJavaObject(ChatMessage.class);
        String to = delivered.getString("to");
        // A message to the owner belongs to its sender's conversation; any other to its to jid.
        // E.g. to is the owner and the sender is u2: conversation u2; to is a room's jid: that
        // room.
        String friendId = ownerId.equals(to) ? message.getFromUserId() : to;
        // Only a message saveNewMessage accepts (true) updates the conversation's last message and
        // the unread count; otherwise nothing changes.
        if (ChatMessageDao.getInstance().saveNewMessage(ownerId, friendId, message)) {
            FriendDao.getInstance().updateLastChatMessage(ownerId, friendId, message);
            ChatBroadcastHelper.notifyUnreadChanged(MyApplication.getInstance());
        }
    }

    public void addNewFriendListener(NewFriendListener listener) {
        newFriendListeners.add(listener);
    }

    public void removeNewFriendListener(NewFriendListener listener) {
        newFriendListeners.remove(listener);
    }

    /**
     * Tells every listener of the owner's request or reply (ownAction: the owner's own action made
     * it, as every caller says).
     */
    public void notifyNewFriend(String ownerId, NewFriendMessage message, boolean ownAction) {
        // Runs over a copy, so a listener may add or remove listeners while it is told.
        for (NewFriendListener listener : new ArrayList<>(newFriendListeners)) {
            listener.onNewFriend(message);
        }
    }
}
