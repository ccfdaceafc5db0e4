/*
 * Robolectric tests of buyer and seller order flows: paying from the order tabs, contacting the
 * seller, cancelling, deleting, confirming receipt, rating, tracking, refunds, shipping and the
 * duty-free web page's bridge calls. Tests start from the main screen and move to each next screen
 * by taking its queued intent. Local helpers drive clicks and dialogs and wait for asynchronous
 * replies. Orders are made by cloning seed order o3 under a new id, and each check reads an order
 * status or a user's balance back from the stub server's store.
 */
package com.sk.weichat.mall.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.business.order.BusinessOrderActivity;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.mall.business.order.ExpressDeliveryActivity;
import com.sk.weichat.mall.business.order.RefundDetailActivity;
import com.sk.weichat.mall.business.order.ShipActivity;
import com.sk.weichat.mall.buyer.evaluate.AddEvaluateActivity;
import com.sk.weichat.mall.buyer.order.BuyerOrderActivity;
import com.sk.weichat.mall.buyer.order.OrderDetailActivity;
import com.sk.weichat.mall.buyer.order.OrderTrackActivity;
import com.sk.weichat.mall.buyer.order.RequestRefundActivity;
import com.sk.weichat.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private MainActivity host;

    @Before
    public void setUp() {
        TestSupport.startSession();
        host = TestSupport.mainScreen();
    }

    /** A copy of seed order o3 (Alice's, from Bob's shop) under id, in status. */
    private static String order(String id, int status) {
        // clone gives a new top-level object, so the new id and both status fields land on the
        // copy and o3 keeps its own.
        JSONObject order = (JSONObject) StubServer.store().find("orders", "id", "o3").clone();
        order.put("id", id);
        order.put("orderStatus", status);
        order.put("status", status);
        StubServer.store().add("orders", order);
        return id;
    }

    private static int status(String id) {
        // Only orderStatus is read, though order sets both orderStatus and status to the same
        // value.
        return StubServer.store().find("orders", "id", id).getIntValue("orderStatus");
    }

    /**
     * Works like SellerTest.next: it takes the queued intent, checks its target and builds the
     * screen from that intent.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(View view) {
        // Sets the wall clock a second ahead of uptime before every click, so clicks in a row are
        // spaced in clock time.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        view.performClick();
    }

    private static TextView find(View view, String text) {
        // Unlike SellerTest.find, this matches the whole text and only shown views. A label
        // repeated on a hidden tab, or inside a longer text, is skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView waitText(Activity activity, String text) {
        // Searches the whole window and waits, since order rows appear only after loading.
        TestSupport.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        return find(activity.getWindow().getDecorView(), text);
    }

    private static Dialog waitDialog(int viewId) {
        // The pay-type and password dialogs are each the latest in turn, so the wait checks for
        // the wanted view, not just any showing dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void payWithPassword(String password) {
        Dialog types = waitDialog(R.id.rlBalance);
        // Picks paying from balance, which brings up the password dialog. It then presses button1,
        // the platform id of a dialog's positive button.
        click(types.findViewById(R.id.rlBalance));
        Dialog input = waitDialog(R.id.et_pay_password);
        ((EditText) input.findViewById(R.id.et_pay_password)).setText(password);
        input.findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void buyerPaysFromTheOrderTabsAlipayStaysUnpaidAndAWrongPasswordIsRefused() {
        // self is the stored user record, so its balance is read after payment without another
        // lookup.
        JSONObject self = StubServer.store().find("users", "userId", "10000001");
        BuyerOrderActivity orders = Robolectric.buildActivity(BuyerOrderActivity.class).setup().get();
        click(waitText(orders, orders.getString(R.string.rp_payment)));
        // Choosing Alipay closes the dialog but leaves order o1 unpaid at status 1.
        click(waitDialog(R.id.rlAlipay).findViewById(R.id.rlAlipay));
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, status("o1"));

        click(waitText(orders, orders.getString(R.string.rp_payment)));
        // A wrong password only toasts the refusal, and o1 stays at 1.
        payWithPassword("000000");
        TestSupport.waitFor(() -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, status("o1"));

        BigDecimal before = self.getBigDecimal("balance");
        click(waitText(orders, orders.getString(R.string.rp_payment)));
        payWithPassword("123456");
        TestSupport.waitFor(() -> status("o1") == 2);
        // The balance must drop by exactly o1's 25.00. BigDecimal equals also compares scale, so,
        // for example, 30.00 less 25.00 must come back as 5.00, not 5.0.
        assertEquals(before.subtract(new BigDecimal("25.00")), self.getBigDecimal("balance"));
    }

    @Test
    public void aTabThatLoadedEmptyShowsTheOrderPaidInAnotherTab() {
        BuyerOrderActivity orders = Robolectric.buildActivity(BuyerOrderActivity.class).setup().get();
        click(waitText(orders, orders.getString(R.string.mall_order_status_to_be_delivered)));
        // Keeps the view of pager page 2, the to-be-delivered tab, which shows its empty layout
        // before o1 is paid from the payment tab.
        View toShip = ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.mall_vp)).getAdapter()).getItem(2).getView();
        TestSupport.waitFor(() -> toShip.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        click(waitText(orders, orders.getString(R.string.rp_payment)));
        payWithPassword("123456");
        // After payment, the to-ship tab that loaded empty must show its list and hide the empty
        // layout.
        TestSupport.waitFor(() -> toShip.findViewById(R.id.order_lv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, toShip.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(2, status("o1"));
    }

    @Test
    public void aBuyerContactsTheSellerOfTheOrdersShop() {
        BuyerOrderActivity orders = Robolectric.buildActivity(BuyerOrderActivity.class).setup().get();
        click(waitText(orders, orders.getString(R.string.mall_order_status_contact_business)));
        TestSupport.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent chat = shadowOf(orders).getNextStartedActivity();
        // The chat intent carries the seller as a Friend, and that seller must be user 10000002.
        assertEquals("10000002", ((com.sk.weichat.bean.Friend) chat.getSerializableExtra("friend")).getUserId());
    }

    @Test
    public void orderDetailCancelsAnUnpaidOrderAndDeletesAFinishedOne() {
        // An unpaid copy at status 1 is cancelled to 7, then a finished copy at 8 is removed from
        // the store.
        OrderDetailActivity.start(host, true, order("t-cancel", 1));
        OrderDetailActivity detail = next(host, OrderDetailActivity.class);
        click(waitText(detail, detail.getString(R.string.mall_order_status_transaction_cancel)));
        TestSupport.waitFor(() -> status("t-cancel") == 7);

        OrderDetailActivity.start(host, true, order("t-delete", 8));
        OrderDetailActivity done = next(host, OrderDetailActivity.class);
        click(waitText(done, done.getString(R.string.mall_order_status_delete)));
        TestSupport.waitFor(() -> StubServer.store().find("orders", "id", "t-delete") == null);
    }

    @Test
    public void buyerConfirmsReceiptThenRatesTheOrder() {
        String id = order("t-receive", 3);
        OrderDetailActivity.start(host, true, id);
        OrderDetailActivity detail = next(host, OrderDetailActivity.class);
        // Confirming receipt moves the copy from 3 to 8. The screen is then opened again for
        // rating.
        click(waitText(detail, detail.getString(R.string.mall_order_status_sure_get)));
        TestSupport.waitFor(() -> status(id) == 8);

        OrderDetailActivity.start(host, true, id);
        OrderDetailActivity received = next(host, OrderDetailActivity.class);
        click(waitText(received, received.getString(R.string.mall_order_status_reviews)));
        AddEvaluateActivity rate = next(received, AddEvaluateActivity.class);
        ((EditText) rate.findViewById(R.id.evaluate_content_et)).setText("Fresh and fragrant");
        click(rate.findViewById(R.id.evaluate_submit_btn));
        // The rating marks the order isComment 1 and stores a comment for the order's goods g1.
        TestSupport.waitFor(() -> StubServer.store().find("orders", "id", id).getIntValue("isComment") == 1);
        assertEquals("g1", StubServer.store().find("comments", "commentContent", "Fresh and fragrant").getString("productId"));
    }

    @Test
    public void buyerTracksTheParcel() {
        OrderDetailActivity.start(host, true, "o2");
        OrderDetailActivity detail = next(host, OrderDetailActivity.class);
        // Waits for seed order o2's shipped line before opening tracking.
        waitText(detail, "Shipped by SF Express");
        click(detail.findViewById(R.id.llOrderTrack));
        OrderTrackActivity track = next(detail, OrderTrackActivity.class);
        ListView steps = track.findViewById(R.id.lvOrderTrack);
        // o2 has one tracking step, and the copy button puts its waybill number, SF1001, on the
        // clipboard.
        TestSupport.waitFor(() -> steps.getAdapter().getCount() == 1);
        click(track.findViewById(R.id.tvCopy));
        ClipboardManager clipboard = (ClipboardManager) track.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void refundNeedsAReasonAndTheSellerAgrees() {
        String id = order("t-refund", 8);
        OrderDetailActivity.start(host, true, id);
        OrderDetailActivity detail = next(host, OrderDetailActivity.class);
        click(waitText(detail, detail.getString(R.string.mall_order_status_request_refund)));
        RequestRefundActivity refund = next(detail, RequestRefundActivity.class);
        // Submitting with no reason only toasts. With a reason, the copy at 8 moves to refund
        // status 4 and keeps that reason.
        click(refund.findViewById(R.id.btnOk));
        assertEquals(refund.getString(R.string.mall_order_input_refund_reason_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.mall_order_input_refund_reason_et)).setText("Wrong size");
        click(refund.findViewById(R.id.btnOk));
        TestSupport.waitFor(() -> status(id) == 4);
        assertEquals("Wrong size", StubServer.store().find("orders", "id", id).getString("refundReason"));
    }

    @Test
    public void sellerShipsWithACourierAndAgreesToARefund() {
        // Opens s2's seller orders with argument 2, from where o4 is shipped.
        BusinessOrderActivity.start(host, "s2", 2);
        BusinessOrderActivity orders = next(host, BusinessOrderActivity.class);
        click(waitText(orders, orders.getString(R.string.mall_order_status_go_push)));
        ShipActivity ship = next(orders, ShipActivity.class);
        click(ship.findViewById(R.id.ship_express_et));
        ExpressDeliveryActivity express = next(ship, ExpressDeliveryActivity.class);
        ListView couriers = express.findViewById(R.id.listview);
        // Picks the courier row at index 3 and hands the courier screen's result back to the ship
        // screen as if it had returned.
        shadowOf(couriers).performItemClick(3);
        shadowOf(ship).receiveResult(express.getIntent(), Activity.RESULT_OK, shadowOf(express).getResultIntent());
        ((EditText) ship.findViewById(R.id.ship_number_et)).setText("SF2002");
        click(ship.findViewById(R.id.ship_submit_btn));
        TestSupport.waitFor(() -> status("o4") == 3);
        // o4 reaches 3 and stores the picked courier's name as expressId.
        assertEquals("SF Express", StubServer.store().find("orders", "id", "o4").getString("expressId"));
        // The tracking step's time is shown as it comes, so it is stored as the app writes times.
        String shipped = StubServer.store().find("orders", "id", "o4").getJSONArray("logisticsInfo").getJSONObject(0).getString("time");
        // The pattern requires a four-digit year, month and day, then hours and minutes with no
        // seconds.
        assertTrue(shipped, shipped.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // User 10000002's balance is read before agreeing, since agreeing to o5's refund sets o5
        // to 5 and adds 25.00 to that balance.
        JSONObject buyer = StubServer.store().find("users", "userId", "10000002");
        BigDecimal before = buyer.getBigDecimal("balance");
        BusinessOrderActivity.start(host, "s2", 4);
        BusinessOrderActivity refunds = next(host, BusinessOrderActivity.class);
        click(waitText(refunds, refunds.getString(R.string.mall_order_status_refund_detail)));
        RefundDetailActivity review = next(refunds, RefundDetailActivity.class);
        waitText(review, "Arrived torn");
        click(review.findViewById(R.id.agree_btn));
        TestSupport.waitFor(() -> status("o5") == 5);
        assertEquals(before.add(new BigDecimal("25.00")), buyer.getBigDecimal("balance"));
    }

    @Test
    public void dutyFreeOrderPageOpensAndItsPayCallReachesThePayment() {
        // Starts the page with order o3 and from 5. The loaded URL must begin with the base URL
        // followed by o3&from=5.
        DutyFreeWebViewActivity.startWithParams(host, ApiConfig.getConfig(host).DUTY_FREE_ORDER_URL, "o3", 5);
        DutyFreeWebViewActivity page = next(host, DutyFreeWebViewActivity.class);
        WebView web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiConfig.getConfig(host).DUTY_FREE_ORDER_URL + "o3&from=5"));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // The bridge method is called directly, and an empty argument only shows the
        // empty-parameter toast.
        page.PayOrderById("");
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
        // A payable copy at status 1 is made and given user 10000002 before the pay call names it.
        StubServer.store().find("orders", "id", order("t-h5", 1)).put("userId", "10000002");
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        page.PayOrderById("{\"orderId\":\"t-h5\",\"payOrderId\":\"pt-h5\",\"orderTotalPrice\":\"50.00\"}");
        // The call must bring up the pay-type dialog, which is dismissed at once.
        waitDialog(R.id.rlBalance).dismiss();
    }

    @Test
    public void dutyFreeOrderPageConfirmsReceiptAndReloadsOnlyOnSuccess() {
        DutyFreeWebViewActivity.startWithParams(host, ApiConfig.getConfig(host).DUTY_FREE_ORDER_URL, "o3", 5);
        DutyFreeWebViewActivity page = next(host, DutyFreeWebViewActivity.class);
        WebView web = page.findViewById(R.id.webView);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // o1 is at status 1, so confirming receipt is refused with a toast and the page is not
        // reloaded.
        page.orderConfirmReceived("{\"orderId\":\"o1\"}");
        TestSupport.waitFor(() -> "The order is not in this state".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, shadowOf(web).getReloadInvocations());

        String id = order("t-h5-receive", 3);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        page.orderConfirmReceived("{\"orderId\":\"" + id + "\"}");
        // A copy at status 3 moves to 8, after which the page reloads exactly once.
        TestSupport.waitFor(() -> status(id) == 8);
        TestSupport.waitFor(() -> shadowOf(web).getReloadInvocations() == 1);
    }
}
