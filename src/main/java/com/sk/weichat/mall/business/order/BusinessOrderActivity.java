/*
 * Shows a shop's orders as five swipeable tabs, each a MallOrderFragment for one status index, and
 * opens on the tab the caller chose. start packs the shop id and starting tab into the intent, and
 * onCreate reads them back before it builds the title bar and the pager. The fragments and titles
 * lists are matched by index with the inner adapter, so both must be filled before the adapter is
 * attached. isBuyer decides which side's orders every fragment loads.
 */
package com.sk.weichat.mall.business.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sk.weichat.R;
import com.sk.weichat.mall.buyer.shop.MallOrderFragment;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.smarttab.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class BusinessOrderActivity extends BaseActivity {
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private String shopId;
    private int defaultShow;

    /**
     * defaultShow is a tab index from 0 to 4, in the order the titles are added in initViewPager.
     */
    public static void start(Context ctx, String shopId, int defaultShow) {
        Intent starter = new Intent(ctx, BusinessOrderActivity.class);
        starter.putExtra("shopId", shopId);
        starter.putExtra("defaultShow", defaultShow);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_buyer_order);
        shopId = getIntent().getStringExtra("shopId");
        defaultShow = getIntent().getIntExtra("defaultShow", 0);
        setupTitleBar();
        initViewPager();
    }

    private void setupTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView mTitleTV = (TextView) findViewById(R.id.tv_title_center);
        mTitleTV.setText(getString(R.string.mall_my_order));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViewPager() {
        tabLayout = (SmartTabLayout) findViewById(R.id.mall_stl);
        viewPager = (ViewPager) findViewById(R.id.mall_vp);
        titles.add(getString(R.string.mall_order_status_all));
        titles.add(getString(R.string.mall_order_status_pending_payment));
        titles.add(getString(R.string.mall_order_status_to_be_delivered));
        titles.add(getString(R.string.mall_order_status_to_be_received));
        titles.add(getString(R.string.mall_order_status_pending_refund));
        // Creates one fragment per title, with i as both its page position and its status index;
        // for example, the fourth title gets i = 3. shopId is null if the extra was absent.
        for (int i = 0; i < titles.size(); i++) {
            fragments.add(new MallOrderFragment(isBuyer(), i, shopId));
        }
        // The adapter reads its count and items straight from the lists above, so it is created
        // only after they are complete.
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Jumps to the requested tab without animation. The checked tab is then set by hand,
        // because this jump happens before the page listener below is registered.
        viewPager.setCurrentItem(defaultShow, false);
        tabLayout.setTabCheckedChanged(fragments.size(), defaultShow);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the checked mark to the tab of the newly selected page.
                tabLayout.setTabCheckedChanged(fragments.size(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** The seller's orders here; the buyer's orders screen shares these tabs. */
    protected boolean isBuyer() {
        return false;
    }

    //订单fragment适配器
    class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initViewPager instead of creating a new one, so each
            // position always maps to the same fragment.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
