package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Contracts: the user's regular (source 1) and deposit (source 2) contracts, signing them, the
 * goods and categories they authorise, uploads, and paying from the wallet with the pay password.
 * signStatus follows the app's wording: source 1 signs at 0 and pays at 4, source 2 signs at 1 and
 * pays at 2.
 */
public class ContractsApi implements Api {

    @Override
    public void register(StubServer server) {
        server.handle("/contract/list", (params, store) -> list(params, store, 1));
        server.handle("/contract/deposit/list", (params, store) -> list(params, store, 2));
        server.handle("/contract/b/info", (params, store) -> info("bContractDO", find(store, params.get("id"), 1)));
        server.handle("/contract/s/info", (params, store) -> info("sContractDO", find(store, params.get("id"), 2)));
        server.handle("/contract/qualification", (params, store) -> {
            String userId = store.self().getString("userId");
            for (Object o : store.list("qualifications")) {
                JSONObject q = (JSONObject) o;
                if (userId.equals(q.getString("userId")) && q.getString("type").equals(params.get("type"))) {
                    return q;
                }
            }
            return null;
        });
        server.handle("/contract/dls/sign", (params, store) -> {
            JSONObject sign = JSON.parseObject(params.get("jsonObject"));
            JSONObject contract = find(store, sign.getString("id"), 1);
            fillLabels(contract, sign.getJSONArray("data"));
            contract.put("signStatus", 1);
            return contract.getString("id");
        });
        server.handle("/contract/gys/agency/sign", (params, store) -> gysSign(params, store, 1));
        server.handle("/contract/gys/sale/sign", (params, store) -> gysSign(params, store, 2));
        server.handle("/contract/auth/goods", (params, store) -> store.list("authGoods"));
        server.handle("/mall/category/list", (params, store) -> store.list("categories"));
        server.handle("/user/balance", (params, store) -> {
            JSONObject balance = new JSONObject();
            balance.put("balance", store.self().getBigDecimal("balance"));
            return balance;
        });
        server.handle("/user/update/payPassword", (params, store) -> {
            JSONObject self = store.checkToken(params);
            store.remove("payPasswords", "userId", self.getString("userId"));
            JSONObject password = new JSONObject();
            password.put("userId", self.getString("userId"));
            password.put("payPassword", params.get("payPassword"));
            store.add("payPasswords", password);
            return null;
        });
        server.handle("/contract/pay", ContractsApi::pay);
        server.handleUpload("/upload/UploadServlet", (params, files, store) -> {
            store.checkToken(params);
            JSONArray images = new JSONArray();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                String name = System.nanoTime() + "_" + params.get(file.getKey());
                JSONObject stored = new JSONObject();
                stored.put("name", name);
                stored.put("bytes", file.getValue());
                store.add("files", stored);
                JSONObject image = new JSONObject();
                image.put("originalFileName", params.get(file.getKey()));
                image.put("originalUrl", StubServer.fileUrl(name));
                images.add(image);
            }
            JSONObject data = new JSONObject();
            data.put("images", images);
            return data;
        });
    }

    /** The self user's contracts of one source, filtered by contractNo (part), type and status, paged from pageNo 1. */
    private static Object list(Map<String, String> params, Store store, int source) {
        String userId = store.self().getString("userId");
        List<Object> found = new ArrayList<>();
        for (Object o : store.list("contracts")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("source") == source && userId.equals(c.getString("userId"))
                    && c.getString("contractNo").contains(params.getOrDefault("contractNo", ""))
                    && matches(params.get("contractType"), c.getString("contractType"))
                    && matches(params.get("signStatus"), c.getString("signStatus"))) {
                found.add(withImageUrl(c));
            }
        }
        params.put("pageIndex", String.valueOf(Integer.parseInt(params.getOrDefault("pageNo", "1")) - 1));
        JSONObject data = new JSONObject();
        data.put("data", Store.page(found, params));
        data.put("total", found.size());
        return data;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    /** A contract of the source by its id or its number. */
    private static JSONObject find(Store store, String key, int source) {
        for (Object o : store.list("contracts")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("source") == source && (c.getString("id").equals(key) || c.getString("contractNo").equals(key))) {
                return c;
            }
        }
        throw new ApiError("Contract not found");
    }

    private static JSONObject info(String name, JSONObject contract) {
        JSONObject data = new JSONObject();
        data.put(name, withImageUrl(contract));
        return data;
    }

    /** The page image is stored by file name; the app gets its address. */
    private static JSONObject withImageUrl(JSONObject contract) {
        JSONObject answer = (JSONObject) contract.clone();
        answer.put("img", StubServer.fileUrl(contract.getString("img")));
        return answer;
    }

    private static void fillLabels(JSONObject contract, JSONArray filled) {
        for (Object f : filled) {
            for (Object l : contract.getJSONArray("label")) {
                JSONObject label = (JSONObject) l;
                if (label.getString("id").equals(((JSONObject) f).getString("id"))) {
                    label.put("content", ((JSONObject) f).getString("content"));
                }
            }
        }
    }

    /** Supplier-side signing: the id comes in base64; the answer is the contract, now to be paid. */
    private static Object gysSign(Map<String, String> params, Store store, int contractType) {
        JSONObject sign = JSON.parseObject(params.get("json"));
        String id = new String(Base64.getDecoder().decode(sign.getString("id")), StandardCharsets.UTF_8);
        JSONObject contract = find(store, id, 2);
        if (contract.getIntValue("contractType") != contractType) {
            throw new ApiError("Wrong contract type");
        }
        fillLabels(contract, sign.getJSONArray("label"));
        contract.put("authGoodsIds", sign.getJSONArray("product"));
        contract.put("authCategoryIds", sign.getJSONArray("categoryGroup"));
        contract.put("signStatus", 2);
        return withImageUrl(contract);
    }

    /** Pays a contract waiting for payment from the wallet: deposit only for source 2, else fee and deposit. */
    private static Object pay(Map<String, String> params, Store store) {
        JSONObject self = store.checkToken(params);
        checkPayPassword(store, self, params);
        int source = Integer.parseInt(params.get("type"));
        JSONObject contract = find(store, params.get("id"), source);
        if (contract.getIntValue("signStatus") != (source == 2 ? 2 : 4)) {
            throw new ApiError("The contract is not waiting for payment");
        }
        BigDecimal amount = new BigDecimal(contract.getString("deposit"));
        if (source != 2) {
            amount = amount.add(new BigDecimal(contract.getString("fee")));
        }
        takeFromBalance(self, amount);
        contract.put("signStatus", source == 2 ? 3 : 5);
        JSONObject data = new JSONObject();
        data.put("contractStatus", contract.getIntValue("signStatus"));
        return data;
    }

    /** Refuses a payment whose pay password is missing or wrong. */
    static void checkPayPassword(Store store, JSONObject self, Map<String, String> params) {
        JSONObject password = store.find("payPasswords", "userId", self.getString("userId"));
        if (password == null) {
            throw new ApiError("No pay password set");
        }
        if (!password.getString("payPassword").equals(params.get("payPassword"))) {
            throw new ApiError("Wrong pay password");
        }
    }

    /** Takes amount from the user's wallet; a short balance is refused. */
    static void takeFromBalance(JSONObject user, BigDecimal amount) {
        BigDecimal balance = user.getBigDecimal("balance");
        if (balance.compareTo(amount) < 0) {
            throw new ApiError("Balance not enough");
        }
        user.put("balance", balance.subtract(amount));
    }
}
