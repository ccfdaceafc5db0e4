/*
 * Feeds messages into the stub chat server as if from other users and checks that the app delivers
 * them. A type 1 text from Bob should appear in his open ChatActivity. A type 500 message from Eve
 * should appear in NewFriendActivity, whose action button then opens her chat. send writes the
 * server record, and shown lays a screen out and searches it for text, so the test polls with
 * waitFor until delivery.
 */
package com.sk.weichat.xmpp;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.contacts.NewFriendActivity;
import com.sk.weichat.ui.message.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest {

    @Test
    public void aMessageToTheUserShowsInTheOpenChatAndAFriendRequestInNewFriends() {
        String selfId = TestSupport.startSession().getSelf().getUserId();
        Friend bob = new Friend();
        bob.setUserId("10000002");
        bob.setNickName("Bob");
        MainActivity host = TestSupport.mainScreen();
        ChatActivity.start(host, bob);
        // ChatActivity.start only records an intent on host; building from it opens Bob's chat
        // before his message arrives.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        send(1, "10000002", "Bob", selfId, "Is the tea still warm?");
        // The chat is expected to show the text prefixed with the sender's name.
        TestSupport.waitFor(() -> shown(chat, "Bob: Is the tea still warm?") != null);

        NewFriendActivity newFriends = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        send(500, "10000003", "Eve", selfId, "May I add you?");
        TestSupport.waitFor(() -> shown(newFriends, "May I add you?") != null);
        assertEquals(View.VISIBLE, newFriends.findViewById(R.id.action_btn_1).getVisibility());
        // passed, Eve is a friend: her chat opens
        newFriends.findViewById(R.id.action_btn_1).performClick();
        // The chat may start after an async step, so the test peeks until an intent exists and
        // only then takes it.
        TestSupport.waitFor(() -> shadowOf(newFriends).peekNextStartedActivity() != null);
        assertEquals("10000003", ((Friend) shadowOf(newFriends).getNextStartedActivity().getSerializableExtra("friend")).getUserId());
    }

    /** What another user's app hands the chat server. */
    private static void send(int type, String fromUserId, String fromUserName, String to, String content) {
        StubServer.store().add("chatMessages", new JSONObject().fluentPut("type", type)
                .fluentPut("fromUserId", fromUserId).fluentPut("fromUserName", fromUserName)
                .fluentPut("toUserId", to).fluentPut("to", to).fluentPut("content", content)
                .fluentPut("packetId", "packet" + type).fluentPut("timeSend", 1700300000).fluentPut("messageState", 1));
    }

    /**
     * Measures and lays out the whole window so list rows exist, then returns the view showing
     * text, or null.
     */
    private static View shown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(0, 0);
        root.layout(0, 0, 1000, 2000);
        return TestSupport.findText(root, text);
    }
}
