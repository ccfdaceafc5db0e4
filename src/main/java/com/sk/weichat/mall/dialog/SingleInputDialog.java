/*
 * Dialog with a title, one numeric input field and a confirm button, built on BaseDialog. The
 * constructor sets layoutId and activity, then runs initView, which finds the views in rootView
 * and limits the field to decimal numbers. bindValues then replaces the default title, hint and
 * initial text when it is given non-empty strings. Confirming dismisses the dialog and hands the
 * input field to the click listener, and the public setters can reshape the field after
 * construction.
 */
package com.sk.weichat.mall.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.dialog.base.BaseDialog;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.input.InputFilters;

public class SingleInputDialog extends BaseDialog {

    private TextView titleView;
    private AutoCompleteTextView contentInput;
    private Button sureButton;
    private View.OnClickListener clickListener;

    public SingleInputDialog(Activity activity, String title, String content, String etContent, View.OnClickListener clickListener) {
        // layoutId is assigned before initView so it is in place when super.initView runs, and
        // initView needs activity to style the confirm button.
        layoutId = R.layout.dialog_single_input;
        this.activity = activity;
        initView();
        bindValues(title, content, etContent);
        // Stored after the views are bound, which is fine because the button reads it only when it
        // is tapped.
        this.clickListener = clickListener;
    }

    public static void show(Activity activity, String title, String content, String etContent, View.OnClickListener clickListener) {
        new SingleInputDialog(activity, title, content, etContent, clickListener).show();
    }

    @Override
    protected void initView() {
        super.initView();
        titleView = rootView.findViewById(R.id.title);
        // Default title, replaced in bindValues when a non-empty title is passed.
        titleView.setText(getString(R.string.new_room_creat_room));
        contentInput = rootView.findViewById(R.id.content);
        sureButton = rootView.findViewById(R.id.sure_btn);
        ButtonHelper.applyStyle(activity, sureButton);
        contentInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Any later setFilters call replaces this whole filter array.
        contentInput.setFilters(new InputFilter[]{InputFilters.create()});
    }

    private void bindValues(String title, String content, String etContent) {
        // A null or empty argument keeps the default: the default title, no hint, or an empty
        // field.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentInput.setHint(content);
        }
        if (!TextUtils.isEmpty(etContent)) {
            contentInput.setText(etContent);
        }
        sureButton.setOnClickListener(v -> onSureClick(v));
    }

    private void onSureClick(View v) {
        // Dismisses before calling back, and passes contentInput rather than the button as the
        // View, so the listener can cast it to read the entered text.
        dialog.dismiss();
        if (clickListener != null) {
            clickListener.onClick(contentInput);
        }
    }

    public View getContentView() {
        return rootView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHint(String hint) {
        contentInput.setHint(hint);
    }

    public void setLines(int count) {
        contentInput.setLines(count);
    }


    public void setMaxLines(int maxLines) {
        contentInput.setMaxLines(maxLines);
    }

    public void setFilters(InputFilter[] filters) {
        contentInput.setFilters(filters);
    }

    /**
     * Still works after the dialog is dismissed, because the field reference is kept.
     */
    public String getInputText() {
        return contentInput.getText().toString();
    }
}
