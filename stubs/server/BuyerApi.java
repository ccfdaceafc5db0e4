package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Buyer: goods, shops, search, collections, cart, addresses and confirming orders. */
public class BuyerApi implements Api {
    /** The app's code for "no delivery address" when an order is confirmed. */
    static final int NO_ADDRESS = 600102;
    /** The app's code for "not collected" when a collection is checked. */
    static final int NOT_COLLECTED = 400102;

    @Override
    public void register(StubServer s) {
        s.handle("/mall/goods/detail", (p, st) -> goodsDetail(st, need(st, "goods", "id", p.get("id"))));
        s.handle("/mall/goods/comments", (p, st) -> filter(st.list("comments"), o -> eq(o, "productId", p.get("productId"))));
        s.handle("/mall/goods/search", (p, st) -> Store.page(goodsCards(st, g -> contains(g, "productName", p.get("keyword"))
                && (empty(p.get("shopId")) || eq(g, "shopId", p.get("shopId")))), p));
        s.handle("/mall/goods/group", (p, st) -> Store.page(goodsCards(st, g -> (empty(p.get("groupId")) || "0".equals(p.get("groupId")) || inCategory(st, g, p.get("groupId")))
                && contains(g, "productName", p.get("keyword"))), p));
        s.handle("/mall/goods/category", (p, st) -> Store.page(goodsCards(st, g -> inCategory(st, g, p.get("categoryId"))), p));
        s.handle("/mall/shop/detail", (p, st) -> shopDetail(st, p));
        s.handle("/mall/shop/search", (p, st) -> Store.page(filter(st.list("shops"), o -> contains(o, "shopName", p.get("keyword"))), p));
        s.handle("/mall/shop/goods", (p, st) -> Store.page(goodsCards(st, g -> eq(g, "shopId", p.get("shopId"))
                && (empty(p.get("groupId")) || inCategory(st, g, p.get("groupId")))), p));
        s.handle("/mall/shop/goods/sorted", (p, st) -> Store.page(sortedShopGoods(st, p), p));
        s.handle("/mall/shop/member/check", (p, st) -> isMember(st, st.checkToken(p), p.get("shopId")) ? "1" : "0");
        s.handle("/mall/shop/rooms", (p, st) -> filter(st.list("rooms"), o -> eq(o, "shopId", p.get("shopId"))));
        s.handle("/mall/shop/redPackets", (p, st) -> filter(st.list("redPackets"), o -> eq(o, "shopId", p.get("shopId")) && eq(o, "type", p.get("type"))));
        s.handle("/mall/shop/shareCode", (p, st) -> need(st, "shops", "shopId", p.get("shopId")).getString("shopId") + "-" + st.self().getString("userId"));
        s.handle("/mall/goods/shareCode", (p, st) -> need(st, "goods", "id", p.get("productId")).getString("id") + "-" + st.self().getString("userId"));
        s.handle("/mall/collect/check", (p, st) -> {
            JSONObject c = collection(st, p.get("id"), p.get("type"));
            if (c == null) {
                throw new ApiError(NOT_COLLECTED, "Not collected");
            }
            return c.getString("id");
        });
        s.handle("/mall/collect/add", (p, st) -> collect(st, p));
        s.handle("/mall/collect/cancel", (p, st) -> {
            String userId = st.self().getString("userId");
            boolean removed = st.list("collections").removeIf(o -> eq((JSONObject) o, "userId", userId)
                    && eq((JSONObject) o, "type", p.get("type"))
                    && (eq((JSONObject) o, "id", p.get("id")) || eq((JSONObject) o, "productId", p.get("id"))));
            if (!removed) {
                throw new ApiError("Not collected");
            }
            return null;
        });
        s.handle("/mall/collect/list", (p, st) -> {
            String userId = st.checkToken(p).getString("userId");
            List<Object> list = filter(st.list("collections"), o -> eq(o, "userId", userId) && eq(o, "type", p.get("type")));
            return Store.page(list, p);
        });
        s.handle("/mall/cart/add", (p, st) -> addToCart(st, p));
        s.handle("/mall/cart/list", (p, st) -> Store.page(cartByShop(st, st.self().getString("userId"), null), p));
        s.handle("/mall/cart/number", (p, st) -> {
            int num = Integer.parseInt(p.get("num"));
            if (num < 1) {
                throw new ApiError("The quantity cannot be less than 1");
            }
            cartItem(st, p.get("cartProductId")).put("cartNum", num);
            return null;
        });
        s.handle("/mall/cart/delete", (p, st) -> {
            for (String id : p.get("cartProductIds").split(",")) {
                cartItem(st, id);
                st.remove("cart", "id", id);
            }
            return null;
        });
        s.handle("/mall/cart/confirm", (p, st) -> {
            String userId = st.self().getString("userId");
            List<String> ids = List.of(p.get("cartProductIds").split(","));
            List<Object> shops = cartByShop(st, userId, ids);
            if (shops.size() != 1) {
                throw new ApiError("Check out the goods of one shop");
            }
            return confirm(st, userId, p.get("addressId"), shops, ids);
        });
        s.handle("/mall/order/confirm", (p, st) -> {
            String userId = st.self().getString("userId");
            JSONObject item = cartLine(st, p, userId);
            JSONObject shop = need(st, "shops", "shopId", item.getString("shopId"));
            JSONObject block = new JSONObject();
            block.put("shopId", shop.get("shopId"));
            block.put("shopName", shop.get("shopName"));
            block.put("productList", new JSONArray(List.of(item)));
            return confirm(st, userId, p.get("addressId"), List.of(block), List.of());
        });
        s.handle("/mall/order/create", (p, st) -> createOrder(st, st.checkToken(p), p));
        s.handle("/mall/address/list", (p, st) -> {
            String userId = st.checkToken(p).getString("userId");
            return filter(st.list("addresses"), o -> eq(o, "userId", userId));
        });
        s.handle("/mall/address/add", (p, st) -> {
            JSONObject address = new JSONObject();
            address.put("id", "a" + (st.list("addresses").size() + 1) + System.nanoTime() % 1000);
            address.put("userId", st.checkToken(p).getString("userId"));
            for (String key : new String[]{"userName", "telephone", "areaCode", "detail"}) {
                if (empty(p.get(key)) && !key.equals("areaCode")) {
                    throw new ApiError("Missing " + key);
                }
                address.put(key, p.get(key));
            }
            return st.add("addresses", address);
        });
    }

    private static JSONObject goodsDetail(Store st, JSONObject goods) {
        JSONObject detail = (JSONObject) goods.clone();
        List<Object> comments = filter(st.list("comments"), o -> eq(o, "productId", goods.get("id")));
        if (!comments.isEmpty()) {
            detail.put("productComment", comments.get(comments.size() - 1));
        }
        return detail;
    }

    private static Object shopDetail(Store st, Map<String, String> p) {
        JSONObject self = st.checkToken(p);
        // No shop id: the logged-in user's own shop (the "My shop" tiles send none).
        JSONObject shop = (JSONObject) (empty(p.get("shopId")) ? SellerApi.myShop(st, p)
                : need(st, "shops", "shopId", p.get("shopId"))).clone();
        String code = p.get("inviteCode");
        if (!empty(code)) {
            if (!code.equals(shop.getString("inviteCode"))) {
                throw new ApiError("The invite code is wrong");
            }
            if (!isMember(st, self, shop.getString("shopId"))) {
                JSONObject member = new JSONObject();
                member.put("shopId", shop.get("shopId"));
                member.put("userId", self.get("userId"));
                st.add("shopMembers", member);
            }
        }
        shop.put("isShopChild", isMember(st, self, shop.getString("shopId")) ? 1 : 0);
        shop.remove("inviteCode");
        return shop;
    }

    private static boolean isMember(Store st, JSONObject user, String shopId) {
        return !filter(st.list("shopMembers"), o -> eq(o, "shopId", shopId) && eq(o, "userId", user.get("userId"))).isEmpty();
    }

    /** A shop's goods: shopArea filters ("-1" is no area); sortType 1 by sales, 2 by price (upOrDown 1 ascending), else newest. */
    private static List<Object> sortedShopGoods(Store st, Map<String, String> p) {
        List<Object> list = goodsCards(st, g -> eq(g, "shopId", p.get("shopId"))
                && (empty(p.get("shopArea")) || "-1".equals(p.get("shopArea")) || eq(g, "shopArea", p.get("shopArea"))));
        String sort = p.getOrDefault("sortType", "0");
        Comparator<Object> order = sort.equals("1") ? Comparator.comparing(o -> -((JSONObject) o).getIntValue("saleNum"))
                : sort.equals("2") ? Comparator.comparing(o -> ((JSONObject) o).getBigDecimal("price"))
                : Comparator.comparing(o -> -((JSONObject) o).getLongValue("createTime"));
        if (sort.equals("2") && "0".equals(p.get("upOrDown"))) {
            order = order.reversed();
        }
        list.sort(order);
        return list;
    }

    /** Whether the goods sits in the category or in one of the categories under it. */
    private static boolean inCategory(Store st, JSONObject goods, String categoryId) {
        for (JSONObject c = st.find("categories", "id", goods.get("groupId")); c != null; c = st.find("categories", "id", c.get("parentId"))) {
            if (eq(c, "id", categoryId)) {
                return true;
            }
        }
        return eq(goods, "groupId", categoryId);
    }

    /** The goods that match, as list cards: their first image is the picture, with the shop's name. */
    static List<Object> goodsCards(Store st, Predicate<JSONObject> match) {
        List<Object> cards = new ArrayList<>();
        for (Object o : filter(st.list("goods"), match)) {
            cards.add(card(st, (JSONObject) o));
        }
        return cards;
    }

    static JSONObject card(Store st, JSONObject goods) {
        JSONObject card = (JSONObject) goods.clone();
        card.remove("attributes");
        card.remove("productImg");
        card.put("productId", goods.get("id"));
        JSONArray images = goods.getJSONArray("productImg");
        if (images != null && !images.isEmpty()) {
            card.put("productPic", images.getJSONObject(0).getString("url"));
        }
        JSONObject shop = st.find("shops", "shopId", goods.get("shopId"));
        card.put("shopName", shop == null ? "" : shop.get("shopName"));
        return card;
    }

    private static JSONObject collection(Store st, String targetId, String type) {
        String userId = st.self().getString("userId");
        List<Object> found = filter(st.list("collections"), o -> eq(o, "userId", userId)
                && eq(o, "type", type) && eq(o, "productId", targetId));
        return found.isEmpty() ? null : (JSONObject) found.get(0);
    }

    /** Collects goods (type 0) or a shop (type 1); the entry carries the target's name and picture. */
    private static Object collect(Store st, Map<String, String> p) {
        String type = p.get("type");
        if (collection(st, p.get("id"), type) != null) {
            throw new ApiError("Already collected");
        }
        JSONObject entry = new JSONObject();
        if ("1".equals(type)) {
            JSONObject shop = need(st, "shops", "shopId", p.get("id"));
            entry.put("productName", shop.get("shopName"));
            entry.put("productPic", shop.get("shopImg"));
        } else {
            entry.putAll(card(st, need(st, "goods", "id", p.get("id"))));
        }
        entry.put("id", "col" + System.nanoTime());
        entry.put("productId", p.get("id"));
        entry.put("type", Integer.parseInt(type));
        entry.put("userId", st.self().getString("userId"));
        st.add("collections", entry);
        return null;
    }

    /** One goods line from the params (productId, productAttr, productNum), checked against the goods. */
    private static JSONObject cartLine(Store st, Map<String, String> p, String userId) {
        JSONObject goods = need(st, "goods", "id", p.get("productId"));
        int num = Integer.parseInt(p.getOrDefault("productNum", "1"));
        if (num < 1) {
            throw new ApiError("The quantity cannot be less than 1");
        }
        if (goods.getIntValue("isSale") != 1) {
            throw new ApiError("The goods is off sale");
        }
        JSONObject item = card(st, goods);
        item.put("id", "cp" + System.nanoTime());
        item.put("userId", userId);
        item.put("productAttr", p.getOrDefault("productAttr", ""));
        item.put("cartNum", num);
        return item;
    }

    private static Object addToCart(Store st, Map<String, String> p) {
        String userId = st.self().getString("userId");
        JSONObject line = cartLine(st, p, userId);
        for (Object o : st.list("cart")) {
            JSONObject item = (JSONObject) o;
            if (eq(item, "userId", userId) && eq(item, "productId", line.get("productId"))
                    && eq(item, "productAttr", line.get("productAttr"))) {
                item.put("cartNum", item.getIntValue("cartNum") + line.getIntValue("cartNum"));
                return null;
            }
        }
        st.add("cart", line);
        return null;
    }

    private static JSONObject cartItem(Store st, String id) {
        JSONObject item = need(st, "cart", "id", id);
        if (!eq(item, "userId", st.self().get("userId"))) {
            throw new ApiError("Not your cart");
        }
        return item;
    }

    /** The user's cart lines (only ids, when given) grouped by shop: {shopId, shopName, productList}. */
    private static List<Object> cartByShop(Store st, String userId, List<String> ids) {
        List<Object> blocks = new ArrayList<>();
        for (Object o : filter(st.list("cart"), i -> eq(i, "userId", userId) && (ids == null || ids.contains(i.getString("id"))))) {
            JSONObject item = (JSONObject) o;
            JSONObject block = null;
            for (Object b : blocks) {
                if (eq((JSONObject) b, "shopId", item.get("shopId"))) {
                    block = (JSONObject) b;
                }
            }
            if (block == null) {
                block = new JSONObject();
                block.put("shopId", item.get("shopId"));
                block.put("shopName", item.get("shopName"));
                block.put("productList", new JSONArray());
                blocks.add(block);
            }
            block.getJSONArray("productList").add(item);
        }
        return blocks;
    }

    /** Keeps the order to confirm and answers it with its address and total; no address fails. */
    private static Object confirm(Store st, String userId, String addressId, List<Object> shops, List<String> cartIds) {
        JSONObject address = empty(addressId) ? defaultAddress(st, userId) : need(st, "addresses", "id", addressId);
        if (address == null) {
            throw new ApiError(NO_ADDRESS, "No delivery address");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Object b : shops) {
            for (Object i : ((JSONObject) b).getJSONArray("productList")) {
                JSONObject item = (JSONObject) i;
                total = total.add(item.getBigDecimal("price").multiply(BigDecimal.valueOf(item.getIntValue("cartNum"))));
            }
        }
        JSONObject order = new JSONObject();
        order.put("id", "co" + System.nanoTime());
        order.put("userId", userId);
        order.put("addressDTO", address);
        order.put("totlePrice", total.setScale(2).toPlainString());
        order.put("list", shops);
        order.put("cartProductIds", cartIds);
        return st.add("confirmOrders", order);
    }

    private static JSONObject defaultAddress(Store st, String userId) {
        List<Object> mine = filter(st.list("addresses"), o -> eq(o, "userId", userId));
        return mine.isEmpty() ? null : (JSONObject) mine.get(0);
    }

    /** Turns a confirmed order into one order per shop, to pay (status 1); its cart lines go. */
    private static Object createOrder(Store st, JSONObject user, Map<String, String> p) {
        JSONObject confirmed = need(st, "confirmOrders", "id", p.get("confirmOrderId"));
        if (!eq(confirmed, "userId", user.get("userId"))) {
            throw new ApiError("Not your order");
        }
        JSONObject address = need(st, "addresses", "id", p.get("addressId"));
        for (Object b : confirmed.getJSONArray("list")) {
            JSONObject block = (JSONObject) b;
            BigDecimal money = BigDecimal.ZERO;
            for (Object i : block.getJSONArray("productList")) {
                JSONObject item = (JSONObject) i;
                money = money.add(item.getBigDecimal("price").multiply(BigDecimal.valueOf(item.getIntValue("cartNum"))));
            }
            JSONObject order = new JSONObject();
            order.put("id", "o" + System.nanoTime());
            order.put("userId", user.get("userId"));
            order.put("userName", user.get("nickName"));
            order.put("shopId", block.get("shopId"));
            order.put("shopName", block.get("shopName"));
            order.put("realTotalMoney", money.setScale(2).toPlainString());
            order.put("orderStatus", 1);
            order.put("status", 1);
            order.put("createTime", System.currentTimeMillis() / 1000);
            order.put("address", address);
            order.put("productList", block.get("productList"));
            st.add("orders", order);
        }
        for (Object id : confirmed.getJSONArray("cartProductIds")) {
            st.remove("cart", "id", id);
        }
        st.remove("confirmOrders", "id", confirmed.get("id"));
        return null;
    }

    static JSONObject need(Store st, String list, String key, Object value) {
        JSONObject found = value == null ? null : st.find(list, key, value);
        if (found == null) {
            throw new ApiError("Not found: " + key + " " + value);
        }
        return found;
    }

    static List<Object> filter(List<Object> items, Predicate<JSONObject> match) {
        List<Object> found = new ArrayList<>();
        for (Object o : items) {
            if (match.test((JSONObject) o)) {
                found.add(o);
            }
        }
        return found;
    }

    static boolean eq(JSONObject o, String key, Object value) {
        return value != null && o.get(key) != null && String.valueOf(o.get(key)).equals(String.valueOf(value));
    }

    private static boolean contains(JSONObject o, String key, String keyword) {
        return empty(keyword) || String.valueOf(o.get(key)).toLowerCase().contains(keyword.trim().toLowerCase());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
