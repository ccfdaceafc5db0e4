/*
 * Pages through chat image messages, one ZoomImageView per position. Views are created on first
 * use and kept in viewCache by position. A page that comes back therefore reuses its view, and
 * loadImage can target a page's view directly. Each page shows the local file when the message has
 * a path that exists; otherwise it loads the message content as a URL.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.util.BitmapFileUtil;
import com.sk.weichat.view.ZoomImageView;

import java.io.File;
import java.util.List;

/**
 * @ClassName: ImagePagerAdapter
 * @Description: 聊天图片浏览
 */
public class ImagePagerAdapter extends PagerAdapter {
    private List<ChatMessage> messages;
    /**
     * Views stay cached after destroyItem removes them from the container.
     */
    private SparseArray<View> viewCache = new SparseArray<View>();
    private Context context;

    public ImagePagerAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void loadImage(String path, int position) {
        ImageLoader.getInstance().displayImage(path, (ZoomImageView) viewCache.get(position));
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewCache.get(position);
        if (view == null) {
            view = new ZoomImageView(context);
            viewCache.put(position, view);
        }
        ChatMessage msg = messages.get(position);

        // The local file is used only when the path is non-empty and the file exists.
        if (!TextUtils.isEmpty(msg.getFilePath()) && BitmapFileUtil.fileExists(msg.getFilePath())) {
            com.sk.weichat.helper.ImageLoader2.displayFile(context, new File(msg.getFilePath()), (ZoomImageView) view);
        } else {
            com.sk.weichat.helper.ImageLoader2.displayUrl(context, msg.getContent(), (ZoomImageView) view, true);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = viewCache.get(position);
        if (view == null) {
            super.destroyItem(container, position, object);
        } else {
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }
}
