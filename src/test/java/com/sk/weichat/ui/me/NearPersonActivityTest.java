/*
 * Checks the nearby-people screen in its two layouts: in map mode a map fragment and a list
 * fragment share ll_content under a tab bar, and with nearbyMapMode set to 0 only the list
 * fragment is added. Each test places the device and adds a user about 11 km away. It then reads
 * the fragments' lists through the helpers at the bottom and applies a filter from the title-bar
 * dialog, expecting every fragment present to follow it.
 */
package com.sk.weichat.ui.me;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.nearby.NearbyFragment;
import com.sk.weichat.ui.nearby.NearbyMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NearPersonActivityTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
        // Device position the distance filter below measures from.
        TestSupport.placeDevice(22.5431, 114.0579);
        // about 11 km north of the device
        StubServer.store().add("users", JSON.parseObject(
                "{\"userId\":\"10000009\",\"nickName\":\"Far\",\"sex\":1,\"userType\":1,\"latitude\":22.6431,\"longitude\":114.0579}"));
    }

    @Test
    public void mapAndListTabsShowNearbyPeopleAndFilterTogether() {
        NearPersonActivity activity = Robolectric.buildActivity(NearPersonActivity.class).setup().get();
        Fragment listFragment = fragment(activity, NearbyFragment.class);
        Fragment mapFragment = fragment(activity, NearbyMapFragment.class);
        ListView list = list(listFragment);
        ListView map = list(mapFragment);
        // Each tab holds three people, among them the Far user added in setUp.
        TestSupport.waitFor(() -> list.getCount() == 3 && map.getCount() == 3);
        // the map tab opens first and tells where each user is
        assertTrue(listFragment.isHidden());
        // Map rows show the name followed by latitude and longitude to four decimals.
        assertTrue(((String) map.getItemAtPosition(0)).startsWith("Bob (22.5450, 114.0600)"));

        // The tab bar is ll_content's first child, and its child 0 is the list tab.
        ViewGroup tabBar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_content)).getChildAt(0);
        tabBar.getChildAt(0).performClick();
        TestSupport.waitFor(() -> !listFragment.isHidden());
        assertTrue(mapFragment.isHidden());
        // Far, 0.1 degrees of latitude away, is the last of the three rows.
        assertEquals("Far", name(list, 2));

        // within 5 km: both tabs follow
        pick(activity, 5);
        // Filter item 5 keeps the two users within 5 km and drops Far, in both the list and the
        // map.
        TestSupport.waitFor(() -> list.getCount() == 2 && map.getCount() == 2);
        assertEquals("Eve", name(list, 1));
    }

    @Test
    public void listModeHasNoTabsAndStillFilters() {
        // The mode is set on the shared ApiConfig before the activity is built, so the screen is
        // created in list mode.
        ApiConfig.getConfig(RuntimeEnvironment.getApplication()).nearbyMapMode = 0;
        NearPersonActivity activity = Robolectric.buildActivity(NearPersonActivity.class).setup().get();
        assertNull(fragment(activity, NearbyMapFragment.class));
        // no tab bar over the fragments
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_content)).getChildCount());
        ListView list = list(fragment(activity, NearbyFragment.class));
        TestSupport.waitFor(() -> list.getCount() == 3);
        assertEquals("Bob", name(list, 0));

        // women only, though the map was never added
        pick(activity, 2);
        // Item 2 leaves only Eve, so the filter reaches the list fragment even with no map
        // fragment present.
        TestSupport.waitFor(() -> list.getCount() == 1);
        assertEquals("Eve", name(list, 0));
    }

    /**
     * Opens the filter dialog from the title bar's right icon and clicks the dialog row at the
     * given index, using the index as the row id too.
     */
    private static void pick(NearPersonActivity activity, int item) {
        activity.findViewById(R.id.iv_title_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /**
     * Matches the exact class with ==, so subclasses are not found; returns null when no such
     * fragment exists, which the list-mode check relies on.
     */
    private static Fragment fragment(NearPersonActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment;
            }
        }
        return null;
    }

    private static ListView list(Fragment fragment) {
        // The fragment's view must already exist; the ListView is the refreshable view inside the
        // pull-to-refresh wrapper.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static String name(ListView list, int position) {
        // Builds a fresh row from the adapter with a null convertView, so the name can be read
        // whether or not the list has been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name)).getText().toString();
    }
}
