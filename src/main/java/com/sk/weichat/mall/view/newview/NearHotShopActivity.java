/*
 * Shows a swipeable two-page screen of shop lists, one ShopListFragment per tab title, and opens
 * on the page index passed to start. initViews fills the titles and fragments lists together, and
 * the pager adapter reads both by position, so they must keep the same length and order. The tab
 * strip restyles the selected tab at 17sp white on each page change.
 */
package com.sk.weichat.mall.view.newview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.smarttab.SmartTabLayout;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.view.MergerStatus;

import java.util.ArrayList;
import java.util.List;

public class NearHotShopActivity extends BaseActivity {

    private int checkIndex;

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Pass 0 for the near_shop page or 1 for the hot_shop page; the index travels in the
     * "CheckIndex" extra.
     */
    public static void start(Context context, int checkIndex) {
        Intent intent = new Intent(context, NearHotShopActivity.class);
        intent.putExtra("CheckIndex", checkIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_hot_shop);
        // Falls back to 0, the first page, when the extra is absent.
        checkIndex = getIntent().getIntExtra("CheckIndex", 0);
        getSupportActionBar().hide();
        initViews();
    }

    private void initViews() {
        MergerStatus titleBarLayout = findViewById(R.id.titleBar);
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClicked);
        titleBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.goodsViewPager);

        titles.add(getString(R.string.near_shop));
        titles.add(getString(R.string.hot_shop));

        // Each fragment gets its tab's index, so fragment 0 pairs with near_shop and fragment 1
        // with hot_shop.
        for (int i = 0; i < titles.size(); i++) {
            fragments.add(new ShopListFragment(i));
        }

        viewPager.setAdapter(new NearHotShopPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        // Tab 0 is styled first here, whatever checkIndex holds.
        tabLayout.setTabCheckedChanged(0, DensityUtil2.sp2px(mContext, 17.0F), Color.WHITE);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setTabCheckedChanged(position, DensityUtil2.sp2px(mContext, 17.0F), Color.WHITE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called last so the adapter and the page listener are already attached before the pager
        // moves to the requested page.
        viewPager.setCurrentItem(checkIndex);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Pages come from the outer lists. getCount uses fragments.size(), so titles needs at least as
     * many entries for getPageTitle to stay in range.
     */
    class NearHotShopPagerAdapter extends FragmentPagerAdapter {

        public NearHotShopPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
