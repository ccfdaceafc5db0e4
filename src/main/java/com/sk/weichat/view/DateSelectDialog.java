package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import com.sk.weichat.R;

import java.util.Calendar;

/**
 * Picks a day. A dialog made with a number of years reaches that many years beyond today (an
 * expiry date); otherwise it reaches today at most. The listener gets year, month (from 1) and day.
 */
public class DateSelectDialog extends Dialog {
    private final int yearsAhead;
    private OnDateSelectedListener listener;

    public DateSelectDialog(Context context) {
        this(context, 0);
    }

    public DateSelectDialog(Context context, int yearsAhead) {
        super(context, R.style.BottomDialog);
        this.yearsAhead = yearsAhead;
    }

    public DateSelectDialog setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_select);
        DatePicker picker = findViewById(R.id.datePicker);
        Calendar max = Calendar.getInstance();
        // A yearsAhead of 0 caps the picker at today; 3 caps it at this date three years on.
        max.add(Calendar.YEAR, yearsAhead);
        picker.setMaxDate(max.getTimeInMillis());
        findViewById(R.id.tvSure).setOnClickListener(v -> {
            if (listener != null) {
                // DatePicker months start at 0, so January arrives as "1". The values are not
                // zero-padded: "3", not "03".
                listener.onDateSelected(String.valueOf(picker.getYear()),
                        String.valueOf(picker.getMonth() + 1), String.valueOf(picker.getDayOfMonth()));
            }
            // Dismisses even when no listener is set.
            dismiss();
        });
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day);
    }
}
