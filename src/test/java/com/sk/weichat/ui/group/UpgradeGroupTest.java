/*
 * Checks the room upgrade screen, opened through the group chat's menu by RoomMenuTest's helpers.
 * pay clicks the first level's button and submits the password through its AlertDialog. A wrong
 * password must keep the screen open, and the right one must finish it, raise the room's
 * maxUserSize and charge the signed-in user's balance. SeedRestore rolls the changed rooms and
 * users back afterwards.
 */
package com.sk.weichat.ui.group;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UpgradeGroupTest {
    /**
     * Saves the rooms, users and merge applications in the store before the test and restores them
     * after it. Without this, the raised limit and lowered balance would reach later tests.
     */
    @Rule
    public SeedRestore seed = new SeedRestore();

    @Test
    public void upgradingPaysTheLevelWithThePayPasswordAndRaisesTheLimit() {
        TestSupport.startSession();
        // Clears a loading dialog left open by an earlier test before the menu is opened.
        RoomMenuTest.dropStaleLoading();
        UpgradeGroupActivity upgrade = RoomMenuTest.openFromMenu(R.string.upgrade_group, UpgradeGroupActivity.class);
        RecyclerView levels = upgrade.findViewById(R.id.spg_service_recyclerview);
        // The level list fills after the screen opens; two rows are expected.
        TestSupport.waitFor(() -> levels.getChildCount() == 2);

        pay(levels, "111111");
        TestSupport.waitFor(() -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        // The failed payment leaves the screen open, so the same dialog flow can run again.
        assertFalse(upgrade.isFinishing());

        pay(levels, "123456");
        TestSupport.waitFor(upgrade::isFinishing);
        assertEquals(500, StubServer.store().find("rooms", "jid", "room1@muc.example").getIntValue("maxUserSize"));
        assertEquals(90, StubServer.store().self().getIntValue("balance"));
    }

    private static void pay(RecyclerView levels, String password) {
        // Always takes the row at child index 0; its button opens the pay-password AlertDialog,
        // and the positive button submits it.
        levels.getChildAt(0).findViewById(R.id.upgrade_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
