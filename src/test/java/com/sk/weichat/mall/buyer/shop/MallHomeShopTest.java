/*
 * Shows MallHomeFragment and HomeGoodsFragment in a bare FragmentActivity after a fresh session,
 * then checks what they render from StubServer's store by looking for exact texts in the window.
 * The cases are: the user's shop and the goods; the no-shop entry; the followed shops when the
 * user has none; the short-videos card's route to TriListActivity; and one category group's goods.
 * The store is edited before a fragment is shown, because the fragment asks the server as it
 * starts. The class-wide tall screen lets the home's sections lay out far enough down to be found.
 */
package com.sk.weichat.mall.buyer.shop;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.ui.trill.TriListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The second mall home and the home goods list, each shown in a host screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MallHomeShopTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    /**
     * commitNow attaches the fragment synchronously, so its view exists on return. The decor view
     * is returned for findText to search.
     */
    private static View show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void mallHomeShowsTheUsersShopFirstAndTheGoods() {
        View root = show(new MallHomeFragment());
        TestSupport.waitFor(() -> TestSupport.findText(root, "Paper Crafts") != null
                && TestSupport.findText(root, "Jasmine green tea") != null
                && TestSupport.findText(root, "Paper notebook") != null);
        // With a shop of the user's own in the seed, the no-shop entry must not appear at all.
        assertNull(TestSupport.findText(root, "No shop yet"));
    }

    @Test
    public void mallHomeWithoutShopsShowsTheNoShopEntry() {
        // Takes every shop of user 10000001 out of the store, so the home finds none for the user.
        StubServer.store().remove("shops", "userId", "10000001");
        View root = show(new MallHomeFragment());
        TestSupport.waitFor(() -> TestSupport.findText(root, "No shop yet") != null);
    }

    @Test
    public void mallHomeLeftBeforeItsShopsAnswerDoesNotCrash() {
        StubServer.store().remove("shops", "userId", "10000001");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MallHomeFragment home = new MallHomeFragment();
        // The fragment is removed right after being added, while its shops request is still out.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // waitForAnswers lets that answer come back, and idle runs it on the main looper against
        // the removed fragment. The test passes if nothing throws.
        TestSupport.waitForAnswers();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mallHomeWithoutAShopOfTheUsersShowsTheShopsTheUserFollows() {
        StubServer.store().remove("shops", "userId", "10000001");
        JSONObject follow = new JSONObject();
        follow.put("productId", "s1");
        follow.put("type", 1);
        follow.put("userId", "10000001");
        // A shop collection (type 1) of s1 for the user. With no shop of their own, the home must
        // show this followed shop instead of the no-shop entry.
        StubServer.store().add("collections", follow);
        View root = show(new MallHomeFragment());
        TestSupport.waitFor(() -> TestSupport.findText(root, "Green Tea House") != null);
        assertNull(TestSupport.findText(root, "No shop yet"));
    }

    @Test
    public void theShortVideosCardLoadsTheVideoListAndShowsNoMissingAddress() {
        JSONObject post = new JSONObject();
        post.put("messageId", "5f0000000000000000000009");
        post.put("userId", "10000003");
        post.put("text", "Tea picking");
        post.put("msgType", 1);
        // The post is put at the head of publicMessages, so it is the first the video list
        // receives.
        StubServer.store().list("publicMessages").add(0, post);
        View root = show(new MallHomeFragment());
        TestSupport.waitFor(() -> TestSupport.findText(root, "Short videos") != null);
        View card = TestSupport.findText(root, "Short videos");
        // Climbs from the title text to the first ancestor with a click listener, the card itself.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The fragment's host started the screen, and the intent is read from the application's
        // record of started activities.
        TriListActivity videos = Robolectric.buildActivity(TriListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView info = videos.findViewById(R.id.tv_live_info);
        TestSupport.waitFor(() -> info.getText().toString().startsWith("Eve"));
        // The info must read exactly Eve, the post's text and an empty last line. There is no
        // third value between them, which the test name calls no missing address.
        assertEquals("Eve\nTea picking\n", info.getText().toString());
    }

    @Test
    public void homeGoodsShowTheGroupsCategoriesAndGoodsOnly() {
        // Category c1 must show its group name Drinks and Oolong tea. Paper notebook, a goods of
        // another category, must stay out.
        View root = show(new HomeGoodsFragment("c1"));
        TestSupport.waitFor(() -> TestSupport.findText(root, "Drinks") != null
                && TestSupport.findText(root, "Oolong tea") != null);
        assertNull(TestSupport.findText(root, "Paper notebook"));
    }
}
