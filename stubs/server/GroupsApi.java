package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Groups: rooms (created and joined by the users), their merges and upgrades. */
public class GroupsApi implements Api {
    static final int OVER_LIMIT = 110001;
    static final int BALANCE_NOT_ENOUGH = 104001;

    @Override
    public void register(StubServer server) {
        // The token user's rooms, paged; type 1 keeps the rooms it created, 2 the ones it joined.
        server.handle("/room/list", (params, store) -> {
            String self = store.checkToken(params).getString("userId");
            String type = params.getOrDefault("type", "0");
            List<Object> rooms = new ArrayList<>();
            for (Object item : store.list("rooms")) {
                JSONObject room = (JSONObject) item;
                boolean created = self.equals(room.getString("userId"));
                if (room.getJSONArray("members").contains(self)
                        && ("0".equals(type) || created == "1".equals(type))) {
                    rooms.add(room);
                }
            }
            return Store.page(rooms, params);
        });
        // Merges beRoomJid into roomJid when the user created both; else applies to the owner.
        server.handle("/room/merge", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject room = room(store, params.get("roomJid"));
            JSONObject be = room(store, params.get("beRoomJid"));
            checkLimit(room, be);
            String selfId = self.getString("userId");
            if (selfId.equals(room.getString("userId")) && selfId.equals(be.getString("userId"))) {
                merge(store, room, be);
                return null;
            }
            JSONObject apply = new JSONObject();
            apply.put("fromUserId", selfId);
            apply.put("nickname", self.getString("nickName"));
            apply.put("fromRoomJid", room.getString("jid"));
            apply.put("toRoomJid", be.getString("jid"));
            apply.put("roomName", room.getString("name"));
            apply.put("toUserName", store.find("users", "userId", be.getString("userId")).getString("nickName"));
            apply.put("agree", 0);
            store.add("mergeApplies", apply);
            return null;
        });
        // The owner's answer to an application: 1 refuses, 2 agrees and merges.
        server.handle("/room/merge/answer", (params, store) -> {
            JSONObject apply = null;
            for (Object item : store.list("mergeApplies")) {
                JSONObject a = (JSONObject) item;
                if (a.getString("fromRoomJid").equals(params.get("roomJid"))
                        && a.getString("toRoomJid").equals(params.get("beRoomJid")) && a.getIntValue("agree") == 0) {
                    apply = a;
                }
            }
            if (apply == null) {
                throw new ApiError("No such application");
            }
            int type = Integer.parseInt(params.get("type"));
            if (type == 2) {
                JSONObject room = room(store, apply.getString("fromRoomJid"));
                JSONObject be = room(store, apply.getString("toRoomJid"));
                checkLimit(room, be);
                merge(store, room, be);
            }
            apply.put("agree", type);
            return null;
        });
        // A new room of the token user (its jid made by the chat server), with the user as member.
        server.handle("/room/add", (params, store) -> {
            JSONObject self = store.checkToken(params);
            String name = params.get("name");
            if (name == null || name.trim().isEmpty() || params.get("jid") == null) {
                throw new ApiError("Room name and jid needed");
            }
            JSONObject room = new JSONObject();
            room.put("id", UUID.randomUUID().toString());
            room.put("jid", params.get("jid"));
            room.put("name", name);
            room.put("desc", params.getOrDefault("desc", ""));
            room.put("userId", self.getString("userId"));
            JSONArray members = new JSONArray();
            members.add(self.getString("userId"));
            room.put("members", members);
            room.put("userSize", 1);
            room.put("maxUserSize", 100);
            room.put("isSecretGroup", Integer.parseInt(params.getOrDefault("isSecretGroup", "0")));
            room.put("roomType", params.get("roomType"));
            room.put("shopId", params.get("shopId"));
            room.put("keys", params.get("keys"));
            return store.add("rooms", room);
        });
        // Adds the users of the JSON list "text" to the room, within its member limit.
        server.handle("/room/member/invite", (params, store) -> {
            store.checkToken(params);
            JSONObject room = store.find("rooms", "id", params.get("roomId"));
            if (room == null) {
                throw new ApiError("Room not found");
            }
            JSONArray members = room.getJSONArray("members");
            List<String> invited = new ArrayList<>();
            for (Object userId : JSONArray.parseArray(params.getOrDefault("text", "[]"))) {
                if (!members.contains(userId) && !invited.contains(String.valueOf(userId))) {
                    invited.add(String.valueOf(userId));
                }
            }
            if (members.size() + invited.size() > room.getIntValue("maxUserSize")) {
                throw new ApiError(OVER_LIMIT, "Over the member limit");
            }
            members.addAll(invited);
            room.put("userSize", room.getIntValue("userSize") + invited.size());
            return null;
        });
        server.handle("/user/info", (params, store) -> {
            JSONObject user = store.find("users", "userId", params.get("userId"));
            if (user == null) {
                throw new ApiError("User not found");
            }
            return user;
        });
        // The room's member limit and the levels above it.
        server.handle("/room/upgrade/info", (params, store) -> {
            store.checkToken(params);
            JSONObject room = room(store, params.get("jid"));
            JSONArray levels = new JSONArray();
            for (Object item : store.list("upgradeLevels")) {
                if (((JSONObject) item).getIntValue("groupnum") > room.getIntValue("maxUserSize")) {
                    levels.add(item);
                }
            }
            JSONObject info = new JSONObject();
            info.put("maxUsers", room.getIntValue("maxUserSize"));
            info.put("level", levels);
            return info;
        });
        // Pays a level from the balance, signed with the pay password, and raises the limit.
        server.handle("/room/upgrade/pay", (params, store) -> {
            JSONObject self = store.checkToken(params);
            ContractsApi.checkPayPassword(store, self, params);
            JSONObject room = room(store, params.get("jid"));
            JSONObject level = store.find("upgradeLevels", "level", params.get("level"));
            if (level == null) {
                throw new ApiError("No such level");
            }
            BigDecimal money = level.getBigDecimal("money");
            if (self.getBigDecimal("balance").compareTo(money) < 0) {
                throw new ApiError(BALANCE_NOT_ENOUGH, "Balance not enough");
            }
            self.put("balance", self.getBigDecimal("balance").subtract(money));
            room.put("maxUserSize", level.getIntValue("groupnum"));
            room.put("level", level.getIntValue("level"));
            return null;
        });
    }

    static JSONObject room(Store store, String jid) {
        JSONObject room = store.find("rooms", "jid", jid);
        if (room == null) {
            throw new ApiError("Room not found");
        }
        return room;
    }

    private static void checkLimit(JSONObject room, JSONObject be) {
        if (room.getIntValue("userSize") + be.getIntValue("userSize") > room.getIntValue("maxUserSize")) {
            throw new ApiError(OVER_LIMIT, "Over the member limit");
        }
    }

    private static void merge(Store store, JSONObject room, JSONObject be) {
        JSONArray members = room.getJSONArray("members");
        for (Object member : be.getJSONArray("members")) {
            if (!members.contains(member)) {
                members.add(member);
            }
        }
        room.put("userSize", room.getIntValue("userSize") + be.getIntValue("userSize"));
        store.remove("rooms", "jid", be.getString("jid"));
    }
}
