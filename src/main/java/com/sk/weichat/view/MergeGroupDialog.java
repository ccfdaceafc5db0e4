/*
 * The constructor picks the texts, and chainable setters change them; onCreate reads them once, so
 * setters only take effect before the first show(). The rulesOnly flag chooses the layout. Rules
 * mode hides cancel, labels confirm with the i_know text and never calls the listener. Normal mode
 * shows both buttons and calls the listener on confirm.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * The merge dialog: asks to merge the named group, or (name empty, or build()) shows the merge
 * rules with one button. Title, text and the confirm button's text can be set before show().
 */
public class MergeGroupDialog extends Dialog {
    private String title;
    private String content;
    private String confirmText;
    private boolean rulesOnly;
    private OnSureClickListener listener;

    public MergeGroupDialog(Context context, String name) {
        super(context, R.style.MyDialog);
        title = context.getString(R.string.merge_group);
        rulesOnly = TextUtils.isEmpty(name);
        content = rulesOnly ? context.getString(R.string.merge_rule)
                : context.getString(R.string.confirm_merge, name);
    }

    public MergeGroupDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MergeGroupDialog setContent(String content) {
        this.content = content;
        // Setting content turns rules mode off, even when the name was empty. A later build()
        // turns it back on, so whichever of the two is called last wins.
        rulesOnly = false;
        return this;
    }

    public MergeGroupDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public MergeGroupDialog setOnSureListener(OnSureClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Makes this the rules dialog: the merge rules and one button that closes it.
     */
    public MergeGroupDialog build() {
        content = getContext().getString(R.string.merge_rule);
        rulesOnly = true;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_merge_group);
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        ((TextView) findViewById(R.id.content_tv)).setText(content);
        TextView confirm = findViewById(R.id.confirm);
        confirm.setText(rulesOnly ? getContext().getString(R.string.i_know)
                : confirmText != null ? confirmText : getContext().getString(R.string.confirm));
        View cancel = findViewById(R.id.cancel);
        cancel.setVisibility(rulesOnly ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            // Confirm always closes the dialog first, then runs the listener, which is skipped in
            // rules mode or when no listener was set.
            dismiss();
            if (!rulesOnly && listener != null) {
                listener.sureClick(v);
            }
        });
    }

    public interface OnSureClickListener {
        void sureClick(View view);
    }
}
