/*
 * Checks MallTabAdapter as a section of a vlayout DelegateAdapter, both inside a laid-out
 * RecyclerView and by creating and binding a row by hand. With an empty list the adapter shows one
 * placeholder row; appending a page must replace that row, not sit beside it. A row first bound to
 * real data and then rebound to the placeholder must ignore taps. Each test builds its own
 * activity, grid and adapter, so the tests share no state.
 */
package com.sk.weichat.adapter.mall;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sk.weichat.mall.bean.MallTabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mall home's tab grid, which holds one placeholder row while a tab has nothing. */
@RunWith(RobolectricTestRunner.class)
public class MallTabAdapterTest {

    @Test
    public void aPageAppendedToThePlaceholderTakesItsPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        VirtualLayoutManager manager = new VirtualLayoutManager(activity);
        grid.setLayoutManager(manager);
        DelegateAdapter sections = new DelegateAdapter(manager);
        grid.setAdapter(sections);
        activity.setContentView(grid);
        // The list is empty and the tab index is 0, yet the grid still lays out one child: the
        // placeholder row.
        MallTabAdapter tab = new MallTabAdapter(activity, new StaggeredGridLayoutHelper(2), new ArrayList<>(), 0);
        sections.addAdapter(tab);
        // Idling the main looper lets the RecyclerView run its layout pass, so getChildCount
        // counts real child views rather than zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getChildCount());

        List<MallTabBean> page = new ArrayList<>();
        for (String name : new String[]{"Green tea", "Oolong tea"}) {
            MallTabBean goods = new MallTabBean();
            goods.setId(name);
            goods.setProductName(name);
            page.add(goods);
        }
        // Two goods are appended to tab 0 over the placeholder. The expected count is 2, not 3, so
        // the placeholder has to leave the list when real items arrive.
        tab.appendTabs(0, page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab.getItemCount());
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void theLivePlaceholderBoundIntoAnUsedRowTakesNoTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MallTabBean> rooms = new ArrayList<>();
        for (String userId : new String[]{"10000002", "10000003"}) {
            MallTabBean room = new MallTabBean();
            room.setUserId(userId);
            rooms.add(room);
        }
        // Two rooms for tab 2. The row is made with view type 2 and bound at position 1, so it
        // first holds a real room and that room's tap handling.
        MallTabAdapter tab = new MallTabAdapter(activity, new StaggeredGridLayoutHelper(2), rooms, 2);
        RecyclerView.ViewHolder row = tab.onCreateViewHolder(new FrameLayout(activity), 2);
        tab.onBindViewHolder(row, 1);
        // the live list reloads to nothing: the row shows the placeholder
        tab.setTabData(2, new ArrayList<>());
        tab.onBindViewHolder(row, 0);
        // Moving the clock an hour ahead means a guard against taps that come too soon cannot be
        // what stops this tap. A null next activity then comes from the placeholder itself
        // ignoring the tap.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        row.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
