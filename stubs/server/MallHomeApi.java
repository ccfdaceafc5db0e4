package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Mall home: banners, nearby and hot shops, live rooms. */
public class MallHomeApi implements Api {

    @Override
    public void register(StubServer s) {
        s.handle("/mall/banner/list", (p, st) -> wrapped(Store.page(BuyerApi.filter(st.list("banners"),
                b -> BuyerApi.eq(b, "showType", p.get("showType"))), p)));
        s.handle("/mall/shop/nearby", (p, st) -> Store.page(shopCards(st, BuyerApi.filter(st.list("shops"),
                o -> empty(p.get("city")) || BuyerApi.eq(o, "city", p.get("city")))), p));
        s.handle("/mall/shop/hot", (p, st) -> {
            List<Object> shops = shopCards(st, st.list("shops"));
            shops.sort(Comparator.comparingInt((Object o) -> sales(st, ((JSONObject) o).getString("shopId"))).reversed());
            return wrapped(Store.page(shops, p));
        });
        s.handle("/live/room/status", (p, st) -> {
            st.checkToken(p);
            JSONObject room = st.find("liveRooms", "roomId", p.get("roomId"));
            if (room == null) {
                throw new ApiError("The live room does not exist");
            }
            room.put("status", Integer.parseInt(p.get("status")));
            return null;
        });
    }

    /** The answer shape of the lists the app reads as text: {"data": [...]}. */
    private static JSONObject wrapped(List<Object> list) {
        JSONObject o = new JSONObject();
        o.put("data", list);
        return o;
    }

    /** Shops as list cards: their fans (shop collections) and their goods. */
    private static List<Object> shopCards(Store st, List<Object> shops) {
        List<Object> cards = new ArrayList<>();
        for (Object o : shops) {
            JSONObject card = (JSONObject) ((JSONObject) o).clone();
            String shopId = card.getString("shopId");
            card.put("attentionNum", BuyerApi.filter(st.list("collections"),
                    c -> BuyerApi.eq(c, "type", 1) && BuyerApi.eq(c, "productId", shopId)).size());
            card.put("products", BuyerApi.goodsCards(st, g -> BuyerApi.eq(g, "shopId", shopId)));
            cards.add(card);
        }
        return cards;
    }

    private static int sales(Store st, String shopId) {
        int sum = 0;
        for (Object g : BuyerApi.filter(st.list("goods"), g -> BuyerApi.eq(g, "shopId", shopId))) {
            sum += ((JSONObject) g).getIntValue("saleNum");
        }
        return sum;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
