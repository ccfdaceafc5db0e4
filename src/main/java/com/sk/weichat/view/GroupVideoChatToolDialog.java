/*
 * Bottom dialog offering the actions of a group call: talk, audio, video, screen sharing and
 * cancel. Each LinearLayout directly under the root row container uses this dialog as its click
 * listener. onClick dismisses the dialog first, then calls the ToolListener method that matches
 * the clicked row's id. The screen row is hidden when CallUtils reports no screen-share support.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.call.CallUtils;
import com.sk.weichat.util.DensityUtil2;

public class GroupVideoChatToolDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ToolListener listener;

    public GroupVideoChatToolDialog(Context context, ToolListener listener) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_tool);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        ViewGroup llRoot = (ViewGroup) findViewById(R.id.llRoot);
        // Only direct LinearLayout children become clickable; any other child view stays without a
        // listener.
        for (int i = 0; i < llRoot.getChildCount(); i++) {
            View child = llRoot.getChildAt(i);
            if (child instanceof LinearLayout) {
                child.setOnClickListener(this);
            }
        }
        TextView tvTalkAlign = (TextView) findViewById(R.id.tvTalkAlign);
        // Appends one full-width space (U+3000) to a three-character label so it takes four
        // character cells.
        if (tvTalkAlign.getText().length() == 3) {
            tvTalkAlign.setText(tvTalkAlign.getText() + "\u3000");
        }
        if (!CallUtils.isScreenShareSupported()) {
            findViewById(R.id.llScreen).setVisibility(View.GONE);
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil2.getScreenWidth(getContext());
        // Full screen width; the height stays as the layout gives it.
        dialogWindow.setAttributes(lp);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    public interface ToolListener {
        void onTalk();

        void onAudio();

        void onVideo();

        void onScreen();

        void onCancel();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback runs. listener is called without a null check, so
        // the constructor must receive a non-null one.
        dismiss();
        switch (v.getId()) {
            case R.id.llTalk:
                listener.onTalk();
                break;
            case R.id.llAudio:
                listener.onAudio();
                break;
            case R.id.llVideo:
                listener.onVideo();
                break;
            case R.id.llScreen:
                listener.onScreen();
                break;
            case R.id.llCancel:
                listener.onCancel();
                break;
        }
    }
}
