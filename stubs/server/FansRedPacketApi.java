package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Points: fans red packets. A packet is sent into a room from the wallet (pay password checked)
 * for the fans within a distance, of a sex and industries; opening one shares out what is left,
 * pays it into the wallet and joins the room. Most of these requests carry no token: they are the
 * session user's.
 */
public class FansRedPacketApi implements Api {
    private static final double EARTH_KM = 6371;

    @Override
    public void register(StubServer server) {
        server.handle("/redPacket/fans/send", (params, store) -> {
            JSONObject self = store.checkToken(params);
            BigDecimal money = PointsApi.money(params.get("money"));
            int count = number(params.get("count"));
            if (count < 1 || money.compareTo(BigDecimal.valueOf(count, 2)) < 0) {
                throw new ApiError("At least 0.01 a red packet");
            }
            PointsApi.payFromWallet(store, self, params, money);
            JSONObject room = store.find("rooms", "jid", params.get("roomId"));
            JSONObject packet = new JSONObject();
            packet.put("id", UUID.randomUUID().toString());
            packet.put("userId", self.getString("userId"));
            packet.put("userName", self.getString("nickName"));
            packet.put("roomId", params.get("roomId"));
            packet.put("roomName", room != null ? room.getString("name") : params.get("roomId"));
            packet.put("greetings", params.get("greetings"));
            packet.put("count", count);
            packet.put("receiveCount", 0);
            packet.put("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
            packet.put("over", packet.getString("money"));
            packet.put("range", number(params.get("range")));
            packet.put("sex", number(params.get("sex")));
            packet.put("industry", params.get("industry"));
            packet.put("lat", Double.parseDouble(params.get("lat")));
            packet.put("lng", Double.parseDouble(params.get("lng")));
            packet.put("sendTime", System.currentTimeMillis());
            return store.add("fansRedPackets", packet).getString("id");
        });
        server.handle("/redPacket/fans/list", (params, store) ->
                Store.page(packets(store, store.self(), true), pageOf(params, "pageNo")));
        server.handle("/redPacket/fans/receivers", (params, store) -> {
            JSONObject packet = store.find("fansRedPackets", "id", params.get("id"));
            if (packet == null) {
                throw new ApiError("No such red packet");
            }
            JSONObject data = new JSONObject();
            data.put("packet", packet);
            data.put("other", receives(store, "packetId", packet.getString("id")));
            return data;
        });
        server.handle("/redPacket/fans/square", (params, store) -> {
            JSONObject self = store.self();
            List<Object> open = new ArrayList<>();
            for (Object item : packets(store, self, false)) {
                JSONObject packet = (JSONObject) item;
                if (packet.getIntValue("receiveCount") < packet.getIntValue("count") && received(store, packet, self) == null) {
                    open.add(packet);
                }
            }
            return Store.page(open, pageOf(params, "pageNo"));
        });
        server.handle("/redPacket/fans/open", FansRedPacketApi::open);
        server.handle("/redPacket/record/received", (params, store) -> {
            List<Object> records = new ArrayList<>();
            for (Object item : receives(store, "userId", store.self().getString("userId"))) {
                JSONObject receive = (JSONObject) item;
                JSONObject packet = store.find("fansRedPackets", "id", receive.getString("packetId"));
                JSONObject record = new JSONObject();
                record.put("id", receive.getString("packetId"));
                record.put("sendName", packet.getString("userName"));
                record.put("time", receive.getLongValue("time"));
                record.put("money", receive.getString("money"));
                records.add(record);
            }
            return Store.page(records, params);
        });
        server.handle("/redPacket/record/sent", (params, store) -> {
            List<Object> records = new ArrayList<>();
            for (Object item : packets(store, store.self(), true)) {
                JSONObject packet = (JSONObject) item;
                JSONObject record = new JSONObject();
                record.put("id", packet.getString("id"));
                record.put("type", 2);
                record.put("sendTime", packet.getLongValue("sendTime"));
                record.put("money", packet.getString("money"));
                records.add(record);
            }
            return Store.page(records, params);
        });
    }

    /**
     * Gives the user a share of what is left (all of it to the last one), into the wallet, when
     * the user is within the packet's distance and of its sex; the user joins the packet's room.
     */
    private static Object open(Map<String, String> params, Store store) {
        JSONObject self = store.self();
        JSONObject packet = store.find("fansRedPackets", "id", params.get("id"));
        if (packet == null || !packet.getString("roomId").equals(params.get("roomId"))) {
            throw new ApiError("No such red packet");
        }
        if (packet.getString("userId").equals(self.getString("userId")) || received(store, packet, self) != null) {
            throw new ApiError("Not for you");
        }
        int left = packet.getIntValue("count") - packet.getIntValue("receiveCount");
        if (left <= 0) {
            throw new ApiError("All taken");
        }
        double km = distance(packet.getDoubleValue("lat"), packet.getDoubleValue("lng"),
                Double.parseDouble(params.get("latitude")), Double.parseDouble(params.get("longitude")));
        if (km > packet.getIntValue("range")) {
            throw new ApiError("Too far away");
        }
        if (packet.getIntValue("sex") != 2 && packet.getIntValue("sex") != self.getIntValue("sex")) {
            throw new ApiError("Not for you");
        }
        BigDecimal over = packet.getBigDecimal("over");
        BigDecimal share = left == 1 ? over
                : over.divide(BigDecimal.valueOf(left), 2, RoundingMode.DOWN).max(new BigDecimal("0.01"));
        packet.put("over", over.subtract(share).toPlainString());
        packet.put("receiveCount", packet.getIntValue("receiveCount") + 1);
        self.put("balance", self.getBigDecimal("balance").add(share));
        JSONObject receive = new JSONObject();
        receive.put("packetId", packet.getString("id"));
        receive.put("userId", self.getString("userId"));
        receive.put("userName", self.getString("nickName"));
        receive.put("money", share.toPlainString());
        receive.put("time", System.currentTimeMillis());
        store.add("fansRedPacketReceives", receive);

        JSONObject room = store.find("rooms", "jid", packet.getString("roomId"));
        if (room != null && room.getJSONArray("members") != null && !room.getJSONArray("members").contains(self.getString("userId"))) {
            room.getJSONArray("members").add(self.getString("userId"));
        }
        if (room == null) {
            room = new JSONObject();
            room.put("jid", packet.getString("roomId"));
            room.put("name", packet.getString("roomName"));
        }
        JSONObject got = new JSONObject();
        got.put("money", share.toPlainString());
        JSONObject data = new JSONObject();
        data.put("hongBaoGet", got);
        data.put("room", room);
        return data;
    }

    /** The user's own packets (mine) or the others', newest first. */
    private static List<Object> packets(Store store, JSONObject self, boolean mine) {
        List<Object> packets = new ArrayList<>();
        for (Object item : store.list("fansRedPackets")) {
            if (mine == self.getString("userId").equals(((JSONObject) item).getString("userId"))) {
                packets.add(0, item);
            }
        }
        return packets;
    }

    private static JSONArray receives(Store store, String key, String value) {
        JSONArray receives = new JSONArray();
        for (Object item : store.list("fansRedPacketReceives")) {
            if (value.equals(((JSONObject) item).getString(key))) {
                receives.add(item);
            }
        }
        return receives;
    }

    private static JSONObject received(Store store, JSONObject packet, JSONObject self) {
        for (Object item : receives(store, "packetId", packet.getString("id"))) {
            if (self.getString("userId").equals(((JSONObject) item).getString("userId"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The app counts pages from 0 under another name; Store.page reads pageIndex. */
    private static Map<String, String> pageOf(Map<String, String> params, String key) {
        Map<String, String> page = new HashMap<>(params);
        page.put("pageIndex", params.getOrDefault(key, "0"));
        return page;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError("Not a number: " + value);
        }
    }

    /** Great-circle distance in kilometres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_KM * Math.asin(Math.sqrt(a));
    }
}
