/*
 * Checks sending, sharing and deleting chat messages against the local message database and the
 * stub server. setUp starts a session, keeps the signed-in user's id and opens the main screen as
 * host; tests start a chat from the host and build the activity from the intent the host started.
 * sendText types and sends a text, then checks the chat list, the database, and that the
 * conversation holds exactly that one stored message. bob gives the friend these tests talk to,
 * user 10000002.
 */
package com.sk.weichat.ui.message;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.FileSender;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ApiConfig apiConfig;
    private MainActivity host;
    private String selfId;

    @Before
    public void setUp() {
        // The session's ApiConfig is kept because FileSender.sendSystemTransfer needs it.
        apiConfig = TestSupport.startSession();
        selfId = apiConfig.getSelf().getUserId();
        host = TestSupport.mainScreen();
    }

    @Test
    public void chatWithAFriendSendsAndStoresTextsButNotAnEmptyOne() {
        // ChatActivity.start only starts an intent from the host; the activity is built from that
        // intent on the next line.
        ChatActivity.start(host, bob());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_title_center)).getText().toString());

        // Sending with an empty input gives the empty-text toast and stores nothing for Bob.
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(chat.getString(R.string.chat_empty_text), ShadowToast.getTextOfLatestToast());
        assertTrue(ChatMessageDao.getInstance().getMessages(selfId, "10000002").isEmpty());

        List<ChatMessage> stored = sendText(chat, "Hello Bob", "10000002");
        // A message state of 1 is what the chat sets once the stub server has the message, which
        // must be findable there by its packet id.
        assertEquals(1, stored.get(0).getMessageState());
        assertNotNull(StubServer.store().find("chatMessages", "packetId", stored.get(0).getPacketId()));
    }

    @Test
    public void chatInAGroupSendsAndStoresTexts() {
        Intent intent = new Intent(host, MucChatActivity.class);
        // A group chat is opened by putting the room id, the room name and isGroupChat true into
        // the intent directly.
        intent.putExtra("userId", "room1@muc.example");
        intent.putExtra("nickName", "Shop group");
        intent.putExtra("isGroupChat", true);
        MucChatActivity chat = Robolectric.buildActivity(MucChatActivity.class, intent).setup().get();
        assertEquals("Shop group", ((TextView) chat.findViewById(R.id.tv_title_center)).getText().toString());

        sendText(chat, "Hello group", "room1@muc.example");
    }

    @Test
    public void aSharedMessageIsStoredAndGoesToThePickedFriend() {
        // Bob is saved as a friend so that he is the first row of the share list.
        FriendDao.getInstance().saveFriend(bob());
        // Stores the shared message under conversation 10030 and starts
        // InstantShareMessageActivity, passing the message's id as the messageId extra.
        FileSender.sendSystemTransfer(host, apiConfig, "http://127.0.0.1/goods.png", "http://127.0.0.1/share");
        Intent shareIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(InstantShareMessageActivity.class.getName(), shareIntent.getComponent().getClassName());
        ChatMessage stored = ChatMessageDao.getInstance().findMsgById(selfId, "10030",
                shareIntent.getStringExtra("messageId"));
        assertEquals("http://127.0.0.1/goods.png", stored.getContent());

        InstantShareMessageActivity share = Robolectric.buildActivity(InstantShareMessageActivity.class,
                shareIntent).setup().get();
        ListView friends = share.findViewById(R.id.share_friend_list);
        // Picking row 0 sends the shared message to Bob and opens his chat.
        friends.performItemClick(null, 0, 0);

        assertEquals("http://127.0.0.1/goods.png",
                ChatMessageDao.getInstance().getMessages(selfId, "10000002").get(0).getContent());
        assertEquals(ChatActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressDeletesAMessageHereAndTheServerRevokesASystemOne() {
        // Saves a type 1 message from 10020 so that the chat with 10020 opens with a single row.
        ChatMessage notice = new ChatMessage();
        notice.setType(1);
        notice.setFromUserId("10020");
        notice.setContent("Your account is open");
        notice.setPacketId("system-1");
        ChatMessageDao.getInstance().saveNewMessage(selfId, "10020", notice);
        // Reuses bob() with the user id changed to 10020, so the chat opens the conversation
        // holding the notice.
        Friend system = bob();
        system.setUserId("10020");
        ChatActivity.start(host, system);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = chat.findViewById(R.id.chat_list);
        // Calls the long-press listener directly on row 0, then picks the first entry of the menu
        // dialog it opens.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        // The row goes from both the list and the database at once, while the revoke reaches the
        // server later and must be awaited.
        assertEquals(0, list.getCount());
        assertTrue(ChatMessageDao.getInstance().getMessages(selfId, "10020").isEmpty());
        TestSupport.waitFor(() -> StubServer.store().find("revokedMessages", "messageId", "system-1") != null);
    }

    /**
     * Types text, sends it, and checks that it is listed and is the conversation's one stored message.
     */
    private List<ChatMessage> sendText(ChatActivity chat, String text, String conversationId) {
        ((EditText) chat.findViewById(R.id.chat_edit)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        ListView list = chat.findViewById(R.id.chat_list);
        // The sent text must be the last row of the chat list.
        assertEquals(text, ((ChatMessage) list.getAdapter().getItem(list.getCount() - 1)).getContent());
        List<ChatMessage> stored = ChatMessageDao.getInstance().getMessages(selfId, conversationId);
        assertEquals(1, stored.size());
        assertEquals(text, stored.get(0).getContent());
        return stored;
    }

    /**
     * A friend of the signed-in user with status 2, built fresh on each call so callers can change
     * it.
     */
    private Friend bob() {
        Friend bob = new Friend();
        bob.setOwnerId(selfId);
        bob.setUserId("10000002");
        bob.setNickName("Bob");
        bob.setStatus(2);
        return bob;
    }
}
