package com.sk.weichat.bean.event;

import com.sk.weichat.bean.message.MucRoom;

/**
 * Event: the user joined a group room, so screens listing rooms add it.
 */
public class EventCreateGroupFriend {
    /**
     * The room just joined; its jid identifies the conversation.
     */
    private final MucRoom mucRoom;

    public EventCreateGroupFriend(MucRoom mucRoom) {
        this.mucRoom = mucRoom;
    }

    public MucRoom getMucRoom() {
        return mucRoom;
    }
}
