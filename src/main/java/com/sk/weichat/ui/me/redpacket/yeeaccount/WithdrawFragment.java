/*
 * First step of a withdrawal: it shows the masked account number and the balance, and reads the
 * amount to withdraw. The amount must be positive and no larger than the balance, using exact
 * decimal comparison. A valid amount replaces this fragment with the phone verification step,
 * which receives the account type and the amount.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.BankCardFormatter;
import com.sk.weichat.util.ToastUtil;

import java.math.BigDecimal;

/**
 * First withdraw step: the account, its balance and the amount; next goes to the SMS check.
 */
public class WithdrawFragment extends BaseFragment {
    private int accountType;
    private String accountNum;
    /**
     * The balance is held as decimal text so it can be shown as is and compared exactly as a
     * BigDecimal.
     */
    private String balance;
    private EditText amountEdit;

    /**
     * Used by the system when it recreates the fragment; the values are then read from the
     * arguments.
     */
    public WithdrawFragment() {
    }

    public WithdrawFragment(int accountType, String accountNum, String balance) {
        Bundle bundle = new Bundle();
        bundle.putInt("AccountType", accountType);
        bundle.putString("AccountNum", accountNum);
        // An empty or null balance is stored as "0", so the BigDecimal parse in onNext always has
        // a number to parse.
        bundle.putString("Balance", TextUtils.isEmpty(balance) ? "0" : balance);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean createView) {
        // Values are read only from the arguments, so a fragment recreated through the empty
        // constructor gets them back from its saved arguments.
        accountType = getArguments().getInt("AccountType");
        accountNum = getArguments().getString("AccountNum");
        balance = getArguments().getString("Balance");
        ((AccountOutMoneyActivity) getActivity()).setTitleText(getString(R.string.withdraw));
        ((TextView) findViewById(R.id.tvCardNum)).setText(BankCardFormatter.maskCardNumber(accountNum));
        ((TextView) findViewById(R.id.tvBalance)).setText(getString(R.string.my_account_balance, balance));
        amountEdit = findViewById(R.id.edtAmount);
        // "All" copies the balance text into the field; with a balance of "0" it then fails the
        // positive-amount check in onNext.
        findViewById(R.id.tvAll).setOnClickListener(v -> amountEdit.setText(balance));
        findViewById(R.id.btnNext).setOnClickListener(this::onNext);
    }

    private void onNext(View view) {
        String amount = amountEdit.getText().toString().trim();
        // signum rejects zero in any notation: "0.00" gives 0 and is refused, while "0.01" gives 1
        // and goes on.
        if (TextUtils.isEmpty(amount) || new BigDecimal(amount).signum() <= 0) {
            ToastUtil.showToast(getContext(), R.string.input_withdraw_amount);
        } else if (new BigDecimal(amount).compareTo(new BigDecimal(balance)) > 0) {
            ToastUtil.showToast(getContext(), R.string.title_balance_not_enough);
        } else {
            // Adding to the back stack lets back return from verification to this step with the
            // entered amount still there.
            getFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, PhoneVerifyFragment.newWithdrawInstance(accountType, amount))
                    .commit();
        }
    }
}
