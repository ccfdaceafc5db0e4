/*
 * Shows the reasons from the report_reasons array as a full-width list at the bottom of the
 * screen. A tap closes the dialog and hands the listener a Report numbered by the tapped row.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Report;

/**
 * Bottom list of reasons to report a user or a room (isGroup; both have the same reasons); the
 * reason picked closes the list and goes to the listener.
 */
public class ReportDialog extends Dialog {
    private final OnReportSelectedListener listener;

    public ReportDialog(Context context, boolean isGroup, OnReportSelectedListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_dialog);
        String[] reasons = getContext().getResources().getStringArray(R.array.report_reasons);
        ListView list = findViewById(R.id.report_list);
        list.setAdapter(new ArrayAdapter<>(getContext(), R.layout.row_report, R.id.report_tv, reasons));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // Reasons are numbered from 1, so the first row gives Report(1) and the third gives
            // Report(3).
            listener.onReportSelected(new Report(position + 1));
        });
        // The window is sized and placed after setContentView. The sheet spans the screen width,
        // is only as tall as its rows, and sits at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public interface OnReportSelectedListener {
        void onReportSelected(Report report);
    }
}
