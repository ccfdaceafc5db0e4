/*
 * Checks that the goods and shop share links built by MallUrlUtils carry ids that its getters read
 * back, and that maxOf scans a whole int array.
 */
package com.sk.weichat.util;

import com.sk.weichat.MyApplication;
import com.sk.weichat.ui.base.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallUrlUtilsTest {

    @Test
    public void shareLinksGiveTheirIdsBack() {
        String goods = MallUrlUtils.buildGoodsDetailUrl("g1", "t9");
        // A goods link starts with the configured mallUrl and skMallGoodsId, and the duty-free
        // link yields the same transfer id.
        assertTrue(goods.startsWith(ApiConfig.getConfig(MyApplication.getInstance()).mallUrl + "?skMallGoodsId=g1"));
        assertEquals("t9", MallUrlUtils.getGoodsTransferId(goods));
        assertEquals("t9", MallUrlUtils.getGoodsTransferId(MallUrlUtils.buildDutyFreeGoodsUrl("g1", "t9")));
        assertNull(MallUrlUtils.getParentId(goods));

        // A shop link carries p7 as its parent id and no transfer id.
        String shop = MallUrlUtils.buildShopUrl("s1", "p7");
        assertEquals("p7", MallUrlUtils.getParentId(shop));
        assertNull(MallUrlUtils.getGoodsTransferId(shop));
    }

    @Test
    public void maxOfLooksAtEveryElement() {
        // 9 sits in the middle after a negative first element, so the result depends on reading
        // past index 0.
        assertEquals(9, MallUrlUtils.maxOf(new int[]{-4, 9, 5}));
    }
}
