package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The duty-free web pages that DutyFreeWebViewActivity loads (UrlConfig dutyFreeUrl,
 * dutyFreeDetailUrl, DUTY_FREE_ORDER_URL): small HTML pages made from the store whose links open
 * the other pages and whose buttons call the activity's JavaScript bridge ("android").
 */
public class DutyFreePages implements Api {

    @Override
    public void register(StubServer s) {
        s.handle("/h5/dutyFree/home", (p, st) -> {
            StringBuilder html = new StringBuilder("<h1>Duty-free</h1>\n");
            for (Object o : BuyerApi.filter(st.list("goods"), g -> BuyerApi.eq(g, "shopArea", "1") && BuyerApi.eq(g, "isSale", 1))) {
                JSONObject g = (JSONObject) o;
                html.append("<p><a href=\"/h5/dutyFree/detail?id=").append(escape(g.getString("id"))).append("&from=1\">")
                        .append(escape(g.getString("productName"))).append("</a> ¥").append(escape(g.getString("price"))).append("</p>\n");
            }
            return page(html.append(button("Back", "goToHomePage", 1)));
        });
        s.handle("/h5/dutyFree/detail", (p, st) -> {
            JSONObject g = BuyerApi.card(st, BuyerApi.need(st, "goods", "id", p.get("id")));
            JSONObject shop = BuyerApi.need(st, "shops", "shopId", g.get("shopId"));
            JSONObject seller = new JSONObject();
            seller.put("userId", shop.get("userId"));
            seller.put("userName", shop.get("userName"));
            seller.put("shopName", shop.get("shopName"));
            seller.put("id", g.get("id"));
            seller.put("productName", g.get("productName"));
            seller.put("productPic", g.get("productPic"));
            StringBuilder html = new StringBuilder("<h1>").append(escape(g.getString("productName"))).append("</h1>\n<p>¥")
                    .append(escape(g.getString("price"))).append(" <s>¥").append(escape(g.getString("marketPrice")))
                    .append("</s></p>\n<p>").append(escape(g.getString("productDescTitle"))).append("</p>\n")
                    .append(button(shop.getString("shopName"), "href_shop_index", "{\"shopId\":" + JSON.toJSONString(shop.get("shopId")) + "}"))
                    .append(button("Contact the seller", "contact_seller_im_chat", seller.toJSONString()))
                    .append(button("Share", "shareH5Goods", g.toJSONString()));
            return page(html);
        });
        s.handle("/h5/dutyFree/order", (p, st) -> {
            JSONObject order = BuyerApi.need(st, "orders", "id", p.get("orderId"));
            JSONArray lines = OrdersApi.products(order);
            JSONObject products = lines.isEmpty() ? new JSONObject() : lines.getJSONObject(0);
            JSONObject args = new JSONObject();
            args.put("orderId", order.get("id"));
            StringBuilder html = new StringBuilder("<h1>Order ").append(escape(order.getString("orderNo"))).append("</h1>\n<p>")
                    .append(escape(order.getString("shopName"))).append(": ").append(escape(products.getString("productName")))
                    .append(" ¥").append(escape(order.getString("realTotalMoney"))).append("</p>\n");
            int status = order.getIntValue("orderStatus");
            if (status == 1) {
                JSONObject pay = (JSONObject) args.clone();
                pay.put("payOrderId", "p" + order.get("id"));
                pay.put("orderTotalPrice", order.get("realTotalMoney"));
                pay.put("money", order.get("realTotalMoney"));
                pay.put("shopId", order.get("shopId"));
                html.append(button("Pay", "PayOrderById", pay.toJSONString()));
            } else if (status == 3) {
                JSONObject track = (JSONObject) args.clone();
                track.put("expressNo", order.get("expressNo"));
                track.put("expressId", order.get("expressId"));
                track.put("deliverystatus", status);
                track.put("productPic", products.get("productPic"));
                // The bridge takes this one as a quoted JSON text and unquotes it.
                html.append(button("Track the parcel", "lookforOrderLogical", JSON.toJSONString(track.toJSONString())))
                        .append(button("Confirm receipt", "orderConfirmReceived", args.toJSONString()));
            } else if (status == 8) {
                html.append(button("Request a refund", "orderApplyRefund", args.toJSONString()));
            }
            return page(html);
        });
    }

    /** A button that calls the bridge's method with the argument: a number, or a text (JSON). */
    private static String button(String label, String method, Object argument) {
        String js = argument instanceof Number ? argument.toString() : JSON.toJSONString(argument);
        return "<button onclick=\"android." + method + "(" + escape(js) + ")\">" + escape(label) + "</button>\n";
    }

    private static StubServer.Page page(StringBuilder body) {
        return new StubServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>\n" + body + "</body></html>");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
