/*
 * Inflates the publish menu into a focusable popup sized to its content that closes on an outside
 * touch, and sends all five buttons to one click listener.
 */
package com.sk.weichat.ui.circle;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sk.weichat.R;

/**
 * The "+" menu of the Me tab: new comments, and publishing a picture, video, voice or file post.
 */
public class PublishMenuPopup extends PopupWindow {

    public PublishMenuPopup(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.popup_publish_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // The single listener must tell the buttons apart by view id, and each of these ids has to
        // exist in the layout, or findViewById returns null here.
        for (int id : new int[]{R.id.new_comment, R.id.btn_send_picture, R.id.btn_send_video,
                R.id.btn_send_voice, R.id.btn_send_file}) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
    }
}
