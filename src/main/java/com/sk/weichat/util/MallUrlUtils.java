/*
 * Builds and parses mall links. Each builder appends query parameters to the mall base URL that
 * ApiConfig holds for the application instance, and the two getters read those parameters back
 * through WebViewActivity.parseParams. maxOf is a standalone helper that returns the largest
 * element of an int array.
 */
package com.sk.weichat.util;

import com.sk.weichat.MyApplication;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.tool.WebViewActivity;

import java.util.Map;

public class MallUrlUtils {
    public static int maxOf(int[] a) {
        // Starts from a[0], so an empty array throws ArrayIndexOutOfBoundsException and a null
        // array throws NullPointerException.
        int max = a[0];
        for (int i = 0; i < a.length; i++) {
            if (a[i] > max) {
                max = a[i];
            }
        }
        return max;
    }

    // 根据商品id构建商品详情链接
    public static String buildGoodsDetailUrl(String goodsId, String transferId) {
        // Ids are appended as given, without URL encoding; getGoodsTransferId reads
        // skMallGoodsTransferId back out.
        return ApiConfig.getConfig(MyApplication.getInstance()).mallUrl
                + "?skMallGoodsId=" + goodsId
                + "&skMallGoodsTransferId=" + transferId;
    }

    // 根据商品id构建商品免税详情链接
    public static String buildDutyFreeGoodsUrl(String goodsId, String transferId) {
        // Builds the same link as buildGoodsDetailUrl, plus a fixed scanningCodeType parameter for
        // the duty-free detail view.
        return ApiConfig.getConfig(MyApplication.getInstance()).mallUrl
                + "?skMallGoodsId=" + goodsId
                + "&skMallGoodsTransferId=" + transferId
                + "&scanningCodeType=DUTY_FREE_GOODS_DETAILS";
    }

    public static String getGoodsTransferId(String url) {
        // Returns null when the URL has no skMallGoodsTransferId parameter.
        Map<String, String> stringStringMap = WebViewActivity.parseParams(url);
        return stringStringMap.get("skMallGoodsTransferId");
    }

    // 根据商店id构建商店链接
    public static String buildShopUrl(String shopId, String parentId) {
        return ApiConfig.getConfig(MyApplication.getInstance()).mallUrl
                + "?skShopId=" + shopId
                + "&skParentId=" + parentId;

    }


    public static String getParentId(String url) {
        // Reads the skParentId value that buildShopUrl writes; returns null when it is absent.
        Map<String, String> stringStringMap = WebViewActivity.parseParams(url);
        return stringStringMap.get("skParentId");
    }
}
