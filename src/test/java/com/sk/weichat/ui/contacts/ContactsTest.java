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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private String self;

    @Before
    public void setUp() {
        ApiConfig session = TestSupport.startSession();
        self = session.getSelf().getUserId();
    }

    @Test
    public void publicNumbersUnfollowOnServerAndSystemNumberStays() {
        savePublicNumber("10000100", "Mall News");
        savePublicNumber("10000", "Customer service");
        PublishNumberActivity activity = Robolectric.buildActivity(PublishNumberActivity.class).setup().get();
        assertTrue(texts(activity).contains("Mall News"));

        // the service number is refused
        row(activity, "Customer service").findViewById(R.id.delete_tv).performClick();
        assertEquals(activity.getString(R.string.tip_not_allow_delete), ShadowToast.getTextOfLatestToast());

        row(activity, "Mall News").findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(() -> !texts(activity).contains("Mall News"));
        assertNull(FriendDao.getInstance().getFriend(self, "10000100"));
        assertTrue(StubServer.store().list("attentions").isEmpty());
    }

    @Test
    public void publicNumberSearchFollows() {
        PublicNumberSearchActivity search = Robolectric.buildActivity(PublicNumberSearchActivity.class).setup().get();
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(search.getString(R.string.name_connot_null), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_edit)).setText("News");
        search.findViewById(R.id.search_btn).performClick();
        ListView list = search.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> FriendDao.getInstance().getFriend(self, "10000100") != null);
        assertEquals(1, StubServer.store().list("attentions").size());
    }

    private void savePublicNumber(String userId, String name) {
        Friend friend = FriendDao.getInstance().createFriend(userId, name);
        friend.setStatus(8);
        FriendDao.getInstance().saveFriend(friend);
    }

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
