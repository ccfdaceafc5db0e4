/*
 * Drives the group merge screens and the merge-application notice through Robolectric, then checks
 * StubServer's store, the next started activity or the list row counts. The merge tests reach
 * MergeGroupActivity from room1's chat menu through openMerge, which also loads the rooms and
 * hands back the ListViews that collect finds in the tab pager. Rows are clicked through
 * clickMerge and dialogs are found with ShadowDialog. Room loads and server calls finish off the
 * test thread, so results are awaited with TestSupport.waitFor and never read straight after a
 * click.
 */
package com.sk.weichat.ui.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.MergeMsgBean;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.util.ThreadPool;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MergeGroupTest {
    @Rule
    public SeedRestore seed = new SeedRestore();
    private String selfId;

    @Before
    public void setUp() {
        // Starts the session before dropStaleLoading and before any screen opens; the self id is
        // kept as the owner for the notice test's saved message.
        selfId = TestSupport.startSession().getSelf().getUserId();
        RoomMenuTest.dropStaleLoading();
    }

    /**
     * Opens the merge screen of room1 from its chat's menu and syncs the rooms as a pull does.
     */
    private List<ListView> openMerge(MergeGroupActivity[] out) {
        // The screen comes from room1's chat menu item, not from a built intent, so its intent is
        // whatever that menu passes; the recreation tests reuse it through getIntent.
        MergeGroupActivity merge = RoomMenuTest.openFromMenu(R.string.merge_group, MergeGroupActivity.class);
        merge.fetchRooms();
        List<ListView> lists = new ArrayList<>();
        // collect gathers the lists in child order, and the tests treat index 0 as the
        // created-rooms list and index 1 as the joined-rooms list.
        collect(merge.findViewById(R.id.tab_vp), lists);
        // Three rows in the first list show that the fetched rooms reached its adapter; get(0)
        // assumes the pager has built at least one list by then.
        TestSupport.waitFor(() -> lists.get(0).getCount() == 3);
        out[0] = merge;
        return lists;
    }

    @Test
    public void mergingMyCreatedGroupMergesItOnTheServerAndOverTheLimitOffersTheUpgrade() {
        MergeGroupActivity[] merge = new MergeGroupActivity[1];
        ListView created = openMerge(merge).get(0);
        clickMerge(created, 1); // Alice's friends
        confirm(ShadowDialog.getLatestDialog());
        // A finished merge closes the screen, so waiting on isFinishing makes the store checks
        // below run after the merge was handled.
        TestSupport.waitFor(() -> merge[0].isFinishing());
        // After merging row 1, room1 must count 3 members and the store must hold no room3 record.
        assertEquals(3, StubServer.store().find("rooms", "jid", "room1@muc.example").getIntValue("userSize"));
        assertNull(StubServer.store().find("rooms", "jid", "room3@muc.example"));

        // Alice's club has 99 members: room1 (limit 100) would be over its limit.
        created = openMerge(merge).get(0);
        // A new screen is opened because the first one finished; row 2 is the club the comment
        // above describes.
        clickMerge(created, 2);
        Dialog confirmDialog = ShadowDialog.getLatestDialog();
        confirm(confirmDialog);
        // The wait needs a dialog other than the confirm one that also has a confirm view, which
        // is the upgrade offer; an identity check alone would match any new dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != confirmDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        TextView offer = ShadowDialog.getLatestDialog().findViewById(R.id.confirm);
        assertEquals(merge[0].getString(R.string.to_upgrade), offer.getText().toString());
        assertEquals(99, StubServer.store().find("rooms", "jid", "room4@muc.example").getIntValue("userSize"));
    }

    @Test
    public void roomsLoadedBeforeThePagerMadeItsListsShowOnceItHas() {
        MergeGroupActivity[] first = new MergeGroupActivity[1];
        openMerge(first); // the device now holds the rooms
        // Only create() runs here, so the pager has not made its lists while the room load can
        // already be under way.
        ActivityController<MergeGroupActivity> opening =
                Robolectric.buildActivity(MergeGroupActivity.class, first[0].getIntent()).create();
        // the room load, on the app's worker threads, answers before the pager has made its lists
        ThreadPoolExecutor workers = (ThreadPoolExecutor) ThreadPool.getInstance();
        // getTaskCount snapshots how many tasks the pool has been given; once the completed count
        // reaches it, every load queued so far, this screen's included, has finished.
        long loads = workers.getTaskCount();
        TestSupport.waitFor(() -> workers.getCompletedTaskCount() >= loads);
        // Idling the main looper delivers what those workers posted back before start and resume
        // build the lists.
        shadowOf(Looper.getMainLooper()).idle();
        MergeGroupActivity merge = opening.start().resume().visible().get();
        List<ListView> lists = new ArrayList<>();
        // The lists are gathered again on each try because they may not exist on the first pass;
        // clearing first keeps entries from earlier tries out.
        TestSupport.waitFor(() -> {
            lists.clear();
            collect(merge.findViewById(R.id.tab_vp), lists);
            return lists.size() == 2 && lists.get(0).getCount() == 3;
        });
    }

    @Test
    public void theMergeListsShowTheirRoomsAfterTheScreenIsRecreated() {
        MergeGroupActivity[] first = new MergeGroupActivity[1];
        openMerge(first);
        // recreate tears the first instance down and builds another from the same intent; get
        // returns the new one, whose lists must fill again.
        MergeGroupActivity merge = Robolectric.buildActivity(MergeGroupActivity.class, first[0].getIntent())
                .setup().recreate().get();
        List<ListView> lists = new ArrayList<>();
        collect(merge.findViewById(R.id.tab_vp), lists);
        TestSupport.waitFor(() -> lists.get(0).getCount() == 3);
    }

    @Test
    public void applyingToMergeAJoinedGroupOverTheLimitOpensTheUpgrade() {
        MergeGroupActivity[] merge = new MergeGroupActivity[1];
        ListView joined = openMerge(merge).get(1);
        ((com.google.android.material.tabs.TabLayout) merge[0].findViewById(R.id.tabLayout)).getTabAt(1).select();
        TestSupport.waitFor(() -> joined.getCount() == 1);
        clickMerge(joined, 0); // Bob's fans, 120 members
        Dialog request = ShadowDialog.getLatestDialog();
        // The first dialog asks to send a merge application; its confirm leads to a second dialog
        // holding merge_rule_ll.
        request.findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != request
                && ShadowDialog.getLatestDialog().findViewById(R.id.merge_rule_ll) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent upgrade = shadowOf(merge[0]).getNextStartedActivity();
        assertEquals(UpgradeGroupActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("room1@muc.example", upgrade.getStringExtra("mRoomJid"));
    }

    @Test
    public void aMergeApplicationInTheNoticesIsAgreedAndSent() {
        JSONObject apply = new JSONObject();
        apply.put("fromUserId", "10000002");
        apply.put("nickname", "Bob");
        apply.put("fromRoomJid", "room2@muc.example");
        apply.put("toRoomJid", "room1@muc.example");
        apply.put("roomName", "Bob's fans");
        apply.put("toUserName", "Alice");
        // The test later waits for agree to become 2 on this same object, so the answer has to be
        // written back into the stored record itself.
        apply.put("agree", 0);
        StubServer.store().add("mergeApplies", apply);
        // The chat server hands the application to room1's conversation as a notice.
        ChatMessage notice = new ChatMessage();
        notice.setPacketId("merge-apply-1");
        notice.setFromUserId("room1@muc.example");
        notice.setContent(apply.toJSONString());
        // Saved under selfId and room1's jid so room1's notice screen finds it, with the packet id
        // the later lookup uses.
        ChatMessageDao.getInstance().saveNewMessage(selfId, "room1@muc.example", notice);

        GroupNotifyActivity notices = RoomMenuTest.openFromMenu(R.string.group_notify, GroupNotifyActivity.class);
        androidx.recyclerview.widget.RecyclerView list = notices.findViewById(R.id.notifyListView);
        TestSupport.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tvName) != null);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tvStatus).performClick();

        Intent applyIntent = shadowOf(notices).getNextStartedActivity();
        MergeGroupApplyActivity screen = Robolectric.buildActivity(MergeGroupApplyActivity.class, applyIntent).setup().get();
        TestSupport.waitFor(() -> "Bob".contentEquals(((TextView) screen.findViewById(R.id.nick_name_tv)).getText()));
        screen.findViewById(R.id.agree_btn).performClick();
        TestSupport.waitFor(() -> apply.getIntValue("agree") == 2);
        assertEquals(122, StubServer.store().find("rooms", "jid", "room2@muc.example").getIntValue("userSize"));
        // Besides the store record, the saved notice must change: its content, parsed back as
        // MergeMsgBean, has to carry agree 2.
        TestSupport.waitFor(() -> JSON.parseObject(ChatMessageDao.getInstance().findMsgById(selfId,
                "room1@muc.example", "merge-apply-1").getContent(), MergeMsgBean.class).getAgree() == 2);
        // the answer is given: the screen closes, so no refusal can follow it
        assertTrue(screen.isFinishing());
    }

    private static void clickMerge(ListView list, int position) {
        // getView with a null convert view inflates a fresh row, so a row can be clicked even if
        // the list never laid it out; the click runs whatever listener the adapter put on
        // room_merge_tv.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.room_merge_tv).performClick();
    }

    private static void confirm(Dialog dialog) {
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
    }

    private static void collect(View view, List<ListView> out) {
        // A ListView is added without looking inside it; any other ViewGroup is walked depth first
        // in child order.
        if (view instanceof ListView) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
