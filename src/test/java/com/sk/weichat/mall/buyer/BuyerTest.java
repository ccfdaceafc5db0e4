package com.sk.weichat.mall.buyer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyerTest {
    private MainActivity host;

    @Before
    public void setUp() {
        TestSupport.startSession();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        activity.findViewById(id).performClick();
    }

    @Test
    public void goodsDetailShowsTheItemAndCollectsIt() {
        GoodsDetailActivity.start(host, "g1");
        GoodsDetailActivity detail = next(host, GoodsDetailActivity.class);
        TextView title = detail.findViewById(R.id.tvTitle);
        TestSupport.waitFor(() -> "Jasmine green tea".equals(title.getText().toString()));
        click(detail, R.id.llCollection);
        TestSupport.waitFor(() -> StubServer.store().find("collections", "productId", "g1") != null);
    }
}
