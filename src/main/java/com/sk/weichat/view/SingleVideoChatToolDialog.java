/*
 * Inflates a layout anchored to the bottom of the screen and labels its two option rows according
 * to the single flag. Every tap, including cancel, is forwarded to the listener.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.sk.weichat.R;

/**
 * A bottom sheet of two call choices (video or voice; for meetings, video or audio meeting) and
 * cancel; with single on it names the one-to-one calls.
 */
public class SingleVideoChatToolDialog extends Dialog {
    private final OnToolClickListener listener;
    private final boolean single;

    public SingleVideoChatToolDialog(Context context, OnToolClickListener listener, boolean single) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        this.single = single;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_chat_tool);
        // The gravity is set on the window after setContentView, which places the sheet at the
        // bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        android.widget.TextView first = findViewById(R.id.tvFirst);
        android.widget.TextView second = findViewById(R.id.tvSecond);
        // Only the labels depend on single; the same two callbacks fire in both modes.
        first.setText(single ? R.string.video_call : R.string.call_video);
        second.setText(single ? R.string.voice_call : R.string.call_audio);
        // These taps do not close the dialog themselves, cancel included; the listener has to
        // dismiss it.
        first.setOnClickListener(v -> listener.onFirstOption());
        second.setOnClickListener(v -> listener.onSecondOption());
        findViewById(R.id.cancel).setOnClickListener(v -> listener.onCancel());
    }

    public interface OnToolClickListener {
        void onFirstOption();

        void onSecondOption();

        void onCancel();
    }
}
