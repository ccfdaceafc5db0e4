// Stand-in of the chat (XMPP) server, which can't be had and is not rebuilt: it takes a message,
// marks it sent and hands it to the server stand-in's store (collection "chatMessages"); for the
// one user logged in on this device it delivers, each once, the stored messages addressed to that
// user or to a room whose members include the user.
package xmpp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import server.Store;
import server.StubServer;

public final class ChatServer {
    private static final long POLL_MILLIS = 300;
    private static volatile String userId;
    private static volatile Store store;
    private static volatile Receiver receiver;
    private static Thread connection;

    private ChatServer() {
    }

    /** Hears the messages the chat server delivers to the logged-in user, on the connection's thread. */
    public interface Receiver {
        void onMessage(JSONObject message);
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

    /**
     * Logs userId in on this device, in place of the user logged in before: from now on a
     * background thread hands receiver each message for the user in the server's present state.
     */
    public static synchronized void login(String userId, Receiver receiver) {
        ChatServer.store = StubServer.store();
        ChatServer.userId = userId;
        ChatServer.receiver = receiver;
        if (connection == null) {
            connection = new Thread(ChatServer::deliverAll, "chat-server");
            connection.setDaemon(true);
            connection.start();
        }
    }

    private static void deliverAll() {
        while (true) {
            Receiver to = receiver;
            for (JSONObject message : undelivered(store, userId)) {
                to.onMessage(message);
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The messages from other users to userId or to its rooms that it has not had yet, oldest
     * first, now marked delivered to it; a message's stored file ("file") is given as its
     * content, the file's address.
     */
    private static List<JSONObject> undelivered(Store store, String userId) {
        List<JSONObject> messages = new ArrayList<>();
        synchronized (store) {
            for (Object item : store.list("chatMessages")) {
                JSONObject message = (JSONObject) item;
                JSONArray deliveredTo = message.getJSONArray("deliveredTo");
                if (userId.equals(message.getString("fromUserId"))
                        || deliveredTo != null && deliveredTo.contains(userId)
                        || !userId.equals(message.getString("to")) && !isMember(store, message.getString("to"), userId)) {
                    continue;
                }
                if (deliveredTo == null) {
                    deliveredTo = new JSONArray();
                    message.put("deliveredTo", deliveredTo);
                }
                deliveredTo.add(userId);
                JSONObject delivered = (JSONObject) message.clone();
                if (message.containsKey("file")) {
                    delivered.put("content", StubServer.fileUrl(message.getString("file")));
                }
                messages.add(delivered);
            }
        }
        return messages;
    }

    private static boolean isMember(Store store, String roomJid, String userId) {
        JSONObject room = store.find("rooms", "jid", roomJid);
        return room != null && room.getJSONArray("members") != null && room.getJSONArray("members").contains(userId);
    }
}
