package com.sk.weichat.mall.buyer.shop;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sk.weichat.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

import static org.junit.Assert.assertNull;

/** The second mall home and the home goods list, each shown in a host screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MallHomeShopTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    private static View show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void mallHomeShowsTheUsersShopFirstAndTheGoods() {
        View root = show(new MallHomeFragment());
        TestSupport.waitFor(() -> TestSupport.findText(root, "Paper Crafts") != null
                && TestSupport.findText(root, "Jasmine green tea") != null
                && TestSupport.findText(root, "Paper notebook") != null);
        assertNull(TestSupport.findText(root, "No shop yet"));
    }

    @Test
    public void mallHomeWithoutShopsShowsTheNoShopEntry() {
        StubServer.store().remove("shops", "userId", "10000001");
        View root = show(new MallHomeFragment());
        TestSupport.waitFor(() -> TestSupport.findText(root, "No shop yet") != null);
    }

    @Test
    public void homeGoodsShowTheGroupsCategoriesAndGoodsOnly() {
        View root = show(new HomeGoodsFragment("c1"));
        TestSupport.waitFor(() -> TestSupport.findText(root, "Drinks") != null
                && TestSupport.findText(root, "Oolong tea") != null);
        assertNull(TestSupport.findText(root, "Paper notebook"));
    }
}
