/*
 * Shows search results for a keyword in two tabs, goods and shops, each a lazily created fragment
 * in one container. Each child of llTab is a ViewGroup whose second child is an underline. The
 * underline is tinted with the theme accent color and is visible only on the selected tab.
 * selectTab swaps fragments tagged with their tab index, hiding the previous one and showing the
 * chosen one. currentIndex starts at -1 so the first selection always runs. Tapping the search box
 * returns to a search screen holding the keyword.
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

public class GoodsSearchResultActivity extends BaseActivity{

    private String keyword;
    private int initialIndex;

    private EditText searchEditText;
    private FrameLayout fragmentContainer;
    private ViewGroup tabLayout;

    private int currentIndex = -1;

    public static void start(Context context, String keyword) {
        context.startActivity(new Intent(context, GoodsSearchResultActivity.class).putExtra("name", keyword));
    }

    /**
     * The index picks the opening tab; without it onCreate uses 0, the goods tab.
     */
    public static void start(Context context, String keyword, int index) {
        context.startActivity(new Intent(context, GoodsSearchResultActivity.class).putExtra("name", keyword).putExtra("index", index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_search_result);
        keyword = getIntent().getStringExtra("name");
        initialIndex = getIntent().getIntExtra("index", 0);
        initTitle();
        initViews();
        initListeners();
        // Must follow initViews, since selectTab reads tabLayout.
        selectTab(initialIndex);
    }

    private void initTitle() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initViews() {
        searchEditText = findViewById(R.id.search_product_et);
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
        }

        fragmentContainer = findViewById(R.id.flFragment);
        tabLayout = findViewById(R.id.llTab);
        ThemeUtils theme = ThemeUtils.getInstance(mContext);
        // Expects every tab child to be a ViewGroup with at least two children. All underlines get
        // the accent tint, and visibility alone decides which one shows.
        for (int i=0, size = tabLayout.getChildCount(); i<size; i++) {
            ViewGroup group = (ViewGroup) tabLayout.getChildAt(i);
            View line = group.getChildAt(1);

            int lineColor = theme.getAccentColor();
            ViewCompat.setBackgroundTintList(line, ColorStateList.valueOf(lineColor));
        }
    }

    private void initListeners() {
        findViewById(R.id.search_product_et).setOnClickListener(this::onSearchClick);

        for (int i=0, size = tabLayout.getChildCount(); i<size; i++) {
            // A per-iteration copy of i, captured by the click lambda.
            int position = i;
            tabLayout.getChildAt(i).setOnClickListener(v -> onTabClick(position, v));
        }
    }

    /**
     * Posting first closes any open GoodsSearchActivity; then a fresh one starts with the keyword
     * and this screen finishes, so search screens do not pile up.
     */
    private void onSearchClick(View v) {
        EventBus.getDefault().post(new EventNotifyByTag("Mall_Search_Finish"));
        GoodsSearchActivity.start(mContext, keyword);
        finish();
    }

    private void onTabClick(int position, View v) {
        selectTab(position);
    }

    private void selectTab(int position) {
        // Tapping the selected tab again does nothing.
        if (currentIndex == position) {
            return;
        }

        ((ViewGroup) tabLayout.getChildAt(position)).getChildAt(1).setVisibility(View.VISIBLE);
        // The range check skips the initial -1, when there is no underline to hide.
        if (currentIndex >= 0 && currentIndex < tabLayout.getChildCount()) {
            ((ViewGroup) tabLayout.getChildAt(currentIndex)).getChildAt(1).setVisibility(View.GONE);
        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Tags "0" and "1" let a fragment be reused. Switching 0→1→0 shows the same goods fragment
        // again, which was only hidden and not removed.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(position));

        if (fragment == null) {
            // Only positions 0 and 1 create a fragment; any other index leaves it null.
            switch (position) {
                case 0:
                    fragment = GoodsListFragment.newInstance(mContext, keyword);
                    break;
                case 1:
                    fragment = ShopListFragment.newInstance(mContext, keyword);
                    break;
            }
        }
        assert fragment != null;

        if (!fragment.isAdded()) {
            transaction.add(R.id.flFragment, fragment, String.valueOf(position));
        }

        // On the first call the tag is "-1", which matches nothing, so nothing is hidden.
        Fragment current = getSupportFragmentManager().findFragmentByTag(String.valueOf(currentIndex));
        if (current != null) {
            transaction.hide(current);
        }

        transaction.show(fragment);

        // Commits synchronously, so later findFragmentByTag calls see the added fragment. Allowing
        // state loss keeps it from throwing after the state is saved.
        transaction.commitNowAllowingStateLoss();

        // Updated only after the commit, so the next call hides this fragment.
        currentIndex = position;
    }
}
