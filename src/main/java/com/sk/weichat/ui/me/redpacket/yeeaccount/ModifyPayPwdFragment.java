/*
 * Lets the user change the pay password by entering the old password, then the new one twice. The
 * new password's length and its confirmation are checked on the device before any request is made.
 * A single GET sends the old and new values with the session token. On success the host activity
 * closes; on a network error a message is shown and the form stays open.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * Changes the pay password: the old one, then the new one twice.
 */
public class ModifyPayPwdFragment extends BaseFragment {
    private EditText oldEdit;
    private EditText newEdit;
    private EditText confirmEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_pay_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean createView) {
        ((ModifyPayPwdActivity) getActivity()).setTitleText(getString(R.string.modify_pay_password));
        oldEdit = findViewById(R.id.edtOldPwd);
        newEdit = findViewById(R.id.edtNewPwd);
        confirmEdit = findViewById(R.id.edtConfirmPwd);
        // The lambda passes the clicked view to onCommit, which does not use it.
        findViewById(R.id.btnCommit).setOnClickListener(this::onCommit);
    }

    private void onCommit(View view) {
        String newPwd = newEdit.getText().toString();
        // Only the length is checked here, not which characters are used: "12345" is rejected,
        // while any six characters pass on to the match check.
        if (newPwd.length() != 6) {
            ToastUtil.showToast(getContext(), R.string.pay_password_six_digits);
            return;
        }
        // This is an exact string comparison, so "123456" and "123456 " do not match and nothing
        // is sent.
        if (!newPwd.equals(confirmEdit.getText().toString())) {
            ToastUtil.showToast(getContext(), R.string.pay_password_not_same);
            return;
        }
        // The loading dialog is dismissed in both callbacks below, so every finished request
        // clears it.
        LoadingHelper.showLoading(getContext());
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().modifyPayPasswordUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("oldPayPassword", oldEdit.getText().toString())
                .params("payPassword", newPwd)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        // The host activity closes only when the server reports success; otherwise
                        // the user stays on the form and can try again.
                        if (Result.checkSuccess(getContext(), result)) {
                            ToastUtil.showToast(getContext(), R.string.update_success);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }
}
