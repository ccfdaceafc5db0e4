package com.sk.weichat.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.fragment.MeFragment;
import com.sk.weichat.mall.buyer.SearchState;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.FragmentSwitcher;
import com.sk.weichat.util.ThemeUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * The main screen: a content area above a bottom tab bar. The session is loaded from the server at
 * start.
 */
public class MainActivity extends BaseActivity {
    private FragmentSwitcher switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        switcher = new FragmentSwitcher(this, R.id.main_content);
        coreManager.loadSession(this::onSessionLoaded);
    }

    private void onSessionLoaded() {
        addTab(getString(R.string.me_title), new MeFragment());
        loadMeCounts();
    }

    /**
     * Adds a tab to the bottom bar that shows the fragment; the first tab added is shown.
     */
    private void addTab(String title, BaseFragment fragment) {
        RadioGroup tabBar = findViewById(R.id.main_tab_bar);
        int index = tabBar.getChildCount();
        RadioButton tab = new RadioButton(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setButtonDrawable(null);
        // The checked tab shows in the theme colour, the others in grey.
        tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{ThemeUtils.getInstance(this).getThemeColor(), Color.GRAY}));
        tab.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                switcher.switchTo(index);
            }
        });
        tabBar.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        switcher.addFragments(fragment);
        if (index == 0) {
            tab.setChecked(true);
        }
    }

    /**
     * The Me tab's counts (cart, collected, the shop's orders to ship, shipped and in after-sale)
     * go to SearchState, and the broadcast tells the Me tab to show them.
     */
    private void loadMeCounts() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().meCountsUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            JSONObject counts = JSON.parseObject(result.getData());
                            SearchState.pageCount = counts.getIntValue("cart");
                            SearchState.totalCount = counts.getIntValue("collected");
                            SearchState.resetValueFirst = counts.getIntValue("toShip");
                            SearchState.resetValueSecond = counts.getIntValue("shipped");
                            SearchState.resetValueThird = counts.getIntValue("refund");
                            sendBroadcast(new Intent("com.zswl.sjdsmall_me_fragment_num_notify"));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }
}
