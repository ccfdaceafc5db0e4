/*
 * Checks that GoodsListViewTwo asks its refresh listener for one more page on reaching the end of
 * its data. It checks this first with one column, then after switching to two columns and setting
 * the same data again. spanCount is a static field shared by every such list. The test sets it
 * before each setData, and the @After puts it back to 2 so later tests start from two columns.
 */
package com.sk.weichat.mall.view;

import android.app.Activity;

import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.bean.Goods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shop's goods grid, whose list/grid switch sets the columns and the data again. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListViewTwoTest {

    @After
    public void backToTwoColumns() {
        GoodsListViewTwo.spanCount = 2;
    }

    @Test
    public void reachingTheEndAsksForOnePageAlsoAfterTheColumnsChanged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsListViewTwo list = new GoodsListViewTwo(activity);
        activity.setContentView(list);
        List<Goods> goods = new ArrayList<>();
        // Thirty items are enough that the end lies off screen and only a scroll reaches it.
        for (int i = 0; i < 30; i++) {
            Goods item = new Goods();
            item.setProductName("Goods " + i);
            goods.add(item);
        }
        int[] asked = new int[1];
        // A one-slot array lets the lambda count calls, since a captured local must be effectively
        // final.
        list.setRefreshListener(() -> asked[0]++);
        GoodsListViewTwo.spanCount = 1;
        list.setData(goods, 0);
        list.smoothScrollToPosition(29);
        TestSupport.waitFor(() -> asked[0] == 1);

        // The switch to two columns and a second setData must leave the list able to ask again.
        // The count must move from 1 to 2.
        GoodsListViewTwo.spanCount = 2;
        list.setData(goods, 0);
        list.smoothScrollToPosition(29);
        TestSupport.waitFor(() -> asked[0] == 2);
    }
}
