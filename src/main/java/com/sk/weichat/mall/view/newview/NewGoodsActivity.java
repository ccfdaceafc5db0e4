/*
 * Hosts a tabbed goods browser with one page per category. The categories come from
 * CategoryManager, plus a leading "all" entry with id "0". Each page is a GoodsListFragment
 * created up front for its category id. The titles and fragments lists are filled in the same
 * loop, so index i in both refers to the same category, and the pager adapter relies on that
 * pairing. The tab layout re-applies its checked styling whenever the pager changes page. The
 * custom title bar handles back and search.
 */
package com.sk.weichat.mall.view.newview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sk.weichat.R;
import com.sk.weichat.bean.category.Category;
import com.sk.weichat.db.dao.category.CategoryManager;
import com.sk.weichat.mall.buyer.GoodsSearchActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.smarttab.SmartTabLayout;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.view.MergerStatus;

import java.util.ArrayList;
import java.util.List;

public class NewGoodsActivity extends BaseActivity {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, NewGoodsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goods);

        ActionBar actionBar = getSupportActionBar();
        // The layout supplies its own title bar, with the back button and search area wired in
        // initView, so the stock action bar is hidden.
        actionBar.hide();

        initView();
    }

    private void initView() {
        MergerStatus navigateBar = findViewById(R.id.titleBar);
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        navigateBar.setBackgroundColor(getResources().getColor(R.color.transparent));

        findViewById(R.id.relativeLayout3).setOnClickListener(this::onSearchClick);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.goodsViewPager);

        List<Category> categories = CategoryManager.getInstance().getCategories();
        Category category = new Category();
        category.setId("0");
        category.setName(getString(R.string.all));
        category.setEn(getString(R.string.all));
        // Inserting at index 0 makes "all" the first tab, which is why position 0 is the tab
        // checked initially below.
        categories.add(0, category);
        // Each fragment is created here and handed its category id, so getItem never builds one.
        for (int i = 0; i < categories.size(); i++) {
            titles.add(categories.get(i).getName());
            fragments.add(new GoodsListFragment(categories.get(i).getId()));
        }
        viewPager.setAdapter(new GoodsPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        // Marks the first tab as checked with a 16sp text size, matching what onPageSelected
        // applies later.
        tabLayout.setTabCheckedChanged(0, DensityUtil2.sp2px(mContext, 16.0F), -1);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Moves the checked styling to the selected page, so swipes and tab taps keep the
                // tab strip in step with the pager.
                tabLayout.setTabCheckedChanged(i, DensityUtil2.sp2px(mContext, 16.0F), -1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        GoodsSearchActivity.start(mContext, "");
    }

    /**
     * An inner class so it can read the activity's fragments and titles lists, and its count and
     * titles come from those same lists.
     */
    class GoodsPagerAdapter extends FragmentPagerAdapter {

        public GoodsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
