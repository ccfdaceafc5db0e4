package com.sk.weichat.ui.smarttab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sk.weichat.util.ThemeUtils;

/**
 * A row of tab titles taken from a ViewPager's page titles: a tap on a title shows its page, and
 * page changes are handed on to the listener that was set.
 */
public class SmartTabLayout extends LinearLayout {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The pager needs its adapter set first. Tabs are built from the page count at call time, and
     * each call rebuilds them.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // A copy of i, since the click lambda needs an effectively final value.
            int index = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The listener field is read at each event, so setOnPageChangeListener works before or
        // after this call.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the tab at position as checked among the first count tabs, in the theme colour.
     */
    public void setTabCheckedChanged(int count, int position) {
        // Math.min keeps a count larger than the number of tabs from going out of range. Unchecked
        // tabs get opaque dark grey.
        for (int i = 0; i < Math.min(count, getChildCount()); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position
                    ? ThemeUtils.getInstance(getContext()).getThemeColor() : 0xFF333333);
        }
    }

    /**
     * Shows the tab at position as checked: bold, in the given size (px) and color; the others
     * plain and dimmed.
     */
    public void setTabCheckedChanged(int position, int textSizePx, int color) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean checked = i == position;
            // Unchecked tabs are 85% of the size: 40 px becomes 34 px.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, checked ? textSizePx : textSizePx * 0.85f);
            tab.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
            // Keeps the colour's RGB and sets alpha to 0xAA, so 0xFF123456 becomes 0xAA123456.
            tab.setTextColor(checked ? color : (color & 0x00FFFFFF) | 0xAA000000);
        }
    }
}
