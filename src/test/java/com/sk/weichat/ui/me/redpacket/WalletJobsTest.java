/*
 * Robolectric tests of the wallet screens: trade records by month, bank cards, withdrawal, the pay
 * password and recharge. Each test opens a screen with open or an ActivityController, presses
 * views with click and checks the server state in StubServer.store(). click moves the clock on 600
 * ms before each press and asserts the view exists and handled the click. verify drives every SMS
 * step: it deletes any stored code for the phone, asks for a new one and enters it from the store.
 * Two tests recreate the activity mid-flow to check that the SMS step still completes afterwards.
 */
package com.sk.weichat.ui.me.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.ui.me.redpacket.yeeaccount.AccountOutMoneyActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.AccountRecordActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.AccountRecordInfoActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.AddBankCardActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.BankCardListActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.ChooseBankActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.ModifyPayPwdActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import server.StubServer;

/**
 * Records, bank cards, withdraw, pay password and the account settings, each through its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, and the screens opened below load their data through the session
        // it starts.
        TestSupport.startSession();
    }

    @Test
    public void aPickedMonthReplacesTheRecordsAndOneOpensItsDetail() {
        // A trade record dated now is added for the current user, so the default list has a row
        // before a month is picked.
        JSONObject now = new JSONObject();
        now.put("userId", StubServer.store().self().getString("userId"));
        now.put("watertypename", "Now");
        now.put("amount", "100");
        now.put("createdtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        StubServer.store().add("tradeRecords", now);
        Activity records = open(AccountRecordActivity.class, new Intent().putExtra("AccountType", 1));
        RecyclerView list = records.findViewById(R.id.rvRecord);
        SmartRefreshLayout refresh = records.findViewById(R.id.refreshLayout);
        // Waits until rows exist and the refresh layout is back to idle, so the picked month's
        // reload is not merged with the first load.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0 && refresh.getState() == RefreshState.None);

        click(records, R.id.tvAll);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 2, 7);
        picker.findViewById(R.id.tvSure).performClick();
        // The picked month's data replaces the list: one Recharge row, with the record added above
        // gone.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && "Recharge".equals(text(list, R.id.tvName)));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(records).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(AccountRecordInfoActivity.class, detail).setup().get();
        // The detail shows the record's amount signed and with two decimals.
        assertEquals("+50.00", ((TextView) info.findViewById(R.id.tvAmount)).getText().toString());
    }

    @Test
    public void bankCardsListAddAPersonalCardWithItsSmsCodeAndChooseABank() {
        Activity cards = open(BankCardListActivity.class, new Intent());
        RecyclerView list = cards.findViewById(R.id.bankCardList);
        // The card list is ready once its first row shows a bank name.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0 && "ICBC".equals(text(list, R.id.tvBankName)));
        click(cards, R.id.btnAdd);
        Activity add = Robolectric.buildActivity(AddBankCardActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();

        click(add, R.id.tvBankName);
        // Looking up the bank with no card number is refused with input_card_no.
        assertEquals(add.getString(R.string.input_card_no), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edtCardNO)).setText("6217000010001234569");
        click(add, R.id.tvBankName);
        TextView bank = add.findViewById(R.id.tvBankName);
        // With a card number entered, the lookup fills in the bank name asynchronously.
        TestSupport.waitFor(() -> "China Construction Bank".equals(bank.getText().toString()));
        ((EditText) add.findViewById(R.id.edtName)).setText("Alice");
        ((EditText) add.findViewById(R.id.edtPhone)).setText("13900000001");
        click(add, R.id.btnCommit);
        // Idling the looper lets the commit reach the SMS step before verify presses its buttons.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Pressing next with an empty code must be refused with input_message_code. Only the
        // second call, with the code, adds the card.
        assertEquals(add.getString(R.string.input_message_code), verify(add, "13900000001", false));
        verify(add, "13900000001", true);
        TestSupport.waitFor(() -> StubServer.store().find("bankCards", "backCardCode", "6217000010001234569") != null);
        TestSupport.waitFor(add::isFinishing);

        Activity choose = Robolectric.setupActivity(ChooseBankActivity.class);
        ListView banks = choose.findViewById(R.id.bankListView);
        TestSupport.waitFor(() -> banks.getAdapter().getCount() > 1);
        // A ListView only creates its row views during layout, so it is measured and laid out
        // before getChildAt.
        banks.measure(0, 0);
        banks.layout(0, 0, 480, 2000);
        View row = banks.getChildAt(1);
        String name = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
        // Clicking the second row's item layout chooses that bank, and the screen returns its name
        // in the result.
        row.findViewById(R.id.itemLayout).performClick();
        TestSupport.waitFor(choose::isFinishing);
        assertEquals(name, ChooseBankActivity.getBankName(shadowOf(choose).getResultIntent()));
    }

    @Test
    public void aCardNumberChangedAfterTheBankLookupDoesNotGoOnWithTheOldCard() {
        Activity add = open(AddBankCardActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.edtCardNO)).setText("6217000010001234569");
        click(add, R.id.tvBankName);
        // Waits until the lookup has filled the bank name, then changes the card number.
        TestSupport.waitFor(() -> ((TextView) add.findViewById(R.id.tvBankName)).length() > 0);
        ((EditText) add.findViewById(R.id.edtCardNO)).setText("6222020200112233445");
        ((EditText) add.findViewById(R.id.edtPhone)).setText("13900000001");
        click(add, R.id.btnCommit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The SMS code field must not be on screen, so the commit did not go on with the first
        // card's lookup.
        assertNull(add.findViewById(R.id.edtCode));
    }

    @Test
    public void aCardIsStillAddedWhenTheScreenIsRecreatedAtTheSmsStep() {
        ActivityController<AddBankCardActivity> screen = Robolectric.buildActivity(AddBankCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddBankCardActivity.class)).setup();
        ((EditText) screen.get().findViewById(R.id.edtCardNO)).setText("6217000010001234569");
        click(screen.get(), R.id.tvBankName);
        TestSupport.waitFor(() -> ((TextView) screen.get().findViewById(R.id.tvBankName)).length() > 0);
        ((EditText) screen.get().findViewById(R.id.edtPhone)).setText("13900000001");
        click(screen.get(), R.id.btnCommit);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Recreates the activity after the commit. The new instance must still offer the SMS step
        // and add the card.
        screen.recreate();
        verify(screen.get(), "13900000001", true);
        TestSupport.waitFor(() -> StubServer.store().find("bankCards", "backCardCode", "6217000010001234569") != null);
    }

    @Test
    public void aWithdrawCarriesOnWhenTheScreenIsRecreatedAtTheSmsStep() {
        // The balance is set to 100 so the withdrawal of 30 can be checked as a balance of exactly
        // 70.
        StubServer.store().self().put("balance", new BigDecimal("100"));
        ActivityController<AccountOutMoneyActivity> screen = Robolectric.buildActivity(AccountOutMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountOutMoneyActivity.class).putExtra("MyBalance", "100")
                        .putExtra("AccountNum", "6222020200112233445").putExtra("AccountType", 1)).setup();
        ((EditText) screen.get().findViewById(R.id.edtAmount)).setText("30");
        click(screen.get(), R.id.btnNext);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Recreated at the SMS step, the withdrawal must still finish once the code sent to the
        // user's own phone is entered.
        screen.recreate();
        verify(screen.get(), StubServer.store().self().getString("telephone"), true);
        // compareTo ignores scale, so a stored 70.00 matches 70.
        TestSupport.waitFor(() -> new BigDecimal("70").compareTo(StubServer.store().self().getBigDecimal("balance")) == 0);
    }

    @Test
    public void withdrawTakesTheAmountOnlyWithTheSmsCode() {
        StubServer.store().self().put("balance", new BigDecimal("100"));
        Activity out = open(AccountOutMoneyActivity.class, new Intent().putExtra("MyBalance", "100")
                .putExtra("AccountNum", "6222020200112233445").putExtra("AccountType", 1));
        ((EditText) out.findViewById(R.id.edtAmount)).setText("30");
        click(out, R.id.btnNext);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String phone = StubServer.store().self().getString("telephone");
        ((EditText) out.findViewById(R.id.edtCode)).setText("000000x");
        click(out, R.id.btnNext);
        TestSupport.waitFor(() -> "Wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        verify(out, phone, true);
        TestSupport.waitFor(() -> new BigDecimal("70").compareTo(StubServer.store().self().getBigDecimal("balance")) == 0);
    }

    @Test
    public void settingsOpenCardsAndThePayPasswordWhichRefusesAWrongOldOne() {
        Activity settings = open(SettingActivity.class, new Intent());
        click(settings, R.id.tvBankCard);
        assertEquals(BankCardListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.tvModifyPwd);
        Intent modify = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyPayPwdActivity.class.getName(), modify.getComponent().getClassName());

        Activity pwd = Robolectric.buildActivity(ModifyPayPwdActivity.class, modify).setup().get();
        // The pay password record is read once and kept, so the test sees the server's later
        // changes to it.
        JSONObject stored = StubServer.store().find("payPasswords", "userId", StubServer.store().self().getString("userId"));
        changePassword(pwd, "000000");
        TestSupport.waitFor(() -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the stored password unchanged.
        assertEquals("123456", stored.getString("payPassword"));
        changePassword(pwd, "123456");
        TestSupport.waitFor(() -> "654321".equals(stored.getString("payPassword")));
        // Restores the stored password, so the record ends as it started.
        stored.put("payPassword", "123456");
    }

    @Test
    public void aWeChatRechargeStaysUnpaid() {
        StubServer.store().self().put("balance", new BigDecimal("100"));
        Activity recharge = open(WxPayBlance.class, new Intent());
        // Pressing pay with no amount is refused with input_recharge_amount.
        click(recharge, R.id.btnWxPay);
        assertEquals(recharge.getString(R.string.input_recharge_amount), ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.edtAmount)).setText("20");
        click(recharge, R.id.btnWxPay);
        // An order for 20 is created on the server before the screen reports tip_no_wechat.
        TestSupport.waitFor(() -> StubServer.store().find("payOrders", "price", "20") != null);
        TestSupport.waitFor(() -> recharge.getString(R.string.tip_no_wechat).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, StubServer.store().find("payOrders", "price", "20").getBooleanValue("paid"));
        // The order stays unpaid and the balance stays at 100.
        assertEquals(0, new BigDecimal("100").compareTo(StubServer.store().self().getBigDecimal("balance")));
    }

    private static void changePassword(Activity pwd, String old) {
        ((EditText) pwd.findViewById(R.id.edtOldPwd)).setText(old);
        ((EditText) pwd.findViewById(R.id.edtNewPwd)).setText("654321");
        ((EditText) pwd.findViewById(R.id.edtConfirmPwd)).setText("654321");
        click(pwd, R.id.btnCommit);
    }

    /** Asks for the code on the SMS step, then sends it (or nothing) and returns the toast. */
    private static String verify(Activity host, String phone, boolean withCode) {
        // Deleting earlier codes first means the wait below can only succeed on a newly sent code.
        StubServer.store().remove("smsCodes", "telephone", phone);
        click(host, R.id.tvGetCode);
        TestSupport.waitFor(() -> StubServer.store().find("smsCodes", "telephone", phone) != null);
        // withCode false leaves the field empty, so the caller can check the refusal toast.
        String code = withCode ? StubServer.store().find("smsCodes", "telephone", phone).getString("code") : "";
        ((EditText) host.findViewById(R.id.edtCode)).setText(code);
        click(host, R.id.btnNext);
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // setClass changes and reuses the caller's intent, so the extras already put in it reach
        // the screen.
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String text(RecyclerView list, int id) {
        View row = list.getChildAt(0);
        // Reads from the first visible row and returns null while the list has none, so waitFor
        // can poll it.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // Each press moves the clock on 600 ms before clicking. assertTrue fails if the view has
        // no click listener.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }
}
