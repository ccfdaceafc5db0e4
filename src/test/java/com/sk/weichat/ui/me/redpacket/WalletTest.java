package com.sk.weichat.ui.me.redpacket;

import static org.junit.Assert.assertEquals;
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
import com.sk.weichat.ui.me.redpacket.yeeaccount.IdentityInfoEntryActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.OpenPayAccountActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.OpenResultActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.PayCostActivity;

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
        StubServer.store().self().put("balance", new BigDecimal("100"));
        Activity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        TextView balance = wallet.findViewById(R.id.tvBalance);
        TestSupport.waitFor(() -> balance.getText().length() > 0);
        assertEquals("¥100.00", balance.getText().toString());

        click(wallet, R.id.tvPayAccount);
        assertEquals(OpenPayAccountActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openAccountFormRefusesAnEmptyCardNumberAndABadPhone() {
        Intent intent = IdentityInfoEntryActivity.newIntent(RuntimeEnvironmentHolder.app(), AccountInfoBean.createPersonage());
        Activity form = Robolectric.buildActivity(IdentityInfoEntryActivity.class, intent).setup().get();
        click(form, R.id.llBankName);
        assertEquals(form.getString(R.string.input_card_no), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edtPhone)).setText("12345");
        click(form, R.id.tv_getCode);
        assertEquals(form.getString(R.string.phone_number_format_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingFeeIsPaidFromTheBalanceAndRefusedWhenTooLow() {
        JSONObject account = new JSONObject();
        account.put("id", "acc1");
        account.put("userId", StubServer.store().self().getString("userId"));
        account.put("accountType", "1");
        account.put("status", 1);
        account.put("isPay", 0);
        StubServer.store().remove("payAccounts", "id", "acc1");
        StubServer.store().add("payAccounts", account);

        StubServer.store().self().put("balance", new BigDecimal("5"));
        PayCostActivity cost = payFee();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(cost.getString(R.string.title_balance_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(0, account.getIntValue("isPay"));

        StubServer.store().self().put("balance", new BigDecimal("15"));
        PayCostActivity paid = payFee();
        TestSupport.waitFor(() -> account.getIntValue("isPay") == 1);
        assertEquals(0, new BigDecimal("5").compareTo(StubServer.store().self().getBigDecimal("balance")));
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(paid).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(OpenResultActivity.class.getName());
        });
    }

    private static PayCostActivity payFee() {
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), PayCostActivity.class).putExtra("accountType", 1);
        PayCostActivity cost = Robolectric.buildActivity(PayCostActivity.class, intent).setup().get();
        cost.onPayCost(null);
        Dialog payWay = ShadowDialog.getLatestDialog();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        payWay.findViewById(R.id.tvMyWallet).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_pay_password)).setText("123456");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return cost;
    }

    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
    }

    private static final class RuntimeEnvironmentHolder {
        static android.app.Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
