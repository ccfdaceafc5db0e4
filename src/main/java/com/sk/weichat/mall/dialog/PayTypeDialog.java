/*
 * Bottom-styled dialog that shows the payment options named in payTypes and reports the one the
 * user taps. onCreate inflates the layout, turns off cancel on outside touch and runs initViews.
 * initViews shows one row for each recognised type string ("BALANCE", "ALIPAY", "WXPAY"), fills
 * the balance text from ApiConfig or from the constructor argument according to mode, and marks
 * the first row it showed as checked. Tapping a row passes the same type string to PayTypeListener
 * and dismisses the dialog. Cancelling goes to CancelCallback instead, because dismiss() does not
 * fire the cancel listener.
 */
package com.sk.weichat.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;

import java.util.List;

public class PayTypeDialog extends Dialog {
    private List<String> payTypes;
    private PayTypeListener listener;
    private CancelCallback cancelCallback;
    /**
     * Set by the constructor: the four-argument one sets 1 and the one taking a balance sets 2.
     * initViews reads it when it fills the balance row.
     */
    private int mode = 1;//1 余额通过 ApiConfig 获取，2 使用传入的余额
    /**
     * Read only when mode is 2; in mode 1 it stays at 0.0.
     */
    private double balance;//余额

    /**
     * 直接传入余额
     */
    public PayTypeDialog(Context context, List<String> payTypes, double balance, PayTypeListener listener, CancelCallback cancelCallback) {
        super(context, R.style.BottomDialog);
        this.payTypes = payTypes;
        this.listener = listener;
        this.cancelCallback = cancelCallback;
        this.balance = balance;
        mode = 2;
    }

    /**
     * 余额通过 ApiConfig 获取
     */
    public PayTypeDialog(Context context, List<String> payTypes, PayTypeListener listener, CancelCallback cancelCallback) {
        super(context, R.style.BottomDialog);
        this.payTypes = payTypes;
        this.listener = listener;
        this.cancelCallback = cancelCallback;
        mode = 1;
    }


    /**
     * 余额通过 ApiConfig 获取
     */
    public static void show(Context context, List<String> payTypes, PayTypeListener listener, CancelCallback cancelCallback) {
        // The dialog's views are built in onCreate when show() first runs, not when the object is
        // constructed.
        new PayTypeDialog(context, payTypes, listener, cancelCallback).show();
    }


    /**
     * 直接传入余额
     */
    public static void showWithBalance(Context context, List<String> payTypes, double balance, PayTypeListener listener, CancelCallback cancelCallback) {
        new PayTypeDialog(context, payTypes, balance, listener, cancelCallback).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_dialog_pay_type);
        // With outside touches ignored, the cancel listener set below fires only through cancel(),
        // such as from the back key.
        setCanceledOnTouchOutside(false);
        initViews();
        // Only cancel() reaches CancelCallback. The dismiss() calls after a selection do not, so a
        // selection is never also reported as a cancel.
        setOnCancelListener(dialog -> onCancel(dialog));
    }

    private void onCancel(DialogInterface dialog) {
        cancelCallback.onCancel();
    }

    private void initViews() {
        // Holds the first row shown, in the fixed order balance, Alipay, WeChat, whatever the
        // order of payTypes. For example, ["WXPAY", "ALIPAY"] gives the Alipay row. It stays null
        // when payTypes holds no known type.
        ViewGroup target = null;
        if (payTypes.contains("BALANCE")) {
            target = findViewById(R.id.rlBalance);
            target.setVisibility(View.VISIBLE);

            TextView tvBalance = target.findViewById(R.id.tvBalance);
            if (mode == 1) {
                // Mode 1 asks ApiConfig for the current user's balance when the dialog is built
                // and passes it as the format argument of the placeholder string.
                tvBalance.setText(getContext().getString(R.string.mall_pay_type_balance_place_holder, ApiConfig.requireSelf(getContext()).getBalance()));
            } else {
                tvBalance.setText(getContext().getString(R.string.mall_pay_type_balance_place_holder, balance));
            }
            target.setOnClickListener(this::onBalanceClick);
        }
        if (payTypes.contains("ALIPAY")) {
            ViewGroup target1 = findViewById(R.id.rlAlipay);
            target1.setVisibility(View.VISIBLE);
            if (target == null) {
                target = target1;
            }
            target1.setOnClickListener(this::onAlipayClick);
        }
        if (payTypes.contains("WXPAY")) {
            ViewGroup target2 = findViewById(R.id.rlWechat);
            target2.setVisibility(View.VISIBLE);
            if (target == null) {
                target = target2;
            }
            target2.setOnClickListener(this::onWechatClick);
        }

        // No known type in payTypes: the user sees a toast and the dialog closes without calling
        // either interface.
        if (target == null) {
            ToastUtil.showToast(getContext(), R.string.mall_tip_pay_type_empty);
            dismiss();
        } else {
            // 第一个可用支付方式显示为选中
            for (int i = 0; i < target.getChildCount(); i++) {
                View child = target.getChildAt(i);
                // Only the first ImageView child of the chosen row gets the checked drawable,
                // tinted with the theme's accent colour.
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setImageResource(R.drawable.mall_pay_type_checked);
                    ColorStateList stateList = ColorStateList.valueOf(ThemeUtils.getInstance(getContext()).getAccentColor());
                    imageView.setImageTintList(stateList);
                    return;
                }
            }
        }

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The (int) cast truncates the 90 percent width, so a 1080 px screen gives 972 px.
        attributes.width = (int) (DensityUtil2.getScreenWidth(getContext()) * 0.9);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    private void onBalanceClick(View view) {
        // The strings passed out match the ones looked up in payTypes, so callers can compare them
        // with the list they supplied.
        listener.onSelect("BALANCE");
        dismiss();
    }

    private void onAlipayClick(View view) {
        listener.onSelect("ALIPAY");
        dismiss();
    }

    private void onWechatClick(View view) {
        listener.onSelect("WXPAY");
        dismiss();
    }

    public interface PayTypeListener {
        void onSelect(String payType);
    }


    public interface CancelCallback {
        void onCancel();
    }
}
