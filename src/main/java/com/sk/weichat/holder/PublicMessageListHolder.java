/*
 * Keeps the given list reference as is; the getter returns that same list object, so changes to it
 * are seen by every holder user.
 */
package com.sk.weichat.holder;

import com.sk.weichat.bean.circle.PublicMessage;

import java.util.List;

public class PublicMessageListHolder {
    private List<PublicMessage> messages;

    public PublicMessageListHolder(List<PublicMessage> messages) {
        this.messages = messages;
    }

    public List<PublicMessage> getMessages() {
        return messages;
    }
}
