/*
 * Bottom sheet listing bound bank cards as single-choice radio rows and reporting the index of the
 * chosen row. Callers configure it through chained setters before it is shown, because onCreate
 * reads the title, cards and default index once when it builds the views. The inner adapter holds
 * the live selection. Tapping a row updates it, re-renders the list and, after a short delay, runs
 * the same path as the confirm button, which passes the index to SureListener and closes the
 * sheet.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.BindCardInfoBean;
import com.sk.weichat.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class BankCardListDialog extends Dialog implements View.OnClickListener {
    /**
     * Replaced wholesale by setCards and may be null, which the adapter treats as an empty list.
     */
    private List<BindCardInfoBean> cards = new ArrayList<>();
    /**
     * Only the starting selection handed to the adapter; later taps change the adapter's copy, not
     * this field.
     */
    private int selectedIndex = 0;

    private String title;
    private ImageView closeButton;
    private TextView titleView;
    private TextView sureButton;
    private RecyclerView bankCardList;

    private BankCardAdapter adapter;
    private SureListener sureListener;

    public BankCardListDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
    }

    public BankCardListDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    /**
     * Takes effect only if called before the first show, since the adapter is built from these
     * values in onCreate.
     */
    public BankCardListDialog setCards(List<BindCardInfoBean> cards, int defaultIndex) {
        this.cards = cards;
        selectedIndex = defaultIndex;
        return this;
    }

    public BankCardListDialog setSureListener(SureListener sureListener) {
        this.sureListener = sureListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_list_dialog);
        setCanceledOnTouchOutside(true);

        initViews();
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = DensityUtil2.getScreenWidth(getContext());
        // Height is fixed at 60% of DensityUtil2.getScreenHeight, truncated to int; for example,
        // 2340 px gives 1404 px.
        windowParams.height = (int) (DensityUtil2.getScreenHeight(getContext()) * 0.6);
        window.setAttributes(windowParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private void initViews() {
        closeButton = findViewById(R.id.ivClose);
        titleView = findViewById(R.id.tvTitle);
        sureButton = findViewById(R.id.tvSure);
        bankCardList = findViewById(R.id.bankCardList);

        // A null or empty title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        bankCardList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BankCardAdapter(cards, selectedIndex);
        bankCardList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvSure:
                // Without a listener the confirm tap does nothing and the sheet stays open.
                if (sureListener != null) {
                    // Reports a position in the cards list, not the card itself, so callers look
                    // it up in the list they passed.
                    sureListener.onSure(adapter.getSelected());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public interface SureListener {
        void onSure(int selected);
    }

    private class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.BankCardViewHolder> {
        private List<BindCardInfoBean> cards;
        /**
         * Index of the checked row. It starts at the dialog's default index and is not
         * range-checked, so a value outside the list leaves no row checked.
         */
        private int selected;

        public BankCardAdapter(List<BindCardInfoBean> cards, int selected) {
            this.cards = cards;
            this.selected = selected;
        }

        public int getSelected() {
            return selected;
        }

        @NonNull
        @Override
        public BankCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bank_card_list, parent, false);
            return new BankCardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BankCardViewHolder holder, int position) {
            BindCardInfoBean card = cards.get(position);
            holder.bankName.setText(card.getBankName());
            holder.cardNumber.setText(card.getFormatHideNo());
            holder.checkBox.setChecked(selected == position);
            // The position is stored in the tag so the click handler reads the row's index from
            // the view it fired on.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(view -> {
                selected = (Integer) view.getTag();
                // Rebinds every visible row so the previously checked radio clears and only the
                // new one shows as checked.
                notifyDataSetChanged();
                // Selecting a card confirms it after a short delay
                holder.itemView.postDelayed(this::clickSure, 200L);
            });
        }

        private void clickSure() {
            // Routes through onClick with the confirm button, so an auto-confirm obeys the same
            // listener check and dismissal as a manual tap.
            BankCardListDialog.this.onClick(sureButton);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of failing.
            return cards == null ? 0 : cards.size();
        }

        class BankCardViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView bankIcon;
            private TextView bankName;
            private TextView cardNumber;
            private RadioButton checkBox;

            public BankCardViewHolder(View itemView) {
                super(itemView);
                bankIcon = itemView.findViewById(R.id.ivBankIcon);
                bankName = itemView.findViewById(R.id.tvBankName);
                cardNumber = itemView.findViewById(R.id.tvCardNum);
                checkBox = itemView.findViewById(R.id.checkbox);
            }
        }
    }
}
