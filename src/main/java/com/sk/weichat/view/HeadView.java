/*
 * Avatar view that inflates view_head into itself: a rounded head image with a frame overlay shown
 * by group role. Each of the four constructors calls initView, so the child views exist whatever
 * way the view is built.
 */
package com.sk.weichat.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;

public class HeadView extends RelativeLayout {
    private View rootView;
    private RoundedImageView headImage;
    private ImageView frameImage;

    public HeadView(Context context) {
        super(context);
        initView();
    }


    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout as children of this view.
        rootView = View.inflate(getContext(), R.layout.view_head, this);
        headImage = (RoundedImageView) rootView.findViewById(R.id.ivHead);
        frameImage = (ImageView) rootView.findViewById(R.id.ivFrame);
    }

    /**
     * Callers load the avatar image into this view themselves.
     */
    public ImageView getHeadImage() {
        return headImage;
    }

    /**
     * A null role or any role other than 1 or 2 hides the frame. Every branch sets visibility, so
     * a view reused for another member shows only that member's frame.
     */
    public void setGroupRole(Integer role) {
        if (role == null) {
            frameImage.setVisibility(GONE);
            return;
        }
        switch (role) {
            case 1: // 群主
                frameImage.setImageResource(R.mipmap.frame_group_owner);
                frameImage.setVisibility(VISIBLE);
                break;
            case 2: // 管理员
                frameImage.setImageResource(R.mipmap.frame_group_manager);
                frameImage.setVisibility(VISIBLE);
                break;
            default: // 普通群成员
                frameImage.setVisibility(GONE);
                break;
        }
    }

    /**
     * true draws the head as an oval; false turns that off.
     */
    public void setRound(boolean isOval) {
        headImage.setOval(isOval);
    }
}
