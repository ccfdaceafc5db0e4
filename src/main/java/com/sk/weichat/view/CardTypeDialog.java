/*
 * Bottom sheet that shows a list of strings in a WheelView and reports the selected index when the
 * confirm button is tapped. Chained setters store the title, items and default index. initViews
 * copies them into the views when the dialog is first created, so they must be set before showing.
 * The close button only dismisses.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pl.wheelview.WheelView;
import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;

import java.util.ArrayList;

public class CardTypeDialog extends Dialog implements View.OnClickListener {
    /**
     * Starts as an empty list, so an unconfigured dialog still gives the wheel data.
     */
    private ArrayList<String> items = new ArrayList<>();
    private int defaultIndex = 0;

    private String title;
    private ImageView closeButton;
    private TextView titleView;
    private TextView sureButton;
    private WheelView wheelView;

    private CardTypeSureListener sureListener;

    public CardTypeDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
    }

    public CardTypeDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public CardTypeDialog setItems(ArrayList<String> items) {
        // Convenience form that selects the first item by default.
        return setItems(items, 0);
    }

    public CardTypeDialog setItems(ArrayList<String> items, int defaultIndex) {
        this.items = items;
        this.defaultIndex = defaultIndex;
        return this;
    }

    public CardTypeDialog setSureListener(CardTypeSureListener sureListener) {
        this.sureListener = sureListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_type_dialog);
        setCanceledOnTouchOutside(true);

        initViews();
        // Only the width is overridden; the height stays as the layout and style define, unlike
        // the 60% sheet in BankCardListDialog.
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = DensityUtil2.getScreenWidth(getContext());
        window.setAttributes(windowParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private void initViews() {
        closeButton = findViewById(R.id.ivClose);
        titleView = findViewById(R.id.tvTitle);
        sureButton = findViewById(R.id.tvSure);
        wheelView = findViewById(R.id.wheel12);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Items and the default index reach the wheel only here, so calling setItems after the
        // first show does not update it.
        wheelView.setData(items);
        wheelView.setDefault(defaultIndex);

        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvSure:
                // With no listener the confirm tap is ignored and the sheet stays open; otherwise
                // the wheel's current index is reported before dismissing.
                if (sureListener != null) {
                    sureListener.onSure(wheelView.getSelected());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public interface CardTypeSureListener {
        void onSure(int selected);
    }
}
