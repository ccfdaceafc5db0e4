/*
 * Shows the outcome of a store settlement application from the StoreStatusBean and SettledInfoBean
 * extras. Status -1 shows the failure reason and a retry button, 1 shows an under-review message
 * with no button, and 2 shows success with the login URL and a button to open it. onNext switches
 * on the same status: it restarts the introduction on -1, opens the login URL on 2, and finishes
 * in every case. The customer-service line makes the text after its full-width colon clickable to
 * place a phone call, asking for CALL_PHONE first if it is not granted. initViews must run before
 * updateState, since updateState needs the bound views and settledInfo.
 */
package com.sk.weichat.ui.me.apply;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.sk.weichat.R;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.bean.StoreStatusBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

public class StoreStateActivity extends BaseActivity {
    private ImageView stateImage;
    private TextView stateTitle, stateTip, accountText, phoneText;
    private Button nextButton;

    private StoreStatusBean storeStatus;

    private SettledInfoBean settledInfo;

    public static void start(Context context, StoreStatusBean bean, SettledInfoBean settledInfo) {
        Intent intent = new Intent(context, StoreStateActivity.class);
        intent.putExtra("StoreStatusBean", bean);
        intent.putExtra("SettledInfoBean", settledInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_state);

        initViews(getString(R.string.store_settled_state_title));

        updateState();

        setupServiceText();
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);

        // Read here rather than in onCreate; updateState's success branch calls
        // settledInfo.isSupplier(), so initViews has to run first.
        settledInfo = (SettledInfoBean) getIntent().getSerializableExtra("SettledInfoBean");

        stateImage = findViewById(R.id.ivState);
        stateTitle = findViewById(R.id.tvState);
        stateTip = findViewById(R.id.tvStateTip);

        accountText = findViewById(R.id.tvAccount);
        phoneText = findViewById(R.id.tvPhone);

        nextButton = findViewById(R.id.btnNext);
    }

    private void updateState() {
        // Kept in a field because onNext switches on the same status again when the button is
        // pressed.
        storeStatus = (StoreStatusBean) getIntent().getSerializableExtra("StoreStatusBean");

        // A status other than -1, 1 or 2 matches no case, so the image, texts and button keep
        // their layout defaults.
        switch (storeStatus.getStatus()) {
            case -1://失败
                stateImage.setImageResource(R.mipmap.store_state_fail_icon);
                stateTitle.setText(R.string.store_settled_fail);
                // The server-supplied remark fills the placeholder in the failure-reason string.
                stateTip.setText(String.format(getString(R.string.store_settled_fail_why), storeStatus.getRemake()));
                // The account line is hidden for failure and review and is shown only on success,
                // where it carries the login URL.
                accountText.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.again_settled_store);
                break;
            case 1://审核中
                stateImage.setImageResource(R.mipmap.store_state_check_icon);
                stateTitle.setText(R.string.under_review);
                stateTip.setText(R.string.store_settled_check_tip);
                accountText.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                break;
            case 2://成功
                stateImage.setImageResource(R.mipmap.pay_account_state_icon);
                stateTitle.setText(R.string.store_settled_success);
                stateTip.setText(R.string.store_settled_success_tip);
                // Suppliers get a different success tip, which replaces the one set on the line
                // above.
                if (settledInfo.isSupplier()) {
                    stateTip.setText(R.string.store_supplier_settled_success_tip);
                }
                accountText.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText("进入店铺");
                accountText.setText(String.format(getString(R.string.login_url), storeStatus.getLoginUrl()));
                break;
        }
    }

    public void onNext(View view) {
        // Status 1 has its button hidden; that status, and any unmatched one, falls through to
        // just finishing.
        switch (storeStatus.getStatus()) {
            case -1:
                SettledIntroduceActivity.start(this, settledInfo);
                break;
            case 2:
                // ACTION_VIEW on the parsed login URL lets the system choose an app, such as a
                // browser, to open it.
                Uri uri = Uri.parse(storeStatus.getLoginUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
        this.finish();
    }

    private void setupServiceText() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        String text = getString(R.string.doubt_customer_service);
        style.append(text);
        // The clickable range starts just after the first full-width colon. For text "X：123",
        // indexOf gives 1, so start is 2 and end is 5, and the span covers "123". With no colon,
        // indexOf is -1, start becomes 0, and the whole text is clickable.
        int start = text.indexOf("：") + 1;
        int end = text.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //判断是否有权限
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Without permission, this tap only shows a toast and requests CALL_PHONE with
                    // request code 21 and then returns. A later tap, once permission is granted,
                    // places the call.
                    ToastUtil.showToast(mContext, "没有权限");
                    //申请权限
                    ActivityCompat.requestPermissions(StoreStateActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 21);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number dialled is fixed in this URI and is not read from the displayed text.
                Uri data = Uri.parse("tel:05550000000");
                intent.setData(data);
                // NEW_TASK is set so the dialler starts in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The clickable part is drawn without an underline, in the privet_xieyi colour.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.privet_xieyi));
            }
        };
        style.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneText.setText(style);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan.
        phoneText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
