/*
 * Runs the second nearby-people screen through loading, paging, the sex filter, opening a user and
 * the groups tab in a single pass. Paging is started by calling onPullUpToRefresh directly. A
 * DataSetObserver counts adapter notifications, which shows that the page's answer arrived even
 * though the row count stays the same.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.ui.other.BasicInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearPersonActivityV2Test {

    @Before
    public void setUp() {
        TestSupport.startSession();
        TestSupport.placeDevice(22.5431, 114.0579);
    }

    @Test
    public void nearbyUsersNearestFirstFilteredBySexAndPaged() {
        NearPersonActivityV2 activity = Robolectric.buildActivity(NearPersonActivityV2.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Rows come nearest first, Bob before Eve.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Bob", name(list, 0));
        assertEquals("Eve", name(list, 1));

        // a second page holds nobody else, so nothing is added twice
        int[] changes = {0};
        // The one-element array lets the anonymous observer change a counter that the wait lambda
        // reads.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // The method is called with a null view here and still requests the next page.
        activity.onPullUpToRefresh(null);
        TestSupport.waitFor(() -> changes[0] > 0);
        // The empty second page appends nothing, so no row appears twice.
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.iv_title_right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dialog item 2 is the filter that leaves Eve alone.
        dialog.getListView().performItemClick(null, 2, 2);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Eve", name(list, 0));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BasicInfoActivity.class.getName(), next.getComponent().getClassName());
        // Tapping Eve opens BasicInfoActivity with her id under the userId extra.
        assertEquals("10000003", next.getStringExtra("userId"));

        // the groups tab asks before entering a group
        activity.findViewById(R.id.ll_group).performClick();
        // The groups tab keeps the filtered row, so Eve is still at position 0 before the click.
        assertEquals("Eve", name(list, 0));
        list.performItemClick(null, 0, 0);
        // The confirmation text is read from the platform message view of the latest dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.is_into_group_chat), message.getText().toString());
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name)).getText().toString();
    }
}
