/*
 * Robolectric tests of the seller's MyShop page, opened through SellerTest's open and click
 * helpers against the stub server's data for shop s2. The first test waits for the loaded shop
 * name and checks the notice. It then clicks each entry and reads the screen that entry launches.
 * The second test edits the stored shop's status before opening the page and checks that
 * publishing is blocked.
 */
package com.sk.weichat.mall.business;

import android.content.Intent;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.business.goods.OffSaleActivity;
import com.sk.weichat.mall.business.goods.OnSaleActivity;
import com.sk.weichat.mall.business.publish.PublishGoodsActivity;
import com.sk.weichat.mall.business.shop.MyShop;
import com.sk.weichat.mall.buyer.SearchState;
import com.sk.weichat.ui.groupchat.CreateShopGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShopTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    /**
     * Clicks the view and takes the launch it caused. getNextStartedActivity removes the intent it
     * returns, so each call sees only the screen started by its own click. A click that starts
     * nothing fails on the null intent.
     */
    private static String started(MyShop shop, int id) {
        SellerTest.click(shop, id);
        Intent intent = shadowOf(shop).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void myShopShowsTheShopAndOpensItsEntries() {
        MyShop shop = SellerTest.open(MyShop.class, new Intent(RuntimeEnvironment.getApplication(), MyShop.class));
        TextView name = shop.findViewById(R.id.name_tv);
        // The name is filled in only after the shop data has loaded, so the test waits for it
        // before reading the other fields.
        TestSupport.waitFor(() -> "Paper Crafts".equals(name.getText().toString()));
        assertEquals("Handmade paper goods", ((TextView) shop.findViewById(R.id.notice_tv)).getText().toString());
        assertEquals(3, SearchState.keptValueFirst);

        assertEquals(OnSaleActivity.class.getName(), started(shop, R.id.mall_in_stock_ll));
        assertEquals(OffSaleActivity.class.getName(), started(shop, R.id.mall_take_off_ll));
        assertEquals(PublishGoodsActivity.class.getName(), started(shop, R.id.mall_publish_goods_ll));
        assertEquals(AchievementsActivity.class.getName(), started(shop, R.id.mall_my_performance_ll));
        // The group entry is checked apart from the others because its intent must also carry the
        // shop id s2.
        SellerTest.click(shop, R.id.shopGroup);
        Intent group = shadowOf(shop).getNextStartedActivity();
        assertEquals(CreateShopGroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("s2", group.getStringExtra("shopId"));
        SellerTest.click(shop, R.id.security_deposit_ll);
        assertEquals(shop.getString(R.string.in_development), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShopNotYetApprovedCannotPublish() {
        // Edits the stored shop record before the page opens, so the page loads s2 with status
        // "0".
        StubServer.store().find("shops", "shopId", "s2").put("shopStatus", "0");
        MyShop shop = SellerTest.open(MyShop.class, new Intent(RuntimeEnvironment.getApplication(), MyShop.class));
        TestSupport.waitFor(() -> !shop.findViewById(R.id.mall_publish_goods_ll).isClickable());
        assertFalse(shop.findViewById(R.id.mall_publish_goods_ll).isClickable());
    }
}
