/*
 * Drives the buyer's mall screens against StubServer under Robolectric. Each test opens a screen
 * through its static start method from the main screen. next() reads the intent that screen
 * started and builds the activity from it. The test then turns the main looper until the server's
 * answer appears as text, a toast, a dialog, or a change in StubServer's store. Tests seed or edit
 * the store's goods, collections, cart and shops lists before opening a screen, since each screen
 * asks the server as it starts. click() moves the clock before every tap; find() and hasText()
 * search a view tree for text.
 */
package com.sk.weichat.mall.buyer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.mall.buyer.cart.MyCartActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.buyer.order.CreateOrderActivity;
import com.sk.weichat.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyerTest {
    /**
     * The main screen built in setUp. Every test starts its first screen from it, and next() reads
     * the intents it started.
     */
    private MainActivity host;

    @Before
    public void setUp() {
        // startSession resets the store to its seed and loads the session. mainScreen then waits
        // for the tabs and their first answers, so nothing from startup arrives in the middle of a
        // test.
        TestSupport.startSession();
        host = TestSupport.mainScreen();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * screen. setup() creates, starts and resumes the screen with that intent's extras.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        // Sets the wall clock a second past uptime before each tap. The guard that TestSupport
        // resets through ClickGuard's lastClickTime then sees time passing between taps instead of
        // a tap made too soon.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        activity.findViewById(id).performClick();
    }

    @Test
    public void goodsDetailShowsTheItemAndCollectsIt() {
        // The title text comes from the store's goods g1. The collect tap is judged only by its
        // effect on the server: a collection entry with productId g1.
        GoodsDetailActivity.start(host, "g1");
        GoodsDetailActivity detail = next(host, GoodsDetailActivity.class);
        TextView title = detail.findViewById(R.id.tvTitle);
        TestSupport.waitFor(() -> "Jasmine green tea".equals(title.getText().toString()));
        click(detail, R.id.llCollection);
        TestSupport.waitFor(() -> StubServer.store().find("collections", "productId", "g1") != null);
    }

    @Test
    public void goodsWithoutPicturesOpenAChatWithTheirShop() {
        // The copy of g1 keeps its title and shop but gets a new id and an empty productImg array.
        // The screen must still load, and the service button must still open ChatActivity.
        JSONObject goods = (JSONObject) StubServer.store().find("goods", "id", "g1").clone();
        goods.put("id", "gNoPic");
        goods.put("productImg", new com.alibaba.fastjson.JSONArray());
        StubServer.store().add("goods", goods);
        GoodsDetailActivity.start(host, "gNoPic");
        GoodsDetailActivity detail = next(host, GoodsDetailActivity.class);
        TestSupport.waitFor(() -> hasText(detail, "Jasmine green tea"));
        click(detail, R.id.llService);
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity below
        // still finds it.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(com.sk.weichat.ui.message.ChatActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsDetailReachedAgainForOtherCollectedGoodsShowsThemCollected() {
        // Both g1 and g2 are collected (type 0, as in the store's goods collections) before the
        // screen opens. Both loads should therefore end with the icon checked.
        for (String id : new String[]{"g1", "g2"}) {
            JSONObject entry = new JSONObject();
            entry.put("id", "col" + id);
            entry.put("productId", id);
            entry.put("type", 0);
            entry.put("userId", "10000001");
            StubServer.store().add("collections", entry);
        }
        GoodsDetailActivity.start(host, "g1");
        // The controller is kept so the same screen instance can receive a new intent, instead of
        // a fresh screen being built.
        org.robolectric.android.controller.ActivityController<GoodsDetailActivity> controller =
                Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        android.widget.Checkable icon = controller.get().findViewById(R.id.ivCollection);
        TestSupport.waitFor(icon::isChecked);
        // newIntent sends g2 to the live screen. icon still refers to the view found for g1, so
        // the test checks that the reused view ends up checked for g2.
        controller.newIntent(new Intent(host, GoodsDetailActivity.class).putExtra(GoodsDetailActivity.EXTRA_GOODS_ID, "g2"));
        TestSupport.waitFor(() -> hasText(controller.get(), "Oolong tea"));
        // Lets every request still out answer before the check. An answer arriving late that
        // unchecks the icon would then fail the assertion instead of slipping past it.
        TestSupport.finishEarlierRequests();
        assertTrue(icon.isChecked());
    }

    @Test
    public void goodsDetailPicksSpecAndQuantityIntoTheCartButNoChatWithOwnShop() {
        GoodsDetailActivity.start(host, "g3");
        GoodsDetailActivity detail = next(host, GoodsDetailActivity.class);
        TestSupport.waitFor(() -> hasText(detail, "Paper notebook"));
        click(detail, R.id.llService);
        // g3's service button must give only the mall_cannot_talk_self toast. The chat with the
        // user's own shop is refused on the screen.
        TestSupport.waitFor(() -> detail.getString(R.string.mall_cannot_talk_self).equals(ShadowToast.getTextOfLatestToast()));

        click(detail, R.id.tvAddCart);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Minus at the starting quantity is refused with a toast. The single plus that follows
        // leads to the cartNum of 2 asserted at the end.
        dialog.findViewById(R.id.ivMinus).performClick();
        assertEquals(detail.getString(R.string.mall_tip_can_not_minus), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.ivPlus).performClick();
        // The spec values appear after the dialog opens, so the test waits for the Blue text. It
        // then taps the text's parent rather than the text itself.
        TestSupport.waitFor(() -> find(dialog.getWindow().getDecorView(), "Blue") != null);
        ((android.view.View) find(dialog.getWindow().getDecorView(), "Blue").getParent()).performClick();
        dialog.findViewById(R.id.tvDetermine).performClick();
        // The cart line is looked up by productAttr "Color:Blue", which shows the chosen spec
        // reached the server in that form.
        TestSupport.waitFor(() -> StubServer.store().find("cart", "productAttr", "Color:Blue") != null);
        assertEquals(2, StubServer.store().find("cart", "productAttr", "Color:Blue").getIntValue("cartNum"));
    }

    @Test
    public void bothSpecSheetsCloseWhenTheScreenIsRecreated() {
        // gOther is g3 with productType 1. The loop runs the same steps for a goods of each
        // product type, each opening a spec sheet fragment tagged "select" in the platform
        // FragmentManager.
        JSONObject other = (JSONObject) StubServer.store().find("goods", "id", "g3").clone();
        other.put("id", "gOther");
        other.put("productType", 1);
        StubServer.store().add("goods", other);
        for (String id : new String[]{"g3", "gOther"}) {
            GoodsDetailActivity.start(host, id);
            org.robolectric.android.controller.ActivityController<GoodsDetailActivity> controller =
                    Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
            // Both goods carry g3's name, since gOther is its clone.
            TestSupport.waitFor(() -> hasText(controller.get(), "Paper notebook"));
            click(controller.get(), R.id.tvAddCart);
            TestSupport.waitFor(() -> controller.get().getFragmentManager().findFragmentByTag("select") != null);
            // After recreate, the screen the controller holds must have no "select" fragment left.
            controller.recreate();
            TestSupport.waitFor(() -> controller.get().getFragmentManager().findFragmentByTag("select") == null);
        }
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndShowsMatchingGoods() {
        // The search screen starts with an empty keyword. The first tap must toast
        // name_connot_null and start nothing; the tap after typing "oolong" opens the results
        // screen.
        GoodsSearchActivity.start(host, "");
        GoodsSearchActivity search = next(host, GoodsSearchActivity.class);
        click(search, R.id.search_product_tv);
        assertEquals(search.getString(R.string.name_connot_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.search_product_et)).setText("oolong");
        click(search, R.id.search_product_tv);
        GoodsSearchResultActivity results = next(search, GoodsSearchResultActivity.class);
        TestSupport.waitFor(() -> hasText(results, "Oolong tea"));
        // Jasmine green tea must be absent, so the results are filtered by the keyword rather than
        // listing every goods.
        assertTrue(!hasText(results, "Jasmine green tea"));
    }

    @Test
    public void shopPageShowsTheShopAndFollowsIt() {
        NewShopDetailActivity.startByShopId(host, "s1");
        NewShopDetailActivity shop = next(host, NewShopDetailActivity.class);
        TestSupport.waitFor(() -> hasText(shop, "Green Tea House"));
        // The follow tap is judged by the store gaining a collection entry with productId s1.
        click(shop, R.id.ivCollection);
        TestSupport.waitFor(() -> StubServer.store().find("collections", "productId", "s1") != null);
    }

    @Test
    public void shopPageCancelsAShopFollowedOnTheSamePage() {
        NewShopDetailActivity.startByShopId(host, "s1");
        collectsThenCancelsShopS1(next(host, NewShopDetailActivity.class));
    }

    @Test
    public void shopPageFromGoodsIgnoresTheChatButtonWhileItHasNoShop() {
        // A copy of g1 with shop id sClosed, a shop the test expects not to find. The copy is
        // never added to the store; it travels only as JSON text in the intent.
        JSONObject goods = (JSONObject) StubServer.store().find("goods", "id", "g1").clone();
        goods.put("shopId", "sClosed");
        NewShopDetailActivity.startByGoodsDetail(host, goods.toJSONString());
        NewShopDetailActivity shop = next(host, NewShopDetailActivity.class);
        // Lets the shop lookup answer before the tap, so the chat button is tapped once the page
        // knows it has no shop. The tap must then start nothing.
        TestSupport.finishEarlierRequests();
        click(shop, R.id.car_fab);
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void shopDetailCancelsAShopCollectedOnTheSamePage() {
        // The same collect-then-cancel steps as NewShopDetailActivity, run on the other shop
        // screen.
        ShopDetailActivity.startWithShopId(host, "s1");
        collectsThenCancelsShopS1(next(host, ShopDetailActivity.class));
    }

    /** Collects shop s1 on its open page, then cancels it there with the id the page fetched. */
    private static void collectsThenCancelsShopS1(Activity shop) {
        TestSupport.waitFor(() -> hasText(shop, "Green Tea House"));
        click(shop, R.id.ivCollection);
        // The collection_success toast shows the first tap's request has been answered.
        TestSupport.waitFor(() -> shop.getString(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast()));
        // The second tap must cancel with the id from the first answer, so every answer is let
        // through before it. Only the entry leaving the store proves the cancel worked.
        TestSupport.finishEarlierRequests();
        click(shop, R.id.ivCollection);
        TestSupport.waitFor(() -> StubServer.store().find("collections", "productId", "s1") == null);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h2400dp")
    public void anOrdinaryShopsIndexAndGoodsTabsListItsGoods() {
        NewShopDetailActivity.startByShopId(host, "s1");
        NewShopDetailActivity shop = next(host, NewShopDetailActivity.class);
        TestSupport.waitFor(() -> fragment(shop, com.sk.weichat.mall.buyer.shop.ShopIndexFragment.class) != null);
        // The index tab must list Oolong tea. The goods tab, reached through goodsLl, must list
        // Jasmine green tea; both are goods of shop s1.
        TestSupport.waitFor(() -> find(fragment(shop, com.sk.weichat.mall.buyer.shop.ShopIndexFragment.class).getView(), "Oolong tea") != null);
        click(shop, R.id.goodsLl);
        TestSupport.waitFor(() -> fragment(shop, com.sk.weichat.mall.buyer.shop.ShopGoodsFragment.class) != null
                && find(fragment(shop, com.sk.weichat.mall.buyer.shop.ShopGoodsFragment.class).getView(), "Jasmine green tea") != null);
    }

    /**
     * Returns the first fragment of the type whose view exists. A fragment added but not yet given
     * its view counts as absent, so waitFor keeps turning the looper.
     */
    private static androidx.fragment.app.Fragment fragment(NewShopDetailActivity activity, Class<?> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void collectionsListTheCollectedShopAndCancelIt() {
        // A shop collection (type 1) of s2, so the shops_tv tab is the one that lists it.
        JSONObject entry = new JSONObject();
        entry.put("id", "colTest");
        entry.put("productId", "s2");
        entry.put("productName", "Paper Crafts");
        entry.put("type", 1);
        entry.put("userId", "10000001");
        StubServer.store().add("collections", entry);
        CollectionListActivity.start(host);
        CollectionListActivity list = next(host, CollectionListActivity.class);
        click(list, R.id.shops_tv);
        TestSupport.waitFor(() -> hasText(list, "Paper Crafts"));
        int before = StubServer.store().list("collections").size();
        // onDeleteClick(0) is called directly instead of through a row's button. The store's
        // collection count dropping by exactly one shows that one delete reached the server.
        list.onDeleteClick(0);
        TestSupport.waitFor(() -> StubServer.store().list("collections").size() == before - 1);
    }

    @Test
    public void goodsListsShowACategoryAndAShopsMemberGoods() {
        // Category c2 must show Paper notebook and not Oolong tea. The list therefore holds only
        // that category's goods.
        GoodsListActivity.startWithCategory(host, 1, "c2", "Stationery");
        GoodsListActivity category = next(host, GoodsListActivity.class);
        TestSupport.waitFor(() -> hasText(category, "Paper notebook"));
        assertTrue(!hasText(category, "Oolong tea"));

        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("shopId", "s2");
        // MemberGoodsActivity has no start helper here, so it is started with a bare intent
        // carrying shopId s2 and then read back through next().
        host.startActivity(new Intent(host, MemberGoodsActivity.class).putExtras(extras));
        MemberGoodsActivity member = next(host, MemberGoodsActivity.class);
        TestSupport.waitFor(() -> hasText(member, "Paper notebook"));
    }

    /** Leaves the cart holding one line: two Oolong tea of Green Tea House, under the given id. */
    static void cartOfTwoOolongTea(String id) {
        JSONObject line = new JSONObject();
        line.put("id", id);
        line.put("userId", "10000001");
        line.put("productId", "g2");
        line.put("productName", "Oolong tea");
        line.put("price", "48.00");
        line.put("cartNum", 2);
        line.put("shopId", "s1");
        line.put("shopName", "Green Tea House");
        // The cart is cleared first so it holds only this line. 2 × "48.00" gives the order total
        // of 96.00 checked below.
        StubServer.store().list("cart").clear();
        StubServer.store().add("cart", line);
    }

    @Test
    public void cartChecksOutOneShopAndTheOrderIsCreated() {
        cartOfTwoOolongTea("cpTest");
        MyCartActivity.start(host);
        MyCartActivity cart = next(host, MyCartActivity.class);
        TestSupport.waitFor(() -> hasText(cart, "Oolong tea"));
        click(cart, R.id.cbSelectAll);
        click(cart, R.id.btnCheckOut);
        TestSupport.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        CreateOrderActivity order = next(cart, CreateOrderActivity.class);
        // 96.00 is the cart line's two items at 48.00 each.
        assertTrue(hasText(order, "96.00"));
        click(order, R.id.order_submit_btn);
        // The server stores the order, then takes its lines out of the cart: wait for both.
        TestSupport.waitFor(() -> StubServer.store().find("orders", "realTotalMoney", "96.00") != null
                && StubServer.store().find("cart", "id", "cpTest") == null);
        assertNull(StubServer.store().find("cart", "id", "cpTest"));
        // Newer than every seeded order, so the buyer's lists show it first.
        assertTrue(StubServer.store().find("orders", "realTotalMoney", "96.00").getLongValue("createTime") > 1700100005);
    }

    /**
     * Searches the whole window, including views outside the content area.
     */
    private static boolean hasText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The first text view under view that shows text. */
    private static TextView find(android.view.View view, String text) {
        // A substring match, unlike TestSupport.findText's exact match. "Oolong tea" therefore
        // also matches a longer text that contains it. The first hit in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
