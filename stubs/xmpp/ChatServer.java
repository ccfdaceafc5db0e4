// Stand-in of the chat (XMPP) server, which can't be had and is not rebuilt: it takes a message,
// marks it sent and hands it to the server stand-in's store (collection "chatMessages"). Nothing
// is delivered to other devices.
package xmpp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.message.ChatMessage;

import java.util.UUID;

import server.StubServer;

public final class ChatServer {

    private ChatServer() {
    }

    public static void send(String toUserId, ChatMessage message) {
        message.setMessageState(1);
        JSONObject stored = (JSONObject) JSON.toJSON(message);
        stored.put("to", toUserId);
        StubServer.store().add("chatMessages", stored);
    }

    /** Creates a room (nothing more than its jid at this stand-in). */
    public static String createRoom(String roomName) {
        return UUID.randomUUID().toString().replace("-", "") + "@muc.example";
    }
}
