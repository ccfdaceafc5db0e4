package com.sk.weichat;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aRejectedTokenGivesWayToANewSession() {
        com.sk.weichat.ui.base.ApiConfig session = TestSupport.startSession();
        session.getSelfStatus().accessToken = "expired";
        com.sk.weichat.ui.base.ApiConfig.refresh();
        TestSupport.waitFor(() -> session.getSelfStatus().accessToken == null);
        com.sk.weichat.ui.base.ApiConfig.refresh();
        TestSupport.waitFor(() -> StubServer.store().token().equals(session.getSelfStatus().accessToken));
    }

    @Test
    public void aStartWithTheServerOutOfReachSaysSo() throws IOException {
        TestSupport.startSession();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), com.sk.weichat.ui.base.ApiConfig.KEY_SERVER_URL,
                "http://127.0.0.1:" + closed.getLocalPort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), com.sk.weichat.ui.base.ApiConfig.KEY_SERVER_URL, StubServer.start());
    }

    @Test
    public void mainActivityShowsItsTabBar() {
        MainActivity activity = TestSupport.mainScreen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_tab_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void mallTabShowsTheServersSectionsAndOpensAGoods() {
        TestSupport.startSession();
        MainActivity activity = TestSupport.mainScreen();
        View root = activity.getWindow().getDecorView();
        // The seed's hot shop and its goods, as the server lists them.
        TestSupport.waitFor(() -> TestSupport.findText(root, "Mall") != null && TestSupport.findText(root, "Hot shops") != null
                && TestSupport.findText(root, "Green Tea House") != null && TestSupport.findText(root, "Jasmine green tea") != null);

        View goods = TestSupport.findText(root, "Jasmine green tea");
        while (!goods.hasOnClickListeners()) {
            goods = (View) goods.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        goods.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void theVideoGoodsTabShowsTheSeededVideoPost() {
        TestSupport.startSession();
        MainActivity activity = TestSupport.mainScreen();
        View root = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> activity.findViewById(R.id.videoGoodsLayout) != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.videoGoodsLayout).performClick();
        TestSupport.waitFor(() -> TestSupport.findText(root, "A walk through the tea garden") != null);
    }

    @Test
    public void theShopLogoOfAShopUnderReviewOpensNothingAndSaysSo() {
        TestSupport.startSession();
        StubServer.store().find("shops", "userId", StubServer.store().self().getString("userId")).put("shopStatus", "0");
        MainActivity activity = TestSupport.mainScreen();
        TestSupport.waitFor(() -> activity.findViewById(R.id.ivShopLogo) != null
                && activity.findViewById(R.id.ivShopLogo).getTag(R.id.tag_key_list_item_type) != null);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.ivShopLogo).performClick();
        assertEquals(activity.getString(R.string.mall_tip_shop_under_review), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
