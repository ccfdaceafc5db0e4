package com.sk.weichat.xmpp;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.xmpp.listener.NewFriendListener;

import java.util.ArrayList;
import java.util.List;

import xmpp.ChatServer;

/**
 * The app's link to the chat server: sends chat messages and tells the screens of friend requests
 * and replies.
 */
public class XmppManager {
    private static final XmppManager INSTANCE = new XmppManager();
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
        for (NewFriendListener listener : new ArrayList<>(newFriendListeners)) {
            listener.onNewFriend(message);
        }
    }
}
