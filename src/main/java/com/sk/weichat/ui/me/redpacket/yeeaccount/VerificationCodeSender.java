/*
 * Sends a verification code by SMS or email through one of three request methods. After a
 * confirmed send, the given TextView becomes a disabled countdown from 60 to 0 seconds. Each send
 * method returns at once on empty input, and only a success starts startCountdown; a failure shows
 * a toast and leaves the view as it was. cancelCountdown stops and clears the current timer.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Code;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.Locale;

import okhttp3.Call;

public class VerificationCodeSender {
    private Context context;
    private TextView codeButton;
    private CountDownTimer countDownTimer;
    /**
     * Ticks come every 1000 ms. The first tick, at about 61050, shows 61 - 1 = 60; the tick near
     * 1050 shows 0; anything under 1000 gives -1 and is skipped.
     */
    private final long countdownMillis = 61050;

    public VerificationCodeSender(Context context, TextView codeButton) {
        this.context = context;
        this.codeButton = codeButton;
    }

    public void sendTelephoneCode(String url,String telephone) {
        // An empty phone number sends nothing and shows no message.
        if (TextUtils.isEmpty(telephone)){
            return;
        }
        String language = Locale.getDefault().getLanguage();
        // Area code 86 and type 4 are fixed, and the device's language code is sent along with the
        // number.
        HttpRequestBuilder.get().url(url)
                .params("telephone", telephone)
                .params("areaCode", "86")
                .params("language", language)
                .params("type", "4")
                .build()
                .execute(new ObjectCallback<Code>(Code.class) {
                    @Override
                    public void onResponse(ObjectResult<Code> result) {
                        if (Result.checkSuccess(context, result)) {
                            ToastUtil.showToast(context, context.getString(R.string.verification_code_send_success));
                            startCountdown();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showError(context);
                    }
                });
    }

    public void sendBusinessCode(String telephone,String businessType) {
        // Passes empty data, so apart from the fixed fields the request carries only the phone and
        // the business key.
        sendCodeWithData(telephone,"",businessType);
    }

    public void sendCodeWithData(String telephone,String data,String businessType) {
        if (TextUtils.isEmpty(telephone)){
            return;
        }
        String language = Locale.getDefault().getLanguage();
        // Unlike sendTelephoneCode, this method takes its URL from the app-wide config and sends
        // the business key as redisBusinessKey.
        HttpRequestBuilder.get()
                .url(ApiConfig.getInstance(MyApplication.getInstance()).getConfig().sendCodeUrl)
                .params("telephone", telephone)
                .params("areaCode", "86")
                .params("language", language)
                .params("redisBusinessKey", businessType)
                .params("data", data)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (ObjectResult.checkSuccess(context, result)) {
                            ToastUtil.showToast(context, R.string.verification_code_send_success);
                            startCountdown();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure here shows the send-failed message, where the other
                        // methods show a generic error.
                        ToastUtil.showToast(context, R.string.verification_code_send_failed);
                    }
                });
    }

    public void sendEmailCode(String url,String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)){
            return;
        }
        // Only the email path shows a loading dialog, and both of its callbacks dismiss it.
        LoadingHelper.showLoading(context);
        HttpRequestBuilder.get()
                .url(url)
                .params("emailAddr", emailAddress)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                             @Override
                             public void onResponse(ObjectResult<String> result) {
                                 LoadingHelper.dismissLoading();
                                 // Success is read directly from the result: a status of 1 or a
                                 // result code of 1 counts, and anything else shows the
                                 // send-failed message.
                                 if(result.getStatus()==1||result.getResultCode()==1){
                                     ToastUtil.showToast(context, context.getString(R.string.verification_code_send_success));
                                     startCountdown();
                                 }else {
                                     ToastUtil.showToast(context, context.getString(R.string.verification_code_send_failed));
                                 }
                             }

                             @Override
                             public void onError(Call call, Exception e) {
                                 LoadingHelper.dismissLoading();
                                 ToastUtil.showError(context);
                             }
                         }
                );
    }

    private void startCountdown(){
        // A new timer is assigned each time, so cancelCountdown stops only the latest one started
        // by this instance.
        countDownTimer = new CountDownTimer(countdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000 - 1);
                if (second >= 0) {
                    // The view stays disabled for the whole countdown, so it cannot be tapped to
                    // send again until onFinish.
                    codeButton.setEnabled(false);
                    codeButton.setText(second + " s");
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the view is enabled again and relabelled with the
                // re-get text.
                codeButton.setEnabled(true);
                codeButton.setText(context.getResources().getString(R.string.re_get_code));
            }
        }.start();
    }

    public void cancelCountdown(){
        // Does nothing before any countdown has started or after a cancel, because the field is
        // cleared.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
