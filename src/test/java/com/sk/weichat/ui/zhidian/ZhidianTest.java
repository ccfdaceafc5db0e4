/*
 * Exercises the knowledge-points screens against StubServer: claiming water drops, a task that
 * leads to following a shop, paging point records, withdrawing to the wallet, recharging and
 * exchanging points for beans. Each test drives one screen, or a chain of them, through
 * Robolectric and compares what it shows or toasts with the store; most read the points of user
 * 10000001 through points(). A screen opened by another is built from the intent it fired with
 * start, and pay-password dialogs are answered with payWith. Server replies arrive later than the
 * clicks, so results are awaited with TestSupport.waitFor.
 */
package com.sk.weichat.ui.zhidian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alnevel.waterview.widget.WaterView;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.ui.zhidian.adapter.ZhidianDetailListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhidianTest {

    @Before
    public void setUp() {
        // Runs before each test, so every screen below is built with a started session.
        TestSupport.startSession();
    }

    @Test
    public void knowledgeHomeClaimsADropAndOpensATask() {
        MyKnowledgeActivity home = Robolectric.buildActivity(MyKnowledgeActivity.class).setup().get();
        WaterView waters = home.findViewById(R.id.water_view);
        // Waits for the drops and the points label together, so the label is filled before the
        // claim changes it.
        TestSupport.waitFor(() -> waters.getChildCount() > 0 && text(home, R.id.num_tv).length() > 0);
        int before = points();
        TextView drop = (TextView) waters.getChildAt(0);
        // The drop's text holds its points before the first line break; a drop reading 5 on its
        // first line makes the label expect before + 5.
        int claimed = Integer.parseInt(drop.getText().toString().split("\n")[0]);
        drop.performClick();
        // The label is awaited first and the store checked after, so the claim has reached both
        // screen and account.
        TestSupport.waitFor(() -> text(home, R.id.num_tv).equals(String.valueOf(before + claimed)));
        assertEquals(before + claimed, points());

        home.findViewById(R.id.zhishi_task_tv).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_coins) != null);
        ListView tasks = ShadowDialog.getLatestDialog().findViewById(R.id.lv_coins);
        // Tapping task row 0 must open the recommended shops with taskId "1", the task record read
        // below.
        tasks.performItemClick(null, 0, 0);
        RecommendedShopsActivity shops = start(home, RecommendedShopsActivity.class);
        assertEquals("1", shops.getIntent().getStringExtra("taskId"));

        // following a shop does the task: one time less to do, and its points wait as a drop
        JSONObject task = StubServer.store().find("zhidianTasks", "id", "1");
        // taskCount and the drop count are read before the follow so the exact change can be
        // checked.
        int times = task.getIntValue("taskCount");
        int drops = StubServer.store().list("zhidianDrops").size();
        RecyclerView list = shops.findViewById(R.id.goods_lv);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        // far on, so that neither this tap nor a later test's is taken for a repeated one
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        list.getChildAt(0).findViewById(R.id.ivCollection).performClick();
        // Both changes are checked in one wait, so the wait ends only once the follow has lowered
        // the count by one and added one drop.
        TestSupport.waitFor(() -> task.getIntValue("taskCount") == times - 1 && StubServer.store().list("zhidianDrops").size() == drops + 1);
        TestSupport.waitFor(() -> shops.getString(R.string.cancel_attention).equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.ivCollection)).getText().toString()));
        // a second tap unfollows it, as the other tests find it, and does the task no more
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        list.getChildAt(0).findViewById(R.id.ivCollection).performClick();
        TestSupport.waitFor(() -> shops.getString(R.string.star).equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.ivCollection)).getText().toString()));
        // No collection with productId s1 remains, so the unfollow reached the store; the
        // unchanged count and drops show it did no task.
        assertNull(StubServer.store().find("collections", "productId", "s1"));
        assertEquals(times - 1, task.getIntValue("taskCount"));
        assertEquals(drops + 1, StubServer.store().list("zhidianDrops").size());
    }

    @Test
    public void myPointsRecordsLoadMoreWithTheNextPage() {
        // 25 records for this user are more than the 20 rows of the first page.
        for (int i = 0; i < 25; i++) {
            JSONObject record = new JSONObject();
            record.put("userId", "10000001");
            record.put("title", "Task " + i);
            StubServer.store().add("zhidianRecords", record);
        }
        MyZhidianActivity mine = Robolectric.buildActivity(MyZhidianActivity.class).setup().get();
        ZhidianDetailListView records = mine.findViewById(R.id.list_lv);
        TestSupport.waitFor(() -> records.getAdapter().getItemCount() == 20);
        // Scrolling to the last loaded row, index 19, makes the list ask for the next page; the
        // wait ends when the rows reach 27.
        records.smoothScrollToPosition(19);
        TestSupport.waitFor(() -> records.getAdapter().getItemCount() == 27);
    }

    @Test
    public void dropsNoLongerWaitingLeaveTheKnowledgeHomeOnReturn() {
        ActivityController<MyKnowledgeActivity> home = Robolectric.buildActivity(MyKnowledgeActivity.class).setup();
        WaterView waters = home.get().findViewById(R.id.water_view);
        TestSupport.waitFor(() -> waters.getChildCount() > 0);
        // The test expects list to hand back the store's own list, so clearing it removes the
        // waiting drops behind the screen's back.
        StubServer.store().list("zhidianDrops").clear();
        // Leaving and returning makes the screen load the drops again, and with none left the drop
        // views must go.
        home.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> waters.getChildCount() == 0);
    }

    @Test
    public void aPointsNumberTooLongForTheFieldIsMoreThanTheBalance() {
        Intent intent = new Intent().putExtra("count", "500").putExtra("id", "z1");
        ZhidianWithdrawActivity withdraw = Robolectric.buildActivity(ZhidianWithdrawActivity.class, intent).setup().get();
        ((EditText) withdraw.findViewById(R.id.exchange_et)).setText("99999999999");
        withdraw.findViewById(R.id.exchange_now_btn).performClick();
        assertEquals(withdraw.getString(R.string.maximum_balance_exceeded), ShadowToast.getTextOfLatestToast());

        // The exchange screen gets the same intent and the same input, and must give the same
        // toast.
        ZhidianExchangeActivity exchange = Robolectric.buildActivity(ZhidianExchangeActivity.class, intent).setup().get();
        ((EditText) exchange.findViewById(R.id.exchange_et)).setText("99999999999");
        exchange.findViewById(R.id.exchange_btn).performClick();
        assertEquals(exchange.getString(R.string.maximum_balance_exceeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPointsWithdrawOnlyInStepsOf100() {
        MyKnowledgeActivity home = Robolectric.buildActivity(MyKnowledgeActivity.class).setup().get();
        TestSupport.waitFor(() -> text(home, R.id.num_tv).length() > 0);
        home.findViewById(R.id.my_zhidian_ll).performClick();
        MyZhidianActivity mine = start(home, MyZhidianActivity.class);
        int before = points();
        // The balance label must equal the store's points before withdrawing.
        TestSupport.waitFor(() -> text(mine, R.id.balance_tv).equals(String.valueOf(before)));
        mine.findViewById(R.id.withdraw_rl).performClick();
        ZhidianWithdrawActivity withdraw = start(mine, ZhidianWithdrawActivity.class);

        ((EditText) withdraw.findViewById(R.id.exchange_et)).setText("150");
        // 150 is not a multiple of 100, so input_condition is the expected toast.
        withdraw.findViewById(R.id.exchange_now_btn).performClick();
        assertEquals(withdraw.getString(R.string.input_condition), ShadowToast.getTextOfLatestToast());

        double balance = StubServer.store().self().getDoubleValue("balance");
        ((EditText) withdraw.findViewById(R.id.exchange_et)).setText("200");
        withdraw.findViewById(R.id.exchange_now_btn).performClick();
        // The valid amount opens a confirm dialog whose submit_tv sends the withdrawal.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv).performClick();
        TestSupport.waitFor(withdraw::isFinishing);
        assertEquals(3, shadowOf(withdraw).getNextStartedActivity().getIntExtra("type", 0));
        assertEquals(before - 200, points());
        // 200 points add 2 to the wallet, 100 points per unit; the 0.001 delta absorbs double
        // rounding.
        assertEquals(balance + 2, StubServer.store().self().getDoubleValue("balance"), 0.001);
    }

    @Test
    public void rechargeFromTheWalletWithThePayPasswordAndAlipayStaysUnpaid() {
        Intent intent = new Intent().putExtra("count", "0");
        ActivityController<ZhidianRechargeActivity> controller = Robolectric.buildActivity(ZhidianRechargeActivity.class, intent).setup();
        ZhidianRechargeActivity recharge = controller.get();
        RecyclerView options = recharge.findViewById(R.id.recyclerview);
        // The three options and the remaining balance must load before any payment is tried.
        TestSupport.waitFor(() -> options.getAdapter().getItemCount() == 3 && text(recharge, R.id.remaining_balance_tv).length() > 0);
        int before = points();
        double balance = StubServer.store().self().getDoubleValue("balance");

        recharge.findViewById(R.id.weixin_pay_rl).performClick();
        recharge.findViewById(R.id.recharge_now_btn).performClick();
        assertEquals(recharge.getString(R.string.tip_no_wechat), ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.alipay_rl).performClick();
        recharge.findViewById(R.id.recharge_now_btn).performClick();
        // Alipay ends in pay_unpaid, so points and balance stay as read above for the wallet
        // steps.
        TestSupport.waitFor(() -> recharge.getString(R.string.pay_unpaid).equals(ShadowToast.getTextOfLatestToast()));

        recharge.findViewById(R.id.wallet_pay_rl).performClick();
        recharge.findViewById(R.id.recharge_now_btn).performClick();
        // A wrong password must leave the screen open with this literal toast, so the button can
        // be pressed again.
        payWith("000000");
        TestSupport.waitFor(() -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        recharge.findViewById(R.id.recharge_now_btn).performClick();
        payWith("123456");
        TestSupport.waitFor(recharge::isFinishing);
        // A paid wallet recharge adds 100 points for 1 off the balance.
        assertEquals(before + 100, points());
        assertEquals(balance - 1, StubServer.store().self().getDoubleValue("balance"), 0.001);
        controller.destroy();
    }

    @Test
    public void exchangePointsForZbeans() {
        JSONObject account = StubServer.store().find("zhidianAccounts", "userId", "10000001");
        int before = points();
        int beans = account.getIntValue("zhiBeanCount");
        // The screen gets the account's points as count and its id, so count is the cap the next
        // input goes over by one.
        Intent intent = new Intent().putExtra("count", String.valueOf(before)).putExtra("id", account.getString("id"));
        ZhidianExchangeActivity exchange = Robolectric.buildActivity(ZhidianExchangeActivity.class, intent).setup().get();
        ((EditText) exchange.findViewById(R.id.exchange_et)).setText(String.valueOf(before + 1));
        exchange.findViewById(R.id.exchange_btn).performClick();
        assertEquals(exchange.getString(R.string.maximum_balance_exceeded), ShadowToast.getTextOfLatestToast());

        ((EditText) exchange.findViewById(R.id.exchange_et)).setText("100");
        exchange.findViewById(R.id.exchange_btn).performClick();
        TestSupport.waitFor(exchange::isFinishing);
        assertEquals(before - 100, points());
        // account is the object found before the exchange and is read again here; 100 points must
        // become 100 beans.
        assertEquals(beans + 100, account.getIntValue("zhiBeanCount"));
    }

    /** Types the pay password into the dialog that asks for it and confirms. */
    public static void payWith(String password) {
        // The latest dialog must be an AlertDialog or the cast below fails; its positive button
        // sends the password.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_password)).setText(password);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Builds the activity the given one started last. */
    public static <T extends Activity> T start(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call returns
        // the next one started; the class check fails at once on the wrong screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int points() {
        // find returns null for a missing account, as the merge test's assertNull shows, so this
        // would throw if user 10000001 had no account.
        return StubServer.store().find("zhidianAccounts", "userId", "10000001").getIntValue("usableZhiDot");
    }
}
