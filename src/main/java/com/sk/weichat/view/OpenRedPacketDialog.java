/*
 * Shows a red-packet dialog with the sender's avatar, name and greeting, and turns the open button
 * into a looping frame animation when tapped. The constructor stores the data and frame ids,
 * onCreate inflates the layout and wires the views, and a click starts the animation before
 * handing the click to the OpenClickListener. The animation keeps running until stopAnimation is
 * called, either by the caller or by dismiss, which brings the button back.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;

public class OpenRedPacketDialog extends Dialog {
    private ImageView redPacketImage;
    private String headUrl;
    private String name;
    private String content;
    private AnimationDrawable frameAnimation;
    private int[] frameResIds;
    private Button confirmButton;
    private OpenClickListener listener;

    /**
     * Only stores values; views are looked up in onCreate, so headUrl, name and content appear
     * when the dialog is first shown.
     */
    public OpenRedPacketDialog(Context context, String headUrl, String name, String content) {
        super(context, R.style.BottomDialog);
        frameResIds = new int[]{
                R.mipmap.icon_open_red_packet1, R.mipmap.icon_open_red_packet2, R.mipmap.icon_open_red_packet3,
                R.mipmap.icon_open_red_packet5, R.mipmap.icon_open_red_packet6, R.mipmap.icon_open_red_packet7,
                R.mipmap.icon_open_red_packet8, R.mipmap.icon_open_red_packet9, R.mipmap.icon_open_red_packet10,
                R.mipmap.icon_open_red_packet11
        };
        this.headUrl = headUrl;
        this.name = name;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_red_packet_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        redPacketImage = findViewById(R.id.ivOpen);
        confirmButton = findViewById(R.id.btnSure);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickGuard.isFastClick() returns true the click is dropped, so neither the
                // animation nor the listener runs for it.
                if (ClickGuard.isFastClick()) return;
                // The animation starts before the listener is called, so the button is already
                // hidden while the caller handles the open.
                startAnimation();
                if (listener != null) {
                    listener.onOpen(v);
                }
            }
        });
        // Closing goes through the overridden dismiss, so any running animation is stopped as
        // well.
        findViewById(R.id.ivClose).setOnClickListener(v -> onCloseClicked(v));
        bindViewData();

        getWindow().setWindowAnimations(R.style.ScaleDialog);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public OpenRedPacketDialog setOnOpenListener(OpenClickListener onOpenListener) {
        this.listener = onOpenListener;
        return this;
    }

    //绑定view
    private void bindViewData() {
        RoundedImageView imageHead = findViewById(R.id.ivHead);

        //加载头像
        ImageLoader.getInstance().displayImage(headUrl, imageHead);
        ((TextView) findViewById(R.id.tvName)).setText(name);
        ((TextView) findViewById(R.id.tvContent)).setText(TextUtils.isEmpty(content)
                ? getContext().getString(R.string.best_wishes) : content);
    }

    //开始动画
    private void startAnimation() {
        //创建AnimationDrawable对象
        frameAnimation = new AnimationDrawable();
        //循环创建animation帧
        for (int frameResId : frameResIds) {
            Drawable frame = getContext().getResources().getDrawable(frameResId);
            // Each tap builds a fresh AnimationDrawable from the ten frame ids; at 200 ms per
            // frame one loop lasts 2000 ms, and setOneShot(false) repeats it until stopped.
            frameAnimation.addFrame(frame, 200);
        }
        //设置是否只执行一次
        frameAnimation.setOneShot(false);

        // stopAnimation reverses these two visibility changes.
        confirmButton.setVisibility(View.GONE);
        redPacketImage.setVisibility(View.VISIBLE);
        redPacketImage.setImageDrawable(frameAnimation);

        frameAnimation.start();
    }

    //停止动画
    public void stopAnimation() {
        // The null check lets this run when nothing was started, as when closing before tapping
        // open; clearing the field makes a second call only reset visibility.
        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        redPacketImage.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        stopAnimation();
        super.dismiss();
    }

    public interface OpenClickListener {
        void onOpen(View v);
    }
}
