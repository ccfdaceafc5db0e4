package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Settle-in: e-mail codes, industries, merchant and supplier applications, the user's shop and
 * store state, licence recognition, and relations (shops one belongs to and their members).
 */
public class SettleInApi implements Api {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Random RANDOM = new Random();

    @Override
    public void register(StubServer server) {
        server.handle("/mall/merchant/emailCode", SettleInApi::sendEmailCode);
        server.handle("/mall/supplier/emailCode", SettleInApi::sendEmailCode);
        server.handle("/mall/industry/list", (params, store) -> {
            params.put("pageIndex", params.getOrDefault("pageNum", "0"));
            return Store.page(store.list("industries"), params);
        });
        server.handle("/mall/merchant/apply", (params, store) -> {
            JSONObject user = applicant(params, store);
            JSONObject shop = new JSONObject();
            shop.put("shopId", String.valueOf(900000 + store.list("shops").size()));
            shop.put("userId", user.getString("userId"));
            store.add("shops", fillShop(shop, params));
            return null;
        });
        server.handle("/mall/merchant/edit", (params, store) -> {
            JSONObject shop = latestShop(store, applicant(params, store).getString("userId"));
            if (shop == null) {
                throw new ApiError("No shop to edit");
            }
            fillShop(shop, params);
            return null;
        });
        server.handle("/mall/supplier/apply", (params, store) -> {
            JSONObject info = JSON.parseObject(params.get("parms"));
            Map<String, String> fields = new HashMap<>();
            info.forEach((key, value) -> fields.put(key, String.valueOf(value)));
            JSONObject user = applicant(fields, store);
            JSONObject old = store.find("storeApplications", "userId", user.getString("userId"));
            if (old != null && old.getIntValue("status") != -1) {
                throw new ApiError("You have applied already");
            }
            store.remove("storeApplications", "userId", user.getString("userId"));
            JSONObject application = new JSONObject();
            application.put("userId", user.getString("userId"));
            application.put("shopName", info.getString("shopName"));
            application.put("status", 1);
            application.put("application", info);
            store.add("storeApplications", application);
            return null;
        });
        // The user's latest shop; none answers success with no data, which the app reads as "open a shop".
        server.handle("/mall/shop/info", (params, store) -> latestShop(store, store.checkToken(params).getString("userId")));
        server.handle("/mall/supplier/status", (params, store) -> {
            JSONObject application = store.find("storeApplications", "userId", store.self().getString("userId"));
            return application == null ? new JSONObject() : application;
        });
        server.handle("/mall/relation/shops", (params, store) -> {
            String self = store.self().getString("userId");
            List<Object> shops = new ArrayList<>();
            for (Object o : store.list("shops")) {
                JSONObject shop = (JSONObject) o;
                if (member(store, shop.getString("shopId"), self) != null) {
                    shops.add(shop);
                }
            }
            params.put("pageIndex", params.getOrDefault("page", "0"));
            params.put("pageSize", params.getOrDefault("limit", "20"));
            return Store.page(shops, params);
        });
        server.handle("/mall/relation/children", (params, store) -> {
            String shopId = params.get("shopId");
            String self = store.self().getString("userId");
            JSONObject shop = store.find("shops", "shopId", shopId);
            // The shop's owner is the root of its relations.
            if (member(store, shopId, self) == null && (shop == null || !self.equals(shop.getString("userId")))) {
                throw new ApiError("Not a member of this shop");
            }
            List<Object> first = children(store, shopId, self);
            int others = 0;
            for (List<Object> level = first; !level.isEmpty(); ) {
                List<Object> next = new ArrayList<>();
                for (Object child : level) {
                    next.addAll(children(store, shopId, ((JSONObject) child).getString("userId")));
                }
                others += next.size();
                level = next;
            }
            JSONObject data = new JSONObject();
            data.put("firstChildNum", first.size());
            data.put("otherChildNum", others);
            data.put("firstChildList", first);
            return data;
        });
        server.handle("/mall/license/recognize", (params, store) -> {
            String url = String.valueOf(params.get("imgCoding"));
            JSONObject file = store.find("files", "name", url.substring(url.lastIndexOf('/') + 1));
            if (file == null || !url.equals(StubServer.fileUrl(file.getString("name")))) {
                throw new ApiError("Picture not found");
            }
            return LicenseOcr.recognize(url);
        });
    }

    private static JSONObject member(Store store, String shopId, String userId) {
        for (Object o : store.list("shopMembers")) {
            JSONObject member = (JSONObject) o;
            if (member.getString("shopId").equals(shopId) && member.getString("userId").equals(userId)) {
                return member;
            }
        }
        return null;
    }

    /** The members of the shop that the user brought in. */
    private static List<Object> children(Store store, String shopId, String userId) {
        List<Object> children = new ArrayList<>();
        for (Object o : store.list("shopMembers")) {
            JSONObject member = (JSONObject) o;
            if (member.getString("shopId").equals(shopId) && userId.equals(member.getString("parentId"))) {
                children.add(member);
            }
        }
        return children;
    }

    /** The user's shop that was settled in (or applied for) last. */
    private static JSONObject latestShop(Store store, String userId) {
        JSONObject latest = null;
        for (Object o : store.list("shops")) {
            if (userId.equals(((JSONObject) o).getString("userId"))) {
                latest = (JSONObject) o;
            }
        }
        return latest;
    }

    /** Mails a new six-digit code to the address (the mail itself is not sent here: see emailCodes). */
    private static Object sendEmailCode(Map<String, String> params, Store store) {
        String email = params.get("emailAddr");
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new ApiError("Wrong e-mail address");
        }
        store.remove("emailCodes", "email", email);
        JSONObject code = new JSONObject();
        code.put("email", email);
        code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        store.add("emailCodes", code);
        return null;
    }

    /** The applying user, once the e-mail code they typed is the one last sent to their address. */
    private static JSONObject applicant(Map<String, String> params, Store store) {
        JSONObject code = store.find("emailCodes", "email", params.get("email"));
        if (code == null || !code.getString("code").equals(params.get("contactEmailCode"))) {
            throw new ApiError("Wrong verification code");
        }
        JSONObject user = store.find("users", "userId", params.get("userId"));
        if (user == null) {
            throw new ApiError("User not found");
        }
        return user;
    }

    /** The form's fields, under the shop's own names for the logo and licence; back under review. */
    private static JSONObject fillShop(JSONObject shop, Map<String, String> params) {
        for (String key : Arrays.asList("shopName", "shopType", "shopDesc", "area", "areaIds", "industry",
                "industryIds", "contacts", "phone", "email", "rewardStrategy", "needInviteCode", "companyName")) {
            if (params.containsKey(key)) {
                shop.put(key, params.get(key));
            }
        }
        shop.put("shopImg", params.get("shopLogo"));
        shop.put("businessLicense", params.get("supplyLicenceImg"));
        String certifica = params.get("certifica");
        shop.put("certifica", certifica == null || certifica.isEmpty()
                ? new JSONArray() : JSONArray.parseArray(JSON.toJSONString(certifica.split(","))));
        shop.put("shopStatus", "0");
        shop.remove("reason");
        return shop;
    }
}
