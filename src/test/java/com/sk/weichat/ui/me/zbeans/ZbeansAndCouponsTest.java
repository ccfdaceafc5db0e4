/*
 * Checks the Z-beans screen, its recharge options and the coupons screen against data held by the
 * stub server. The Z-beans tests read the Z-bean count of user 10000001 from the store first, then
 * compare the screen and the stored record with that count plus what each recharge pays. Recharges
 * are confirmed through ZhidianTest.payWith with a pay password, and each test destroys its
 * activity at the end.
 */
package com.sk.weichat.ui.me.zbeans;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.ui.redemption.MyCouponActivity;
import com.sk.weichat.ui.zhidian.ZhidianTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZbeansAndCouponsTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    @Test
    public void zbeansShowTheBalanceAndRechargeFromTheWallet() {
        // before is the starting count; every later expectation is this value plus the beans paid.
        JSONObject account = StubServer.store().find("zhidianAccounts", "userId", "10000001");
        int before = account.getIntValue("zhiBeanCount");
        ActivityController<ZbeansActivity> controller = Robolectric.buildActivity(ZbeansActivity.class).setup();
        ZbeansActivity zbeans = controller.get();
        TextView count = zbeans.findViewById(R.id.tvCount);
        RecyclerView records = zbeans.findViewById(R.id.recordView);
        // The count and the record list load separately, so the test waits for both before
        // recharging.
        TestSupport.waitFor(() -> count.getText().toString().equals(String.valueOf(before)) && records.getChildCount() > 0);

        // With no option tapped, a recharge uses the option that is selected at first, which adds
        // 60 beans.
        zbeans.findViewById(R.id.btnRecharge).performClick();
        ZhidianTest.payWith("123456");
        TestSupport.waitFor(() -> count.getText().toString().equals(String.valueOf(before + 60)));
        // The store's record must show the same new count as the screen.
        assertEquals(before + 60, account.getIntValue("zhiBeanCount"));
        // Destroying the activity runs its teardown callbacks before the next test.
        controller.destroy();
    }

    @Test
    public void aRechargeAfterTheOptionsGotFewerPaysAnOptionStillListed() {
        JSONObject account = StubServer.store().find("zhidianAccounts", "userId", "10000001");
        int before = account.getIntValue("zhiBeanCount");
        ActivityController<ZbeansActivity> controller = Robolectric.buildActivity(ZbeansActivity.class).setup();
        ZbeansActivity zbeans = controller.get();
        TextView count = zbeans.findViewById(R.id.tvCount);
        RecyclerView options = zbeans.findViewById(R.id.rechargeView);
        // The option list loads from the server; two options must be shown before one is picked.
        TestSupport.waitFor(() -> options.getChildCount() == 2);
        // Picks the second option, then removes the "6.00" top-up from the store, so the list the
        // screen holds is now out of date.
        options.getChildAt(1).performClick();
        StubServer.store().remove("zbeanTopUps", "money", "6.00");

        zbeans.findViewById(R.id.btnRecharge).performClick();
        ZhidianTest.payWith("123456");
        // After the first recharge the screen reloads its options and only one is left.
        TestSupport.waitFor(() -> options.getChildCount() == 1);
        zbeans.findViewById(R.id.btnRecharge).performClick();
        ZhidianTest.payWith("123456");
        // After both recharges the count must be before + 600: only the option still listed may
        // have been paid.
        TestSupport.waitFor(() -> count.getText().toString().equals(String.valueOf(before + 600)));
        assertEquals(before + 600, account.getIntValue("zhiBeanCount"));
        controller.destroy();
    }

    @Test
    public void myCouponsListTheShopsAndTheRecordsOfOne() {
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView shops = coupons.findViewById(R.id.coupon_lv);
        RecyclerView detail = coupons.findViewById(R.id.detail_lv);
        // The coupon list shows one row per shop; two shops are expected.
        TestSupport.waitFor(() -> shops.getChildCount() == 2);
        assertEquals("Tea house", ((TextView) shops.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());

        // Tapping the second shop fills the detail list with that shop's two records.
        shops.getChildAt(1).findViewById(R.id.goods_ll).performClick();
        TestSupport.waitFor(() -> detail.getChildCount() == 2);
        assertEquals("Used on an order", ((TextView) detail.getChildAt(0).findViewById(R.id.textview_name)).getText().toString());
        // A coupon used on an order is shown as a negative change, here "-2".
        assertEquals("-2", ((TextView) detail.getChildAt(0).findViewById(R.id.balance_tv)).getText().toString());
    }
}
