/*
 * Bottom-anchored dialog with six tappable rows: two report allow or block, and four report a
 * numeric option through a single listener. onCreate inflates the layout, then wires the rows and
 * sizes the window. Every tap funnels through onClick, which closes the dialog before calling
 * back.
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

import com.sk.weichat.AppLogger;
import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;

public class AllowTypeDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be non-null, since onClick invokes it directly for every recognised tap.
     */
    private AllowTypeListener listener;

    private TextView optionOne;
    private TextView optionTwo;
    private TextView optionThree;
    private TextView optionFour;

    public AllowTypeDialog(@NonNull Context context, AllowTypeListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allow_type_dialog);
        setCanceledOnTouchOutside(true);

        // Must follow setContentView, because the lookups in initViews search the inflated layout.
        initViews();
    }

    private void initViews() {
        optionOne = findViewById(R.id.tv1);
        optionTwo = findViewById(R.id.tv2);
        optionThree = findViewById(R.id.tv3);
        optionFour = findViewById(R.id.tv4);

        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        optionFour.setOnClickListener(this);
        findViewById(R.id.tvAllow).setOnClickListener(this);
        findViewById(R.id.tvBlock).setOnClickListener(this);

        // The window is set up after the views. Its width comes from DensityUtil2.getScreenWidth,
        // gravity pins it to the bottom, and it gets the sheet's enter and exit animation.
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = DensityUtil2.getScreenWidth(getContext());
        getWindow().setAttributes(windowParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the switch, so the dialog closes on every tap, including ids that match
        // no case.
        dismiss();
        int allow;
        switch (v.getId()) {
            case R.id.tvAllow:
                listener.onAllow();
                break;
            case R.id.tvBlock:
                listener.onBlock();
                break;
            // The four option rows map to fixed codes: tv1 to -1, then tv2, tv3 and tv4 to 1, 2
            // and 3, with no code 0.
            case R.id.tv1:
                allow = -1;
                listener.onOption(allow);
                break;
            case R.id.tv2:
                allow = 1;
                listener.onOption(allow);
                break;
            case R.id.tv3:
                allow = 2;
                listener.onOption(allow);
                break;
            case R.id.tv4:
                allow = 3;
                listener.onOption(allow);
                break;
            default:
                AppLogger.trace();
                break;
        }
    }

    public interface AllowTypeListener {
        void onAllow();

        void onBlock();

        void onOption(int allow);
    }
}
