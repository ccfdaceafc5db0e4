/*
 * Builds a chat message addressed to the logged-in user from a fixed service sender id, stores it
 * through ChatMessageDao.saveNewMessage, and only when that call returns true opens
 * InstantShareMessageActivity for it. The three methods share the same steps and differ only in
 * the message type, the sender id, and whether a transferUrl extra is added. Each call creates its
 * own message; no state is kept between calls.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.message.InstantShareMessageActivity;
import com.sk.weichat.util.TimeUtil;

import java.util.UUID;

public class FileSender {

    /**
     * Uses type 1 and adds only the fromUserId and messageId extras, so the activity gets no
     * transferUrl from this path.
     */
    public static void sendSystemText(Context ctx, ApiConfig apiConfig, String content) {
        // Requires a logged-in user, because getSelf() is dereferenced before anything else runs.
        String mLoginUserId = apiConfig.getSelf().getUserId();

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(1);
        // One value is used as sender id, sender name, the conversation argument to saveNewMessage
        // and the fromUserId extra, so changing one of these uses means changing all of them.
        String serviceMsgId = "10040";
        chatMessage.setFromUserId(serviceMsgId);
        chatMessage.setFromUserName(serviceMsgId);
        chatMessage.setToUserId(mLoginUserId);
        chatMessage.setContent(content);
        // A random UUID with its hyphens removed gives a 32-character hex id. The same id is sent
        // as the messageId extra, which ties the opened screen to the stored message.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtil.now());
        // When the save returns false, no screen opens and the caller is not told.
        if (ChatMessageDao.getInstance().saveNewMessage(mLoginUserId, serviceMsgId, chatMessage)) {
            Intent intent = new Intent(ctx, InstantShareMessageActivity.class);
            intent.putExtra("fromUserId", serviceMsgId);
            intent.putExtra("messageId", chatMessage.getPacketId());
            ctx.startActivity(intent);
        }
    }

    /**
     * Type 2, with its own sender id that differs from the other two methods. It also passes
     * transferUrl to the activity.
     */
    public static void sendSystemTransfer(Context ctx, ApiConfig apiConfig, String content, String transferUrl) {
        String mLoginUserId = apiConfig.getSelf().getUserId();

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(2);
        String serviceMsgId = "10030";
        chatMessage.setFromUserId(serviceMsgId);
        chatMessage.setFromUserName(serviceMsgId);
        chatMessage.setToUserId(mLoginUserId);
        chatMessage.setContent(content);
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtil.now());
        if (ChatMessageDao.getInstance().saveNewMessage(mLoginUserId, serviceMsgId, chatMessage)) {
            Intent intent = new Intent(ctx, InstantShareMessageActivity.class);
            intent.putExtra("fromUserId", serviceMsgId);
            intent.putExtra("messageId", chatMessage.getPacketId());
            intent.putExtra("transferUrl", transferUrl);
            ctx.startActivity(intent);
        }
    }

    /**
     * Same as sendSystemTransfer except for the sender id, which matches sendSystemText's. As a
     * result, both methods pass the same conversation argument to saveNewMessage.
     */
    public static void sendUserTransfer(Context ctx, ApiConfig apiConfig, String content, String transferUrl) {
        String mLoginUserId = apiConfig.getSelf().getUserId();

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(2);
        String serviceMsgId = "10040";
        chatMessage.setFromUserId(serviceMsgId);
        chatMessage.setFromUserName(serviceMsgId);
        chatMessage.setToUserId(mLoginUserId);
        chatMessage.setContent(content);
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtil.now());
        if (ChatMessageDao.getInstance().saveNewMessage(mLoginUserId, serviceMsgId, chatMessage)) {
            Intent intent = new Intent(ctx, InstantShareMessageActivity.class);
            intent.putExtra("fromUserId", serviceMsgId);
            intent.putExtra("messageId", chatMessage.getPacketId());
            intent.putExtra("transferUrl", transferUrl);
            ctx.startActivity(intent);
        }
    }
}
