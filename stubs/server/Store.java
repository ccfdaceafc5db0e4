package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The stub server's state in memory: named collections (users, publicMessages, ...) of JSON
 * objects, seeded from server/seed.json, and the one session (the logged-in user's id and token).
 */
public class Store {

    private final JSONObject data;

    private Store(JSONObject data) {
        this.data = data;
    }

    static Store load() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("server/seed.json")) {
            return new Store(JSON.parseObject(in, JSONObject.class));
        } catch (IOException e) {
            throw new IllegalStateException("server/seed.json not readable", e);
        }
    }

    /** The named collection; an unknown name gives a new, empty one. */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The first item of the collection whose field key equals value, or null. */
    public synchronized JSONObject find(String name, String key, Object value) {
        for (Object item : list(name)) {
            JSONObject o = (JSONObject) item;
            if (o.containsKey(key) && String.valueOf(o.get(key)).equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    public synchronized JSONObject add(String name, JSONObject item) {
        list(name).add(item);
        return item;
    }

    /** Removes the items whose field key equals value; says whether any was there. */
    public synchronized boolean remove(String name, String key, Object value) {
        return list(name).removeIf(item ->
                String.valueOf(((JSONObject) item).get(key)).equals(String.valueOf(value)));
    }

    /**
     * One page of items: params pageIndex (from 0, default 0), or pageNo (from 1) where a screen
     * sends that instead, and pageSize (default 10).
     */
    public static List<Object> page(List<Object> items, Map<String, String> params) {
        int index = params.containsKey("pageIndex") || !params.containsKey("pageNo")
                ? Integer.parseInt(params.getOrDefault("pageIndex", "0"))
                : Integer.parseInt(params.get("pageNo")) - 1;
        int size = Integer.parseInt(params.getOrDefault("pageSize", "10"));
        int from = Math.min(items.size(), index * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    /** The logged-in user. */
    public synchronized JSONObject self() {
        return find("users", "userId", data.getJSONObject("session").getString("userId"));
    }

    public synchronized String token() {
        return data.getJSONObject("session").getString("access_token");
    }

    /** The user of params' access_token; a wrong or missing token fails with "Token expired". */
    public synchronized JSONObject checkToken(Map<String, String> params) {
        if (!token().equals(params.get("access_token"))) {
            throw new ApiError(ApiError.TOKEN_EXPIRED, "Token expired");
        }
        return self();
    }
}
