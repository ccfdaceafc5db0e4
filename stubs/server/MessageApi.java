/*
 * Revoking only logs the messageId in revokedMessages. Deleting a circle message first checks that
 * the caller owns it, then removes it.
 */
package server;

import com.alibaba.fastjson.JSONObject;

/** Core: revoking chat messages and deleting public (circle) messages. */
public class MessageApi implements Api {

    @Override
    public void register(StubServer server) {
        server.handle("/tigase/revoke", (params, store) -> {
            JSONObject self = store.checkToken(params);
            String messageId = params.get("messageId");
            if (messageId == null || messageId.isEmpty()) {
                throw new ApiError("messageId missing");
            }
            JSONObject revoked = new JSONObject();
            revoked.put("messageId", messageId);
            revoked.put("userId", self.getString("userId"));
            revoked.put("time", System.currentTimeMillis());
            store.add("revokedMessages", revoked);
            return null;
        });
        server.handle("/b/circle/msg/delete", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject message = store.find("publicMessages", "messageId", params.get("messageId"));
            if (message == null) {
                throw new ApiError("Message not found");
            }
            if (!self.getString("userId").equals(message.getString("userId"))) {
                throw new ApiError("Not your message");
            }
            store.remove("publicMessages", "messageId", params.get("messageId"));
            return null;
        });
    }
}
