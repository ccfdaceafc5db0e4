package com.sk.weichat.bean.message;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.util.TimeUtil;

import java.util.UUID;

/**
 * A friend request or reply (types 500 and up) between the owner and another user. Each other user
 * has one row in the owner's new-friend list (NewFriendMessageDao), showing the last message and
 * the state of the relation.
 */
public class NewFriendMessage extends ChatMessage {
    private String ownerId;
    /**
     * The other user, whose row this is.
     */
    private String userId;
    private String nickName;
    /**
     * Starts at 0 from create; unlike the row's other fields, it can be changed afterwards.
     */
    private int state;

    /**
     * A message of this type from the logged-in user to the user of the given row.
     */
    public static NewFriendMessage createWillSendMessage(User self, int type, String content, NewFriendMessage to) {
        return create(self, type, content, to.getUserId(), to.getNickName());
    }

    /**
     * A message of this type from the logged-in user to the given friend.
     */
    public static NewFriendMessage createWillSendMessage(User self, int type, String content, Friend to) {
        return create(self, type, content, to.getUserId(), to.getNickName());
    }

    /**
     * Both overloads end here, so a row target and a friend target get the same fields.
     */
    private static NewFriendMessage create(User self, int type, String content, String userId, String nickName) {
        NewFriendMessage message = new NewFriendMessage();
        message.setType(type);
        message.setContent(content);
        message.setFromUserId(self.getUserId());
        message.setFromUserName(self.getNickName());
        message.setToUserId(userId);
        // 32 hex characters: the 36-character UUID text with its four dashes removed.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.now());
        // The owner is the sender, and userId repeats toUserId, so the row is kept under the
        // recipient.
        message.ownerId = self.getUserId();
        message.userId = userId;
        message.nickName = nickName;
        return message;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
