/*
 * Drives the wallet screens of the pay-account flow against the stub server, checking what each
 * screen shows and which activity it starts next. Each test first puts a balance or pay-account
 * record into the StubServer store, then builds an activity with Robolectric, clicks through it
 * and reads toasts, dialogs or the next started intent. Clicks go through the click helper, which
 * moves the shadow clock forward before each one, and payFee walks PayCostActivity through the
 * choose-a-way and password dialogs in a fixed order. Values the screens load from the server are
 * awaited with TestSupport.waitFor rather than read straight after setup.
 */
package com.sk.weichat.ui.me.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.AccountInfoBean;
import com.sk.weichat.ui.me.redpacket.yeeaccount.AccountInfoActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.AccountOutMoneyActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.AccountRecordActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.ConfirmationActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.IdentityInfoEntryActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.OpenPayAccountActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.OpenResultActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.PayCostActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.TakingIdentityInfoActivity;
import com.sk.weichat.ui.zhidian.ZhidianTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    @Test
    public void walletShowsTheBalanceAndOpensThePayAccounts() {
        // The wallet renders this 100 as "¥100.00", with the currency sign and two decimals.
        StubServer.store().self().put("balance", new BigDecimal("100"));
        // setupActivity runs create, start and resume, so the balance request is already on its
        // way when the view is looked up.
        Activity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        TextView balance = wallet.findViewById(R.id.tvBalance);
        // The text starts empty and only fills once the server answers, so the test waits for any
        // text before comparing it.
        TestSupport.waitFor(() -> balance.getText().length() > 0);
        assertEquals("¥100.00", balance.getText().toString());

        // The wallet's pay-account entry starts OpenPayAccountActivity, which ZhidianTest.start
        // then brings up from the wallet.
        click(wallet, R.id.tvPayAccount);
        // no account yet: the hub offers to open one, and no records or withdraw
        OpenPayAccountActivity hub = ZhidianTest.start(wallet, OpenPayAccountActivity.class);
        // The button's word comes with the server's answer on the account.
        TestSupport.waitFor(() -> hub.findViewById(R.id.btn_personage).isShown() && ((TextView) hub.findViewById(R.id.btn_personage)).length() > 0);
        // With no record in payAccounts, the personal button must carry the open-account wording,
        // and neither the records button nor the withdraw button may be on screen.
        assertEquals(hub.getString(R.string.open_account_text), ((TextView) hub.findViewById(R.id.btn_personage)).getText().toString());
        assertFalse(hub.findViewById(R.id.btnPersonageRecord).isShown() || hub.findViewById(R.id.btnPersonageWithdraw).isShown());

        // Builds a personal account (accountType "1") with status 2 for the signed-in user, so a
        // freshly built hub should switch to the opened-account layout.
        JSONObject account = new JSONObject();
        account.put("id", "acc2");
        account.put("userId", StubServer.store().self().getString("userId"));
        account.put("accountType", "1");
        account.put("status", 2);
        StubServer.store().add("payAccounts", account);
        // A new hub instance is built because the first one already loaded its data before the
        // account was added.
        OpenPayAccountActivity open = Robolectric.buildActivity(OpenPayAccountActivity.class).setup().get();
        TestSupport.waitFor(() -> open.findViewById(R.id.btnPersonageWithdraw).isShown());
        // Once the account is opened, neither open button (personal or company) is shown.
        assertFalse(open.findViewById(R.id.btn_personage).isShown() || open.findViewById(R.id.btn_company).isShown());
    }

    @Test
    public void accountInfoOpensTheRecordsAndTheWithdrawWithItsBalance() {
        StubServer.store().self().put("balance", new BigDecimal("100"));
        Activity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        // The account-info entry starts AccountInfoActivity, which shows the same 100 balance in
        // the same format as the wallet.
        click(wallet, R.id.tvAccountInfo);
        AccountInfoActivity info = ZhidianTest.start(wallet, AccountInfoActivity.class);
        TextView balance = info.findViewById(R.id.tvBalance);
        TestSupport.waitFor(() -> "¥100.00".equals(balance.getText().toString()));
        // The records entry is found by its label text rather than by an id.
        TestSupport.findText(info.getWindow().getDecorView(), info.getString(R.string.account_record)).performClick();
        assertEquals(AccountRecordActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        click(info, R.id.btnOut);
        Intent out = shadowOf(info).getNextStartedActivity();
        assertEquals(AccountOutMoneyActivity.class.getName(), out.getComponent().getClassName());
        // The withdraw screen gets the balance as a string extra without the currency sign, here
        // "100.00".
        assertEquals("100.00", out.getStringExtra("MyBalance"));
    }

    @Test
    public void theConfirmationStepShowsTheDetailsEntered() {
        // Fills a company account with a unified-social-credit licence type (1) and a tax number,
        // then starts at the identity-taking step.
        AccountInfoBean company = AccountInfoBean.createCompany();
        company.setAccountname("Alice Tea Ltd");
        company.setBankaccount("6222020200112233445");
        company.setMobilephone("13800138000");
        company.setBusinesslicenseno("91110000");
        company.setLicenceType(1);
        company.setTaxno("T-1");
        Activity taking = Robolectric.buildActivity(TakingIdentityInfoActivity.class,
                TakingIdentityInfoActivity.newIntent(RuntimeEnvironmentHolder.app(), company)).setup().get();
        // Pressing next moves on to ConfirmationActivity, which must echo each entered value.
        click(taking, R.id.btn_next);
        Activity confirm = ZhidianTest.start(taking, ConfirmationActivity.class);
        // ids and shown are parallel arrays: shown[i] is the text expected in the view ids[i],
        // ending with the licence type 1 shown as its name.
        int[] ids = {R.id.edtName, R.id.edtCardNo, R.id.edtPhone, R.id.edtLicenseNo, R.id.tvLicenseType};
        String[] shown = {"Alice Tea Ltd", "6222020200112233445", "13800138000", "91110000", "Unified social credit code"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) confirm.findViewById(ids[i])).getText().toString());
        }
        // a unified social credit code has no tax number
        assertFalse(confirm.findViewById(R.id.edtTaxNo).isShown());
    }

    @Test
    public void openAccountFormRefusesAnEmptyCardNumberAndABadPhone() {
        Intent intent = IdentityInfoEntryActivity.newIntent(RuntimeEnvironmentHolder.app(), AccountInfoBean.createPersonage());
        // A personal account form is built with no card number and no phone.
        Activity form = Robolectric.buildActivity(IdentityInfoEntryActivity.class, intent).setup().get();
        // what the user taps is on screen and has a size
        for (int id : new int[]{R.id.llBankName, R.id.tv_getCode, R.id.radioButton, R.id.btn_next}) {
            // isShown alone passes for views with zero size, so a height above zero is also
            // required for each of the four tappable views.
            assertTrue(form.findViewById(id).isShown() && form.findViewById(id).getHeight() > 0);
        }
        // Tapping the bank-name row before a card number is entered gives the input-card-number
        // toast.
        click(form, R.id.llBankName);
        assertEquals(form.getString(R.string.input_card_no), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edtPhone)).setText("12345");
        click(form, R.id.tv_getCode);
        assertEquals(form.getString(R.string.phone_number_format_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingFeeIsPaidFromTheBalanceAndRefusedWhenTooLow() {
        // Sets up personal account acc1 with status 1 and isPay 0, meaning the opening fee is
        // still unpaid.
        JSONObject account = new JSONObject();
        account.put("id", "acc1");
        account.put("userId", StubServer.store().self().getString("userId"));
        account.put("accountType", "1");
        account.put("status", 1);
        account.put("isPay", 0);
        // Any earlier acc1 is removed before the new record is added, so only this record carries
        // that id.
        StubServer.store().remove("payAccounts", "id", "acc1");
        StubServer.store().add("payAccounts", account);

        // The fee shown in the password dialog is ¥200, so a balance of 199 is too low.
        StubServer.store().self().put("balance", new BigDecimal("199"));
        PayCostActivity cost = payFee();
        // The refusal arrives as a toast after the server answers, so the test waits for a
        // non-empty toast text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(cost.getString(R.string.title_balance_not_enough), ShadowToast.getTextOfLatestToast());
        // The test reads isPay from its own reference to the record it added, so it sees whatever
        // the stub writes into that record; a refused payment leaves it at 0.
        assertEquals(0, account.getIntValue("isPay"));

        // With 205 the fee of 200 can be paid: isPay becomes 1 and 205 - 200 = 5 is left.
        StubServer.store().self().put("balance", new BigDecimal("205"));
        PayCostActivity paid = payFee();
        TestSupport.waitFor(() -> account.getIntValue("isPay") == 1);
        // compareTo is used instead of equals so that a stored 5.00 still matches 5, since
        // BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal("5").compareTo(StubServer.store().self().getBigDecimal("balance")));
        TestSupport.waitFor(() -> {
            // peekNextStartedActivity leaves the intent in the queue, so ZhidianTest.start can
            // still take it afterwards.
            Intent next = shadowOf(paid).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(OpenResultActivity.class.getName());
        });
        // the result leads back to the hub
        OpenResultActivity result = ZhidianTest.start(paid, OpenResultActivity.class);
        // Finishing the result screen starts the hub again and closes the result screen itself.
        TestSupport.findText(result.getWindow().getDecorView(), result.getString(R.string.finish)).performClick();
        assertEquals(OpenPayAccountActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    /**
     * Builds a fresh PayCostActivity for accountType 1 and pays from the wallet, entering the pay
     * password "123456"; callers check the outcome themselves.
     */
    private static PayCostActivity payFee() {
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), PayCostActivity.class).putExtra("accountType", 1);
        PayCostActivity cost = Robolectric.buildActivity(PayCostActivity.class, intent).setup().get();
        // The pay action is called directly with a null view instead of through a click.
        cost.onPayCost(null);
        // The latest dialog right after onPayCost is the payment-way chooser.
        Dialog payWay = ShadowDialog.getLatestDialog();
        // The clock moves forward before the wallet option is clicked, as the click helper does
        // for other clicks.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        payWay.findViewById(R.id.tvMyWallet).performClick();
        // The password dialog comes up only after the click has been handled, and only it is an
        // AlertDialog, which tells it apart from the chooser.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        // The password dialog's message shows the fee, ¥200.
        assertEquals("¥200", ((TextView) password.findViewById(android.R.id.message)).getText().toString());
        ((EditText) password.findViewById(R.id.et_pay_password)).setText("123456");
        // Confirming sends the payment; the method returns without waiting, so the server's answer
        // is awaited by the caller.
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return cost;
    }

    /**
     * Moves Robolectric's system clock forward by 600 ms before every click, so each click happens
     * at a later simulated time than the one before.
     */
    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
    }

    /**
     * Gives the intents the Robolectric test Application as their context.
     */
    private static final class RuntimeEnvironmentHolder {
        static android.app.Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
