/*
 * Fills the shared server-list screen of BusinessCircleActivity with my collection: its title, the
 * collection list endpoint, and each item's content field as the row text.
 */
package com.sk.weichat.ui.me;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.ui.circle.BusinessCircleActivity;

/**
 * My collection: the messages I saved, from the server.
 */
public class MyCollection extends BusinessCircleActivity {

    @Override
    protected int titleRes() {
        return R.string.me_my_collection;
    }

    @Override
    protected String url() {
        return coreManager.getConfig().myCollectionListUrl;
    }

    @Override
    protected String rowText(JSONObject item) {
        return item.getString("content");
    }
}
