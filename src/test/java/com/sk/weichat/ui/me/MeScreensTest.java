/*
 * Drives the profile, post, circle and praise screens under Robolectric against the stub server,
 * with each test running TestSupport.startSession first. Each test builds an activity, acts on its
 * views as a user would, and checks either a toast for refused input or what the stub store holds
 * afterwards. Checks on server state come only after TestSupport.waitFor, because a screen
 * finishes or updates only once its request has been answered.
 */
package com.sk.weichat.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.ui.circle.BusinessCircleActivity;
import com.sk.weichat.ui.circle.range.NewZanActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.circle.range.SendVideoActivity;
import com.sk.weichat.ui.trill.AddGoodsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // A nickname of a single space is refused like an empty one, so the screen stays open and
        // shows me_nickname_empty.
        nick.setText(" ");
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(activity.getString(R.string.me_nickname_empty), ShadowToast.getTextOfLatestToast());

        nick.setText("Alice B");
        activity.findViewById(R.id.tv_title_right).performClick();
        // Finishing marks the end of the save request, so the self record is read only after it.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("Alice B", StubServer.store().self().getString("nickName"));
        // Writes Alice back into the self record, the name the circle checks below use for the
        // signed-in user, so this edit does not carry over.
        StubServer.store().self().put("nickName", "Alice");
    }

    @Test
    public void publishingAPostStoresIt() {
        Activity activity = Robolectric.buildActivity(SendShuoshuoActivity.class).setup().get();
        // Publishing with an empty text box is refused with me_say_something.
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(activity.getString(R.string.me_say_something), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.text_edit)).setText("Tea time");
        activity.findViewById(R.id.tv_title_right).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // The stored post is read as the first entry of the stub store's publicMessages list.
        JSONObject post = (JSONObject) StubServer.store().list("publicMessages").get(0);
        assertEquals("Tea time", post.getString("text"));
    }

    @Test
    public void aLongPressDeletesOnlyMyOwnPostInTheMemberCircle() {
        Activity circle = Robolectric.buildActivity(BusinessCircleActivity.class).setup().get();
        ListView list = circle.findViewById(R.id.list);
        // The adapter is set only once the circle has loaded, so waiting for it marks the end of
        // loading; three posts are expected, Alice's at 0 and Bob's at 1.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        // The long-click listener is called directly; for another user's post it returns false, so
        // the press is not consumed.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1)); // Bob's post

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0); // Alice's own post
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The row leaves the adapter at once, before the server confirms, so Bob's post moves up
        // to position 0.
        assertEquals("Bob's post", list.getAdapter().getItem(0));
        // The server-side removal is only awaited, because the delete request completes after the
        // list has already changed.
        TestSupport.waitFor(() -> StubServer.store().find("publicMessages", "messageId", "5f0000000000000000000001") == null);
    }

    @Test
    public void aVideoPostNeedsItsFileAndCarriesItsGoods() throws Exception {
        Activity activity = Robolectric.buildActivity(SendVideoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.text_edit)).setText("My video");
        // Text without a chosen video file is refused with me_choose_file.
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(activity.getString(R.string.me_choose_file), ShadowToast.getTextOfLatestToast());

        // "Add goods" picks goods in AddGoodsListActivity and shows what came back.
        activity.findViewById(R.id.add_goods_tv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddGoodsListActivity.class.getName(), pick.getComponent().getClassName());
        Goods goods = new Goods();
        goods.setId("col1"); // picked from the collected goods: a collection record of goods g1
        goods.setProductId("g1");
        goods.setProductName("Jasmine green tea");
        ArrayList<Goods> picked = new ArrayList<>(Collections.singletonList(goods));
        // Returns the picked list as AddGoodsListActivity's RESULT_OK answer under the "goods"
        // extra; the label then shows the product name.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("goods", picked));
        assertEquals("Jasmine green tea", ((TextView) activity.findViewById(R.id.add_goods_tv)).getText().toString());

        activity.findViewById(R.id.file_tv).performClick();
        // Writes a three-byte clip.mp4 into the cache dir and hands its file Uri back as the
        // answer to the chooser that file_tv started.
        File video = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        activity.findViewById(R.id.tv_title_right).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // The post carries the goods' productId g1, not the collection id col1 set on the same
        // Goods.
        assertEquals("g1", ((JSONObject) StubServer.store().list("publicMessages").get(0)).getString("goodsId"));
    }

    @Test
    public void newCommentsListThePraisesOfMyPosts() {
        Activity activity = Robolectric.buildActivity(NewZanActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The praise list loads asynchronously, so the wait covers both the adapter being set and
        // it holding at least one row.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Bob liked"));
    }
}
