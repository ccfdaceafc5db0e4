/*
 * Robolectric tests, on a 360 by 640 dp screen, that buyer taps reach a view that takes them. The
 * taps cover a search result row, a shop's category list, the spec picker for goods with per-value
 * attributes, and the cart's plus button. Each test starts from the main screen, builds the next
 * screen from the intent it queued, and taps through the tap helper. That helper fails if the
 * nearest listening view is hidden or has no size. Results are checked by launched intents,
 * on-screen positions and records in the stub server's store.
 */
package com.sk.weichat.mall.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.buyer.cart.MyCartActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user taps on goods rows, a shop's categories, the spec picker and the cart lands on something. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TapTargetsTest {
    private MainActivity host;

    @Before
    public void setUp() {
        TestSupport.startSession();
        host = TestSupport.mainScreen();
    }

    /** Taps the view a user touches: the tap reaches the nearest view that listens, which must have a size on screen. */
    private static void tap(View touched) {
        View target = touched;
        while (!target.hasOnClickListeners()) {
            // The climb fails the test at the top of the view tree, where the parent is no longer
            // a View.
            assertTrue("nothing takes a tap on " + touched, target.getParent() instanceof View);
            target = (View) target.getParent();
        }
        // A listening view that is hidden or zero-sized could not be touched, so the test fails
        // instead of clicking it.
        assertTrue("the tap target has no size", target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        // Advances the clock a second before each tap, keeping taps in a row apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        target.performClick();
    }

    private static View text(View root, String text) {
        // Waits until the text is present and laid out with a height, since a view of height zero
        // would fail the tap check.
        TestSupport.waitFor(() -> TestSupport.findText(root, text) != null && TestSupport.findText(root, text).getHeight() > 0);
        return TestSupport.findText(root, text);
    }

    @Test
    public void tappingASearchResultOpensTheGoods() {
        GoodsSearchResultActivity.start(host, "oolong");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity results = Robolectric.buildActivity(GoodsSearchResultActivity.class, intent).setup().get();
        tap(text(results.getWindow().getDecorView(), "Oolong tea"));
        Intent opened = shadowOf(results).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The result row for the search "oolong" must open the detail of goods g2.
        assertEquals("g2", opened.getStringExtra(GoodsDetailActivity.EXTRA_GOODS_ID));
    }

    @Test
    public void tappingAShopCategoryShowsItsGoods() {
        // The Mall tab's My shop tile, then the shop page's Categories tab.
        tap(text(host.getWindow().getDecorView(), host.getString(R.string.mall_my_shop)));
        Intent intent = shadowOf(host).getNextStartedActivity();
        NewShopDetailActivity shop = Robolectric.buildActivity(NewShopDetailActivity.class, intent).setup().get();
        tap(text(shop.getWindow().getDecorView(), shop.getString(R.string.mall_category)));
        // The category tab's content is reached through mall_stl's parent, which holds both the
        // category list and the goods.
        TestSupport.waitFor(() -> shop.findViewById(R.id.mall_stl) != null);
        View root = (View) shop.findViewById(R.id.mall_stl).getParent();
        int[] goodsAt = new int[2];
        int[] categoryAt = new int[2];
        text(root, "Paper notebook").getLocationInWindow(goodsAt);
        View food = text(root, "Food");
        food.getLocationInWindow(categoryAt);
        // Compares x positions. For example, with Food at x 10 and 100 wide, the goods must start
        // at x 110 or more.
        assertTrue("the categories stand left of the goods", categoryAt[0] + food.getWidth() <= goodsAt[0]);
        // The user's shop s2 sells its notebook under Home, none under Food.
        tap(food);
        // Food holds none of s2's goods, so the notebook disappears. It then comes back under
        // Home, which text waits for.
        TestSupport.waitFor(() -> TestSupport.findText(root, "Paper notebook") == null);
        tap(text(root, "Home"));
        text(root, "Paper notebook");
    }

    @Test
    public void theOtherGoodsTypesSpecPickerShowsTheValuesAndAddsThePickedOne() {
        // Goods of another type list each value as its own attribute row, with its own price.
        JSONObject goods = StubServer.store().find("goods", "id", "g1");
        goods.put("productType", 1);
        goods.put("attributes", JSON.parseArray("[{\"name\": \"Color\", \"values\": \"Red\", \"price\": \"12.50\", \"img\": \"\"},"
                + " {\"name\": \"Color\", \"values\": \"Blue\", \"price\": \"13.50\", \"img\": \"\"}]"));
        GoodsDetailActivity.start(host, "g1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        text(detail.getWindow().getDecorView(), "Jasmine green tea");
        tap(text(detail.getWindow().getDecorView(), detail.getString(R.string.mall_add_cart)));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(text(dialog.getWindow().getDecorView(), "Blue"));
        text(dialog.getWindow().getDecorView(), "13.50");
        tap(dialog.findViewById(R.id.tvDetermine));
        // The cart line is stored with its attribute as name and value joined by a colon,
        // Color:Blue.
        TestSupport.waitFor(() -> StubServer.store().find("cart", "productAttr", "Color:Blue") != null);
    }

    @Test
    public void theCartHeadsItsGoodsWithTheShopAndPlusRaisesTheCount() {
        // Seeds cart line cpTap, which the plus tap below must raise from two to three.
        BuyerTest.cartOfTwoOolongTea("cpTap");
        MyCartActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class, intent).setup().get();
        View goods = text(cart.getWindow().getDecorView(), "Oolong tea");
        int[] shopAt = new int[2];
        int[] goodsAt = new int[2];
        text(cart.getWindow().getDecorView(), "Green Tea House").getLocationInWindow(shopAt);
        goods.getLocationInWindow(goodsAt);
        // Compares y positions: the shop name must sit above its goods row.
        assertTrue("the shop name heads its goods", shopAt[1] < goodsAt[1]);

        ImageView plus = cart.findViewById(R.id.ivPlus);
        // A plus icon with no drawable would show nothing to tap, even with a listener and a size.
        assertNotNull("the plus button shows something to tap", plus.getDrawable());
        tap(plus);
        // The count is checked both in the stored cart line and in the row's number text.
        TestSupport.waitFor(() -> StubServer.store().find("cart", "id", "cpTap").getIntValue("cartNum") == 3);
        assertEquals("3", ((TextView) cart.findViewById(R.id.tvNumber)).getText().toString());
    }
}
