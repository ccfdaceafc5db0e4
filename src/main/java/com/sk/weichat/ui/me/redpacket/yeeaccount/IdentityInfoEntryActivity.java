/*
 * Collects the details needed to open an account, for either a personal or a company holder, as
 * flagged on the AccountInfoBean passed in through newIntent. initViews shapes the form by holder
 * type. onClick routes each tap to a bank lookup, the license-type picker, an SMS code request, a
 * tip dialog or submission, and helper methods validate fields before anything is sent. The shared
 * accountInfo object is filled in two stages: queryBankInfo writes the bank fields for a personal
 * holder, then fillAccountInfo copies the form just before submitAccount sends
 * accountInfo.toMap(). A successful submission hands the same object to TakingIdentityInfoActivity
 * and closes this screen.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sk.weichat.R;
import com.sk.weichat.bean.AccountInfoBean;
import com.sk.weichat.bean.BankInfoBean;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.BankCardUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CardTypeDialog;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.TipAlertDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;

public class IdentityInfoEntryActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText cardNoEdit;
    private TextView bankNameView;
    private EditText openBankNameEdit;
    private EditText licenseNoEdit;
    private TextView licenseTypeView;
    private EditText taxNoEdit;
    private EditText layerNameEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private ImageView phoneTipView;
    private ImageView bankLogoView;
    private ConstraintLayout taxLayout;
    private RadioButton agreeRadio;

    /**
     * Holds the sender created by the most recent code request, so onDestroy can stop its
     * countdown once the screen closes.
     */
    private VerificationCodeSender smsRequester;
    private AccountInfoBean accountInfo;
    /**
     * The order of the resource array matters: index 0 is the type that requires a tax number, and
     * index 1 is shown by default.
     */
    private String[] licenseTypes;

    /**
     * The extra key must match the one onCreate reads, and the bean must be non-null, because
     * initViews queries its holder type straight away.
     */
    public static Intent newIntent(Context context, AccountInfoBean bean) {
        Intent intent = new Intent(context, IdentityInfoEntryActivity.class);
        intent.putExtra("AccountInfo", bean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_info_entry);
        // Read before initViews, which uses accountInfo to decide which fields to show.
        accountInfo = (AccountInfoBean) getIntent().getSerializableExtra("AccountInfo");
        licenseTypes = getResources().getStringArray(R.array.companyLicenseTypeList);
        initViews(getString(R.string.input_account_info));
        initAgreement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsRequester != null) {
            smsRequester.cancelCountdown();
        }
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        nameEdit = findViewById(R.id.edtName);
        cardNoEdit = findViewById(R.id.edtCardNO);
        bankNameView = findViewById(R.id.edtBankName);
        openBankNameEdit = findViewById(R.id.edtOpenBankName);
        licenseNoEdit = findViewById(R.id.edtLicenseNo);
        licenseTypeView = findViewById(R.id.tvLicenseType);
        taxNoEdit = findViewById(R.id.edtTaxNo);
        layerNameEdit = findViewById(R.id.edtLayerName);
        phoneEdit = findViewById(R.id.edtPhone);
        codeEdit = findViewById(R.id.edtCode);
        getCodeView = findViewById(R.id.tv_getCode);
        phoneTipView = findViewById(R.id.ivPhoneTip);
        bankLogoView = findViewById(R.id.ivBankLogo);
        taxLayout = findViewById(R.id.taxLayout);
        agreeRadio = findViewById(R.id.radioButton);

        Button nextButton = findViewById(R.id.btn_next);
        ButtonHelper.applyStyle(mContext, nextButton);
        nextButton.setOnClickListener(this);

        // Personal holders never see the company-only block.
        findViewById(R.id.company_layout).setVisibility(accountInfo.isPersonal() ? View.GONE : View.VISIBLE);
        // A company types its bank name directly, so the card-lookup row is hidden and
        // bankNameView stays empty for it; validateForm checks that view only for personal
        // holders.
        if (accountInfo.isCompany()) {
            nameEdit.setHint(R.string.please_enter_company_name);
            cardNoEdit.setHint(R.string.please_input_company_card);
            findViewById(R.id.llSelectBank).setVisibility(View.GONE);
            openBankNameEdit.setVisibility(View.VISIBLE);
        }

        // The tag holds the index of the selected license type.
        licenseTypeView.setTag(1);
        licenseTypeView.setText(licenseTypes[1]);
        licenseTypeView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        findViewById(R.id.llBankName).setOnClickListener(this);
        phoneTipView.setOnClickListener(this);
    }

    private void initAgreement() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String agreeText = getString(R.string.agree_yee_account_xieyi);
        ssb.append(agreeText);
        // Make the part between the book title marks clickable.
        int start = agreeText.indexOf("《");
        int end = agreeText.indexOf("》") + 1;
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(mContext, "http://www.service.example/regPolicy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing but drops the underline and applies the agreement
                // color.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.privet_xieyi));
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeRadio.setText(ssb);
        // Without a link movement method the span would be drawn but would not receive taps.
        agreeRadio.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // Drops taps that come too soon after the previous one, so a double tap cannot send two
        // requests or open two dialogs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_next:
                if (validateForm()) {
                    showOpenAccountTip();
                }
                break;
            case R.id.llBankName:
                // The bank is looked up only once the card number passes the format check.
                if (validateBankCard()) {
                    queryBankInfo(cardNoEdit.getText().toString());
                }
                break;
            case R.id.tvLicenseType:
                showLicenseTypeDialog();
                break;
            case R.id.tv_getCode:
                if (validatePhone()) {
                    // A new sender is made for each request and is bound to the code view it
                    // updates.
                    smsRequester = new VerificationCodeSender(this, getCodeView);
                    smsRequester.sendBusinessCode(phoneEdit.getText().toString(), "ADD_YLYH");
                }
                break;
            case R.id.ivPhoneTip:
                showPhoneTip();
                break;
            default:
                break;
        }
    }

    private boolean validateBankCard() {
        String cardNo = cardNoEdit.getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtil.showToast(mContext, R.string.input_card_no);
            return false;
        }
        // This order gives the empty-field message precedence over the format message.
        if (!BankCardUtil.isBankCardNo(cardNo)) {
            ToastUtil.showToast(mContext, R.string.please_sure_bank_code);
            return false;
        }
        return true;
    }

    private boolean validatePhone() {
        // Trimmed here, unlike the phone check in validateForm and the copy in fillAccountInfo,
        // which both use the raw text.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(mContext, getString(R.string.please_input_phone_number));
            return false;
        } else if (!BankCardUtil.isMobileNumber(phone)) {
            ToastUtil.showToast(mContext, getString(R.string.phone_number_format_error));
            return false;
        }
        return true;
    }

    /**
     * Checks fields from top to bottom and stops at the first missing one, showing its toast. The
     * wording of the name and card messages depends on holder type. Only emptiness is checked
     * here, not format, and the agreement box is checked last.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtil.showToast(mContext, accountInfo.isCompany() ? R.string.please_enter_company_name : R.string.please_input_card_name);
            return false;
        } else if (TextUtils.isEmpty(cardNoEdit.getText().toString())) {
            ToastUtil.showToast(mContext, accountInfo.isCompany() ? R.string.please_input_company_card : R.string.input_card_no);
            return false;
        } else if (accountInfo.isPersonal() && TextUtils.isEmpty(bankNameView.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.please_select_open_bank);
            return false;
        } else if (accountInfo.isCompany()) {
            if (TextUtils.isEmpty(openBankNameEdit.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.please_input_open_bank);
                return false;
            }
            if (TextUtils.isEmpty(licenseNoEdit.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.input_license_no);
                return false;
            }
            // The tax number is only required for the first license type.
            if ((int) licenseTypeView.getTag() == 0) {
                if (TextUtils.isEmpty(taxNoEdit.getText().toString())) {
                    ToastUtil.showToast(mContext, R.string.input_tax_no);
                    return false;
                }
            }
            if (TextUtils.isEmpty(layerNameEdit.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.please_input_layer_name);
                return false;
            }
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.hint_input_phone_number);
            return false;
        } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.please_input_auth_code);
            return false;
        } else if (!agreeRadio.isChecked()) {
            ToastUtil.showToast(mContext, R.string.agree_open_account_xy);
            return false;
        }
        return true;
    }

    private void showOpenAccountTip() {
        // The message text differs by holder type, and nothing is sent until the user confirms.
        String tip = getString(accountInfo.isPersonal() ? R.string.open_account_tip_ge : R.string.open_account_tip_company);
        new TipAlertDialog(IdentityInfoEntryActivity.this).setTitleText(getString(R.string.open_electronic_account)).setMessage(
                tip).setOnConfirmListener(view -> submitForm(view)).show();
    }

    private void submitForm(View view) {
        // Must run before submitAccount, which serializes accountInfo as it stands at call time.
        fillAccountInfo();
        submitAccount();
    }

    private void showPhoneTip() {
        new TipAlertDialog(IdentityInfoEntryActivity.this).setTitleText(getString(R.string.instructions_text)).setMessage(
                getString(R.string.open_account_phone_tip)).setConfirmText(getString(R.string.rp_payment_tip3)).hideCancelButton().show();
    }

    private void showLicenseTypeDialog() {
        new CardTypeDialog(IdentityInfoEntryActivity.this).setTitleText(
                getString(R.string.enterprise_certificate_type)).setItems(new ArrayList<String>(Arrays.asList(licenseTypes)),
                (int) licenseTypeView.getTag()).setSureListener(index -> selectLicenseType(index)).show();
    }

    private void selectLicenseType(int index) {
        // validateForm, fillAccountInfo and the dialog's preselection all read the tag, so the
        // text and the tag are updated together.
        licenseTypeView.setText(licenseTypes[index]);
        licenseTypeView.setTag(index);
        // The tax field appears only for the type that requires it.
        if (index == 0) {
            taxLayout.setVisibility(View.VISIBLE);
        } else {
            taxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current user and the form into accountInfo. For a personal holder the card
     * number, bank name, card type and bank code are not touched here; they keep the values from
     * the last successful bank lookup. For a company the tax number is copied even when its field
     * is hidden.
     */
    private void fillAccountInfo() {
        accountInfo.setUserId(coreManager.getSelf().getUserId());
        accountInfo.setUsername(coreManager.getSelf().getNickName());
        accountInfo.setAccountname(nameEdit.getText().toString());
        accountInfo.setMobilephone(phoneEdit.getText().toString());
        accountInfo.setSmsCode(codeEdit.getText().toString());
        if (accountInfo.isCompany()) {
            accountInfo.setBankaccount(cardNoEdit.getText().toString());
            accountInfo.setBank(openBankNameEdit.getText().toString());
            accountInfo.setBusinesslicenseno(licenseNoEdit.getText().toString());
            accountInfo.setLicenceType((int) licenseTypeView.getTag());
            accountInfo.setTaxno(taxNoEdit.getText().toString());
            accountInfo.setLegalperson(layerNameEdit.getText().toString());
        }
    }

    private void submitAccount() {
        LoadingHelper.showLoading(this);
        // Sent as query parameters of a GET request built from accountInfo.toMap().
        HttpRequestBuilder.get().url(coreManager.getConfig().openAccountUrl).params(accountInfo.toMap()).build().execute(
                new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        // On a failed result checkSuccess handles the feedback, and the user stays
                        // on the form to retry.
                        if (ObjectResult.checkSuccess(mContext, result)) {
                            // The filled accountInfo goes on to the next step, and finish removes
                            // this form from the back stack.
                            startActivity(TakingIdentityInfoActivity.newIntent(mContext, accountInfo));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Loading is dismissed on both paths, so the spinner never stays up after
                        // a network failure.
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void queryBankInfo(final String bankCode) {
        LoadingHelper.showLoading(mContext);
        // The card number is sent under the parameter name "backCode".
        HttpRequestBuilder.get().url(coreManager.getConfig().bankInfoUrl).params("backCode", bankCode).build().execute(
                new ObjectCallback<BankInfoBean>(BankInfoBean.class) {
                    @Override
                    public void onResponse(ObjectResult<BankInfoBean> result) {
                        LoadingHelper.dismissLoading();
                        if (ObjectResult.checkSuccess(mContext, result)) {
                            BankInfoBean bankInfo = result.getData();
                            // The card number that was looked up is what gets stored, not any
                            // later edit of the field.
                            accountInfo.setBankaccount(bankCode);
                            accountInfo.setBank(bankInfo.getIssuer_name());
                            accountInfo.setBankcardtype(bankInfo.getDebit_credit_flag());
                            accountInfo.setBankcode(bankInfo.getIssuer_code());
                            // Filling this view is what lets a personal holder pass validateForm.
                            bankNameView.setText(accountInfo.getBank());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
