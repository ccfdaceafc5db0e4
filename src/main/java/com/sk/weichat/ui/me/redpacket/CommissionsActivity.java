/*
 * Shows a tabbed screen for one shop with two list pages, each a RedPacketListFragment built with
 * a different type value and the shop id taken from the intent. onCreate reads the extras, then
 * initViews fills the matching title and fragment lists, attaches the adapter and selects the
 * requested tab.
 */
package com.sk.weichat.ui.me.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣金
 */
public class CommissionsActivity extends BaseActivity {

    private String shopId;
    /**
     * Index of the tab shown on open; defaults to 0 when the extra is absent.
     */
    private int currentIndex;
    /**
     * Fragments and titles are parallel lists: the tab at position i shows fragments[i] under
     * titles[i], so both must be filled in the same order and to the same size.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * 启动Activity
     *
     * @param context      上下文
     * @param shopId       店铺id
     * @param currentIndex 初始选中的页
     */
    public static void start(Context context, String shopId, int currentIndex) {
        Intent intent = new Intent(context, CommissionsActivity.class);
        intent.putExtra("ShopId", shopId);
        intent.putExtra("CurrentIndex", currentIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commissions);
        shopId = getIntent().getStringExtra("ShopId");
        currentIndex = getIntent().getIntExtra("CurrentIndex", 0);
        initViews(getString(R.string.commissions));
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.tab_vp);
        titles.add(getString(R.string.commission_text));
        titles.add(getString(R.string.coupon));
        // Position 0 uses the value 2 and position 1 the value 1, matching the title order added
        // just above.
        fragments.add(new RedPacketListFragment(2, shopId));
        fragments.add(new RedPacketListFragment(1, shopId));
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Selection runs after the adapter and tab strip are attached, so the tabs reflect the
        // chosen page.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Reads straight from the activity's lists, so page count and titles follow whatever initViews
     * added.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null ? "" : titles.get(position);
        }
    }
}
