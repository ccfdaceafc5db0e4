/*
 * Drives the contact screens against StubServer's store: public-number unfollow, public-number
 * search and follow, and accepting a new-friend request. setUp starts a session and keeps the
 * signed-in user id, which the local FriendDao lookups and the server-side follow check both match
 * on. The static helpers force a measure and layout pass before they search the view tree, so that
 * list rows exist as children. row and texts are package-visible, so other tests in this package
 * can use them.
 */
package com.sk.weichat.ui.contacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.db.dao.NewFriendMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.nearby.PublicNumberSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Set by setUp before each test; following and every FriendDao lookup compare against it.
     */
    private String self;

    @Before
    public void setUp() {
        ApiConfig session = TestSupport.startSession();
        self = session.getSelf().getUserId();
    }

    @Test
    public void publicNumbersUnfollowOnServerAndSystemNumberStays() {
        savePublicNumber("10000100", "Mall News");
        // This second number is the one the screen refuses to delete.
        savePublicNumber("10000", "Customer service");
        PublishNumberActivity activity = Robolectric.buildActivity(PublishNumberActivity.class).setup().get();
        assertTrue(texts(activity).contains("Mall News"));

        // the service number is refused
        row(activity, "Customer service").findViewById(R.id.delete_tv).performClick();
        assertEquals(activity.getString(R.string.tip_not_allow_delete), ShadowToast.getTextOfLatestToast());

        row(activity, "Mall News").findViewById(R.id.delete_tv).performClick();
        // Delete only asks for confirmation; the unfollow is sent only after the dialog's confirm
        // click.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The row goes away only after the server call returns, which is why the check waits
        // instead of asserting at once.
        TestSupport.waitFor(() -> !texts(activity).contains("Mall News"));
        assertNull(FriendDao.getInstance().getFriend(self, "10000100"));
        assertFalse(following("10000100"));
    }

    @Test
    public void publicNumberSearchFollows() {
        // Drops any follow record to 10000100, so the search starts unfollowed whatever an earlier
        // test left in the shared store.
        StubServer.store().remove("attentions", "toUserId", "10000100");
        PublicNumberSearchActivity search = Robolectric.buildActivity(PublicNumberSearchActivity.class).setup().get();
        search.findViewById(R.id.search_btn).performClick();
        // An empty search box is turned away with a toast.
        assertEquals(search.getString(R.string.name_connot_null), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_edit)).setText("News");
        search.findViewById(R.id.search_btn).performClick();
        ListView list = search.findViewById(R.id.list_view);
        // One result is expected for "News".
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The local friend record shows up only after the follow goes through, so the server-side
        // check waits for it.
        TestSupport.waitFor(() -> FriendDao.getInstance().getFriend(self, "10000100") != null);
        assertTrue(following("10000100"));
    }

    @Test
    public void newFriendRequestPassedOnServerAndShareNeedsWeChat() {
        Friend bob = FriendDao.getInstance().createFriend("10000002", "Bob");
        NewFriendMessage request = NewFriendMessage.createWillSendMessage(ApiConfig.requireSelf(
                org.robolectric.RuntimeEnvironment.getApplication()), 500, "hi", bob);
        NewFriendMessageDao.getInstance().createOrUpdate(request, 11);
        NewFriendActivity activity = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        // The request row appears after the screen loads its list, so the test waits for the name
        // before clicking anything.
        TestSupport.waitFor(() -> texts(activity).contains("Bob"));

        activity.findViewById(R.id.ll2).performClick();
        // The tv1 entry in the dialog that ll2 opens ends in the tip_no_wx_chat toast here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
        assertEquals(activity.getString(R.string.tip_no_wx_chat), ShadowToast.getTextOfLatestToast());

        // The action button is inside the request row, so find lays out the whole window before
        // the lookup.
        find(activity.getWindow().getDecorView(), R.id.action_btn_1).performClick();
        // The agreed toast is the sign that accepting finished, and only then is the follow record
        // checked.
        TestSupport.waitFor(() -> activity.getString(R.string.agreed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(following("10000002"));
    }

    /**
     * Scans every attentions record in the store for one from self to toUserId. This checks the
     * server state directly, not the client's view of it.
     */
    private boolean following(String toUserId) {
        for (Object o : StubServer.store().list("attentions")) {
            com.alibaba.fastjson.JSONObject a = (com.alibaba.fastjson.JSONObject) o;
            if (self.equals(a.getString("userId")) && toUserId.equals(a.getString("toUserId"))) {
                return true;
            }
        }
        return false;
    }

    private static View find(View root, int id) {
        // A measure with unspecified specs and a fixed 1000x2000 layout make the list views create
        // their row children. findViewById cannot reach a row that has not been created.
        root.measure(0, 0);
        root.layout(0, 0, 1000, 2000);
        return root.findViewById(id);
    }

    private void savePublicNumber(String userId, String name) {
        Friend friend = FriendDao.getInstance().createFriend(userId, name);
        friend.setStatus(FriendDao.STATUS_PUBLIC_NUMBER);
        FriendDao.getInstance().saveFriend(friend);
    }

    /**
     * Returns the first row whose texts include text, and throws AssertionError when none does.
     * Only rows that fit in the 2000-pixel height become children, so a row below that is not
     * found.
     */
    static View row(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.notice_account_lv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(0, 0);
        root.layout(0, 0, 1000, 2000);
        return texts(root);
    }

    /**
     * Collects text depth-first, parent before children. Buttons and edit texts count too, since
     * they extend TextView.
     */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
