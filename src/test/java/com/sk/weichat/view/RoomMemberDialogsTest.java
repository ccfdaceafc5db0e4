/*
 * Shows BannedDialog and AllowTypeDialog on a plain activity under Robolectric. Each tap should
 * report one choice to its listener and close the sheet. The picked list records the calls in
 * order.
 */
package com.sk.weichat.view;

import android.app.Activity;

import com.sk.weichat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RoomMemberDialogsTest {

    @Test
    public void theMuteAndAllowSheetsTellTheChoiceAndClose() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        List<String> picked = new ArrayList<>();
        // The labels are the test's own names for each listener method; only onThreeGag, tied to
        // three_gag, should fire.
        BannedDialog banned = new BannedDialog(host, new BannedDialog.GagListener() {
            public void onNoGag() { picked.add("none"); }
            public void onOneGag() { picked.add("10 min"); }
            public void onTwoGag() { picked.add("1 h"); }
            public void onThreeGag() { picked.add("1 d"); }
            public void onFourGag() { picked.add("3 d"); }
            public void onFiveGag() { picked.add("1 w"); }
            public void onSixGag() { picked.add("15 d"); }
        });
        banned.show();
        banned.findViewById(R.id.three_gag).performClick();
        assertFalse(banned.isShowing());

        AllowTypeDialog allow = new AllowTypeDialog(host, new AllowTypeDialog.AllowTypeListener() {
            public void onAllow() { picked.add("allow"); }
            public void onBlock() { picked.add("block"); }
            public void onOption(int option) { picked.add("option " + option); }
        });
        allow.show();
        // tv1 is expected to report onOption with -1 rather than onAllow; the dialog is shown
        // again before the block tap.
        allow.findViewById(R.id.tv1).performClick();
        allow.show();
        allow.findViewById(R.id.tvBlock).performClick();
        // One entry per tap, in tap order, so any extra or missing callback changes this string.
        assertEquals("[1 d, option -1, block]", picked.toString());
    }
}
