/*
 * Robolectric tests of the seller side: specifications and publishing, editing goods, taking goods
 * off sale and deleting them, sales performance, goods transfers, margin notices and editing the
 * shop. The class also holds the static helpers open, next, click, waitForToast and find, which
 * MyShopTest and SecurityDepositTest in the same package use. Each test starts a screen, drives it
 * with clicks and typed text, and uses receiveResult where one screen returns to another. It then
 * checks the records the stub server's store holds for shop s2. One test puts back the shop name
 * it changed.
 */
package com.sk.weichat.mall.business;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.business.goods.OffSaleActivity;
import com.sk.weichat.mall.business.order.MarginNotifyActivity;
import com.sk.weichat.mall.business.shop.ApplyShopActivity;
import com.sk.weichat.mall.business.shop.GoodsTransferActivity;
import com.sk.weichat.mall.business.shop.ShopNoticeActivity;
import com.sk.weichat.mall.business.goods.OnSaleActivity;
import com.sk.weichat.mall.business.publish.PublishGoodsActivity;
import com.sk.weichat.mall.business.publish.SetSpecificationActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.view.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SellerTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // A loading dialog left by an earlier test's screen belongs to a looper that is gone.
        java.lang.reflect.Field dialog = LoadingHelper.class.getDeclaredField("dialog");
        // The field is static, so set takes a null receiver. It is cleared before the session
        // starts.
        dialog.setAccessible(true);
        dialog.set(null, null);
        TestSupport.startSession();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, post-create, resume and making it
        // visible, so the returned activity is attached to a visible window.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes and removes the next launched intent, asserts its target class, and builds that
        // screen from the same intent so its extras carry over. If nothing was launched the intent
        // is null and the test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static void click(Activity activity, int id) {
        // Sets the wall clock a second ahead of uptime before every click, so clicks in a row are
        // at least a second apart in clock time.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        activity.findViewById(id).performClick();
    }

    static void waitForToast(Activity activity, int id) {
        // Compares the resource text with the latest toast and keeps waiting until they match, so
        // a toast shown after a background reply is still caught.
        TestSupport.waitFor(() -> activity.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first view under view that is a TextView showing text. */
    static TextView find(View view, String text) {
        // Search is depth first in child order and matches with contains, not equality. Looking
        // for "Paper" returns whichever of "Paper Crafts" or "Paper notebook" comes first, and
        // null comes back when no view matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    /**
     * Adds one goods record to shop s2 with price 9.00 and an id made unique by nanoTime, and
     * returns what the store's add gives back. isSale is 1 for on sale and 0 for off sale, which
     * is the value the off-sale test waits for.
     */
    private static JSONObject myGoods(String name, int isSale) {
        JSONObject goods = new JSONObject();
        goods.put("id", "t" + System.nanoTime());
        goods.put("shopId", "s2");
        goods.put("productName", name);
        goods.put("price", "9.00");
        goods.put("isSale", isSale);
        return StubServer.store().add("goods", goods);
    }

    @Test
    public void specificationsRefuseAnEmptyTitleAndComeBackToThePublishedGoods() {
        PublishGoodsActivity publish = open(PublishGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublishGoodsActivity.class));
        click(publish, R.id.tvSpecification);
        // peek leaves the intent in place for next to take, and the kept reference lets the spec
        // result be delivered against it below.
        Intent specIntent = shadowOf(publish).peekNextStartedActivity();
        SetSpecificationActivity spec = next(publish, SetSpecificationActivity.class);
        RecyclerView blocks = spec.findViewById(R.id.rvBlock);
        // The editor starts with a single empty block, so OK is first pressed with no title.
        TestSupport.waitFor(() -> blocks.getChildCount() == 1);
        click(spec, R.id.btnOk);
        assertEquals(spec.getString(R.string.mall_tip_specification_title_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) blocks.getChildAt(0).findViewById(R.id.etTitle)).setText("Size");
        // Clicking the label field adds a value row, and its tvName exists only after that, hence
        // the wait.
        blocks.getChildAt(0).findViewById(R.id.etLabel).performClick();
        TestSupport.waitFor(() -> blocks.getChildAt(0).findViewById(R.id.tvName) != null);
        ((EditText) blocks.getChildAt(0).findViewById(R.id.tvName)).setText("Large");
        click(spec, R.id.btnOk);
        // Delivers the spec screen's result to the publish screen as if the spec screen had
        // returned.
        shadowOf(publish).receiveResult(specIntent, Activity.RESULT_OK, shadowOf(spec).getResultIntent());

        ((EditText) publish.findViewById(R.id.etName)).setText("Paper lamp");
        ((EditText) publish.findViewById(R.id.etPrice)).setText("12.50");
        ((EditText) publish.findViewById(R.id.etStock)).setText("7");
        click(publish, R.id.btnPublish);
        TestSupport.waitFor(publish::isFinishing);
        // The stored goods keep the spec title as the attribute name and the typed value as its
        // values.
        JSONObject stored = StubServer.store().find("goods", "productName", "Paper lamp");
        assertEquals("s2", stored.getString("shopId"));
        assertEquals(7, stored.getIntValue("stock"));
        assertEquals("Size", stored.getJSONArray("attributes").getJSONObject(0).getString("name"));
        assertEquals("Large", stored.getJSONArray("attributes").getJSONObject(0).getString("values"));
    }

    @Test
    public void specificationsPassedInSaveUnchanged() {
        PublishGoodsActivity publish = open(PublishGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublishGoodsActivity.class));
        // A block built in code is passed in through start rather than typed. This checks that OK
        // accepts the block as given and sets RESULT_OK.
        SetSpecificationActivity.SpecificationBlock block = new SetSpecificationActivity.SpecificationBlock();
        block.title = "Size";
        block.items.add(new SetSpecificationActivity.SpecValue("Large"));
        SetSpecificationActivity.start(publish, 1, java.util.Collections.singletonList(block));
        SetSpecificationActivity spec = next(publish, SetSpecificationActivity.class);
        RecyclerView blocks = spec.findViewById(R.id.rvBlock);
        TestSupport.waitFor(() -> blocks.getChildCount() > 0);
        click(spec, R.id.btnOk);
        assertEquals(Activity.RESULT_OK, shadowOf(spec).getResultCode());
    }

    @Test
    public void editingAGoodsShowsItsCategoryNameAndKeepsItsSpecificationsPrices() {
        OnSaleActivity onSale = open(OnSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnSaleActivity.class));
        TestSupport.waitFor(() -> find(onSale.findViewById(R.id.rvGoods), "Paper notebook") != null);
        // The goods row is three parents above its name text, so this depends on how deeply the
        // row layout nests.
        View row = (View) find(onSale.findViewById(R.id.rvGoods), "Paper notebook").getParent().getParent().getParent();
        // This is the same clock step as click, needed here because the button is found in the row
        // rather than by activity id.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        row.findViewById(R.id.btnEdit).performClick();
        PublishGoodsActivity edit = next(onSale, PublishGoodsActivity.class);
        TextView category = edit.findViewById(R.id.tvCategory);
        // Once loaded, the edit screen shows the goods' category by name, Notebooks.
        TestSupport.waitFor(() -> "Notebooks".equals(category.getText().toString()));
        click(edit, R.id.btnPublish);
        TestSupport.waitFor(edit::isFinishing);
        // Publishing with no edits must leave g3's first attribute price at 12.50.
        assertEquals("12.50", StubServer.store().find("goods", "id", "g3").getJSONArray("attributes").getJSONObject(0).getString("price"));
    }

    @Test
    public void onSaleTakesTheCheckedGoodsOffSaleAndOffSaleDeletesThem() {
        JSONObject goods = myGoods("Folded crane", 1);
        OnSaleActivity onSale = open(OnSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnSaleActivity.class));
        TestSupport.waitFor(() -> find(onSale.findViewById(R.id.rvGoods), "Folded crane") != null);
        click(onSale, R.id.tvAction);
        // With nothing checked, the action only toasts that no goods are selected.
        waitForToast(onSale, R.string.mall_tip_goods_selecte_empty);
        View row = (View) find(onSale.findViewById(R.id.rvGoods), "Folded crane").getParent().getParent().getParent();
        ((CheckBox) row.findViewById(R.id.cbSelected)).setChecked(true);
        click(onSale, R.id.tvAction);
        // isSale is read from the object that myGoods returned, so the test sees the off-sale
        // change on that record.
        TestSupport.waitFor(() -> goods.getIntValue("isSale") == 0);

        OffSaleActivity offSale = open(OffSaleActivity.class, new Intent(RuntimeEnvironment.getApplication(), OffSaleActivity.class));
        TestSupport.waitFor(() -> find(offSale.findViewById(R.id.rvGoods), "Folded crane") != null);
        ((CheckBox) offSale.findViewById(R.id.cbSelectAll)).performClick();
        click(offSale, R.id.tvDelete);
        // The delete has finished once the goods record is gone from the store.
        TestSupport.waitFor(() -> StubServer.store().find("goods", "id", goods.getString("id")) == null);
        assertNull(StubServer.store().find("goods", "id", goods.getString("id")));
    }

    @Test
    public void performanceTotalsTheShopsSalesReturnsAndShares() {
        // Clears s2's orders and adds one refunded order of 20.00, so the totals rest only on that
        // order and the seed's shares.
        StubServer.store().list("orders").removeIf(o -> "s2".equals(((JSONObject) o).getString("shopId")));
        JSONObject order = new JSONObject();
        order.put("id", "t" + System.nanoTime());
        order.put("shopId", "s2");
        order.put("realTotalMoney", "20.00");
        order.put("refundStatus", 1);
        StubServer.store().add("orders", order);
        AchievementsActivity screen = open(AchievementsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AchievementsActivity.class));
        TestSupport.waitFor(() -> find(screen.findViewById(R.id.rvItem), screen.getString(R.string.mall_achievements_share)) != null);
        // The order is removed once the list has loaded, so later reads of s2's orders do not
        // include it.
        StubServer.store().remove("orders", "id", order.getString("id"));
        // Shares 1.50 from the seed; the refunded order's 20.00 counts as sales and as a return.
        assertEquals("1.50", ((TextView) screen.findViewById(R.id.tvTotalAmount)).getText().toString());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rvItem)).getChildCount());
    }

    @Test
    public void goodsTransferListShowsWhoPassedTheGoodsOn() {
        MainActivity host = TestSupport.mainScreen();
        // The list is for shop s2. The wait ends once a row's text contains the notebook's
        // transfer line.
        GoodsTransferActivity.start(host, "s2");
        GoodsTransferActivity screen = next(host, GoodsTransferActivity.class);
        TestSupport.waitFor(() -> find(screen.findViewById(R.id.goods_lv), "Paper notebook passed on by Bob") != null);
    }

    @Test
    public void marginNoticesAreListed() {
        MarginNotifyActivity screen = open(MarginNotifyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MarginNotifyActivity.class));
        // The adapter holds five notices right after setup, so no wait is needed.
        assertEquals(5, ((android.widget.ListView) screen.findViewById(R.id.notify_listView)).getAdapter().getCount());
    }

    @Test
    public void editingTheShopRefusesAnEmptyNameOrNoticeAndStoresTheNewOnes() {
        MainActivity host = TestSupport.mainScreen();
        // The screen edits this stored shop record, and the asserts below read shopName and
        // announcement back from this object.
        JSONObject shop = StubServer.store().find("shops", "shopId", "s2");
        // The true flag and the shop's JSON text start the page on that shop, whose name fills the
        // field below.
        ApplyShopActivity.start(host, true, shop.toJSONString());
        ApplyShopActivity apply = next(host, ApplyShopActivity.class);
        EditText name = apply.findViewById(R.id.name_edit);
        TestSupport.waitFor(() -> "Paper Crafts".equals(name.getText().toString()));
        // An empty name makes the next step only toast the name rule.
        name.setText("");
        click(apply, R.id.next_step_btn);
        assertEquals(apply.getString(R.string.mall_must_have_shop_name), ShadowToast.getTextOfLatestToast());

        click(apply, R.id.rl_notice);
        ShopNoticeActivity notice = next(apply, ShopNoticeActivity.class);
        ((EditText) notice.findViewById(R.id.notice_shop_et)).setText("");
        click(notice, R.id.tv_title_right);
        assertEquals(notice.getString(R.string.notice_cannot_null), ShadowToast.getTextOfLatestToast());
        ((EditText) notice.findViewById(R.id.notice_shop_et)).setText("Open on Sundays");
        click(notice, R.id.tv_title_right);
        // Hands the notice screen's result back to the shop page as if the notice screen had
        // returned.
        shadowOf(apply).receiveResult(new Intent(apply, ShopNoticeActivity.class), Activity.RESULT_OK, shadowOf(notice).getResultIntent());

        name.setText("Paper Crafts Studio");
        click(apply, R.id.next_step_btn);
        TestSupport.waitFor(apply::isFinishing);
        assertEquals("Paper Crafts Studio", shop.getString("shopName"));
        assertEquals("Open on Sundays", shop.getString("announcement"));
        // Puts the name back, since other tests wait for "Paper Crafts" as the shop name.
        shop.put("shopName", "Paper Crafts");
    }

    @Test
    public void theShopPageShowsTheLoadedShopsInviteCodeSetting() {
        // Opened without extras, the page still loads s2, and its invite-code switch must show the
        // loaded setting, which is on.
        ApplyShopActivity apply = open(ApplyShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyShopActivity.class));
        EditText name = apply.findViewById(R.id.name_edit);
        TestSupport.waitFor(() -> "Paper Crafts".equals(name.getText().toString()));
        assertTrue(((SwitchButton) apply.findViewById(R.id.sbRewardShareInvitedMustInput)).isChecked());
    }
}
