/*
 * One Robolectric test of the buyer's category tree. It opens ClassificationActivity and waits for
 * the groups and leaves from the seed data. It then taps the leaf Tea and checks that
 * GoodsListActivity opens and lists goods filed under it.
 */
package com.sk.weichat.mall.buyer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.buyer.classification.ClassificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassificationTest {

    @Test
    public void theCategoryTreeShowsGroupsWithTheirLeavesAndALeafOpensItsGoods() {
        TestSupport.startSession();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClassificationActivity.class);
        Activity activity = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The seed's tree: Food > Drinks > Tea, Coffee; Home > Kitchen > Cups.
        TestSupport.waitFor(() -> TestSupport.findText(root, "Food") != null && TestSupport.findText(root, "Home") != null
                && TestSupport.findText(root, "Drinks") != null && TestSupport.findText(root, "Tea") != null && TestSupport.findText(root, "Coffee") != null);

        View tea = TestSupport.findText(root, "Tea");
        // The text view itself holds no listener, so the tap climbs the parents to the first view
        // that listens for clicks.
        while (!tea.hasOnClickListeners()) {
            tea = (View) tea.getParent();
        }
        // Keeps this click a second past any earlier one in clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tea.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), opened.getComponent().getClassName());
        // The leaf lists the goods filed under it.
        View goods = Robolectric.buildActivity(GoodsListActivity.class, opened).setup().get().getWindow().getDecorView();
        // The goods screen is built from the intent the leaf click produced, so the wait searches
        // its own window.
        TestSupport.waitFor(() -> TestSupport.findText(goods, "Oolong tea") != null);
    }
}
