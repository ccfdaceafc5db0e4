package com.sk.weichat.ui.me;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.ui.circle.range.NewZanActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.circle.range.SendVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    @Test
    public void editingMyProfileSavesTheNicknameOnTheServer() {
        Activity activity = Robolectric.buildActivity(BasicInfoEditActivity.class).setup().get();
        EditText nick = activity.findViewById(R.id.nick_name_edit);
        nick.setText(" ");
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(activity.getString(R.string.me_nickname_empty), ShadowToast.getTextOfLatestToast());

        nick.setText("Alice B");
        activity.findViewById(R.id.tv_title_right).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("Alice B", StubServer.store().self().getString("nickName"));
        StubServer.store().self().put("nickName", "Alice");
    }

    @Test
    public void publishingAPostStoresIt() {
        Activity activity = Robolectric.buildActivity(SendShuoshuoActivity.class).setup().get();
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(activity.getString(R.string.me_say_something), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.text_edit)).setText("Tea time");
        activity.findViewById(R.id.tv_title_right).performClick();
        TestSupport.waitFor(activity::isFinishing);
        JSONObject post = (JSONObject) StubServer.store().list("publicMessages").get(0);
        assertEquals("Tea time", post.getString("text"));
    }

    @Test
    public void aVideoPostNeedsItsFile() {
        Activity activity = Robolectric.buildActivity(SendVideoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.text_edit)).setText("My video");
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(activity.getString(R.string.me_choose_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newCommentsListThePraisesOfMyPosts() {
        Activity activity = Robolectric.buildActivity(NewZanActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Bob liked"));
    }
}
