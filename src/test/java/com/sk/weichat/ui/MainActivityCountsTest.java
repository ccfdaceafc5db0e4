/*
 * Checks that starting MainActivity publishes the shipped-order count for the Me tab in the static
 * SearchState.resetValueSecond. Each load sets that field to -1 as a "not loaded" mark, builds a
 * new activity and waits until it becomes 0 or more. Adding one shipped order to StubServer's
 * store between two loads must therefore raise the second count by exactly one.
 */
package com.sk.weichat.ui;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.TestSupport;
import com.sk.weichat.mall.buyer.SearchState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCountsTest {

    @Test
    public void theStartLoadsTheMeTabCountsFromTheServer() {
        TestSupport.startSession();
        int shipped = load();
        // One more shipped order of Alice's shop s2 shows in the next count.
        JSONObject order = new JSONObject();
        order.put("id", "oMe");
        order.put("shopId", "s2");
        order.put("orderStatus", 3);
        StubServer.store().add("orders", order);
        assertEquals(shipped + 1, load());
        // The added order is removed so later tests that share the store see the original count.
        StubServer.store().remove("orders", "id", "oMe");
    }

    private static int load() {
        SearchState.resetValueSecond = -1;
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> SearchState.resetValueSecond >= 0);
        return SearchState.resetValueSecond;
    }
}
