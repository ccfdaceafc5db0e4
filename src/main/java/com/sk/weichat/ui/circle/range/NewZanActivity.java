package com.sk.weichat.ui.circle.range;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.ui.circle.BusinessCircleActivity;

/**
 * The praises others gave my circle posts ("OpenALL": all of them, not only the new ones).
 */
public class NewZanActivity extends BusinessCircleActivity {

    @Override
    protected int titleRes() {
        return R.string.me_new_comment;
    }

    @Override
    protected String url() {
        // Only the title, address and row text change. Loading comes from the base class, and the
        // delete menu stays off because this url is not circleMsgListUrl.
        return coreManager.getConfig().circlePraiseListUrl;
    }

    @Override
    protected String rowText(JSONObject item) {
        // me_praised takes the nickname, then the post text.
        return getString(R.string.me_praised, item.getString("nickname"), item.getString("text"));
    }
}
