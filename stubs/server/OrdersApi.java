/*
 * Each handler works on order records in the shared Store and moves them between status numbers
 * with setStatus, which writes both orderStatus and status and answers null. A change first passes
 * a guard. mine, bought or sold checks that the token's user is the buyer or owns the order's
 * shop, and inStatus refuses any other current status. A payOrderId is the order id with one
 * leading character added by payInfo, and toPay strips that character before the lookup. The
 * payment amount is in hundredths, so 12.34 gives 1234. A refund adds realTotalMoney back to the
 * buyer's balance, and cancelling a paid order (status 2) refunds it as well. Listing sorts by
 * createTime, newest first, and fills orderProducts from productList cart lines when it is absent.
 * Shipping sets status 3 and an auto-confirm time 604800 seconds (seven days) ahead. Detail, pay
 * info, pay types and logistics take no token.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static server.BuyerApi.eq;
import static server.BuyerApi.filter;
import static server.BuyerApi.need;

/**
 * Orders: the self user's orders as buyer and as seller by status (1 to pay, 2 to ship, 3 to
 * receive, 4 refund asked, 5 refunded, 6 refund refused, 7 closed, 8 completed), payment, cancel,
 * receipt, delete, logistics, refunds, shipping and rating. Alipay and WeChat Pay are billing that
 * can't be had: they answer unpaid, and only a test's own call to {@link #markPaid} sets paid.
 */
public class OrdersApi implements Api {

    @Override
    public void register(StubServer s) {
        s.handle("/mall/order/list", (p, st) -> Store.page(list(st, st.checkToken(p), p), p));
        s.handle("/mall/order/detail", (p, st) -> withProducts(need(st, "orders", "id", p.get("orderId"))));
        s.handle("/mall/order/cancel", (p, st) -> {
            JSONObject order = mine(st, st.checkToken(p), p.get("orderId"));
            if (!Arrays.asList(1, 2).contains(order.getIntValue("orderStatus"))) {
                throw new ApiError("The order can no longer be cancelled");
            }
            if (order.getIntValue("orderStatus") == 2) {
                refund(st, order);
            }
            return setStatus(order, 7);
        });
        s.handle("/mall/order/delete", (p, st) -> {
            JSONObject order = mine(st, st.checkToken(p), p.get("orderId"));
            if (!Arrays.asList(5, 7, 8).contains(order.getIntValue("orderStatus"))) {
                throw new ApiError("Only finished orders can be deleted");
            }
            st.remove("orders", "id", order.get("id"));
            return null;
        });
        s.handle("/mall/order/receive", (p, st) -> {
            JSONObject order = bought(st, st.checkToken(p), p.get("orderId"), 3);
            order.put("receiveTime", System.currentTimeMillis() / 1000);
            return setStatus(order, 8);
        });
        s.handle("/mall/order/payInfo", (p, st) -> {
            JSONObject order = need(st, "orders", "id", p.get("orderId"));
            JSONObject info = new JSONObject();
            info.put("orderId", order.get("id"));
            info.put("payOrderId", "p" + order.get("id"));
            return info;
        });
        s.handle("/mall/order/payTypes", (p, st) -> {
            JSONObject order = toPay(st, p.get("payOrderId"));
            JSONObject type = new JSONObject();
            type.put("payOrderId", p.get("payOrderId"));
            type.put("amount", order.getBigDecimal("realTotalMoney").movePointRight(2).intValue());
            type.put("subject", order.get("shopName"));
            type.put("payChannelList", Arrays.asList("BALANCE", "ALIPAY", "WXPAY"));
            return type;
        });
        s.handle("/mall/order/pay", (p, st) -> {
            // Alipay / WeChat Pay: the order to sign is answered, the order itself stays unpaid.
            JSONObject order = toPay(st, p.get("payOrderId"));
            JSONObject sign = new JSONObject();
            sign.put("orderInfo", "payOrderId=" + p.get("payOrderId") + "&total=" + order.get("realTotalMoney"));
            sign.put("prepayId", p.get("payOrderId"));
            return sign;
        });
        s.handle("/mall/order/pay/balance", (p, st) -> {
            JSONObject self = st.checkToken(p);
            ContractsApi.checkPayPassword(st, self, p);
            JSONObject order = toPay(st, p.get("payOrderId"));
            ContractsApi.takeFromBalance(self, order.getBigDecimal("realTotalMoney"));
            markPaid(st, p.get("payOrderId"));
            return null;
        });
        s.handle("/mall/order/logistics", (p, st) -> {
            JSONArray steps = need(st, "orders", "id", p.get("orderId")).getJSONArray("logisticsInfo");
            return steps == null ? new JSONArray() : steps;
        });
        s.handle("/mall/order/refund", (p, st) -> {
            String reason = p.get("reason");
            if (reason == null || reason.trim().isEmpty()) {
                throw new ApiError("Please enter the refund reason");
            }
            JSONObject order = bought(st, st.checkToken(p), p.get("orderId"), 8);
            order.put("refundReason", reason);
            order.put("refundTime", System.currentTimeMillis() / 1000);
            return setStatus(order, 4);
        });
        s.handle("/mall/order/refund/detail", (p, st) -> {
            JSONObject order = mine(st, st.checkToken(p), p.get("orderId"));
            JSONObject detail = new JSONObject();
            detail.put("reason", order.get("refundReason"));
            detail.put("createTime", order.get("refundTime"));
            return detail;
        });
        s.handle("/mall/order/refund/submit", (p, st) -> {
            JSONObject order = sold(st, st.checkToken(p), p.get("orderId"), 4);
            boolean agree = "1".equals(p.get("status"));
            if (agree) {
                refund(st, order);
            }
            return setStatus(order, agree ? 5 : 6);
        });
        s.handle("/mall/order/ship", (p, st) -> {
            JSONObject order = sold(st, st.checkToken(p), p.get("orderId"), 2);
            if (p.get("expressName") == null || p.get("expressNo") == null) {
                throw new ApiError("Courier and tracking number are needed");
            }
            order.put("expressId", p.get("expressName"));
            order.put("expressNo", p.get("expressNo"));
            order.put("deliveryTime", System.currentTimeMillis() / 1000);
            order.put("autoConfirmTime", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
            JSONObject step = new JSONObject();
            // The app shows a step's time as it comes, so it is answered as the app writes times.
            step.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            step.put("status", "Shipped by " + p.get("expressName"));
            order.put("logisticsInfo", new JSONArray(new ArrayList<>(List.of(step))));
            return setStatus(order, 3);
        });
        s.handle("/mall/order/evaluate", (p, st) -> {
            JSONObject self = st.checkToken(p);
            JSONObject order = bought(st, self, p.get("orderId"), 8);
            if (order.getIntValue("isComment") == 1) {
                throw new ApiError("The order is already rated");
            }
            for (Object product : products(order)) {
                JSONObject comment = new JSONObject();
                comment.put("commentId", "m" + System.nanoTime());
                comment.put("productId", ((JSONObject) product).get("productId"));
                comment.put("commentUserId", self.get("userId"));
                comment.put("commentUsername", self.get("nickName"));
                comment.put("commentContent", p.get("content"));
                comment.put("score", p.get("score"));
                comment.put("commentCreateTime", String.valueOf(System.currentTimeMillis() / 1000));
                comment.put("commentImages", new JSONArray());
                st.add("comments", comment);
            }
            order.put("isComment", 1);
            return null;
        });
    }

    /** Billing hook for tests: the order of payOrderId is paid (status 2). */
    public static void markPaid(Store st, String payOrderId) {
        JSONObject order = toPay(st, payOrderId);
        order.put("payTime", System.currentTimeMillis() / 1000);
        setStatus(order, 2);
    }

    /** The user's orders as buyer, or as seller of shopId (one of the user's shops); status 0 is all. */
    private static List<Object> list(Store st, JSONObject user, Map<String, String> p) {
        String shopId = p.get("shopId");
        if (shopId != null && !eq(need(st, "shops", "shopId", shopId), "userId", user.get("userId"))) {
            throw new ApiError("Not your shop");
        }
        int status = Integer.parseInt(p.getOrDefault("status", "0"));
        List<Object> found = filter(st.list("orders"), o -> (shopId == null ? eq(o, "userId", user.get("userId")) : eq(o, "shopId", shopId))
                && (status == 0 || o.getIntValue("orderStatus") == status));
        found.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("createTime"), ((JSONObject) a).getLongValue("createTime")));
        found.forEach(o -> withProducts((JSONObject) o));
        return found;
    }

    private static JSONObject withProducts(JSONObject order) {
        order.put("orderProducts", products(order));
        return order;
    }

    /** The order's goods lines; an order made from the cart keeps them as cart lines (cartNum). */
    static JSONArray products(JSONObject order) {
        JSONArray products = order.getJSONArray("orderProducts");
        if (products == null) {
            products = new JSONArray();
            for (Object o : order.getJSONArray("productList")) {
                JSONObject line = (JSONObject) ((JSONObject) o).clone();
                line.put("productNum", line.get("cartNum"));
                products.add(line);
            }
        }
        return products;
    }

    /** An order the user bought or sold. */
    private static JSONObject mine(Store st, JSONObject user, String orderId) {
        JSONObject order = need(st, "orders", "id", orderId);
        if (!eq(order, "userId", user.get("userId")) && !eq(need(st, "shops", "shopId", order.get("shopId")), "userId", user.get("userId"))) {
            throw new ApiError("Not your order");
        }
        return order;
    }

    /** An order the user bought, in the given status. */
    private static JSONObject bought(Store st, JSONObject user, String orderId, int status) {
        JSONObject order = need(st, "orders", "id", orderId);
        if (!eq(order, "userId", user.get("userId"))) {
            throw new ApiError("Not your order");
        }
        return inStatus(order, status);
    }

    /** An order of one of the user's shops, in the given status. */
    private static JSONObject sold(Store st, JSONObject user, String orderId, int status) {
        JSONObject order = need(st, "orders", "id", orderId);
        if (!eq(need(st, "shops", "shopId", order.get("shopId")), "userId", user.get("userId"))) {
            throw new ApiError("Not your shop's order");
        }
        return inStatus(order, status);
    }

    private static JSONObject toPay(Store st, String payOrderId) {
        JSONObject order = need(st, "orders", "id", payOrderId == null ? null : payOrderId.substring(1));
        return inStatus(order, 1);
    }

    private static JSONObject inStatus(JSONObject order, int status) {
        if (order.getIntValue("orderStatus") != status) {
            throw new ApiError("The order is not in this state");
        }
        return order;
    }

    /** Gives the paid money back to the buyer's wallet. */
    private static void refund(Store st, JSONObject order) {
        JSONObject buyer = need(st, "users", "userId", order.get("userId"));
        buyer.put("balance", buyer.getBigDecimal("balance").add(order.getBigDecimal("realTotalMoney")));
    }

    private static Object setStatus(JSONObject order, int status) {
        order.put("orderStatus", status);
        order.put("status", status);
        return null;
    }
}
