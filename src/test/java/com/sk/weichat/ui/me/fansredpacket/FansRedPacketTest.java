/*
 * Robolectric tests of the fans red packet flow. They cover sending a packet from a group chat's
 * menu, viewing sent packets with their receivers and records, and grabbing a packet from the
 * square. setUp starts a session, marks user 10000001 as not real-name verified, grants fine
 * location, and sets both the last GPS fix and the result of MapHelper's geocoder to Beijing. The
 * tests move between screens with ZhidianTest.start, pay through ZhidianTest.payWith, and check
 * balances and packet records in StubServer.store(). The send and grab tests both go through a
 * refused real-name check first, then call setVerified(true) and repeat the action.
 */
package com.sk.weichat.ui.me.fansredpacket;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.FansRedPacketBean;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.ui.zhidian.ZhidianTest;
import com.sk.weichat.view.FallingSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import realname.RealNameService;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FansRedPacketTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
        // Each test starts unverified, so its first send or grab is refused, and verification is
        // switched on partway through.
        RealNameService.setVerified("10000001", false);
        // The device stands in Beijing.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address beijing = new Address(java.util.Locale.getDefault());
        beijing.setLocality("Beijing");
        beijing.setLatitude(39.91);
        beijing.setLongitude(116.40);
        // The geocoder is a private field of MapHelper's instance, read by reflection so that its
        // shadow can answer lookups with the Beijing address.
        Geocoder geocoder = ReflectionHelpers.getField(MapHelper.getInstance(), "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(beijing));
    }

    @Test
    public void sendARedPacketFromTheGroupChatMenuAfterTheRealNameAndPayChecks() {
        Intent chat = new Intent().putExtra("userId", "room1@muc.example").putExtra("nickName", "Alice's shop");
        MucChatActivity room = Robolectric.buildActivity(MucChatActivity.class, chat).setup().get();
        room.findViewById(R.id.tv_title_right).performClick();
        // The title button opens a popup menu. Its content is either the ListView itself or a
        // container whose first child is the list.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView entries = menu instanceof ListView ? (ListView) menu : (ListView) ((ViewGroup) menu).getChildAt(0);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (room.getString(R.string.fans_red_packet).equals(entries.getAdapter().getItem(i).toString())) {
                // Clicks the entry whose text equals fans_red_packet, wherever it sits in the
                // menu.
                entries.performItemClick(null, i, i);
            }
        }
        FansRedPacketActivity fans = ZhidianTest.start(room, FansRedPacketActivity.class);
        fans.findViewById(R.id.btnSendRedPacket).performClick();
        SendRedPacketActivity send = ZhidianTest.start(fans, SendRedPacketActivity.class);
        // The location label shows the locality from the geocoder shadow.
        assertEquals("Beijing", ((TextView) send.findViewById(R.id.tvLocation)).getText().toString());

        // not real-named: the tip leads to the verification, which refuses until the user is verified
        send.findViewById(R.id.benSend).performClick();
        // Confirming the real-name tip opens the verification, which is refused while the user is
        // unverified.
        confirm();
        assertEquals(send.getString(R.string.real_name_not_verified), ShadowToast.getTextOfLatestToast());
        RealNameService.setVerified("10000001", true);
        send.findViewById(R.id.benSend).performClick();
        // Once verified, sending with no amount must stop at need_input_money.
        TestSupport.waitFor(() -> send.getString(R.string.need_input_money).equals(ShadowToast.getTextOfLatestToast()));

        // The packet count and balance are taken before sending, so the checks below work whatever
        // packets other tests added.
        int packets = StubServer.store().list("fansRedPackets").size();
        double balance = StubServer.store().self().getDoubleValue("balance");
        ((EditText) send.findViewById(R.id.edtRedPacketAmount)).setText("3");
        ((EditText) send.findViewById(R.id.edtRedPacketNum)).setText("0");
        ((EditText) send.findViewById(R.id.edtDistance)).setText("10");
        send.findViewById(R.id.benSend).performClick();
        // Three in money spread over 0 packets is refused with tip_red_packet_too_slow.
        assertEquals(send.getString(R.string.tip_red_packet_too_slow), ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.edtRedPacketNum)).setText("3");
        // a wrong pay password: the server's refusal shows and the screen stays for another try
        send.findViewById(R.id.benSend).performClick();
        ZhidianTest.payWith("000000");
        TestSupport.waitFor(() -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong password must leave the screen open and add no packet.
        assertTrue(!send.isFinishing() && StubServer.store().list("fansRedPackets").size() == packets);
        send.findViewById(R.id.benSend).performClick();
        ZhidianTest.payWith("123456");
        TestSupport.waitFor(send::isFinishing);
        // The new packet is read at index packets, the old count, since the store appends to the
        // list.
        JSONObject sent = StubServer.store().list("fansRedPackets").getJSONObject(packets);
        assertEquals("room1@muc.example", sent.getString("roomId"));
        // An amount typed as 3 is stored with two decimals.
        assertEquals("3.00", sent.getString("money"));
        assertEquals(3, sent.getIntValue("count"));
        // The balance falls by exactly the amount sent, within 0.001 to allow for double
        // arithmetic.
        assertEquals(balance - 3, StubServer.store().self().getDoubleValue("balance"), 0.001);
    }

    @Test
    public void sentRedPacketsTheirReceiversAndMyRecords() {
        // The room id extra opens the red packet screen for that group.
        FansRedPacketActivity fans = Robolectric.buildActivity(FansRedPacketActivity.class,
                new Intent().putExtra("roomId", "room1@muc.example")).setup().get();
        fans.findViewById(R.id.btnRedPacketRecord).performClick();
        FansRedPacketListActivity list = ZhidianTest.start(fans, FansRedPacketListActivity.class);
        RecyclerView sent = list.findViewById(R.id.redPacketListView);
        TestSupport.waitFor(() -> row(sent, "Happy new year") != null);
        row(sent, "Happy new year").findViewById(R.id.btnInfo).performClick();
        FansRedPacketInfoActivity info = ZhidianTest.start(list, FansRedPacketInfoActivity.class);
        // The detail's summary counts the packets taken and the money left, out of the total.
        assertEquals("1 of 3 taken, 4.00 of 6.00 left", ((TextView) info.findViewById(R.id.tvNumber)).getText().toString());
        RecyclerView receivers = info.findViewById(R.id.receiveListView);
        TestSupport.waitFor(() -> receivers.getChildCount() == 1);
        assertEquals("Bob", ((TextView) receivers.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        info.findViewById(R.id.tvSeeRecord).performClick();
        MyRedPacketRecordActivity records = ZhidianTest.start(info, MyRedPacketRecordActivity.class);
        records.findViewById(R.id.rbSend).performClick();
        int mine = 0;
        // Counts every stored packet sent by user 10000001, which is the number the records screen
        // must show on its sent tab.
        for (Object packet : StubServer.store().list("fansRedPackets")) {
            mine += "10000001".equals(((JSONObject) packet).getString("userId")) ? 1 : 0;
        }
        String expected = records.getString(R.string.all_receive_red_packet_count, mine);
        // The expected text is all_receive_red_packet_count formatted with that count.
        TestSupport.waitFor(() -> expected.equals(((TextView) records.findViewById(R.id.tvRedNum)).getText().toString()));
    }

    @Test
    public void openingARedPacketOnTheSquareGrabsItAndJoinsItsRoom() {
        RedPacketSquareActivity square = Robolectric.buildActivity(RedPacketSquareActivity.class).setup().get();
        FallingSurfaceView falling = square.findViewById(R.id.fallingView);
        // The falling view has no list until the square's packets have loaded, so the test waits
        // for the field to be set.
        TestSupport.waitFor(() -> ReflectionHelpers.getField(falling, "redPackets") != null);
        // The rain is drawn on a surface, which this host has not: the tap on Bob's packet is
        // handed to the screen's listener as the view would.
        FallingSurfaceView.RedPacketListener tap = ReflectionHelpers.getField(falling, "listener");
        FansRedPacketBean bob = null;
        // Keeps the bean with id fp1. bob stays null if no loaded packet has that id.
        for (FansRedPacketBean bean : ReflectionHelpers.<List<FansRedPacketBean>>getField(falling, "redPackets")) {
            bob = "fp1".equals(bean.getId()) ? bean : bob;
        }
        JSONObject packet = StubServer.store().find("fansRedPackets", "id", "fp1");
        // The receive count and balance are taken before the grab, so the deltas below can be
        // checked.
        int taken = packet.getIntValue("receiveCount");
        double balance = StubServer.store().self().getDoubleValue("balance");

        // The first tap is refused by the real-name check, because verification is still off.
        tap.onRedPacket(bob);
        confirm();
        assertEquals(square.getString(R.string.real_name_not_verified), ShadowToast.getTextOfLatestToast());
        RealNameService.setVerified("10000001", true);
        tap.onRedPacket(bob);
        // The clock is moved on an hour before the grab dialog's sure button is pressed.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        // A successful grab closes the square and opens the packet's room chat, room2, with the
        // money won in the RedPacketMoney extra.
        TestSupport.waitFor(square::isFinishing);
        Intent chat = shadowOf(square).getNextStartedActivity();
        assertEquals(MucChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("room2@muc.example", chat.getStringExtra("userId"));
        assertEquals(taken + 1, packet.getIntValue("receiveCount"));
        String got = chat.getStringExtra("RedPacketMoney");
        // The balance must grow by exactly the money reported in the chat intent, which must be
        // positive.
        assertEquals(balance + Double.parseDouble(got), StubServer.store().self().getDoubleValue("balance"), 0.001);
        assertTrue(Double.parseDouble(got) > 0);
    }

    /** Confirms the dialog showing last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first row whose theme text matches, or null. Rows without a theme view are
     * skipped, so waitFor can poll until the row loads.
     */
    private static View row(RecyclerView list, String theme) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvThemeText);
            if (text != null && theme.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
