package com.sk.weichat.xmpp.listener;

import com.sk.weichat.bean.message.NewFriendMessage;

/**
 * Hears of friend requests and replies through XmppManager.
 */
public interface NewFriendListener {
    /**
     * A request or reply has arrived or been stored; true when the listener has handled it.
     */
    boolean onNewFriend(NewFriendMessage message);

    /**
     * The send state of a request or reply to fromUserId has changed.
     */
    void onNewFriendSendStateChange(String fromUserId, NewFriendMessage message, int state);
}
