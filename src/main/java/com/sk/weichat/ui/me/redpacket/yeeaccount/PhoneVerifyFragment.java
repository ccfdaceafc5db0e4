/*
 * Asks for an SMS code, then submits either a withdrawal or a new bank card, depending on the
 * verification type set by the factory method. initData reads the type and its payload from the
 * arguments, sets the host title and a tip showing the phone the code goes to, and wires both
 * clicks to onClick. The get-code click sends a business code through VerificationCodeSender to
 * the card's phone or to the user's own phone. The next click checks that the code is non-empty
 * and calls submitWithdraw or submitBankCard. A successful withdrawal pushes
 * WithdrawResultFragment, and a successful card addition closes the activity.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sk.weichat.R;
import com.sk.weichat.bean.BankInfoBean;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.BankCardFormatter;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import okhttp3.Call;

public class PhoneVerifyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These are the two values stored under VerifyType. With any other type, initData sets no
     * title or tip, and onClick sends and submits nothing.
     */
    public static final int TYPE_WITHDRAW = 1;
    public static final int TYPE_ADD_BANK_CARD = 2;


    private TextView getCodeText;
    private EditText codeEdit;

    private BankInfoBean bankInfo;
    private int accountType;
    private String withdrawMoney;

    /**
     * Set through the constructor and kept in the arguments bundle so it survives recreation.
     */
    private int type;

    /**
     * The amount is passed on as the raw string, and accountType is later sent as the request's
     * type parameter.
     */
    public static PhoneVerifyFragment newWithdrawInstance(int accountType,String withdrawMoney){
        PhoneVerifyFragment fragment = new PhoneVerifyFragment(TYPE_WITHDRAW);
        Bundle bundle = new Bundle();
        bundle.putInt("VerifyType",TYPE_WITHDRAW);
        bundle.putString("WithdrawMoney",withdrawMoney);
        bundle.putInt("AccountType",accountType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * bankInfo must already carry the name, card number, phone and issuer fields, because
     * submitBankCard sends them unchanged. It is stored in the arguments as a Serializable.
     */
    public static PhoneVerifyFragment newBankCardInstance(BankInfoBean bankInfo){
        PhoneVerifyFragment fragment = new PhoneVerifyFragment(TYPE_ADD_BANK_CARD);
        Bundle bundle = new Bundle();
        bundle.putInt("VerifyType",TYPE_ADD_BANK_CARD);
        bundle.putSerializable("BankCardInfo",bankInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used by the system when it recreates the fragment; the type is then read from the arguments.
     */
    public PhoneVerifyFragment() {
    }

    /**
     * The type is held in a field, and the factory methods also keep it in the arguments.
     */
    public PhoneVerifyFragment(int type) {
        this.type = type;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isThemed) {
        if(getArguments()!=null){
            // The constructor value is only the fallback. After recreation the no-argument
            // constructor leaves type at 0, and this read restores it.
            type = getArguments().getInt("VerifyType", type);
        }
        TextView tipText = findViewById(R.id.tvTipText);
        String formatString = getString(R.string.send_code_tip_format);
        if(type == TYPE_WITHDRAW){
            ((AccountOutMoneyActivity)getActivity()).setTitleText(getString(R.string.verify_phont_text));
            // For a withdrawal the code goes to the signed-in user's own phone, so the tip shows
            // that number.
            tipText.setText(String.format(formatString, BankCardFormatter.formatPhone(coreManager.getSelf().getTelephone())));
            if(getArguments()!=null){
                withdrawMoney = getArguments().getString("WithdrawMoney");
                accountType = getArguments().getInt("AccountType");
            }
        }else if(type == TYPE_ADD_BANK_CARD){
            ((AddBankCardActivity)getActivity()).setTitleText(getString(R.string.verify_phont_text));
            if(getArguments()!=null){
                bankInfo = (BankInfoBean) getArguments().getSerializable("BankCardInfo");
                // For a card addition the tip shows the phone typed on the card form, which is the
                // same number the code is later sent to.
                tipText.setText(String.format(formatString, BankCardFormatter.formatPhone(bankInfo.getPhone())));
            }
        }

        getCodeText = findViewById(R.id.tvGetCode);
        codeEdit = findViewById(R.id.edtCode);
        Button nextButton = findViewById(R.id.btnNext);
        ButtonHelper.applyStyle(getContext(), nextButton);
        nextButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        // The 200 ms delay runs the focus request after initData returns rather than during view
        // setup.
        nextButton.postDelayed(()->requestCodeFocus(),200);
    }

    private void requestCodeFocus() {
        // Focusable in touch mode is set as well, because without it requestFocus does not take
        // focus while the device is in touch mode.
        codeEdit.setFocusable(true);
        codeEdit.setFocusableInTouchMode(true);
        codeEdit.requestFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.phone_verify_fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvGetCode:
                if(type == TYPE_ADD_BANK_CARD){
                    // A new sender is created on each tap and runs its countdown on getCodeText.
                    // The business key differs by type, and the card branch uses the phone taken
                    // from the card form.
                    new VerificationCodeSender(getContext(),getCodeText).sendBusinessCode(bankInfo.getPhone(),"ADD_OR_UPDATA_YHK");
                }else if(type == TYPE_WITHDRAW){
                    new VerificationCodeSender(getContext(),getCodeText).sendBusinessCode(coreManager.getSelf().getTelephone(),"YLDZK_TO_STK");
                }
                break;
            case R.id.btnNext:
                // The keyboard is hidden after a 200 ms delay, while the code check and the
                // request start at once.
                scheduleHideKeyboard();
                String verifyCode = codeEdit.getText().toString();
                if(TextUtils.isEmpty(verifyCode)){
                    ToastUtil.showToast(getContext(),R.string.input_message_code);
                }else{
                    if(type == TYPE_WITHDRAW){
                        submitWithdraw();
                    }
                    if(type == TYPE_ADD_BANK_CARD){
                        submitBankCard();
                    }
                }
                break;
        }
    }

    /**
     * Uses the same back-stack push as the card form, so pressing back on the result screen
     * returns here.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in,R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_container,fragment);
        transaction.commit();
    }

    private void scheduleHideKeyboard() {
        codeEdit.postDelayed(()->hideKeyboard(),200);
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        }
    }

    private void submitWithdraw() {
        // Both callbacks dismiss the loading dialog, so it closes whether the request succeeds,
        // fails on the server or fails on the network.
        LoadingHelper.showLoading(getActivity());
        // Sends userId, amount and smsCode, with accountType as type. The code is read from the
        // field again at send time.
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().withdrawUrl)
                .params("userId", coreManager.getSelf().getUserId())
                .params("amount", withdrawMoney)
                .params("smsCode",codeEdit.getText().toString())
                .params("type",String.valueOf(accountType))
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (ObjectResult.checkSuccess(getContext(),result)) {
                            // On success the flow moves forward to the result screen rather than
                            // closing the activity.
                            replaceFragment(new WithdrawResultFragment());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(getContext());
                    }
                });
    }

    private void submitBankCard() {
        LoadingHelper.showLoading(getActivity());
        // Every card detail comes from bankInfo as built by the card form and the bank lookup. The
        // debit or credit flag is sent as a string, and isDefault is fixed at 0.
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().addBankCardUrl)
                .params("userId", coreManager.getSelf().getUserId())
                .params("userName", bankInfo.getName())
                .params("backCardCode", bankInfo.getCardNo())
                .params("bankName", bankInfo.getIssuer_name())
                .params("bankcode", bankInfo.getIssuer_code())
                .params("cardType", String.valueOf(bankInfo.getDebit_credit_flag()))
                .params("smsCode",codeEdit.getText().toString())
                .params("isDefault","0")
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (ObjectResult.checkSuccess(getContext(),result)) {
                            ToastUtil.showError(getContext(),getString(R.string.addsuccess));
                            // The 200 ms delay gives the success toast a moment before the
                            // activity, and this fragment with it, is finished.
                            codeEdit.postDelayed(()->finishActivity(),200) ;
                        }
                    }

                    private void finishActivity() {
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(getContext());
                    }
                });
    }
}
