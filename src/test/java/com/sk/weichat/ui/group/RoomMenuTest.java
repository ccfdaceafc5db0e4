package com.sk.weichat.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.view.ClickGuard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room screens open from the group chat's "More" menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMenuTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
        dropStaleLoading();
    }

    /**
     * Opens the group chat of room1 (created by the self user), picks the menu entry with the
     * given title and starts the screen it opened.
     */
    public static <T extends Activity> T openFromMenu(int title, Class<T> screen) {
        MucChatActivity chat = openFromMenuOnly(title);
        // The menu click must have started the expected screen, or the class name assert fails.
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup() runs create through resume, so the screen is ready for clicks.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Opens the group chat of room1 and picks the menu entry with the given title.
     */
    public static MucChatActivity openFromMenuOnly(int title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MucChatActivity.class);
        intent.putExtra("userId", "room1@muc.example");
        intent.putExtra("nickName", "Alice's shop");
        MucChatActivity chat = Robolectric.buildActivity(MucChatActivity.class, intent).setup().get();
        // The right title button opens the More popup; it is then the latest popup window.
        chat.findViewById(R.id.tv_title_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        String text = chat.getString(title);
        // Matches entries by text, not position, so the menu order may change. If nothing matches,
        // no screen starts and openFromMenu fails on a null intent.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
            }
        }
        return chat;
    }

    /**
     * Drops a loading dialog that an earlier test left open: its window went with that test, so
     * the first dismiss fails (and marks it closed), the second forgets it.
     */
    public static void dropStaleLoading() {
        try {
            LoadingHelper.dismissLoading();
        } catch (IllegalStateException stale) {
            LoadingHelper.dismissLoading();
        }
    }

    /**
     * Clicks a button that ClickGuard guards, once the clock is past any click an earlier test
     * left there.
     */
    public static void tapGuarded(View button) {
        // Moves the clock a second at a time until ClickGuard would let a click through.
        while (ClickGuard.isFastClick()) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        // One more second past the last check before the real click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        button.performClick();
    }

    /**
     * Depth-first; returns the first view of the type in tree order, or null if there is none.
     */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void titleScreensOpenFromTheMenuAndCloseWithTheBackArrow() {
        // Titles and screens pair by index, so both arrays must keep the same length and order.
        int[] titles = {R.string.split_group, R.string.transfer_group, R.string.in_group_data_analysis};
        Class<?>[] screens = {SplitGroupActivity.class, TransferGroupInfoActivity.class,
                GroupDataAnalysisActivity.class};
        for (int i = 0; i < titles.length; i++) {
            Activity screen = openFromMenu(titles[i], screens[i].asSubclass(Activity.class));
            assertEquals(screen.getString(titles[i]),
                    ((TextView) screen.findViewById(R.id.tv_title_center)).getText().toString());
            // The back arrow must finish each screen.
            screen.findViewById(R.id.iv_title_left).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
