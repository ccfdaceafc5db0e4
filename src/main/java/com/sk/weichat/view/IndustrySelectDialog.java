/*
 * Lists the given industries by name as multiple-choice rows in a bottom dialog. Tapping the
 * confirm button gathers the ticked rows, hands the matching beans to the listener in list order
 * and closes the dialog. The bean list is kept for the dialog's life so that row positions map
 * back to beans.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.IndustryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks industries from a list; OK reports the ticked ones in list order.
 */
public class IndustrySelectDialog extends Dialog {
    private final List<IndustryBean> industries;
    private OnIndustrySelectedListener listener;

    public IndustrySelectDialog(Context context, List<IndustryBean> industries) {
        super(context, R.style.BottomDialog);
        this.industries = industries;
    }

    public void setOnIndustrySelectedListener(OnIndustrySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_industry_select);
        ListView listView = findViewById(R.id.lvIndustry);
        // Names are added in the same order as the beans, so a row's position is also its bean's
        // index in industries.
        List<String> names = new ArrayList<>();
        for (IndustryBean industry : industries) {
            names.add(industry.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.tvSure).setOnClickListener(v -> {
            List<IndustryBean> selected = new ArrayList<>();
            // get(i) gives false for a position that was never ticked, so untouched rows are
            // skipped; rows 0 and 2 ticked give the beans at indexes 0 and 2.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < industries.size(); i++) {
                if (checked.get(i)) {
                    selected.add(industries.get(i));
                }
            }
            // With no listener set, the dialog still closes and the choice is dropped.
            if (listener != null) {
                listener.onIndustrySelected(selected);
            }
            dismiss();
        });
    }

    public interface OnIndustrySelectedListener {
        void onIndustrySelected(List<IndustryBean> industries);
    }
}
