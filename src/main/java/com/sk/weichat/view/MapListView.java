/*
 * Builds a two-tab bar in code: the constructor adds the list tab and the map tab as equal-width
 * text views to a horizontal layout, and a click on either tab calls setCurrentTab with its index.
 * setCurrentTab recolours both tabs and reports the index, so the caller adds getTabBar to its
 * layout, sets the tab texts and sets the listener before any tab is selected.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;

/**
 * The tab bar of the nearby screen: the list tab (index 0) and the map tab (index 1). Selecting a
 * tab marks it and hands its index to the listener.
 */
public class MapListView {
    private final LinearLayout tabBar;
    private final TextView listTab;
    private final TextView mapTab;
    private OnTabSelectedListener listener;

    public MapListView(Context context) {
        tabBar = new LinearLayout(context);
        // Adding index 0 first puts the list tab at the start of the bar and the map tab after it.
        listTab = addTab(context, 0);
        mapTab = addTab(context, 1);
    }

    private TextView addTab(Context context, int index) {
        TextView tab = new TextView(context);
        int padding = DensityUtil2.dp2px(context, 12);
        tab.setPadding(0, padding, 0, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(v -> setCurrentTab(index));
        // Width 0 with weight 1 splits the bar evenly between the two tabs.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    public View getTabBar() {
        return tabBar;
    }

    public TextView getListTab() {
        return listTab;
    }

    public TextView getMapTab() {
        return mapTab;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Index 0 marks the list tab and 1 the map tab; any other index leaves both in the unselected
     * colour but still reaches the listener.
     */
    public void setCurrentTab(int index) {
        int selected = tabBar.getResources().getColor(R.color.video_text_size);
        int other = tabBar.getResources().getColor(R.color.color_ff333);
        listTab.setTextColor(index == 0 ? selected : other);
        mapTab.setTextColor(index == 1 ? selected : other);
        listener.onTabSelected(index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
