/*
 * Robolectric tests of the shop deposit screens for shop s2 and user 10000001, driven through
 * SellerTest's helpers and checked against records in the stub server's store. Paying needs the
 * rules agreed and then goes through the wallet with a pay password. A frozen deposit can be sent
 * to thaw, which resets its status and opens the thaw page. The thaw page colours only the counts
 * that have outstanding items, and the start helpers launch their screens.
 */
package com.sk.weichat.mall.business;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.business.shop.ApplyThawingActivity;
import com.sk.weichat.mall.business.shop.SecurityDepositActivity;
import com.sk.weichat.mall.business.shop.SecurityDepositPayActivity;
import com.sk.weichat.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityDepositTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    /**
     * Both extras are set because the checks below look up the deposit by shop s2 and the balance
     * by user 10000001.
     */
    private static SecurityDepositActivity openDeposit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityDepositActivity.class);
        intent.putExtra(SecurityDepositActivity.EXTRA_SHOP_ID, "s2");
        intent.putExtra(SecurityDepositActivity.EXTRA_USER_ID, "10000001");
        return SellerTest.open(SecurityDepositActivity.class, intent);
    }


    @Test
    public void payingIsRefusedUntilTheRulesAreAgreedThenTakesTheWalletWithThePayPassword() {
        SecurityDepositActivity deposit = openDeposit();
        TextView required = deposit.findViewById(R.id.security_deposit_tv);
        // The required amount appears only after loading, so the pay button is clicked once the
        // text holds 50.00.
        TestSupport.waitFor(() -> required.getText().toString().contains("50.00"));
        SellerTest.click(deposit, R.id.security_deposit_pay_tv);
        SecurityDepositPayActivity pay = SellerTest.next(deposit, SecurityDepositPayActivity.class);
        // With the rules not yet agreed, the pay click only shows the agree_rule toast.
        SellerTest.click(pay, R.id.pay_btn);
        assertEquals(pay.getString(R.string.agree_rule), ShadowToast.getTextOfLatestToast());

        SellerTest.click(pay, R.id.rule_iv);
        SellerTest.click(pay, R.id.pay_btn);
        // The latest dialog is the pay-type chooser. Picking the wallet shows a password dialog,
        // which becomes the new latest dialog and so is fetched again.
        ShadowDialog.getLatestDialog().findViewById(R.id.wallet_pay_rl).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password_et)).setText("123456");
        password.findViewById(R.id.pay_tv).performClick();
        TextView balance = pay.findViewById(R.id.balance_tv);
        // Once paid, the page shows 50.00, the deposit record holds price 50.00, and the user's
        // stored balance reads 50 in whole units.
        TestSupport.waitFor(() -> "50.00".equals(balance.getText().toString()));
        assertEquals("50.00", StubServer.store().find("deposits", "shopId", "s2").getString("price"));
        assertEquals(50, StubServer.store().find("users", "userId", "10000001").getBigDecimal("balance").intValue());
    }

    @Test
    public void applyingToThawMarksTheFrozenDepositAndOpensTheThawPage() {
        // A deposit with status 2 is added for s2. Its status is later read from this same object,
        // so the test sees the change the thaw request makes to it.
        JSONObject frozen = JSON.parseObject("{\"id\":\"d1\",\"shopId\":\"s2\",\"price\":\"50.00\",\"mustPrice\":\"50.00\",\"type\":\"2\",\"status\":2}");
        StubServer.store().add("deposits", frozen);
        SecurityDepositActivity deposit = openDeposit();
        TextView balance = deposit.findViewById(R.id.balance_tv);
        TestSupport.waitFor(() -> "50.00".equals(balance.getText().toString()));
        SellerTest.click(deposit, R.id.unfreeze_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Waits until the thaw page launch is queued before checking the status; peek leaves the
        // intent for next to take.
        TestSupport.waitFor(() -> shadowOf(deposit).peekNextStartedActivity() != null);
        assertEquals(0, frozen.getIntValue("status"));
        SellerTest.next(deposit, ApplyThawingActivity.class);
    }

    @Test
    public void theThawPageMarksRedOnlyTheConditionsWithOutstandingItems() {
        // Drops every stored order of s2 and adds one with status 2, so the count the page shows
        // is exactly 1.
        StubServer.store().list("orders").removeIf(o -> "s2".equals(((JSONObject) o).getString("shopId")));
        JSONObject order = new JSONObject();
        order.put("id", "t" + System.nanoTime());
        order.put("shopId", "s2");
        order.put("status", 2);
        StubServer.store().add("orders", order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyThawingActivity.class);
        intent.putExtra("shopId", "s2");
        intent.putExtra("userId", "10000001");
        ApplyThawingActivity thaw = SellerTest.open(ApplyThawingActivity.class, intent);
        TextView unfinishedOrders = thaw.findViewById(R.id.complaint_num_tv);
        TestSupport.waitFor(() -> "1".equals(unfinishedOrders.getText().toString()));
        // Only the view with outstanding items turns red; the other count keeps a different
        // colour.
        int red = thaw.getResources().getColor(R.color.red);
        assertEquals(red, unfinishedOrders.getCurrentTextColor());
        assertNotEquals(red, ((TextView) thaw.findViewById(R.id.unfinished_num_tv)).getCurrentTextColor());
    }

    @Test
    public void theDepositScreensOpenThroughTheirStartHelpers() {
        MainActivity host = TestSupport.mainScreen();
        // Each start helper is called from the main screen and must queue its own screen, which
        // next then opens.
        SecurityDepositActivity.start(host);
        SellerTest.next(host, SecurityDepositActivity.class);
        SecurityDepositPayActivity.start(host);
        SellerTest.next(host, SecurityDepositPayActivity.class);
        TestSupport.finishEarlierRequests();
    }
}
