package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contacts: following users and public numbers ("attentions": userId follows toUserId), the
 * blacklist, and public numbers (users of userType 2) found by name.
 */
public class ContactsApi implements Api {

    @Override
    public void register(StubServer server) {
        server.handle("/friends/attention/add", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject to = user(store, params.get("toUserId"));
            removeAttention(store, self.getString("userId"), to.getString("userId"));
            JSONObject attention = new JSONObject();
            attention.put("userId", self.getString("userId"));
            attention.put("toUserId", to.getString("userId"));
            store.add("attentions", attention);
            JSONObject result = new JSONObject();
            // 2: now friends (the other side follows back), 1: following only.
            result.put("type", findAttention(store, to.getString("userId"), self.getString("userId")) != null ? 2 : 1);
            return result;
        });
        server.handle("/friends/attention/delete", (params, store) -> {
            JSONObject self = store.checkToken(params);
            if (!removeAttention(store, self.getString("userId"), params.get("toUserId"))) {
                throw new ApiError("Not following this user");
            }
            return null;
        });
        server.handle("/user/search", (params, store) -> search(params, store, 1));
        server.handle("/nearby/user", ContactsApi::nearby);
        server.handle("/public/search", (params, store) -> search(params, store, 2));
        server.handle("/friends/blacklist/delete", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject to = user(store, params.get("toUserId"));
            if (!store.remove("blacklist", "toUserId", to.getString("userId"))) {
                throw new ApiError("Not in the blacklist");
            }
            JSONObject relation = new JSONObject();
            relation.put("toUserId", to.getString("userId"));
            boolean mine = findAttention(store, self.getString("userId"), to.getString("userId")) != null;
            boolean theirs = findAttention(store, to.getString("userId"), self.getString("userId")) != null;
            relation.put("status", mine && theirs ? 2 : mine ? 1 : 0);
            return relation;
        });
    }

    private static Object search(Map<String, String> params, Store store, int userType) {
        store.checkToken(params);
        String keyword = params.get("keyword") == null ? "" : params.get("keyword");
        List<Object> found = new ArrayList<>();
        for (Object o : store.list("users")) {
            JSONObject user = (JSONObject) o;
            if (user.getIntValue("userType") == userType && (user.getString("nickName").contains(keyword)
                    || keyword.equals(user.getString("telephone")))) {
                found.add(user);
            }
        }
        return Store.page(found, params);
    }

    /**
     * Other users with a known position, nearest to (latitude, longitude) first, of the given sex
     * and within the given distance (km) when these are asked for; each with its distance in metres.
     */
    private static Object nearby(Map<String, String> params, Store store) {
        JSONObject self = store.checkToken(params);
        double lat = Double.parseDouble(params.getOrDefault("latitude", "0"));
        double lng = Double.parseDouble(params.getOrDefault("longitude", "0"));
        String sex = params.getOrDefault("sex", "");
        String km = params.getOrDefault("distance", "");
        List<Object> found = new ArrayList<>();
        for (Object o : store.list("users")) {
            JSONObject user = (JSONObject) o;
            if (user.getIntValue("userType") == 1 && user.containsKey("latitude")
                    && !user.getString("userId").equals(self.getString("userId"))
                    && (sex.isEmpty() || sex.equals(user.getString("sex")))) {
                JSONObject row = (JSONObject) user.clone();
                double metres = distance(lat, lng, user.getDoubleValue("latitude"), user.getDoubleValue("longitude"));
                row.put("distance", metres);
                if (km.isEmpty() || metres <= Double.parseDouble(km) * 1000) {
                    found.add(row);
                }
            }
        }
        found.sort((a, b) -> Double.compare(((JSONObject) a).getDoubleValue("distance"), ((JSONObject) b).getDoubleValue("distance")));
        return Store.page(found, params);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    static JSONObject user(Store store, String userId) {
        JSONObject user = store.find("users", "userId", userId);
        if (user == null) {
            throw new ApiError("No such user");
        }
        return user;
    }

    static JSONObject findAttention(Store store, String userId, String toUserId) {
        for (Object o : store.list("attentions")) {
            JSONObject a = (JSONObject) o;
            if (userId.equals(a.getString("userId")) && toUserId.equals(a.getString("toUserId"))) {
                return a;
            }
        }
        return null;
    }

    static boolean removeAttention(Store store, String userId, String toUserId) {
        JSONObject a = findAttention(store, userId, toUserId);
        return a != null && store.list("attentions").remove(a);
    }
}
