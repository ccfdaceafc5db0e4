/*
 * Most handlers find the caller's shop through myShop, keyed on the userId of the token's user, or
 * of the session's self user when the params carry no access_token. Routes that also take a shopId
 * refuse one that is not that shop. A new goods item gets a generated id, the caller's shopId and
 * isSale 1. An edit with an id goes through myGoods, so it fails on another shop's goods. A
 * deposit payment runs the pay-password check with paymentPwd copied in as payPassword, takes the
 * mode's price from the wallet, adds it to the shop's deposit and sets status 2. Unfreeze moves
 * the status between 2 and 0, and each step is logged in depositRecords. Achievements sum
 * realTotalMoney over all of the shop's orders and count refunds by refundStatus above 0. So sales
 * of 100, one refunded order of 30 and shares of 5 give a total of 75.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Seller: the self user's shop and its goods (on and off sale, delete, publish and edit). Goods
 * live in the store's "goods" collection that buyers search, so a published item is found there.
 */
public class SellerApi implements Api {

    @Override
    public void register(StubServer s) {
        s.handle("/mall/shop/licenseCheck", (p, st) -> {
            JSONObject shop = st.find("shops", "userId", self(st, p).getString("userId"));
            return shop != null && shop.getString("businessLicense") != null ? "0" : "1";
        });
        s.handle("/mall/shop/apply", (p, st) -> {
            String userId = self(st, p).getString("userId");
            JSONObject shop = st.find("shops", "userId", userId);
            if (shop == null) {
                shop = new JSONObject();
                shop.put("shopId", "s" + System.nanoTime());
                shop.put("userId", userId);
                st.add("shops", shop);
            }
            shop.put("shopStatus", "0");
            editShop(shop, p);
            shop.put("businessLicense", p.get("businessLicense"));
            return shop;
        });
        s.handle("/mall/shop/update", (p, st) -> {
            JSONObject shop = myShop(st, p);
            if (!shop.getString("shopId").equals(p.get("shopId"))) {
                throw new ApiError("Not your shop");
            }
            editShop(shop, p);
            return null;
        });
        s.handle("/mall/seller/goods/list", (p, st) -> {
            String shopId = myShop(st, p).getString("shopId");
            List<Object> cards = new ArrayList<>();
            for (Object o : BuyerApi.filter(st.list("goods"), g -> BuyerApi.eq(g, "shopId", shopId) && BuyerApi.eq(g, "isSale", p.get("isSale")))) {
                cards.add(BuyerApi.card(st, (JSONObject) o));
            }
            return Store.page(cards, p);
        });
        s.handle("/mall/seller/goods/delete", (p, st) -> {
            for (JSONObject goods : myGoods(st, p)) {
                st.remove("goods", "id", goods.getString("id"));
            }
            return null;
        });
        s.handle("/mall/seller/goods/saleStatus", (p, st) -> {
            for (JSONObject goods : myGoods(st, p)) {
                goods.put("isSale", Integer.parseInt(p.get("isSale")));
            }
            return null;
        });
        s.handle("/mall/seller/checkPublish", (p, st) -> {
            // Only an approved shop of the token's user may publish.
            JSONObject shop = myShop(st, p);
            return String.valueOf(shop.getString("shopId").equals(p.get("shopId")) && "1".equals(shop.getString("shopStatus")));
        });
        s.handle("/mall/seller/goods/publish", SellerApi::publish);
        s.handle("/mall/deposit/payTypes", (p, st) -> st.list("depositPayments"));
        s.handle("/mall/deposit/info", (p, st) -> st.find("deposits", "shopId", myDepositShop(st, p)));
        s.handle("/mall/deposit/records", (p, st) -> BuyerApi.filter(st.list("depositRecords"),
                o -> BuyerApi.eq(o, "shopId", myDepositShop(st, p))));
        s.handle("/mall/deposit/pay", SellerApi::payDeposit);
        s.handle("/mall/deposit/unfreeze", SellerApi::unfreeze);
        s.handle("/mall/deposit/condition", (p, st) -> {
            String shopId = myDepositShop(st, p);
            int afterSale = 0;
            int unfinished = 0;
            int applied = 0;
            for (Object o : BuyerApi.filter(st.list("orders"), o -> BuyerApi.eq(o, "shopId", shopId))) {
                int status = ((JSONObject) o).getIntValue("status");
                afterSale += status == 4 ? 1 : 0;
                unfinished += status > 0 && status < 4 ? 1 : 0;
                applied += ((JSONObject) o).get("refundReason") != null ? 1 : 0;
            }
            JSONObject data = new JSONObject();
            data.put("unfinishedAS", afterSale);
            data.put("unfinishedASApply", applied);
            data.put("unfinishedASApplyDate", afterSale);
            data.put("unfinishedOrder", unfinished);
            return data;
        });
        s.handle("/mall/seller/achievements", SellerApi::achievements);
        s.handle("/mall/seller/transfer/list", (p, st) -> Store.page(BuyerApi.filter(st.list("goodsTransfers"),
                o -> BuyerApi.eq(o, "shopId", p.getOrDefault("shopId", myShop(st, p).getString("shopId")))), p));
    }

    /** The token's user, or the session's self user for the calls that send no token. */
    private static JSONObject self(Store st, Map<String, String> p) {
        return p.containsKey("access_token") ? st.checkToken(p) : st.self();
    }

    /** Name, picture, notice and reward settings from the params; an empty name is refused. */
    private static void editShop(JSONObject shop, Map<String, String> p) {
        if (p.getOrDefault("shopName", "").trim().isEmpty()) {
            throw new ApiError("The shop needs a name");
        }
        shop.put("shopName", p.get("shopName").trim());
        for (String key : new String[]{"shopImg", "announcement"}) {
            if (p.containsKey(key)) {
                shop.put(key, p.get(key));
            }
        }
        shop.put("rewardStrategy", Integer.parseInt(p.getOrDefault("rewardStrategy", "0")));
        shop.put("needInviteCode", Integer.parseInt(p.getOrDefault("needInviteCode", "0")));
    }

    /** The self user's shop; a user without one is refused. */
    static JSONObject myShop(Store st, Map<String, String> p) {
        JSONObject shop = st.find("shops", "userId", self(st, p).getString("userId"));
        if (shop == null) {
            throw new ApiError("No shop yet");
        }
        return shop;
    }

    /** Totals of the self user's shop: its orders, the refunded ones among them, and its shares. */
    private static Object achievements(Map<String, String> p, Store st) {
        String shopId = myShop(st, p).getString("shopId");
        BigDecimal sales = BigDecimal.ZERO;
        BigDecimal returns = BigDecimal.ZERO;
        BigDecimal shares = BigDecimal.ZERO;
        int orders = 0;
        int returned = 0;
        List<Object> forwards = BuyerApi.filter(st.list("shares"), o -> BuyerApi.eq(o, "shopId", shopId));
        for (Object o : BuyerApi.filter(st.list("orders"), o -> BuyerApi.eq(o, "shopId", shopId))) {
            BigDecimal money = ((JSONObject) o).getBigDecimal("realTotalMoney");
            orders++;
            sales = sales.add(money);
            if (((JSONObject) o).getIntValue("refundStatus") > 0) {
                returned++;
                returns = returns.add(money);
            }
        }
        for (Object o : forwards) {
            shares = shares.add(((JSONObject) o).getBigDecimal("money"));
        }
        JSONObject data = new JSONObject();
        data.put("orderNumber", orders);
        data.put("orderSumMoney", sales.toPlainString());
        data.put("orderReturnNumber", returned);
        data.put("orderReturnSumMoney", returns.toPlainString());
        data.put("forwardNumber", forwards.size());
        data.put("forwardSumMoney", shares.toPlainString());
        data.put("totalSum", sales.subtract(returns).add(shares).toPlainString());
        return data;
    }

    /** The goods named by ids (comma-joined); each must belong to the self user's shop. */
    private static List<JSONObject> myGoods(Store st, Map<String, String> p) {
        String shopId = myShop(st, p).getString("shopId");
        List<JSONObject> found = new ArrayList<>();
        for (String id : Arrays.asList(p.getOrDefault("ids", "").split(","))) {
            JSONObject goods = BuyerApi.need(st, "goods", "id", id);
            if (!shopId.equals(goods.getString("shopId"))) {
                throw new ApiError("Not your goods: " + id);
            }
            found.add(goods);
        }
        return found;
    }

    /** Stores a new goods item on sale in the self user's shop, or edits the one named by id. */
    private static Object publish(Map<String, String> p, Store st) {
        String shopId = myShop(st, p).getString("shopId");
        if (p.getOrDefault("productName", "").trim().isEmpty()) {
            throw new ApiError("The goods needs a name");
        }
        JSONObject goods;
        if (p.getOrDefault("id", "").isEmpty()) {
            goods = new JSONObject();
            goods.put("id", "g" + System.nanoTime());
            goods.put("shopId", shopId);
            goods.put("isSale", 1);
            goods.put("saleNum", 0);
            goods.put("shopArea", "0");
            goods.put("rewardStrategy", 0);
            goods.put("createTime", System.currentTimeMillis() / 1000);
            st.add("goods", goods);
        } else {
            goods = myGoods(st, Map.of("access_token", p.get("access_token"), "ids", p.get("id"))).get(0);
        }
        goods.put("productName", p.get("productName").trim());
        goods.put("price", p.getOrDefault("price", "0"));
        goods.put("stock", Integer.parseInt(p.getOrDefault("stock", "").isEmpty() ? "0" : p.get("stock")));
        goods.put("groupId", p.getOrDefault("groupId", ""));
        JSONArray images = new JSONArray();
        for (String url : p.getOrDefault("productImg", "").split(",")) {
            if (!url.isEmpty()) {
                JSONObject image = new JSONObject();
                image.put("url", url);
                images.add(image);
            }
        }
        goods.put("productImg", images);
        goods.put("attributes", JSON.parseArray(p.getOrDefault("attributes", "[]")));
        return goods.getString("id");
    }

    /** The shopId param, which must name the self user's shop. */
    private static String myDepositShop(Store st, Map<String, String> p) {
        String shopId = myShop(st, p).getString("shopId");
        if (!shopId.equals(p.get("shopId"))) {
            throw new ApiError("Not your shop");
        }
        return shopId;
    }

    /** A deposit record of the shop: depositType 0 thawing, 2 frozen, 4 paid. */
    private static void depositRecord(Store st, String shopId, int type, String price) {
        JSONObject record = new JSONObject();
        record.put("shopId", shopId);
        record.put("depositType", type);
        record.put("price", price);
        record.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        st.add("depositRecords", record);
    }

    /** Pays the shop mode's deposit from the wallet with the pay password; the paid deposit is frozen. */
    private static Object payDeposit(Map<String, String> p, Store st) {
        String shopId = myDepositShop(st, p);
        JSONObject self = st.checkToken(p);
        Map<String, String> withPassword = new java.util.HashMap<>(p);
        withPassword.put("payPassword", p.get("paymentPwd"));
        ContractsApi.checkPayPassword(st, self, withPassword);
        JSONObject mode = BuyerApi.need(st, "depositPayments", "type", p.get("type"));
        BigDecimal price = mode.getBigDecimal("price");
        ContractsApi.takeFromBalance(self, price);
        JSONObject deposit = st.find("deposits", "shopId", shopId);
        if (deposit == null) {
            deposit = new JSONObject();
            deposit.put("id", "d" + System.nanoTime());
            deposit.put("shopId", shopId);
            deposit.put("price", "0.00");
            st.add("deposits", deposit);
        }
        deposit.put("price", new BigDecimal(deposit.getString("price")).add(price).toPlainString());
        deposit.put("mustPrice", price.toPlainString());
        deposit.put("type", p.get("type"));
        deposit.put("status", 2);
        depositRecord(st, shopId, 4, price.toPlainString());
        return deposit;
    }

    /** Status 0 applies to thaw the frozen deposit; status 1 cancels that application. */
    private static Object unfreeze(Map<String, String> p, Store st) {
        String shopId = myDepositShop(st, p);
        JSONObject deposit = st.find("deposits", "shopId", shopId);
        boolean apply = "0".equals(p.get("status"));
        if (deposit == null || deposit.getIntValue("status") != (apply ? 2 : 0)) {
            throw new ApiError(apply ? "No frozen deposit to thaw" : "No thaw application");
        }
        deposit.put("status", apply ? 0 : 2);
        depositRecord(st, shopId, apply ? 0 : 2, deposit.getString("price"));
        return null;
    }
}
