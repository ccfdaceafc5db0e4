package com.sk.weichat.ui.smarttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sk.weichat.util.ThemeUtils;

/**
 * A row of tabs, one per page title of a ViewPager: tapping a tab shows its page, and the checked
 * tab takes the theme colour.
 */
public class SmartTabLayout extends LinearLayout {
    private ViewPager viewPager;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /** Marks the tab at position as checked among the first count tabs. */
    public void setTabCheckedChanged(int count, int position) {
        for (int i = 0; i < Math.min(count, getChildCount()); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position
                    ? ThemeUtils.getInstance(getContext()).getThemeColor() : 0xFF333333);
        }
    }
}
