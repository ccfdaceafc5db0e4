package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Short videos shared in chats (public messages of type 3 in "publicMessages"): a video's details
 * for the viewer, praising it and cancelling the praise, commenting, the goods it brings, and
 * reports ("reports", also of web pages).
 */
public class VideoApi implements Api {

    @Override
    public void register(StubServer server) {
        server.handle("/b/circle/msg/get", (params, store) -> detail(store, store.checkToken(params), params.get("msgId")));
        server.handle("/b/circle/msg/praise", (params, store) -> {
            JSONArray praises = praises(store, params);
            String userId = store.checkToken(params).getString("userId");
            if (praises.contains(userId)) {
                throw new ApiError("Praised already");
            }
            praises.add(userId);
            return null;
        });
        server.handle("/b/circle/msg/praise/delete", (params, store) -> {
            if (!praises(store, params).remove(store.checkToken(params).getString("userId"))) {
                throw new ApiError("Not praised");
            }
            return null;
        });
        server.handle("/b/circle/msg/comment/add", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject message = BuyerApi.need(store, "publicMessages", "messageId", params.get("messageId"));
            String body = params.getOrDefault("body", "").trim();
            if (body.isEmpty()) {
                throw new ApiError("Nothing to say");
            }
            JSONObject comment = new JSONObject();
            comment.put("userId", self.getString("userId"));
            comment.put("nickName", self.getString("nickName"));
            comment.put("body", body);
            list(message, "comments").add(comment);
            return null;
        });
        server.handle("/mall/goods/ids", (params, store) -> {
            store.checkToken(params);
            List<Object> cards = new ArrayList<>();
            for (String id : params.getOrDefault("ids", "").split(",")) {
                JSONObject goods = store.find("goods", "id", id.trim());
                if (goods != null) {
                    cards.add(BuyerApi.card(store, goods));
                }
            }
            return cards;
        });
        server.handle("/user/report", (params, store) -> {
            // A web page is reported by its link (webUrl), not by a user.
            if (params.get("webUrl") == null) {
                BuyerApi.need(store, "users", "userId", params.get("toUserId"));
            }
            if (params.get("reason") == null) {
                throw new ApiError("No reason given");
            }
            store.add("reports", new JSONObject(new HashMap<>(params)));
            return null;
        });
    }

    private static JSONArray praises(Store store, Map<String, String> params) {
        return list(BuyerApi.need(store, "publicMessages", "messageId", params.get("messageId")), "praises");
    }

    private static JSONArray list(JSONObject message, String key) {
        if (message.getJSONArray(key) == null) {
            message.put(key, new JSONArray());
        }
        return message.getJSONArray(key);
    }

    /** The message as the app reads it (PublicMessage), seen by self. */
    static JSONObject detail(Store store, JSONObject self, String messageId) {
        JSONObject message = BuyerApi.need(store, "publicMessages", "messageId", messageId);
        JSONObject author = store.find("users", "userId", message.get("userId"));
        JSONArray praises = list(message, "praises");
        JSONArray videos = new JSONArray();
        // A seeded video names a stored file ("file"); a posted one keeps its uploaded address.
        String url = message.get("file") != null ? StubServer.fileUrl(message.getString("file")) : message.getString("fileUrl");
        if (url != null) {
            JSONObject video = new JSONObject();
            video.put("originalUrl", url);
            video.put("size", message.getLongValue("size"));
            videos.add(video);
        }
        JSONObject body = new JSONObject();
        body.put("text", message.get("text"));
        body.put("videos", videos);
        JSONObject detail = new JSONObject();
        detail.put("messageId", message.get("messageId"));
        detail.put("userId", message.get("userId"));
        detail.put("nickName", author == null ? message.get("nickname") : author.get("nickName"));
        detail.put("body", body);
        detail.put("praise", praises.size());
        detail.put("isPraise", praises.contains(self.getString("userId")) ? 1 : 0);
        detail.put("comments", list(message, "comments"));
        detail.put("forward", message.getIntValue("forward"));
        detail.put("play", message.getIntValue("play"));
        String goodsIds = message.getString("goodsId");
        detail.put("productIds", goodsIds == null || goodsIds.isEmpty() ? new JSONArray() : goodsIds.split(","));
        return detail;
    }
}
