/*
 * Checks the pick-and-return flow of AddGoodsListActivity. A collected product is put in the stub
 * server's collections for the signed-in user. The screen is then switched from the user's shop
 * goods to the collection tab, and one row is ticked and checked out. The result intent must carry
 * that product with type 0. firstTitle lays the list out on every poll so its rows exist.
 */
package com.sk.weichat.ui.trill;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.bean.Goods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddGoodsListActivityTest {

    @Test
    public void pickedCollectedGoodsReturnToCaller() {
        String self = TestSupport.startSession().getSelf().getUserId();
        JSONObject collected = new JSONObject();
        collected.put("id", "col1");
        collected.put("productId", "g1");
        collected.put("productName", "Jasmine green tea");
        collected.put("price", "25.00");
        collected.put("type", 0);
        // userId ties the entry to the signed-in user so it shows in their collection list.
        collected.put("userId", self);
        StubServer.store().add("collections", collected);

        AddGoodsListActivity activity = Robolectric.buildActivity(AddGoodsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.goods_lv);
        // the screen opens on the user's shop goods
        TestSupport.waitFor(() -> firstTitle(list) != null);
        // goods_tv switches the list to the collected goods loaded from the stub server.
        activity.findViewById(R.id.goods_tv).performClick();
        TestSupport.waitFor(() -> "Jasmine green tea".equals(firstTitle(list)));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);

        SystemClock.setCurrentTimeMillis(SystemClock.currentThreadTimeMillis() + 1000);
        // check_ll ticks row 0, and btnCheckOut then finishes the screen with the ticked goods as
        // its result.
        row.itemView.findViewById(R.id.check_ll).performClick();
        activity.findViewById(R.id.btnCheckOut).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // goods travels as a Serializable list, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        List<Goods> goods = (List<Goods>) result.getSerializableExtra("goods");
        assertEquals(1, goods.size());
        assertEquals("g1", goods.get(0).getProductId());
        // The default of -1 makes a missing type extra fail instead of matching 0.
        assertEquals(0, result.getIntExtra("type", -1));
    }

    /**
     * Measures with spec 0 (UNSPECIFIED) and lays out at 1000 by 2000 so the RecyclerView binds
     * rows. Returns row 0's title, or null while the list is still empty.
     */
    private static String firstTitle(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.goods_title_tv)).getText().toString();
    }
}
