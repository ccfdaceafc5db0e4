/*
 * Shows the account details entered earlier, before the user continues to set a payment password.
 * The details arrive as an AccountInfoBean extra put in by newIntent and read back with
 * getSerializableExtra. onCreate reads the bean first because initViews already uses it to hide
 * the company section for personal accounts; initData then fills the text fields. onNext hands the
 * same bean on to PayPwdSettingActivity.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sk.weichat.R;
import com.sk.weichat.bean.AccountInfoBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;

public class ConfirmationActivity extends BaseActivity {

    private TextView nameView;
    private TextView identityView;
    private TextView emailView;
    private TextView cardNoView;
    private TextView cardStartTimeView;
    private TextView cardEndTimeView;
    private TextView licenseNoView;
    private TextView taxNoView;
    private TextView phoneView;
    private TextView licenseTypeView;
    private Button nextButton;
    private ConstraintLayout companyLayout;
    private ConstraintLayout taxLayout;

    private AccountInfoBean accountInfo;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent newIntent(Context context, AccountInfoBean accountInfoBean) {
        Intent intent = new Intent(context, ConfirmationActivity.class);
        intent.putExtra("AccountInfo", accountInfoBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        // This must run before initViews, which calls isPersonal; an intent without the extra
        // gives null, and the later calls on it would throw.
        accountInfo = (AccountInfoBean)getIntent().getSerializableExtra("AccountInfo");
        initViews();
        initData();
    }

    /**
     * The details the form put in the bean; the identity, e-mail and card dates are not in it.
     */
    private void initData() {
        nameView.setText(accountInfo.getAccountname());
        cardNoView.setText(accountInfo.getBankaccount());
        phoneView.setText(accountInfo.getMobilephone());
        // The licence type is used as an index into the string array, so it must lie within the
        // array's bounds. For example, type 0 shows the first entry and also makes the tax row
        // visible.
        licenseTypeView.setText(getResources().getStringArray(R.array.companyLicenseTypeList)[accountInfo.getLicenceType()]);
        licenseNoView.setText(accountInfo.getBusinesslicenseno());
        taxNoView.setText(accountInfo.getTaxno());
        // Only the first licence type has a tax number, as on the form.
        taxLayout.setVisibility(accountInfo.getLicenceType() == 0 ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
        TextView textTitle = (TextView) findViewById(R.id.tv_title_center);
        textTitle.setText(getString(R.string.confirmation_info));
        taxLayout = findViewById(R.id.taxLayout);
        companyLayout = findViewById(R.id.company_layout);
        // Personal accounts hide the whole company section, including the licence and tax rows
        // filled in initData.
        companyLayout.setVisibility(accountInfo.isPersonal() ? View.GONE : View.VISIBLE);
        nextButton = findViewById(R.id.btn_next);
        // ButtonHelper applies the shared button style to the next button.
        ButtonHelper.applyStyle(mContext, (View) nextButton);
        nameView = findViewById(R.id.edtName);
        identityView = findViewById(R.id.edtIdentity);
        emailView = findViewById(R.id.edtEmail);
        cardNoView = findViewById(R.id.edtCardNo);
        cardStartTimeView = findViewById(R.id.edtCardStartTime);
        cardEndTimeView = findViewById(R.id.edtCardEndTime);
        licenseNoView = findViewById(R.id.edtLicenseNo);
        taxNoView = findViewById(R.id.edtTaxNo);
        phoneView = findViewById(R.id.edtPhone);
        licenseTypeView = findViewById(R.id.tvLicenseType);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The signature fits an android:onClick binding in the layout; nothing in this class sets a
     * listener on nextButton. The same bean is passed on unchanged.
     */
    public void onNext(View view) {
        Intent intent = PayPwdSettingActivity.createIntent(this, accountInfo);
        startActivity(intent);
    }
}
