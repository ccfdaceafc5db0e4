/*
 * Shows a bottom sheet listing withdrawal accounts with one radio selection and reports the chosen
 * index. A caller sets the title, accounts, starting index and listener through chained setters,
 * which must all happen before the first show, because onCreate reads them once to build the views
 * and AccountAdapter. The adapter keeps its own selected position. Tapping a row moves the check,
 * redraws the list and, 200 ms later, runs the same confirm path as the tvSure button. That path
 * passes the adapter's position to OnSureListener and dismisses. The close icon only dismisses.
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
import com.sk.weichat.bean.AccountInfoBean;
import com.sk.weichat.util.BankCardFormatter;
import com.sk.weichat.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提现电子账号
 */
public class WithdrawElectronicAccountDialog extends Dialog implements View.OnClickListener {

    private OnSureListener listener;

    private TextView sureButton;

    private String title;

    private List<AccountInfoBean> accounts = new ArrayList<>();

    private AccountAdapter adapter;

    /**
     * Starting selection handed to the adapter; an index outside the list leaves no radio checked.
     */
    private int selectedIndex = 0; //选中的银行卡索引

    public WithdrawElectronicAccountDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public WithdrawElectronicAccountDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }


    public WithdrawElectronicAccountDialog setAccounts(List<AccountInfoBean> accounts, int selectedIndex) {
        // Keeps the caller's list reference itself; calling this after the dialog has been created
        // does not reach the adapter already built.
        this.accounts = accounts;
        this.selectedIndex = selectedIndex;
        return this;
    }

    public WithdrawElectronicAccountDialog setOnSureListener(OnSureListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_list_dialog);
        setCanceledOnTouchOutside(true);
        bindViews();

        final Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = DensityUtil2.getScreenWidth(getContext());
        // 60% of screen height, truncated to int; for example 1920 px gives 1152 px.
        lp.height = (int) (DensityUtil2.getScreenHeight(getContext()) * 0.6);
        win.setAttributes(lp);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private void bindViews() {
        ImageView closeIv = findViewById(R.id.ivClose);
        TextView titleTv = findViewById(R.id.tvTitle);
        sureButton = findViewById(R.id.tvSure);
        RecyclerView bankCardList = findViewById(R.id.bankCardList);

        // An empty or null title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        closeIv.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        bankCardList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created here with the values set before show, and the field is reused by
        // the confirm handler.
        bankCardList.setAdapter(adapter = new AccountAdapter(accounts, selectedIndex));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvSure:
                // Without a listener the confirm button does nothing and the dialog stays open;
                // with one, the callback runs before dismiss.
                if (listener != null) {
                    // The value is the caller's selectedIndex until a row is tapped, and then the
                    // tapped row's position.
                    listener.onSure(adapter.getSelectedPosition());
                    dismiss();
                }
                break;
        }
    }

    public interface OnSureListener {
        void onSure(int selectedPosition);
    }

    private class AccountAdapter extends RecyclerView.Adapter {

        private List<AccountInfoBean> accountList;
        /**
         * The -1 here is always replaced by the constructor argument.
         */
        private int selectedPosition = -1;

        public AccountAdapter(List<AccountInfoBean> cardList, int selectedPosition) {
            this.accountList = cardList;
            this.selectedPosition = selectedPosition;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createAccountHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindAccountHolder((AccountViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows instead of failing.
            return accountList == null ? 0 : accountList.size();
        }

        public AccountViewHolder createAccountHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bank_card_list, parent, false);
            return new AccountViewHolder(view);
        }

        public void bindAccountHolder(AccountViewHolder holder, int position) {
            AccountInfoBean account = accountList.get(position);

            // Every row shows the same fixed bank icon regardless of the account.
            holder.bankIcon.setImageResource(R.mipmap.icon_icbc);
            holder.nameText.setText(account.getAccountname());
            holder.numberText.setText(BankCardFormatter.formatCardNumber(account.getBankaccount()));
            // Only the row equal to selectedPosition is checked, so a full rebind is needed to
            // uncheck the old one.
            holder.checkBox.setChecked(selectedPosition == position);

            // The position at bind time is stored on the row and read back in onAccountItemClick.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(v -> onAccountItemClick(holder, v));
        }

        private void onAccountItemClick(AccountViewHolder holder, View v) {
            selectedPosition = (int) v.getTag();
            // Rebinds all rows so the previous radio clears and the new one shows checked.
            notifyDataSetChanged();
			// After 200 ms the confirm path runs as if tvSure were tapped, so one row tap both
			// selects and, when a listener is set, reports and closes.
			holder.itemView.postDelayed(this::notifySureListener, 200);
        }

		private void notifySureListener() {
			// Calls the dialog's own onClick; sureButton's id routes into the tvSure branch.
			onClick(sureButton);
		}

		class AccountViewHolder extends RecyclerView.ViewHolder {

            /**
             * Views looked up once per holder from item_bank_card_list and filled in
             * bindAccountHolder.
             */
            private RoundedImageView bankIcon;
            private TextView nameText;
            private TextView numberText;
            private RadioButton checkBox;

            public AccountViewHolder(@NonNull View itemView) {
                super(itemView);
                bankIcon = itemView.findViewById(R.id.ivBankIcon);
                nameText = itemView.findViewById(R.id.tvBankName);
                numberText = itemView.findViewById(R.id.tvCardNum);
                checkBox = itemView.findViewById(R.id.checkbox);
            }
        }
    }
}
