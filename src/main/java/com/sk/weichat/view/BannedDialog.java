/*
 * Bottom sheet with seven choices; after the sheet is dismissed, onClick maps each choice by view
 * id to its own method on GagListener. onCreate inflates the layout, then binds all seven rows and
 * sizes the window. hideNoGag can drop the no_gag row once those views exist.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;

public class BannedDialog extends Dialog implements View.OnClickListener {
    /**
     * Set once in the constructor and invoked for each recognised tap, so it must not be null.
     */
    private GagListener listener;

    private TextView oneGag;
    private TextView twoGag;
    private TextView threeGag;
    private TextView fourGag;
    private TextView fiveGag;
    private TextView sixGag;
    private TextView noGag;

    public BannedDialog(@NonNull Context context, GagListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gag_dialog);
        setCanceledOnTouchOutside(true);

        // Binding happens here, so the row fields stay null until the dialog is first created.
        initViews();
    }

    private void initViews() {
        oneGag = findViewById(R.id.one_gag);
        twoGag = findViewById(R.id.two_gag);
        threeGag = findViewById(R.id.three_gag);
        fourGag = findViewById(R.id.four_gag);
        fiveGag = findViewById(R.id.five_gag);
        sixGag = findViewById(R.id.six_gag);
        noGag = findViewById(R.id.no_gag);

        oneGag.setOnClickListener(this);
        twoGag.setOnClickListener(this);
        threeGag.setOnClickListener(this);
        fourGag.setOnClickListener(this);
        fiveGag.setOnClickListener(this);
        sixGag.setOnClickListener(this);
        noGag.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = DensityUtil2.getScreenWidth(getContext());
        getWindow().setAttributes(windowParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // Closes the sheet on every tap before dispatch, including unrecognised ids, which then do
        // nothing further.
        dismiss();
        switch (v.getId()) {
            // Cases are keyed by view id, not by position; each id calls the listener method with
            // the matching name.
            case R.id.five_gag:
                listener.onFiveGag();
                break;
            case R.id.four_gag:
                listener.onFourGag();
                break;
            case R.id.no_gag:
                listener.onNoGag();
                break;
            case R.id.one_gag:
                listener.onOneGag();
                break;
            case R.id.six_gag:
                listener.onSixGag();
                break;
            case R.id.three_gag:
                listener.onThreeGag();
                break;
            case R.id.two_gag:
                listener.onTwoGag();
                break;
            default:
                break;
        }
    }

    public interface GagListener {
        void onNoGag();

        void onOneGag();

        void onTwoGag();

        void onThreeGag();

        void onFourGag();

        void onFiveGag();

        void onSixGag();
    }

    /**
     * Works only after onCreate has bound noGag. If called earlier, the null check makes it a
     * silent no-op and the row still appears.
     */
    public void hideNoGag() {
        if (noGag != null) {
            noGag.setVisibility(View.GONE);
        }
    }
}
