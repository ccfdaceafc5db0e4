/*
 * Explains why a set of permissions is needed and reports when the user confirms. setPermissions
 * may be called before or after the dialog is shown: it stores the tip text, and updateTip writes
 * it only once the text view exists, which initViews repeats after inflating.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.StatusBarUtil;

public class PermissionExplainDialog extends Dialog {
    private String[] permissions;
    private String message;
    private OnConfirmListener listener;
    private TextView tipText;
    private TextView confirmButton;

    public PermissionExplainDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
        // The message is derived by StatusBarUtil from the permission array and kept so it can be
        // applied later.
        this.message = StatusBarUtil.getPermissionTipText(getContext(), this.permissions);
        updateTip();
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog_permission_explain);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void updateTip() {
        if (tipText != null) {
            tipText.setText(message);
        }
    }

    private void initViews() {
        tipText = findViewById(R.id.tip_tv);
        confirmButton = findViewById(R.id.confirm);
        // The width is 90% of the screen, e.g. 1080 px gives 972 px.
        getWindow().getAttributes().width = (int) (DensityUtil2.getScreenWidth(getContext()) * 0.9);
        updateTip();
        bindListeners();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                PermissionExplainDialog.this.dismiss();
                if (PermissionExplainDialog.this.listener != null) {
                    listener.confirm();
                }
            }
        });
    }

    public interface OnConfirmListener {
        void confirm();
    }
}
