/*
 * Each row is built in code as a padded, centred TextView, and convertView is reused when one is
 * given. The selected index lives in the adapter and is compared at bind time to choose between
 * the theme colour and the plain text colour.
 */
package com.sk.weichat.mall.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ThemeUtils;

import java.util.List;

/**
 * The category names of a shop's category tab; the tapped one is highlighted and reported.
 */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names;
    private OnCategoryListener listener;
    /**
     * Index of the highlighted name. It starts at 0, so the first category is highlighted before
     * any tap.
     */
    private int selected;

    public interface OnCategoryListener {
        void onCategorySelected(int position);
    }

    public CategoryAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setOnCategoryListener(OnCategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView, which holds only while every row comes from this
        // method.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        int padding = DensityUtil2.dp2px(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(names.get(position));
        view.setTextColor(position == selected ? ThemeUtils.getInstance(context).getThemeColor()
                : context.getResources().getColor(R.color.text_value));
        // The click listener is set again on each bind, so it captures this row's position. A tap
        // stores that position as selected and passes it to the listener if one is set.
        view.setOnClickListener(v -> {
            selected = position;
            if (listener != null) {
                listener.onCategorySelected(position);
            }
        });
        return view;
    }
}
