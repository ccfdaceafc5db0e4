/*
 * Builds the main screen after the session loads: onCreate links the radio tab bar to a
 * FragmentSwitcher and asks the session to load, and only its success callback, loadMeCounts, adds
 * the four tabs and requests the Me counts. A checked tab reaches the switcher as its child index,
 * so buttons and fragments must be added in step, which addTab does by adding both together. The
 * counts land in static SearchState fields and a broadcast announces them.
 */
package com.sk.weichat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.fragment.ContactsFragment;
import com.sk.weichat.fragment.MallHomeFragment;
import com.sk.weichat.fragment.MeFragment;
import com.sk.weichat.fragment.SquareFragment;
import com.sk.weichat.mall.buyer.SearchState;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.FragmentSwitcher;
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
    private RadioGroup tabBar;
    private FragmentSwitcher fragmentSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: the base onCreate sets coreManager and mContext, which the session load
        // below and the count callback use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.main_tab_bar);
        fragmentSwitcher = new FragmentSwitcher(this, R.id.main_content);
        // The checked id is turned back into the button's position in the bar; with the bar filled
        // in the order mall, square, contacts, me, checking the contacts tab passes 2.
        tabBar.setOnCheckedChangeListener((group, checkedId) ->
                fragmentSwitcher.switchTo(group.indexOfChild(group.findViewById(checkedId))));
        // The tabs are only added in the success callback, so a failed session load leaves the bar
        // empty.
        coreManager.loadSession(this::loadMeCounts);
    }

    /**
     * Adds a tab to the bottom bar with its fragment in the content area. The first tab is shown
     * once the tabs added together are in.
     */
    private void addTab(String title, BaseFragment fragment) {
        RadioButton tab = new RadioButton(this);
        // A generated id lets the listener find this button again from its checked id.
        tab.setId(View.generateViewId());
        tab.setText(title);
        tab.setButtonDrawable(null);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
        // Width 0 with weight 1 gives each tab an equal share of the bar.
        tabBar.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        fragmentSwitcher.addFragments(fragment);
        if (tabBar.getChildCount() == 1) {
            // Posted rather than checked at once: the post runs after loadMeCounts has added all
            // four tabs, so the listener's switchTo(0) comes when every fragment is already in the
            // switcher.
            tabBar.post(() -> tab.setChecked(true));
        }
    }

    /**
     * The Me tab's counts (cart, collected, the shop's orders to ship, shipped and in after-sale)
     * go to SearchState, and the broadcast tells the Me tab to show them.
     */
    private void loadMeCounts() {
        addTab(getString(R.string.main_tab_mall), new MallHomeFragment());
        addTab(getString(R.string.main_tab_square), new SquareFragment());
        addTab(getString(R.string.main_tab_contacts), new ContactsFragment());
        addTab(getString(R.string.me_title), new MeFragment());
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().meCountsUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // getIntValue gives 0 for a missing key, so an absent count shows as
                            // zero.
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
