/*
 * Takes a pay password from one field and posts it, with the access token, to the pay password
 * endpoint. On success it records locally that this user has one and closes; otherwise the screen
 * stays open.
 */
package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * Sets the pay password on the server; the payment screens open it while none is set.
 */
public class ChangePayPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        initViews(getString(R.string.change_pay_password));
        EditText passwordEdit = findViewById(R.id.et_pay_password);
        findViewById(R.id.btnSure).setOnClickListener(v -> {
            // The text is not trimmed, so spaces count as part of the password; only a fully empty
            // field is refused.
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(mContext, R.string.input_pay_password);
                return;
            }
            savePassword(password);
        });
    }

    private void savePassword(String password) {
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().updatePayPasswordUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("payPassword", password)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // The flag key ends with the user id, e.g. isPayPasswordSet plus 10001
                            // gives isPayPasswordSet10001, so each account signed in on the device
                            // keeps its own flag.
                            PreferenceUtil.putBoolean(mContext, "isPayPasswordSet" + coreManager.getSelf().getUserId(), true);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only shows a toast; the flag is untouched and the user
                        // can tap again.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
