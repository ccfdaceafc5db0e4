/*
 * Checks MessageRevokeHelper against StubServer's store: which chat messages it revokes on the
 * server, and that a public message it is given disappears from the store. Both tests start a
 * session first and wait for the asynchronous requests to reach the stub.
 */
package com.sk.weichat.helper;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.ui.base.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MessageRevokeHelperTest {

    @Test
    public void onlySystemMessagesAreRevokedOnTheServer() {
        ApiConfig apiConfig = TestSupport.startSession();
        ChatMessage fromFriend = new ChatMessage();
        fromFriend.setFromUserId("10000002");
        fromFriend.setPacketId("friend-packet");
        ChatMessage fromSystem = new ChatMessage();
        // Sender 10020 is the one the helper is expected to revoke, while the other sender is an
        // ordinary user id.
        fromSystem.setFromUserId("10020");
        fromSystem.setPacketId("system-packet");

        MessageRevokeHelper.revokeIfSystem(RuntimeEnvironment.getApplication(), apiConfig, fromFriend);
        MessageRevokeHelper.revokeIfSystem(RuntimeEnvironment.getApplication(), apiConfig, fromSystem);
        // Only the 10020 message is waited for, so the absence check below runs after that revoke
        // has landed.
        TestSupport.waitFor(() -> StubServer.store().find("revokedMessages", "messageId", "system-packet") != null);

        JSONObject revoked = StubServer.store().find("revokedMessages", "messageId", "system-packet");
        // The revoke is recorded under the session user's id.
        assertEquals(apiConfig.getSelf().getUserId(), revoked.getString("userId"));
        assertNull(StubServer.store().find("revokedMessages", "messageId", "friend-packet"));
    }

    @Test
    public void aPublicMessageIsDeletedFromTheServer() {
        ApiConfig apiConfig = TestSupport.startSession();
        JSONObject own = null;
        // Picks a seeded public message posted by the session user; if there are several, the loop
        // keeps the last one.
        for (Object item : StubServer.store().list("publicMessages")) {
            if (apiConfig.getSelf().getUserId().equals(((JSONObject) item).getString("userId"))) {
                own = (JSONObject) item;
            }
        }
        assertNotNull(own);
        PublicMessage message = new PublicMessage();
        // Only the message id is set, and the helper is expected to delete by it.
        message.setMessageId(own.getString("messageId"));

        MessageRevokeHelper.revokePublicMessage(RuntimeEnvironment.getApplication(), apiConfig, message);

        // Passes once the post is gone from the store.
        TestSupport.waitFor(() -> StubServer.store().find("publicMessages", "messageId", message.getMessageId()) == null);
    }
}
