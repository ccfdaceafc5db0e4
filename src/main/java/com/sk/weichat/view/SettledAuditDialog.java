/*
 * Modal notice with a single OK button that neither the back key nor an outside touch can close.
 * Tapping OK dismisses it and then passes the clicked view to the optional listener.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sk.weichat.R;

public class SettledAuditDialog extends Dialog {

    private OnSureClickListener listener;

    public SettledAuditDialog(Context c) {
        super(c, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settled_audit_dialog_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing comes first, so the listener runs after the dialog has already been
                // asked to close.
                dismiss();
                if (listener != null) {
                    listener.sureClick(view);
                }
            }
        });
    }


    /**
     * Returns the dialog itself so the setter can be chained with show().
     */
    public SettledAuditDialog setOnSureClickListener(OnSureClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSureClickListener {
        void sureClick(View view);
    }

}
