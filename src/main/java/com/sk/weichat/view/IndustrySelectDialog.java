package com.sk.weichat.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sk.weichat.R;
import com.sk.weichat.bean.IndustryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks industries from a list: several when multiple, else one; OK hands the picked ones on.
 */
public class IndustrySelectDialog {
    private final Context context;
    private final List<IndustryBean> industries;
    private final boolean[] checked;
    private final boolean multiple;
    private OnSelectedListener listener;

    public interface OnSelectedListener {
        void onSelected(List<IndustryBean> selected);
    }

    public IndustrySelectDialog(Context context, List<IndustryBean> industries, boolean multiple) {
        this.context = context;
        this.industries = industries;
        this.checked = new boolean[industries.size()];
        this.multiple = multiple;
    }

    public IndustrySelectDialog setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        String[] names = new String[industries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = industries.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.please_select);
        if (multiple) {
            builder.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
        } else {
            builder.setSingleChoiceItems(names, -1, (dialog, which) -> {
                Arrays.fill(checked, false);
                checked[which] = true;
            });
        }
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            List<IndustryBean> selected = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    selected.add(industries.get(i));
                }
            }
            if (listener != null) {
                listener.onSelected(selected);
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
