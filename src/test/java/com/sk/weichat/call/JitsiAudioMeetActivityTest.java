/*
 * Drives the audio meeting screen through its two entry paths: the group-call item in a room's
 * menu, and the contact picker opened from the Me tab. The first test saves a room, opens it with
 * RoomMenuTest helpers, starts the meeting from the recorded Intent and exercises mute, audio
 * route and hang-up, then reads the room's stored messages. The second test saves a friend, picks
 * him in SelectContactsActivity and checks both the started meeting Intent and the invite message
 * that StubServer recorded.
 */
package com.sk.weichat.call;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.group.RoomMenuTest;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.groupchat.SelectContactsActivity;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.view.CheckableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JitsiAudioMeetActivityTest {
    /**
     * Session user's id, used as owner of the saved contacts and as the key for reading stored
     * messages.
     */
    private String selfId;

    @Before
    public void setUp() {
        selfId = TestSupport.startSession().getSelf().getUserId();
        // Runs before every test, after the session has started.
        RoomMenuTest.dropStaleLoading();
    }

    @Test
    public void aGroupCallFromTheRoomMenuMutesSwitchesToTheEarpieceAndHangingUpStoresTheEndMessage() {
        Friend room = new Friend();
        // The room is saved as owned by the session user so the chat opened from the menu finds
        // it, and its id is reused below to read the room's messages.
        room.setOwnerId(selfId);
        room.setUserId("room1@muc.example");
        room.setNickName("Alice's shop");
        room.setRoomFlag(1);
        FriendDao.getInstance().saveFriend(room);
        MucChatActivity chat = RoomMenuTest.openFromMenuOnly(R.string.group_call);
        // The group-call item shows a dialog, and its audio option is what starts the meeting.
        Dialog tools = ShadowDialog.getLatestDialog();
        tools.findViewById(R.id.llAudio).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        // Both entry paths are expected to start the meeting with type 3 in the extras.
        assertEquals(3, call.getIntExtra("type", 0));

        // setup() takes the activity through create, start and resume before the member grid is
        // searched.
        ActivityController<JitsiAudioMeetActivity> controller = Robolectric.buildActivity(JitsiAudioMeetActivity.class, call).setup();
        JitsiAudioMeetActivity meet = controller.get();
        GridView members = RoomMenuTest.find(meet.findViewById(R.id.vpMember), GridView.class);
        TestSupport.waitFor(() -> members != null && members.getCount() == 2); // me and the invite cell
        // The first cell carries the session user's name, "Alice".
        assertEquals("Alice", ((TextView) members.getAdapter().getView(0, null, members).findViewById(R.id.tvName)).getText().toString());

        meet.findViewById(R.id.btnMute).performClick();
        assertEquals(meet.getString(R.string.tip_audio_meet_muted), ShadowToast.getTextOfLatestToast());
        // Muting both shows the muted tip and leaves the button checked.
        assertTrue(((CheckableImageView) meet.findViewById(R.id.btnMute)).isChecked());
        meet.findViewById(R.id.btnAudioMode).performClick();
        // The audio-mode button turns the speakerphone off, which routes output to the earpiece.
        assertFalse(((AudioManager) meet.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        meet.findViewById(R.id.btnHangUp).performClick();
        assertTrue(meet.isFinishing());
        // The lifecycle is run through to destroy before the stored messages are read, so anything
        // the activity does while stopping has already happened.
        controller.pause().stop().destroy();
        List<ChatMessage> messages = ChatMessageDao.getInstance().getMessages(selfId, "room1@muc.example");
        // The newest message in the room conversation must be the meeting-end tip.
        assertEquals(meet.getString(R.string.tip_audio_meet_end), messages.get(messages.size() - 1).getContent());
    }

    @Test
    public void theMeetingFromTheMeTabInvitesThePickedFriendAndStartsTheAudioMeeting() {
        Friend bob = new Friend();
        bob.setOwnerId(selfId);
        bob.setUserId("10000002");
        bob.setNickName("Bob");
        // Bob is saved with status 2 under the session user, so the picker lists exactly one
        // entry.
        bob.setStatus(2);
        FriendDao.getInstance().saveFriend(bob);
        MainActivity host = TestSupport.mainScreen();
        // The picker is started from the main screen and rebuilt from the Intent that screen
        // recorded.
        SelectContactsActivity.start(host);
        SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView friends = picker.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> friends.getCount() == 1);
        friends.performItemClick(null, 0, 0);
        // The OK button is tapped through the RoomMenuTest helper rather than with a plain
        // performClick.
        RoomMenuTest.tapGuarded(picker.findViewById(R.id.ok_btn));

        Intent meeting = shadowOf(picker).getNextStartedActivity();
        assertEquals(JitsiAudioMeetActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(3, meeting.getIntExtra("type", 0));
        List<Object> sent = StubServer.store().list("chatMessages");
        // The invite is the last chat message the StubServer stored, addressed to Bob, with type
        // 123.
        JSONObject invite = (JSONObject) sent.get(sent.size() - 1);
        assertEquals("10000002", invite.getString("to"));
        assertEquals(123, invite.getIntValue("type"));
    }
}
