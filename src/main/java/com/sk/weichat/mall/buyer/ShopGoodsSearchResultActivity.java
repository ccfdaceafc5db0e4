/*
 * Shows search results for a keyword in one of two tab fragments, each created on its first
 * selection: index 0 is the shop goods list, built with the shopId, and index 1 is the shop list.
 * onCreate reads the keyword, the shopId and an optional starting tab (default 0) from the intent,
 * then selects that tab. Tapping the search box posts a "Mall_Search_Finish" event so that an open
 * search screen closes, then opens a fresh search screen with the same keyword and finishes this
 * one.
 */
package com.sk.weichat.mall.buyer;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventNotifyByTag;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ThemeUtils;

import de.greenrobot.event.EventBus;

public class ShopGoodsSearchResultActivity extends BaseActivity{

    private EditText searchEt;
    private ViewGroup tabLayout;
    private FrameLayout fragmentContainer;
    /**
     * -1 means no tab is shown yet, so the first selectTab call never returns early and has
     * nothing to hide.
     */
    private int currentTab = -1;
    private String keyword;
    private int tabIndex;
    private String shopId;

    public static void start(Context context, String keyword, String shopId) {
        Intent intent = new Intent(context, ShopGoodsSearchResultActivity.class);
        intent.putExtra("name", keyword);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    public static void start(Context context, String keyword, int tabIndex, String shopId) {
        Intent intent = new Intent(context, ShopGoodsSearchResultActivity.class);
        intent.putExtra("name", keyword);
        intent.putExtra("index", tabIndex);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_search_result);

        keyword = getIntent().getStringExtra("name");
        shopId = getIntent().getStringExtra("shopId");
        // Defaults to 0, the shop goods tab, when the three-argument start is used.
        tabIndex = getIntent().getIntExtra("index", 0);
        initTitleBar();
        initViews();
        initListeners();

        selectTab(tabIndex);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        searchEt = findViewById(R.id.search_product_et);
        if (!TextUtils.isEmpty(keyword)) {
            searchEt.setText(keyword);
        }

        fragmentContainer = findViewById(R.id.flFragment);
        tabLayout = findViewById(R.id.llTab);
        // The tab row is set to GONE, so its click listeners cannot fire while it stays hidden,
        // and the tab shown is the one from the intent.
        tabLayout.setVisibility(View.GONE);

        ThemeUtils colors = ThemeUtils.getInstance(mContext);
        // Tints the second child of each tab with the accent color. selectTab toggles that child's
        // visibility to mark the active tab.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ViewCompat.setBackgroundTintList(((ViewGroup) tabLayout.getChildAt(i)).getChildAt(1), ColorStateList.valueOf(colors.getAccentColor()));
        }
    }

    private void initListeners() {
        // The edit box acts as a button here: tapping it goes back to the search screen instead of
        // editing in place.
        findViewById(R.id.search_product_et).setOnClickListener(this::onSearchClick);

        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Copies the loop index into an effectively final local so the lambda can capture it.
            int finalI = i;
            tabLayout.getChildAt(i).setOnClickListener(view -> onTabClick(finalI, view));
        }
    }

    private void onSearchClick(View view) {
        // Posted before the new search screen starts, so an already open search screen finishes
        // itself.
        EventBus.getDefault().post(new EventNotifyByTag("Mall_Search_Finish"));
        ShopGoodsSearchActivity.start(mContext, keyword, shopId);
        finish();
    }

    private void onTabClick(int position, View view) {
        selectTab(position);
    }

    private void selectTab(int position) {
        // Reselecting the current tab does nothing.
        if (currentTab == position) return;

        ((ViewGroup) tabLayout.getChildAt(position)).getChildAt(1).setVisibility(View.VISIBLE);
        // Skips hiding the marker on the first call, when currentTab is still -1.
        if (currentTab >= 0 && currentTab < tabLayout.getChildCount()) {
            ((ViewGroup) tabLayout.getChildAt(currentTab)).getChildAt(1).setVisibility(View.GONE);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments are tagged with their tab index, so a fragment that was already added is
        // reused and keeps its loaded pages.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = ShopGoodsListFragment.newInstance(mContext, keyword, shopId);
                    break;
                case 1:
                    fragment = ShopListFragment.newInstance(mContext, keyword);
                    break;
            }
        }
        assert fragment != null;
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.flFragment, fragment, String.valueOf(position));
        }

        // Hides the previous tab's fragment instead of removing it, so returning to that tab does
        // not reload. On the first call the lookup for tag "-1" finds nothing.
        Fragment tempFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(currentTab));
        if (tempFragment != null) {
            fragmentTransaction.hide(tempFragment);
        }

        fragmentTransaction.show(fragment);
        // Commits synchronously and still runs after the state has been saved, so currentTab, set
        // below, matches what is on screen.
        fragmentTransaction.commitNowAllowingStateLoss();

        currentTab = position;
    }
}
