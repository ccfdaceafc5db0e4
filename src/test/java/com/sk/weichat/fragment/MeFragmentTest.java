/*
 * Exercises MeFragment inside MainActivity: its header and counters, the screen each entry opens
 * in buyer and business mode, the plus menu, and the broadcasts that refresh it. setUp seeds one
 * cart line, waits for startup to finish, switches to the fourth tab and keeps the visible
 * MeFragment's view in root. Tests click views under root through tap, which passes the click
 * guard, waits for a started screen and keeps its Intent in started for tests that go on to build
 * that screen. The business-panel tests rely on the seeded shop s2, whose status one test changes
 * before switching.
 */
package com.sk.weichat.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.course.LocalCourseActivity;
import com.sk.weichat.mall.business.order.BusinessOrderActivity;
import com.sk.weichat.mall.business.shop.GoodsTransferActivity;
import com.sk.weichat.mall.business.shop.MyShop;
import com.sk.weichat.mall.buyer.CollectionListActivity;
import com.sk.weichat.mall.buyer.SearchState;
import com.sk.weichat.mall.buyer.cart.MyCartActivity;
import com.sk.weichat.mall.buyer.order.BuyerOrderActivity;
import com.sk.weichat.mall.buyer.relation.RelationActivity;
import com.sk.weichat.mall.buyer.relation.RelationChildActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.circle.BusinessCircleActivity;
import com.sk.weichat.ui.circle.range.NewZanActivity;
import com.sk.weichat.ui.circle.range.SendAudioActivity;
import com.sk.weichat.ui.circle.range.SendFileActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.circle.range.SendVideoActivity;
import com.sk.weichat.ui.groupchat.SelectContactsActivity;
import com.sk.weichat.ui.live.LiveActivity;
import com.sk.weichat.ui.me.BasicInfoEditActivity;
import com.sk.weichat.ui.me.MyCollection;
import com.sk.weichat.ui.me.SettingActivity;
import com.sk.weichat.ui.me.apply.contract.ContractListActivity;
import com.sk.weichat.ui.me.redpacket.MyWalletActivity;
import com.sk.weichat.ui.me.zbeans.ZbeansActivity;
import com.sk.weichat.ui.redemption.MyCouponActivity;
import com.sk.weichat.ui.tool.SingleImagePreviewActivity;
import com.sk.weichat.ui.zhidian.MyKnowledgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Main screen from TestSupport; its shadow receives every Intent the fragment starts.
     */
    private MainActivity activity;
    /**
     * View of the MeFragment found visible after the tab switch; every lookup in the tests goes
     * through it.
     */
    private View root;
    /** The screen the last tap started. */
    private Intent started;

    @Before
    public void setUp() {
        TestSupport.startSession();
        JSONObject line = new JSONObject();
        line.put("id", "cMe");
        line.put("userId", "10000001");
        // One cart line for user 10000001 is what makes the cart counter read "1".
        StubServer.store().add("cart", line);
        // Reset to -1 so the wait below passes only after startup has written a value, which the
        // tests treat as startup being done.
        SearchState.resetValueFirst = -1;
        activity = TestSupport.mainScreen();
        RadioGroup tabBar = activity.findViewById(R.id.main_tab_bar);
        // The tab bar must also hold its four tabs before the fourth one is picked.
        TestSupport.waitFor(() -> SearchState.resetValueFirst >= 0 && tabBar.getChildCount() == 4);
        RadioButton meTab = (RadioButton) tabBar.getChildAt(3);
        // Checks that index 3 really is the Me tab before it is clicked.
        assertEquals(activity.getString(R.string.me_title), meTab.getText().toString());
        meTab.performClick();
        // Idling the main looper runs the pending fragment transaction, so the Me fragment is
        // shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // root keeps the last visible MeFragment and stays null if none is shown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment && !fragment.isHidden()) {
                root = fragment.getView();
            }
        }
    }

    @Test
    public void theMeTabShowsMyHeaderAndCounts() {
        assertEquals("Alice", text(R.id.nick_name_tv));
        assertEquals("13800000000", text(R.id.phone_number_tv));
        assertEquals("1", text(R.id.buyer_shop_car_tv));
        // Alice's shop s2 has one order to ship and one in after-sale.
        assertEquals("1", text(R.id.business_order_ship_tv));
        // The shipped counter of the same shop reads "0".
        assertEquals("0", text(R.id.business_order_shiped_tv));
        assertEquals("1", text(R.id.business_order_refund_tv));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // Each row pairs a view id with the activity class its tap must start; tap returns the
        // started class name.
        Object[][] entries = {
                {R.id.info_rl, BasicInfoEditActivity.class}, {R.id.my_monry, MyWalletActivity.class},
                {R.id.my_redemption_rl, MyCouponActivity.class}, {R.id.my_space_rl, BusinessCircleActivity.class},
                {R.id.my_collection_rl, MyCollection.class}, {R.id.local_course_rl, LocalCourseActivity.class},
                {R.id.rlRelation, RelationActivity.class}, {R.id.buyer_shop_car_ll, MyCartActivity.class},
                {R.id.buyer_collected_ll, CollectionListActivity.class}, {R.id.order_buyer_rl, BuyerOrderActivity.class},
                {R.id.meeting_rl, SelectContactsActivity.class}, {R.id.live_rl, LiveActivity.class},
                {R.id.setting_rl, SettingActivity.class}, {R.id.rlContract, ContractListActivity.class},
                {R.id.zbeansLayout, ZbeansActivity.class}, {R.id.myKnowledgeRL, MyKnowledgeActivity.class},
                {R.id.rlMerchants, MyShop.class}, {R.id.avatar_img, SingleImagePreviewActivity.class},
        };
        for (Object[] entry : entries) {
            // tap waits until a screen starts, then its class is compared with the expected one.
            assertEquals(((Class<?>) entry[1]).getName(), tap((int) entry[0]));
        }
        // The shop entry switches to the business panel of Alice's approved shop, whose entries
        // open the shop's pages.
        tap(R.id.entrance_ll);
        // The panel switch follows a request, so the test waits for it.
        TestSupport.waitFor(() -> root.findViewById(R.id.business_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.buyer_ll).getVisibility());
        // In business mode the entrance label switches to the buyer-entrance text, the way back.
        assertEquals(activity.getString(R.string.mall_buyer_entrance), text(R.id.entrance_tv));
        // rlRelation appears in both tables: in buyer mode it opens RelationActivity, in business
        // mode RelationChildActivity.
        Object[][] business = {
                {R.id.business_order_ship_ll, BusinessOrderActivity.class}, {R.id.shop_rl, MyShop.class},
                {R.id.transfer_product_rl, GoodsTransferActivity.class}, {R.id.rlRelation, RelationChildActivity.class},
        };
        for (Object[] entry : business) {
            assertEquals(((Class<?>) entry[1]).getName(), tap((int) entry[0]));
        }
    }

    @Test
    public void myRelationsInBusinessModeListTheMembersOfMyShop() {
        tap(R.id.entrance_ll);
        TestSupport.waitFor(() -> root.findViewById(R.id.business_ll).getVisibility() == View.VISIBLE);
        tap(R.id.rlRelation);
        // started holds the Intent from the last tap, so the relation screen is built exactly as
        // the fragment asked.
        RelationChildActivity relations = Robolectric.buildActivity(RelationChildActivity.class, started).setup().get();
        TextView direct = relations.findViewById(R.id.tvChildNum);
        // The counts load asynchronously, so the direct count is waited for and the other count is
        // checked once it has shown.
        TestSupport.waitFor(() -> "Direct members: 1".equals(direct.getText().toString()));
        assertEquals("Other members: 2", ((TextView) relations.findViewById(R.id.tvOtherChildNum)).getText().toString());
        RecyclerView list = relations.findViewById(R.id.member_lv);
        // Measuring and laying out the list at 480 by 800 makes the RecyclerView create its row
        // views, which it only does during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The row at child index 1 must show "Frank".
        assertEquals("Frank", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aShopUnderReviewKeepsTheBuyerPanel() {
        // The stored shop is changed before the tap, so the shop request made by the entrance
        // answers with status "0".
        StubServer.store().find("shops", "shopId", "s2").put("shopStatus", "0");
        tap(R.id.entrance_ll);
        String tip = activity.getString(R.string.mall_tip_shop_under_review);
        TestSupport.waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        // The business panel stays hidden and the tip is shown instead.
        assertEquals(View.GONE, root.findViewById(R.id.business_ll).getVisibility());
    }

    @Test
    public void thePlusMenuOpensThePublishScreens() {
        Object[][] items = {
                {R.id.new_comment, NewZanActivity.class}, {R.id.btn_send_picture, SendShuoshuoActivity.class},
                {R.id.btn_send_video, SendVideoActivity.class}, {R.id.btn_send_voice, SendAudioActivity.class},
                {R.id.btn_send_file, SendFileActivity.class},
        };
        for (Object[] item : items) {
            // The popup is reopened on each round and the latest one is read from the application
            // shadow, so each item is tapped from a fresh popup.
            root.findViewById(R.id.iv_title_add).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById((int) item[0]).performClick();
            assertEquals(((Class<?>) item[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theBroadcastsRefreshTheHeaderCountsAndShopEntry() {
        // Earlier startup requests are finished first so their answers cannot overwrite the values
        // set below.
        TestSupport.finishEarlierRequests();
        // The session nickname and the cart page count are changed directly, and the broadcasts
        // must make the fragment read them again.
        ApiConfig.getInstance(activity).getSelf().setNickName("Alice B");
        SearchState.pageCount = 5;
        activity.sendBroadcast(new Intent("com.zswl.sjdssync_self_data_notify"));
        activity.sendBroadcast(new Intent("com.zswl.sjdsmall_me_fragment_num_notify"));
        // Broadcast receivers run on the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alice B", text(R.id.nick_name_tv));
        // The cart counter now shows SearchState.pageCount, 5, rather than the server's cart.
        assertEquals("5", text(R.id.buyer_shop_car_tv));

        // After the shop is known, the shop broadcast switches the panels again, without a request.
        tap(R.id.entrance_ll);
        TestSupport.waitFor(() -> root.findViewById(R.id.business_ll).getVisibility() == View.VISIBLE);
        // With the shop already loaded, this broadcast flips back to the buyer panel at once, so
        // an idle is enough and no wait is needed.
        activity.sendBroadcast(new Intent("com.zswl.sjdsmall_me_fragment_shop_notify"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.buyer_ll).getVisibility());
        assertEquals(activity.getString(R.string.mall_business_entrance), text(R.id.entrance_tv));
    }

    /** Taps after the ClickGuard interval and returns the class of the screen that opens, if any. */
    private String tap(int id) {
        // Moves the wall clock 600 ms past uptime before each click.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 600);
        root.findViewById(id).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        // The entrance tap returns at once because it starts no screen; other taps poll the shadow
        // until an Intent arrives, and the assignment inside the condition keeps the first one
        // found.
        TestSupport.waitFor(() -> id == R.id.entrance_ll || next[0] != null
                || (next[0] = shadow.getNextStartedActivity()) != null);
        // started is overwritten on every tap, and is null after an entrance tap.
        started = next[0];
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
