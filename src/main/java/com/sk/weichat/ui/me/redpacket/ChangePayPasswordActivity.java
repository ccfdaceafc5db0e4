package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.Md5Utils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * Sets the pay password: entered twice, stored on the server as a digest.
 */
public class ChangePayPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        initViews(getString(R.string.mall_set_pay_password));
        findViewById(R.id.pay_password_submit_btn).setOnClickListener(v -> {
            String first = ((EditText) findViewById(R.id.pay_password_et)).getText().toString();
            String second = ((EditText) findViewById(R.id.pay_password_again_et)).getText().toString();
            if (TextUtils.isEmpty(first) || !first.equals(second)) {
                ToastUtil.showToast(mContext, R.string.tip_pay_password_mismatch);
                return;
            }
            HttpRequestBuilder.get().url(coreManager.getConfig().updatePayPasswordUrl)
                    .params("access_token", coreManager.getSelfStatus().accessToken)
                    .params("payPassword", Md5Utils.md5(first))
                    .build().execute(new ObjectCallback<Void>(Void.class) {
                @Override
                public void onResponse(ObjectResult<Void> result) {
                    if (Result.checkSuccess(mContext, result)) {
                        finish();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showNetError(mContext);
                }
            });
        });
    }
}
