package com.sk.weichat.mall.buyer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        TestSupport.waitFor(() -> find(root, "Food") != null && find(root, "Home") != null
                && find(root, "Drinks") != null && find(root, "Tea") != null && find(root, "Coffee") != null);

        View tea = find(root, "Tea");
        while (!tea.hasOnClickListeners()) {
            tea = (View) tea.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tea.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), opened.getComponent().getClassName());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
