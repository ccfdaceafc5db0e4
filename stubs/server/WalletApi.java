package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Wallet: pay accounts (open, fee, info), trade records, bank cards, withdraw, pay password and
 * the SMS codes they check. Amounts in cents on the wire; the user's balance is in yuan.
 */
public class WalletApi implements Api {
    /** Fee for opening a pay account, in yuan: the amount PayCostActivity shows and asks for. */
    static final BigDecimal OPEN_FEE = new BigDecimal("200");

    @Override
    public void register(StubServer server) {
        server.handle("/basic/sms/send", (params, store) -> {
            store.remove("smsCodes", "telephone", params.get("telephone"));
            JSONObject sms = new JSONObject();
            sms.put("telephone", params.get("telephone"));
            sms.put("code", String.format("%06d", new Random().nextInt(1000000)));
            store.add("smsCodes", sms);
            return null;
        });
        server.handle("/pay/account/open", (params, store) -> {
            checkSms(store, params.get("smsCode"));
            store.list("payAccounts").removeIf(a -> ((JSONObject) a).getString("userId").equals(params.get("userId"))
                    && ((JSONObject) a).getString("accountType").equals(params.get("accountType")));
            JSONObject account = new JSONObject();
            account.putAll(params);
            account.remove("smsCode");
            account.put("id", UUID.randomUUID().toString());
            account.put("status", 1);
            account.put("isPay", 0);
            return store.add("payAccounts", account);
        });
        server.handle("/pay/account/info", (params, store) -> account(store, params.get("userId")));
        server.handle("/pay/account/detail", (params, store) -> {
            JSONObject account = account(store, params.get("userId"));
            if (account == null) {
                throw new ApiError("No pay account");
            }
            JSONObject detail = (JSONObject) account.clone();
            detail.put("usableBalance", balance(store).movePointRight(2).toBigInteger().toString());
            return detail;
        });
        server.handle("/pay/account/open/cost", (params, store) -> {
            checkPayPassword(store, params);
            JSONObject account = account(store, params.get("userId"));
            if (account == null || account.getIntValue("isPay") == 1) {
                throw new ApiError("No account waiting for its fee");
            }
            pay(store, OPEN_FEE, "Account opening fee");
            account.put("isPay", 1);
            return null;
        });
        server.handle("/pay/account/qrcode", (params, store) -> {
            if (store.find("payAccounts", "id", params.get("carId")) == null) {
                throw new ApiError("No such account");
            }
            return "pay-account:" + params.get("carId");
        });
        server.handle("/pay/union/list", (params, store) -> store.list("unionAccounts"));
        server.handle("/pay/union/delete", (params, store) -> {
            if (!store.remove("unionAccounts", "id", params.get("id"))) {
                throw new ApiError("No such account");
            }
            return null;
        });
        server.handle("/pay/account/records", (params, store) -> {
            List<Object> rows = records(store, params.get("userId"), params.get("begincreatedtime"), params.get("endcreatedtime"));
            // pagenum counts from 1 (0 is read as the first page too).
            params.put("pageIndex", String.valueOf(Math.max(0, Integer.parseInt(params.getOrDefault("pagenum", "1")) - 1)));
            params.put("pageSize", params.getOrDefault("pagesize", "30"));
            JSONObject page = new JSONObject();
            page.put("total", rows.size());
            page.put("rows", Store.page(rows, params));
            return page;
        });
        server.handle("/pay/trade/records", (params, store) ->
                Store.page(records(store, params.get("userId"), params.get("startTime"), params.get("endTime")), params));
        server.handle("/pay/bankcard/list", (params, store) -> {
            List<Object> cards = new ArrayList<>(store.list("bankCards"));
            cards.removeIf(c -> !((JSONObject) c).getString("userId").equals(params.get("userId")));
            return cards;
        });
        server.handle("/pay/bankcard/bank", (params, store) -> bank(store, params.get("backCode")));
        server.handle("/pay/bankcard/add", (params, store) -> {
            checkSms(store, params.get("smsCode"));
            bank(store, params.get("backCardCode"));
            JSONObject card = new JSONObject();
            card.put("id", UUID.randomUUID().toString());
            card.put("userId", params.get("userId"));
            card.put("bankName", params.get("bankName"));
            card.put("backCardCode", params.get("backCardCode"));
            card.put("cardType", params.get("cardType"));
            return store.add("bankCards", card);
        });
        server.handle("/pay/account/withdraw", (params, store) -> {
            checkSms(store, params.get("smsCode"));
            pay(store, new BigDecimal(params.get("amount")), "Withdraw");
            return null;
        });
        server.handle("/pay/price", (params, store) -> {
            // Alipay (1) / WeChat Pay (2) are billing: the order is made and answered for signing,
            // and stays unpaid (only a test's markPaid pays it).
            JSONObject self = store.checkToken(params);
            if (new BigDecimal(params.get("price")).signum() <= 0) {
                throw new ApiError("Wrong price");
            }
            JSONObject order = new JSONObject();
            order.put("id", UUID.randomUUID().toString());
            order.put("userId", self.getString("userId"));
            order.put("price", params.get("price"));
            order.put("payType", params.get("payType"));
            order.put("handleType", params.get("handleType"));
            order.put("paid", false);
            store.add("payOrders", order);
            JSONObject sign = new JSONObject();
            sign.put("appId", "stub-app");
            sign.put("partnerId", "stub-partner");
            sign.put("prepayId", order.getString("id"));
            sign.put("nonceStr", order.getString("id").substring(0, 8));
            sign.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            sign.put("sign", Integer.toHexString(order.hashCode()));
            sign.put("orderInfo", "payOrderId=" + order.getString("id") + "&total=" + order.getString("price"));
            return sign;
        });
        server.handle("/pay/order", (params, store) -> {
            JSONObject order = store.find("payOrders", "id", params.get("prepayId"));
            if (order == null) {
                throw new ApiError("No such order");
            }
            if (!order.getBooleanValue("paid")) {
                throw new ApiError("Not paid");
            }
            return order.getString("id");
        });
        server.handle("/pay/password/modify", (params, store) -> {
            Map<String, String> old = new HashMap<>(params);
            old.put("payPassword", params.get("oldPayPassword"));
            JSONObject password = checkPayPassword(store, old);
            password.put("payPassword", params.get("payPassword"));
            return null;
        });
    }

    /** Billing hook for tests: the Alipay / WeChat order is paid. */
    public static void markPaid(Store store, String orderId) {
        store.find("payOrders", "id", orderId).put("paid", true);
    }

    private static JSONObject account(Store store, String userId) {
        for (Object item : store.list("payAccounts")) {
            JSONObject account = (JSONObject) item;
            if (account.getString("userId").equals(userId) && "1".equals(account.getString("accountType"))) {
                return account;
            }
        }
        return null;
    }

    private static BigDecimal balance(Store store) {
        return store.self().getBigDecimal("balance");
    }

    /** Takes amount (yuan) from the balance and records the trade; too low a balance is refused. */
    private static void pay(Store store, BigDecimal amount, String name) {
        BigDecimal last = balance(store);
        if (amount.signum() <= 0 || last.compareTo(amount) < 0) {
            throw new ApiError(104001, "Balance not enough");
        }
        BigDecimal current = last.subtract(amount);
        store.self().put("balance", current);
        JSONObject record = new JSONObject();
        record.put("userId", store.self().getString("userId"));
        record.put("watertypename", name);
        record.put("chargeuptype", 2);
        record.put("amount", amount.movePointRight(2).toBigInteger().toString());
        record.put("lastbalance", last.movePointRight(2).toBigInteger().toString());
        record.put("curbalance", current.movePointRight(2).toBigInteger().toString());
        record.put("createdtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.add("tradeRecords", record);
    }

    /** The user's records made between the two days (yyyy-MM-dd, both included), newest first. */
    private static List<Object> records(Store store, String userId, String from, String to) {
        List<Object> rows = new ArrayList<>();
        for (Object item : store.list("tradeRecords")) {
            JSONObject record = (JSONObject) item;
            String day = record.getString("createdtime").substring(0, 10);
            if (record.getString("userId").equals(userId) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                rows.add(0, record);
            }
        }
        return rows;
    }

    /** The bank of a card number, by the longest known card prefix. */
    private static JSONObject bank(Store store, String cardNo) {
        JSONObject found = null;
        for (Object item : store.list("banks")) {
            JSONObject bank = (JSONObject) item;
            String bin = bank.getString("bin");
            if (cardNo != null && cardNo.startsWith(bin) && (found == null || bin.length() > found.getString("bin").length())) {
                found = bank;
            }
        }
        if (found == null) {
            throw new ApiError("Unknown bank card");
        }
        return found;
    }

    /** A code sent by /basic/sms/send is good once. */
    private static void checkSms(Store store, String code) {
        if (code == null || !store.remove("smsCodes", "code", code)) {
            throw new ApiError("Wrong SMS code");
        }
    }

    private static JSONObject checkPayPassword(Store store, Map<String, String> params) {
        JSONObject self = store.checkToken(params);
        JSONObject password = store.find("payPasswords", "userId", self.getString("userId"));
        if (password == null || !password.getString("payPassword").equals(params.get("payPassword"))) {
            throw new ApiError("Wrong pay password");
        }
        return password;
    }
}
