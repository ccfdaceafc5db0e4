/*
 * Checks the my-groups screen: three tab lists for created rooms, joined rooms and all rooms, and
 * opening a group chat from one of them. collectLists gathers the ListViews in the tab pager in
 * child order, and the assertions rely on that order. names builds each row through the adapter,
 * so rows that are not on screen are read too. The second test checks that the lists fill again
 * after the activity is recreated.
 */
package com.sk.weichat.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.ui.message.MucChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityV2Test {

    @Test
    public void myGroupsListCreatedJoinedAndAllRoomsAndOpenAChat() {
        TestSupport.startSession();
        RoomActivityV2 activity = Robolectric.buildActivity(RoomActivityV2.class).setup().get();
        List<ListView> lists = new ArrayList<>();
        // Index 0 is the created list, 1 the joined list and 2 the all-rooms list. A different
        // page order would move every assertion below.
        collectLists(activity.findViewById(R.id.tab_vp), lists);
        assertEquals(3, lists.size());
        // Waits for the created and all-rooms lists, which fill on their own. The all-rooms count
        // of 5 includes the header row that the third names call skips.
        TestSupport.waitFor(() -> lists.get(0).getCount() == 3 && lists.get(2).getCount() == 5);

        assertEquals("[Alice's shop, Alice's friends, Alice's club]", names(lists.get(0), 0));
        // The joined list is read without waiting, after the other two have filled.
        assertEquals("[Bob's fans]", names(lists.get(1), 0));
        // All my rooms A-Z, under the search box header; the first of each letter shows it.
        assertEquals("[Alice's shop, Alice's friends, Alice's club, Bob's fans]", names(lists.get(2), 1));

        // Clicking the joined room opens MucChatActivity, with the room's jid passed as the userId
        // extra.
        lists.get(1).performItemClick(null, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MucChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("room2@muc.example", chat.getStringExtra("userId"));
    }

    @Test
    public void myGroupsShowTheirRoomsAfterTheScreenIsRecreated() {
        TestSupport.startSession();
        // recreate() destroys and rebuilds the activity, so the lists found afterwards belong to
        // the new pages and must fill again.
        RoomActivityV2 activity = Robolectric.buildActivity(RoomActivityV2.class).setup().recreate().get();
        List<ListView> lists = new ArrayList<>();
        collectLists(activity.findViewById(R.id.tab_vp), lists);
        // The wait itself is the check; it expects three created rooms and one joined room.
        TestSupport.waitFor(() -> lists.get(0).getCount() == 3 && lists.get(1).getCount() == 1);
    }

    /**
     * getView with a null convertView inflates a new row for each position. from skips leading
     * header rows, such as the search box at index 0 of the all-rooms list.
     */
    private static String names(ListView list, int from) {
        List<String> names = new ArrayList<>();
        for (int i = from; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.room_name_tv)).getText().toString());
        }
        return names.toString();
    }

    /**
     * Does not descend into a ListView once found, so any ListViews nested inside it are not
     * collected.
     */
    private static void collectLists(View view, List<ListView> out) {
        if (view instanceof ListView) {
            out.add((ListView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectLists(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
