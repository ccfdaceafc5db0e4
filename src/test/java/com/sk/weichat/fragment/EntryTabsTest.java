/*
 * Covers the Contacts and Square tabs of MainActivity against StubServer's seeded data. openTab
 * starts the main screen, taps a tab by its label and waits for that tab's visible fragment view.
 * tap then clicks an entry and returns the Intent the main activity recorded, going through
 * ListView item clicks for list rows. The Square test also adds a post to the store while the app
 * runs and switches tabs to reload it. It then follows a public number through its profile until
 * the number is saved locally.
 */
package com.sk.weichat.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.contacts.NewFriendActivity;
import com.sk.weichat.ui.contacts.PublishNumberActivity;
import com.sk.weichat.ui.contacts.RoomActivityV2;
import com.sk.weichat.ui.me.NearPersonActivity;
import com.sk.weichat.ui.me.fansredpacket.RedPacketSquareActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.ui.trill.TriListActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class EntryTabsTest {
    /**
     * Set by openTab and read by tap, which takes started Intents from this activity's shadow.
     */
    private MainActivity activity;

    @Test
    public void contactsTabListsTheKeptFriendsAndOpensItsScreens() {
        String self = TestSupport.startSession().getSelf().getUserId();
        // Bob is stored as a friend before the app starts, so the contacts list holds exactly one
        // row.
        Friend bob = FriendDao.getInstance().createFriend("10000002", "Bob");
        bob.setStatus(FriendDao.STATUS_FRIEND);
        FriendDao.getInstance().saveFriend(bob);
        View root = openTab("Contacts", ContactsFragment.class);
        ListView friends = root.findViewById(R.id.contacts_friends);
        // The list fills asynchronously, so the taps wait for its single row.
        TestSupport.waitFor(() -> friends.getCount() == 1);

        assertEquals(NewFriendActivity.class.getName(), tap(TestSupport.findText(root, "New friends")).getComponent().getClassName());
        assertEquals(RoomActivityV2.class.getName(), tap(TestSupport.findText(root, "My groups")).getComponent().getClassName());
        assertEquals(PublishNumberActivity.class.getName(), tap(TestSupport.findText(root, "Public numbers")).getComponent().getClassName());
        // A friend row opens the chat with the stored Friend, owned by the session user.
        Intent chat = tap(TestSupport.findText(friends, "Bob"));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(self, ((Friend) chat.getSerializableExtra("friend")).getOwnerId());
    }

    @Test
    public void squareTabShowsTheServersSectionsAndOpensTheirScreens() {
        String self = TestSupport.startSession().getSelf().getUserId();
        View root = openTab("Square", SquareFragment.class);
        // the tab's first answers arrive before the post is added, not after the reload's
        TestSupport.finishEarlierRequests();
        // a post added while the app runs shows once the tab is shown again
        StubServer.store().add("publicMessages", JSON.parseObject("{\"messageId\":\"sq1\",\"userId\":\"10000003\","
                + "\"msgType\":1,\"text\":\"Tea picking\",\"file\":\"tea-garden.mp4\"}"));
        RadioGroup tabBar = activity.findViewById(R.id.main_tab_bar);
        // Leaving for Mall and returning to Square is what makes the tab reload its sections.
        TestSupport.findText(tabBar, "Mall").performClick();
        TestSupport.findText(tabBar, "Square").performClick();
        // the seed's mall banners, the seed's and the added post and the seed's public numbers
        TestSupport.waitFor(() -> TestSupport.findText(root, "Tea picking") != null
                && TestSupport.findText(root, "A walk through the tea garden") != null && TestSupport.findText(root, "Mall News") != null
                && root.findViewById(R.id.banner) != null && ((Banner) root.findViewById(R.id.banner)).getRealCount() == 2);

        Banner banner = root.findViewById(R.id.banner);
        // The banner image is the first child of the first page in the banner's ViewPager2, and
        // tapping it opens the goods detail.
        Intent goods = tap(((ViewGroup) banner.getViewPager2().getChildAt(0)).getChildAt(0));
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(NearPersonActivity.class.getName(), tap(TestSupport.findText(root, "People nearby")).getComponent().getClassName());
        assertEquals(RedPacketSquareActivity.class.getName(), tap(TestSupport.findText(root, "Red packet square")).getComponent().getClassName());
        assertEquals(TriListActivity.class.getName(), tap(TestSupport.findText(root, "More")).getComponent().getClassName());
        Intent video = tap(TestSupport.findText(root, "Tea picking"));
        assertEquals(TriListActivity.class.getName(), video.getComponent().getClassName());
        // The added post is the second video in the section, so the player opens at position 1.
        assertEquals(1, video.getIntExtra("position", -1));
        Intent publicNumber = tap(TestSupport.findText(root, "Mall News"));
        assertEquals(BasicInfoActivity.class.getName(), publicNumber.getComponent().getClassName());
        // The public number's profile is opened by its user id.
        assertEquals("10000100", publicNumber.getStringExtra("userId"));
        // following it there keeps it among the public numbers
        BasicInfoActivity info = Robolectric.buildActivity(BasicInfoActivity.class, publicNumber).setup().get();
        // The profile loads its name asynchronously, so the follow button is tapped only after the
        // name has shown.
        TestSupport.waitFor(() -> "Mall News".equals(((TextView) info.findViewById(R.id.tv_name)).getText().toString()));
        info.findViewById(R.id.add_btn).performClick();
        // Following adds exactly one public number to the local store for the session user.
        TestSupport.waitFor(() -> FriendDao.getInstance().getPublicNumbers(self).size() == 1);
    }

    /** Starts the app, taps the tab named title and returns its page once shown. */
    private View openTab(String title, Class<?> page) {
        activity = TestSupport.mainScreen();
        RadioGroup tabBar = activity.findViewById(R.id.main_tab_bar);
        TestSupport.findText(tabBar, title).performClick();
        // A one-element array lets the lambda pass back the view it found.
        View[] shown = new View[1];
        TestSupport.waitFor(() -> (shown[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> page.isInstance(f) && !f.isHidden()).map(f -> f.getView()).findFirst().orElse(null)) != null);
        return shown[0];
    }

    /** Taps the view (or the row holding it) after the tap guard's interval; returns the screen it starts. */
    private Intent tap(View view) {
        // Climbs from the given view to the nearest ancestor that has a click listener or is a
        // direct ListView row.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        // One second of clock time passes before each tap, so a guard against quick repeat taps
        // lets it through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            // List rows are clicked through the ListView's item listener, with the row's position
            // passed as both position and id.
            list.performItemClick(view, position, position);
        } else {
            view.performClick();
        }
        // Returns null when the tap started no screen.
        return shadowOf(activity).getNextStartedActivity();
    }
}
