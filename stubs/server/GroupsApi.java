package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Groups: rooms (created and joined by the users), their merges and upgrades. */
public class GroupsApi implements Api {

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
    }
}
