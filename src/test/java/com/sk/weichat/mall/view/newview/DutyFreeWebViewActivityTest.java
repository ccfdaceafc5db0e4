/*
 * Opens DutyFreeWebViewActivity the ways the app does: the Mall tab's duty-free section, one of
 * its goods, and an order through startWithParams. For each, it fetches the page's HTML from the
 * URL the web view last loaded and checks the page against the activity's JavaScript bridge. CALL
 * finds each "android.name(arg)" call in a page. bridgeOffersEveryCall requires a public
 * @JavascriptInterface method of each name found. call() runs one such call with the page's own
 * argument on a separate thread, as a web view would, then idles the main looper so the bridge's
 * posted work reaches the UI.
 */
package com.sk.weichat.mall.view.newview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.buyer.NewShopDetailActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.group.RoomMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The duty-free web pages as the Mall tab and My orders open them, and their calls to the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DutyFreeWebViewActivityTest {
    /**
     * Group 1 is the bridge method name and group 2 the raw argument up to the first ")". For a
     * call written as android.foo("x"), group 1 is foo and group 2 is "x" with its quotes.
     */
    private static final Pattern CALL = Pattern.compile("android\\.(\\w+)\\(([^)]*)\\)");

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void theDutyFreePagesShowTheAreasGoodsAndOrderAndTheirButtonsCallTheBridge() throws IOException {
        TestSupport.startSession();
        MainActivity host = TestSupport.mainScreen();
        // Waits until the Mall tab has built the duty-free list and laid out at least one goods
        // row.
        TestSupport.waitFor(() -> host.findViewById(R.id.freeGoodsListView) != null
                && ((RecyclerView) host.findViewById(R.id.freeGoodsListView)).getChildCount() > 0);
        View section = host.findViewById(R.id.freeGoodsListView);
        // Climbs from the list to the first ancestor that holds the section's tvMore button.
        while (section.findViewById(R.id.tvMore) == null) {
            section = (View) section.getParent();
        }
        RoomMenuTest.tapGuarded(section.findViewById(R.id.tvMore));
        DutyFreeWebViewActivity homePage = next(host);
        String home = page(homePage);
        // The page's frame (the web view's parent) takes the whole screen; no empty half above it.
        View frame = homePage.findViewById(R.id.rootLayout);
        // The web view's parent must be rootLayout and as tall as the window.
        assertTrue(frame == homePage.findViewById(R.id.webView).getParent() && frame.getHeight() == homePage.getWindow().getDecorView().getHeight());
        assertTrue(home.contains("Paper notebook"));
        // The section's page lists Paper notebook but not Oolong tea, so only duty-free goods
        // reach it.
        assertFalse(home.contains("Oolong tea"));
        bridgeOffersEveryCall(home);

        RoomMenuTest.tapGuarded(((RecyclerView) host.findViewById(R.id.freeGoodsListView)).getChildAt(0));
        DutyFreeWebViewActivity goods = next(host);
        String detail = page(goods);
        assertTrue(detail.contains("Paper notebook"));
        bridgeOffersEveryCall(detail);
        call(goods, detail, "href_shop_index");
        Intent shop = shadowOf(goods).getNextStartedActivity();
        assertEquals(NewShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // href_shop_index must open the goods' shop, s2, through NewShopDetailActivity's shopId
        // extra.
        assertEquals("s2", shop.getStringExtra("shopId"));
        // A shop's address opens the map choice (no map app here, so a tip).
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        // navigatorMapTo gets an address written here rather than one taken from the page.
        onBridgeThread(() -> goods.navigatorMapTo("{\"shopName\":\"Paper Crafts\",\"area\":\"Main St 1\",\"longitude\":116.4,\"latitude\":39.9}"));
        assertEquals(goods.getString(R.string.tip_no_map_app), ShadowToast.getTextOfLatestToast());

        // An unpaid duty-free order: the page's pay button starts the payment.
        StubServer.store().find("orders", "id", "o4").put("orderStatus", 1);
        StubServer.store().find("orders", "id", "o4").put("userId", "10000001");
        // o4 was made an unpaid order of the user just above. The store is edited in place, so the
        // order page's request sees the new values.
        DutyFreeWebViewActivity.startWithParams(host, ApiConfig.getConfig(host).DUTY_FREE_ORDER_URL, "o4", 5);
        DutyFreeWebViewActivity orderPage = next(host);
        String order = page(orderPage);
        assertTrue(order.contains("NOo4"));
        bridgeOffersEveryCall(order);
        call(orderPage, order, "PayOrderById");
        // The pay call must end in the payment dialog, recognised by its rlBalance view.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rlBalance) != null);
    }

    @Test
    public void leavingTheOrderPageBeforeTheReceiptIsConfirmedDoesNotCrash() throws IOException {
        TestSupport.startSession();
        MainActivity host = TestSupport.mainScreen();
        // Status 3 is set so the page carries the orderConfirmReceived call.
        StubServer.store().find("orders", "id", "o4").put("orderStatus", 3);
        StubServer.store().find("orders", "id", "o4").put("userId", "10000001");
        DutyFreeWebViewActivity.startWithParams(host, ApiConfig.getConfig(host).DUTY_FREE_ORDER_URL, "o4", 5);
        ActivityController<DutyFreeWebViewActivity> screen = Robolectric.buildActivity(DutyFreeWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        call(screen.get(), page(screen.get()), "orderConfirmReceived");
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen is destroyed while the confirm request is out. The loading dialog it showed
        // must close, and the late answer must not throw.
        screen.pause().stop().destroy();
        TestSupport.waitFor(() -> !loading.isShowing());
    }

    /**
     * Same as BuyerTest's next(), fixed to this activity and consuming the intent it reads.
     */
    private static DutyFreeWebViewActivity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DutyFreeWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DutyFreeWebViewActivity.class, intent).setup().get();
    }

    /** The page the screen's web view loaded, as the server answers it (HTML entities decoded). */
    private static String page(DutyFreeWebViewActivity activity) throws IOException {
        // The URL the shadow web view recorded is fetched again here, so the page text comes from
        // a second request to the server.
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // &amp; is replaced last. Text such as "&amp;quot;" therefore becomes "&quot;" rather
            // than a quote.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("&quot;", "\"").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&amp;", "&");
        }
    }

    private static void bridgeOffersEveryCall(String page) {
        Matcher m = CALL.matcher(page);
        while (m.find()) {
            boolean offered = false;
            // getMethods lists public methods, inherited ones included. A private method or one
            // without the annotation does not count.
            for (java.lang.reflect.Method method : DutyFreeWebViewActivity.class.getMethods()) {
                offered |= method.getName().equals(m.group(1)) && method.isAnnotationPresent(JavascriptInterface.class);
            }
            // The failure message is the name the page calls, so a failing run names the missing
            // bridge method.
            assertTrue(m.group(1), offered);
        }
    }

    /** Runs the page's call of the bridge method with its argument, as a tap on its button does. */
    private static void call(DutyFreeWebViewActivity activity, String page, String method) {
        Matcher m = CALL.matcher(page);
        // Stops at the first call named method. If there is none, find() has returned false, and
        // group(2) below throws IllegalStateException, failing the test.
        while (m.find() && !m.group(1).equals(method)) {
            // Looks further.
        }
        assertNotNull(m.group(2));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        onBridgeThread(() -> {
            try {
                // The bridge method must take one String. JSON.parse turns the page's quoted
                // argument into that String, and the cast fails for any other argument.
                DutyFreeWebViewActivity.class.getMethod(method, String.class).invoke(activity, (String) JSON.parse(m.group(2)));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Runs a call of the page on a thread of its own, as the web view's bridge does, then lets the UI thread run. */
    private static void onBridgeThread(Runnable bridgeCall) {
        // A throwable on the bridge thread would not fail the test by itself, so it is kept here
        // and rethrown on the test thread after join().
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                bridgeCall.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
        // Work the bridge method posted to the main looper runs only on this idle, which is why
        // callers check toasts and dialogs only after it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
