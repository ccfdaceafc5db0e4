/*
 * Handlers registered on the stub server answer the app's points, Z-bean and coupon requests from
 * named collections in the in-memory store, after first resolving the caller with
 * store.checkToken. Completing a task lowers its taskCount and adds a drop for the user, and
 * claiming that drop removes it and credits its points through addPoints, which also appends a
 * points record. Exchange and withdrawal first pass the amount through spendable; a withdrawal
 * then turns each 100 points into one unit of wallet balance, so 300 points add 3. A recharge
 * trade is credited by verify only once it is paid and not yet credited, with the count taken from
 * the top-up option whose money equals the trade's.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Points: knowledge points (zhidian) with their water drops, tasks, exchange, withdrawal and
 * recharge; Z-beans; coupons. Recharges are trades: a wallet payment is paid at once (pay password
 * and balance checked), a WeChat or Alipay one stays unpaid; verifying a paid trade credits it.
 */
public class PointsApi implements Api {

    @Override
    public void register(StubServer server) {
        server.handle("/zhidian/info", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject account = account(store, self);
            JSONObject info = new JSONObject();
            info.put("id", account.getString("id"));
            info.put("usableZhiDot", account.getString("usableZhiDot"));
            List<Object> records = mine(store, "zhidianRecords", self);
            info.put("zhiDotRecords", params.containsKey("pageIndex") ? Store.page(records, params) : records);
            return info;
        });
        server.handle("/zhidian/receive/list", (params, store) -> {
            JSONObject data = new JSONObject();
            data.put("zhiDotReceiveList", mine(store, "zhidianDrops", store.checkToken(params)));
            return data;
        });
        server.handle("/zhidian/receive", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject drop = store.find("zhidianDrops", "id", params.get("id"));
            if (drop == null || !drop.getString("userId").equals(self.getString("userId"))) {
                throw new ApiError("Nothing to claim");
            }
            store.remove("zhidianDrops", "id", drop.getString("id"));
            return addPoints(store, self, drop.getIntValue("zhiDotNum"), drop.getString("taskName"), 0);
        });
        // The app sends no token here: the tasks are the same for everyone.
        server.handle("/zhidian/task/list", (params, store) -> store.list("zhidianTasks"));
        server.handle("/zhidian/task/complete", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject task = store.find("zhidianTasks", "id", params.get("id"));
            if (task == null || task.getIntValue("taskCount") <= 0) {
                throw new ApiError("No such task to do");
            }
            task.put("taskCount", task.getIntValue("taskCount") - 1);
            JSONObject drop = new JSONObject();
            drop.put("id", UUID.randomUUID().toString());
            drop.put("userId", self.getString("userId"));
            drop.put("zhiDotNum", task.getIntValue("zhiDotNum"));
            drop.put("taskName", task.getString("taskName"));
            store.add("zhidianDrops", drop);
            return null;
        });
        // Shops to follow for the task: fans are the users who collected the shop (type 1).
        server.handle("/zhidian/shop/recommend", (params, store) -> {
            String userId = store.checkToken(params).getString("userId");
            List<Object> shops = new ArrayList<>();
            for (Object item : store.list("shops")) {
                JSONObject shop = (JSONObject) item;
                JSONObject card = new JSONObject();
                card.put("shopId", shop.getString("shopId"));
                card.put("shopName", shop.getString("shopName"));
                card.put("shopImg", shop.getString("shopImg"));
                card.put("industry", shop.getString("industry"));
                int fans = 0;
                for (Object c : store.list("collections")) {
                    JSONObject collection = (JSONObject) c;
                    if (collection.getIntValue("type") == 1 && shop.getString("shopId").equals(collection.getString("productId"))) {
                        fans++;
                        card.put("isCollect", userId.equals(collection.getString("userId")) ? 1 : card.getIntValue("isCollect"));
                    }
                }
                card.put("attentionNum", fans);
                JSONArray products = new JSONArray();
                for (Object g : store.list("goods")) {
                    JSONObject goods = (JSONObject) g;
                    if (products.size() < 3 && shop.getString("shopId").equals(goods.getString("shopId"))) {
                        JSONObject product = new JSONObject();
                        product.put("price", goods.getString("price"));
                        product.put("productPic", goods.getString("productPic"));
                        products.add(product);
                    }
                }
                card.put("products", products);
                shops.add(card);
            }
            Map<String, String> page = new HashMap<>(params);
            page.put("pageIndex", String.valueOf(Integer.parseInt(params.getOrDefault("pageNo", "1")) - 1));
            JSONObject data = new JSONObject();
            data.put("data", Store.page(shops, page));
            return data;
        });
        server.handle("/zhidian/exchange", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject account = account(store, self);
            if (!account.getString("id").equals(params.get("id"))) {
                throw new ApiError("Not your points account");
            }
            int number = spendable(account, params.get("zhiDotNum"));
            account.put("zhiBeanCount", account.getIntValue("zhiBeanCount") + number);
            record(store, "zbeanRecords", self, "Exchanged from points", 1, "zhiBeanCount", String.valueOf(number));
            return addPoints(store, self, -number, "Exchanged for Z-beans", 1);
        });
        server.handle("/zhidian/withdraw", (params, store) -> {
            JSONObject self = store.checkToken(params);
            int number = spendable(account(store, self), params.get("zhiDotNum"));
            if (number % 100 != 0) {
                throw new ApiError("Points are withdrawn in steps of 100");
            }
            self.put("balance", self.getBigDecimal("balance").add(BigDecimal.valueOf(number / 100)));
            return addPoints(store, self, -number, "Withdrawn", 3);
        });
        server.handle("/zhidian/recharge/config", (params, store) -> {
            store.checkToken(params);
            JSONObject config = new JSONObject();
            config.put("zhiDotTopUps", store.list("zhidianTopUps"));
            JSONObject data = new JSONObject();
            data.put("zhiDotConfigDO", config);
            return data;
        });
        server.handle("/recharge/wallet", (params, store) -> {
            JSONObject self = store.checkToken(params);
            BigDecimal money = money(params.get("money"));
            payFromWallet(store, self, params, money);
            return trade(store, self, params.get("type"), money, true).getString("tradeNo");
        });
        // WeChat and Alipay (payType 2 and 1): the order is made, and stays unpaid here.
        server.handle("/mall/pay/price", (params, store) -> {
            JSONObject trade = trade(store, store.checkToken(params), "zhidian", money(params.get("price")), false);
            JSONObject order = new JSONObject();
            order.put("tradeNo", trade.getString("tradeNo"));
            order.put("prepayId", trade.getString("tradeNo"));
            order.put("orderInfo", "out_trade_no=" + trade.getString("tradeNo") + "&total_amount=" + trade.getString("money"));
            return order;
        });
        server.handle("/zhidian/recharge/verify", PointsApi::verify);
        server.handle("/zbeans/recharge/verify", PointsApi::verify);
        server.handle("/zbeans/info", (params, store) -> {
            JSONObject self = store.checkToken(params);
            JSONObject data = new JSONObject();
            data.put("zhiBeanCount", account(store, self).getString("zhiBeanCount"));
            data.put("topUps", store.list("zbeanTopUps"));
            data.put("records", mine(store, "zbeanRecords", self));
            return data;
        });
        server.handle("/coupon/list", (params, store) ->
                Store.page(mine(store, "coupons", store.checkToken(params)), params));
        server.handle("/coupon/detail", (params, store) -> {
            List<Object> records = new ArrayList<>();
            for (Object record : mine(store, "couponRecords", store.checkToken(params))) {
                if (((JSONObject) record).getString("shopId").equals(params.get("shopId"))) {
                    records.add(record);
                }
            }
            return Store.page(records, params);
        });
    }

    /** Credits a paid trade once: points or Z-beans by the recharge option of its money. */
    private static Object verify(Map<String, String> params, Store store) {
        JSONObject self = store.checkToken(params);
        JSONObject trade = store.find("trades", "tradeNo", params.get("tradeNo"));
        if (trade == null || !trade.getString("userId").equals(self.getString("userId"))) {
            throw new ApiError("No such trade");
        }
        if (!trade.getBooleanValue("paid")) {
            throw new ApiError("Not paid");
        }
        if (trade.getBooleanValue("credited")) {
            throw new ApiError("Already credited");
        }
        trade.put("credited", true);
        boolean zbeans = "zbeans".equals(trade.getString("type"));
        int count = 0;
        for (Object item : store.list(zbeans ? "zbeanTopUps" : "zhidianTopUps")) {
            JSONObject option = (JSONObject) item;
            if (option.getBigDecimal("money").compareTo(trade.getBigDecimal("money")) == 0) {
                count = option.getIntValue(zbeans ? "zhiBeanCount" : "zhiDotCount");
            }
        }
        if (count == 0) {
            throw new ApiError("No recharge option of this amount");
        }
        if (!zbeans) {
            return addPoints(store, self, count, "Recharge", 2);
        }
        JSONObject account = account(store, self);
        account.put("zhiBeanCount", account.getIntValue("zhiBeanCount") + count);
        record(store, "zbeanRecords", self, "Recharge", 1, "zhiBeanCount", String.valueOf(count));
        return account.getString("zhiBeanCount");
    }

    private static JSONObject account(Store store, JSONObject self) {
        JSONObject account = store.find("zhidianAccounts", "userId", self.getString("userId"));
        if (account == null) {
            throw new ApiError("No points account");
        }
        return account;
    }

    /** The user's items of a collection, newest first. */
    private static List<Object> mine(Store store, String name, JSONObject self) {
        List<Object> items = new ArrayList<>();
        for (Object item : store.list(name)) {
            if (self.getString("userId").equals(((JSONObject) item).getString("userId"))) {
                items.add(0, item);
            }
        }
        return items;
    }

    /** A number of points that is more than 0 and no more than the account's balance. */
    private static int spendable(JSONObject account, String zhiDotNum) {
        int number;
        try {
            number = Integer.parseInt(zhiDotNum);
        } catch (NumberFormatException e) {
            throw new ApiError("zhiDotNum missing");
        }
        if (number <= 0 || number > account.getIntValue("usableZhiDot")) {
            throw new ApiError("Not enough points");
        }
        return number;
    }

    /** Takes money from the user's wallet after checking the pay password and the balance. */
    static void payFromWallet(Store store, JSONObject self, Map<String, String> params, BigDecimal money) {
        ContractsApi.checkPayPassword(store, self, params);
        ContractsApi.takeFromBalance(self, money);
    }

    /** An amount of money more than 0. */
    static BigDecimal money(String money) {
        try {
            BigDecimal value = new BigDecimal(money);
            if (value.signum() > 0) {
                return value;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new ApiError("Wrong amount");
    }

    /** Adds (or with a negative number takes off) points with a record; returns the new balance. */
    private static String addPoints(Store store, JSONObject self, int number, String title, int status) {
        JSONObject account = account(store, self);
        account.put("usableZhiDot", account.getIntValue("usableZhiDot") + number);
        record(store, "zhidianRecords", self, title, status, "zhiDotCount", String.valueOf(Math.abs(number)));
        return account.getString("usableZhiDot");
    }

    private static void record(Store store, String name, JSONObject self, String title, int type,
                               String countKey, String count) {
        JSONObject record = new JSONObject();
        record.put("userId", self.getString("userId"));
        record.put("title", title);
        record.put(name.equals("zhidianRecords") ? "status" : "type", type);
        record.put(countKey, count);
        record.put("createTime", System.currentTimeMillis());
        store.add(name, record);
    }

    private static JSONObject trade(Store store, JSONObject self, String type, BigDecimal money, boolean paid) {
        JSONObject trade = new JSONObject();
        trade.put("tradeNo", UUID.randomUUID().toString().replace("-", ""));
        trade.put("userId", self.getString("userId"));
        trade.put("type", type);
        trade.put("money", money);
        trade.put("paid", paid);
        trade.put("credited", false);
        return store.add("trades", trade);
    }
}
