/*
 * Checks the two discovery screens under Robolectric: the nearby and hot shop pager, and the
 * new-goods pager. Each test builds the activity, takes the pager's pages from the support
 * fragment manager in page order, and reads their RecyclerViews only after TestSupport.waitFor
 * sees the expected item counts. The lists fill after the activity is set up. shopName binds a
 * fresh view holder, so a row can be read without the list having laid it out.
 */
package com.sk.weichat.mall.view.newview;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.helper.LocationHelper;
import com.sk.weichat.ui.smarttab.SmartTabLayout;
import com.sk.weichat.util.PreferenceUtil;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    @Test
    public void nearbyShopsAreTheCitysAndHotShopsComeBySales() {
        // The city saved under LocationHelper.KEY_CITY before the activity starts decides which
        // shops the nearby page asks for. The wait below expects exactly one shop for it.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), LocationHelper.KEY_CITY, "Shanghai");
        NearHotShopActivity activity = Robolectric.buildActivity(NearHotShopActivity.class).setup().get();
        // Fragments come back in page order: index 0 is the nearby page, which also holds the
        // banner, and index 1 is the hot page.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        RecyclerView nearby = pages.get(0).getView().findViewById(R.id.recyclerView);
        RecyclerView hot = pages.get(1).getView().findViewById(R.id.recyclerView);
        Banner<?, ?> banner = pages.get(0).getView().findViewById(R.id.banner);
        // All three counts are waited on together because each view fills on its own. Reading the
        // banner earlier could see a real count of 0.
        TestSupport.waitFor(() -> nearby.getAdapter().getItemCount() == 1 && hot.getAdapter().getItemCount() >= 2
                && banner.getRealCount() > 0);

        assertEquals("Green Tea House", shopName(nearby, 0));
        // The hot list is expected to rank this shop first, by sales.
        assertEquals("Paper Crafts", shopName(hot, 0));
        assertEquals(1, banner.getRealCount());
    }

    @Test
    public void newGoodsHaveATabPerCategoryAndEachTabItsGroupsGoods() {
        NewGoodsActivity activity = Robolectric.buildActivity(NewGoodsActivity.class).setup().get();
        SmartTabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Child 0 of the tab strip is the all-goods tab, so the first category's tab sits at index
        // 1.
        assertEquals("Food", ((TextView) tabs.getChildAt(1)).getText().toString());
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        RecyclerView all = pages.get(0).getView().findViewById(R.id.recyclerView);
        RecyclerView food = pages.get(1).getView().findViewById(R.id.recyclerView);
        // Page 0 should hold all three goods and page 1 only the two in Food. The wait is the only
        // check in this test.
        TestSupport.waitFor(() -> all.getAdapter().getItemCount() == 3 && food.getAdapter().getItemCount() == 2);
    }

    @SuppressWarnings("unchecked")
    private static String shopName(RecyclerView list, int position) {
        // The unchecked cast lets the wildcard adapter accept a plain ViewHolder in
        // createViewHolder and bindViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Binding the position into a new holder of view type 0 reads the row even when the
        // RecyclerView has no child at that position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvShopName)).getText().toString();
    }
}
