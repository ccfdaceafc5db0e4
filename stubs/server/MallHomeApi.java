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
        s.handle("/mall/home/shops", (p, st) -> homeShops(st));
        s.handle("/mall/goods/dutyFree", (p, st) -> wrapped(Store.page(dutyFree(st), p)));
        s.handle("/mall/goods/recommend", (p, st) -> {
            List<Object> goods = BuyerApi.goodsCards(st, g -> BuyerApi.eq(g, "isSale", 1));
            goods.sort(Comparator.comparingInt((Object o) -> ((JSONObject) o).getIntValue("saleNum")).reversed());
            return wrapped(Store.page(goods, p));
        });
        s.handle("/mall/shop/excellent", (p, st) -> {
            List<Object> shops = shopCards(st, BuyerApi.filter(st.list("shops"), o -> BuyerApi.eq(o, "shopStatus", "1")));
            shops.sort(Comparator.comparingInt((Object o) -> ((JSONObject) o).getIntValue("attentionNum")).reversed());
            return Store.page(shops, p);
        });
        s.handle("/live/room/list", (p, st) -> Store.page(BuyerApi.filter(st.list("liveRooms"),
                r -> BuyerApi.eq(r, "status", p.get("status"))
                        && (!"true".equals(p.get("isShopLive")) || BuyerApi.eq(r, "isShopLive", 1))), p));
        s.handle("/b/circle/msg/videos", (p, st) -> {
            JSONObject self = st.checkToken(p);
            List<Object> page = Store.page(BuyerApi.filter(st.list("publicMessages"), m -> BuyerApi.eq(m, "msgType", p.get("msgType"))), p);
            page.replaceAll(m -> VideoApi.detail(st, self, ((JSONObject) m).getString("messageId")));
            return page;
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

    /** The session user's own open shop and the shops the user follows (shop collections). */
    private static JSONObject homeShops(Store st) {
        String userId = st.self().getString("userId");
        JSONObject answer = new JSONObject();
        List<Object> followed = new ArrayList<>();
        for (Object c : BuyerApi.filter(st.list("collections"), c -> BuyerApi.eq(c, "type", 1) && BuyerApi.eq(c, "userId", userId))) {
            JSONObject shop = st.find("shops", "shopId", ((JSONObject) c).get("productId"));
            if (shop != null) {
                JSONObject bean = new JSONObject();
                bean.put("productId", shop.get("shopId"));
                bean.put("productName", shop.get("shopName"));
                bean.put("productPic", shop.get("shopImg"));
                bean.put("userId", shop.get("userId"));
                bean.put("type", "1");
                followed.add(bean);
            }
        }
        answer.put("retInfo", followed);
        List<Object> mine = BuyerApi.filter(st.list("shops"), o -> BuyerApi.eq(o, "userId", userId) && BuyerApi.eq(o, "shopStatus", "1"));
        if (!mine.isEmpty()) {
            JSONObject shop = (JSONObject) mine.get(0);
            JSONObject my = new JSONObject();
            my.put("shopId", shop.get("shopId"));
            my.put("shopName", shop.get("shopName"));
            my.put("imageUrl", shop.get("shopImg"));
            answer.put("myShopInfo", my);
        }
        return answer;
    }

    /** Goods of the duty-free area (shopArea "1") on sale, with their specifications' prices. */
    private static List<Object> dutyFree(Store st) {
        List<Object> goods = new ArrayList<>();
        for (Object o : BuyerApi.filter(st.list("goods"), g -> BuyerApi.eq(g, "shopArea", "1") && BuyerApi.eq(g, "isSale", 1))) {
            JSONObject g = (JSONObject) o;
            JSONObject card = BuyerApi.card(st, g);
            com.alibaba.fastjson.JSONArray attributes = new com.alibaba.fastjson.JSONArray();
            for (Object a : g.getJSONArray("attributes") == null ? new com.alibaba.fastjson.JSONArray() : g.getJSONArray("attributes")) {
                JSONObject attr = new JSONObject();
                attr.put("price", ((JSONObject) a).get("price"));
                attr.put("origiPrice", g.get("marketPrice"));
                attributes.add(attr);
            }
            card.put("attributes", attributes);
            goods.add(card);
        }
        return goods;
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
