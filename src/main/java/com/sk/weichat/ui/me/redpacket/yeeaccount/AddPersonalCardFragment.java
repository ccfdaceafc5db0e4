/*
 * Collects a personal bank card's holder name, card number and phone, looks up the issuing bank,
 * then hands the result to the phone-verification step. Tapping the bank-name text validates the
 * number and runs queryBankInfo, whose success callback fills bankInfo and shows the issuer name.
 * The commit button reads that shared bankInfo, adds name and phone to it, and swaps in
 * PhoneVerifyFragment. The host must be AddBankCardActivity, because initData casts to it to set
 * the title.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.sk.weichat.R;
import com.sk.weichat.bean.BankInfoBean;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.BankCardUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import okhttp3.Call;

public class AddPersonalCardFragment extends BaseFragment {

    private EditText nameEdit;
    private EditText cardNoEdit;
    private EditText phoneEdit;
    private TextView bankNameText;
    private Button commitButton;

    /**
     * Null until a bank lookup succeeds, and replaced by each later successful lookup. Its card
     * number records which input it belongs to.
     */
    private BankInfoBean bankInfo;

    public AddPersonalCardFragment() {
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isThemed) {
        ((AddBankCardActivity)getActivity()).setTitleText(getString(R.string.add_band_bank_card));
        bindViews();
        commitButton.setOnClickListener(view->onVerifyClick(view));
        bankNameText.setOnClickListener(view->onQueryClick(view));
    }

    /**
     * Does nothing until the bank lookup has filled bankInfo for the card number currently entered.
     * Name and phone are copied at click time, so later edits to the fields are carried over.
     */
    private void onVerifyClick(View view) {
        if(bankInfo!=null && cardNoEdit.getText().toString().equals(bankInfo.getCardNo())){
            bankInfo.setName(nameEdit.getText().toString());
            bankInfo.setPhone(phoneEdit.getText().toString());
            showPhoneVerifyFragment();
        }
    }

    private void onQueryClick(View view) {
        String bankCardNo = cardNoEdit.getText().toString();
        // An empty field gets its own prompt. Only non-empty text reaches the format check, and
        // only a number that passes both checks is sent to the server.
        if(TextUtils.isEmpty(bankCardNo)){
            ToastUtil.showToast(getContext(),R.string.input_card_no);
            return;
        }
        if(!BankCardUtil.isBankCardNo(bankCardNo)){
            ToastUtil.showToast(getContext(),R.string.please_sure_bank_code);
            return;
        }
        queryBankInfo(bankCardNo);
    }

    private void bindViews() {
        nameEdit = findViewById(R.id.edtName);
        cardNoEdit = findViewById(R.id.edtCardNO);
        phoneEdit = findViewById(R.id.edtPhone);
        bankNameText = findViewById(R.id.tvBankName);
        commitButton = findViewById(R.id.btnCommit);
        ButtonHelper.applyStyle(getContext(), commitButton);
    }

    private void showPhoneVerifyFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The four animations cover entering and leaving for this push, and for the reverse when
        // the back stack pops.
        transaction.setCustomAnimations(R.anim.slide_right_in,R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        // Added to the back stack so pressing back returns to this form instead of leaving the
        // activity.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container,PhoneVerifyFragment.newBankCardInstance(bankInfo));
        transaction.commit();
    }

    private void queryBankInfo(String bankCardNo) {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().bankInfoUrl)
                .params("backCode", bankCardNo)
                .build()
                .execute(new ObjectCallback<BankInfoBean>(BankInfoBean.class) {
            @Override
            public void onResponse(ObjectResult<BankInfoBean> result) {
                if (ObjectResult.checkSuccess(getActivity(),result)) {
                    bankInfo = result.getData();
                    // onVerifyClick compares the field against the queried number stamped here, so
                    // editing the number after a lookup blocks commit until a new lookup succeeds.
                    bankInfo.setCardNo(bankCardNo);
                    bankNameText.setText(bankInfo.getIssuer_name());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network failure leaves any earlier bankInfo and the bank name shown in place.
                ToastUtil.showError(getActivity());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_personal_card_fragment;
    }
}
