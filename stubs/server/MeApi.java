/*
 * The handlers here read and change JSON records in the shared Store, and every route but role
 * first finds the caller by token. The role route reads the session's self user instead. Per-user
 * counts and lists come from filtering a collection on userId through mine, then paging with
 * Store.page. A new circle message goes to the head of publicMessages, so lists come newest first.
 * The order counts cover orders of shops the caller owns, not orders the caller bought.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Me: profile update, the Me tab's counts and role, circle posts (publish, list, praises), my collections (list, add a web page's link). */
public class MeApi implements Api {

    @Override
    public void register(StubServer server) {
        server.handle("/user/update", (params, store) -> {
            JSONObject self = store.checkToken(params);
            String nickName = params.get("nickname");
            if (nickName == null || nickName.trim().isEmpty()) {
                throw new ApiError("Nickname is empty");
            }
            self.put("nickName", nickName.trim());
            if (params.get("avatarUrl") != null) {
                self.put("avatarUrl", params.get("avatarUrl"));
            }
            return self;
        });
        server.handle("/mall/user/role", (params, store) -> store.self().getString("role"));
        server.handle("/user/me/counts", (params, store) -> {
            String userId = store.checkToken(params).getString("userId");
            JSONObject counts = new JSONObject();
            counts.put("cart", mine(store.list("cart"), userId).size());
            counts.put("collected", mine(store.list("collections"), userId).size());
            int toShip = 0, shipped = 0, refund = 0;
            for (Object o : store.list("orders")) {
                JSONObject order = (JSONObject) o;
                JSONObject shop = store.find("shops", "shopId", order.getString("shopId"));
                if (shop == null || !userId.equals(shop.getString("userId"))) {
                    continue;
                }
                int status = order.getIntValue("orderStatus");
                toShip += status == 2 ? 1 : 0;
                shipped += status == 3 ? 1 : 0;
                refund += status == 4 ? 1 : 0;
            }
            counts.put("toShip", toShip);
            counts.put("shipped", shipped);
            counts.put("refund", refund);
            return counts;
        });
        server.handle("/b/circle/msg/add", (params, store) -> {
            JSONObject self = store.checkToken(params);
            String text = params.getOrDefault("text", "").trim();
            String fileUrl = params.get("fileUrl");
            if (text.isEmpty() && (fileUrl == null || fileUrl.isEmpty())) {
                throw new ApiError("Nothing to publish");
            }
            JSONObject message = new JSONObject();
            message.put("messageId", Long.toHexString(System.nanoTime()));
            message.put("userId", self.getString("userId"));
            message.put("nickname", self.getString("nickName"));
            message.put("type", Integer.parseInt(params.getOrDefault("type", "1")));
            message.put("text", text);
            message.put("fileUrl", fileUrl);
            message.put("goodsId", params.get("goodsId"));
            message.put("time", System.currentTimeMillis() / 1000);
            message.put("praises", new JSONArray());
            store.list("publicMessages").add(0, message);
            return message.getString("messageId");
        });
        server.handle("/b/circle/msg/list", (params, store) -> {
            store.checkToken(params);
            String userId = params.get("userId");
            List<Object> list = userId == null ? store.list("publicMessages") : mine(store.list("publicMessages"), userId);
            return Store.page(list, params);
        });
        server.handle("/b/circle/msg/praises", (params, store) -> {
            String userId = store.checkToken(params).getString("userId");
            List<Object> praises = new ArrayList<>();
            for (Object o : mine(store.list("publicMessages"), userId)) {
                JSONObject message = (JSONObject) o;
                JSONArray by = message.getJSONArray("praises");
                for (int i = 0; by != null && i < by.size(); i++) {
                    JSONObject user = store.find("users", "userId", by.getString(i));
                    JSONObject praise = new JSONObject();
                    praise.put("messageId", message.get("messageId"));
                    praise.put("text", message.get("text"));
                    praise.put("nickname", user == null ? by.getString(i) : user.getString("nickName"));
                    praises.add(praise);
                }
            }
            return Store.page(praises, params);
        });
        server.handle("/user/collection/list", (params, store) -> {
            String userId = store.checkToken(params).getString("userId");
            return Store.page(mine(store.list("messageCollections"), userId), params);
        });
        server.handle("/user/collection/add", (params, store) -> {
            String link = params.get("webUrl");
            if (link == null || link.isEmpty()) {
                throw new ApiError("Nothing to collect");
            }
            JSONObject collection = new JSONObject();
            collection.put("id", Long.toHexString(System.nanoTime()));
            collection.put("userId", store.checkToken(params).getString("userId"));
            collection.put("content", link);
            store.add("messageCollections", collection);
            return null;
        });
    }

    private static List<Object> mine(List<Object> items, String userId) {
        List<Object> found = new ArrayList<>();
        for (Object o : items) {
            if (userId.equals(((JSONObject) o).getString("userId"))) {
                found.add(o);
            }
        }
        return found;
    }

}
