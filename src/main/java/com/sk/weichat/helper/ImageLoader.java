package com.sk.weichat.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ThreadPool;

import java.util.HashMap;

/**
 * Loads pictures, user avatars and video frames into image views.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A user's avatar on the server: the small copy when thumbnail, else the original.
     */
    public static String getAvatarUrl(String userId, boolean thumbnail) {
        // For example, user 1000 with thumbnail gives apiUrl + "/avatar/t/1000.jpg"; without
        // thumbnail it gives ".../avatar/o/1000.jpg".
        return ApiConfig.getConfig(MyApplication.getInstance()).apiUrl
                + "/avatar/" + (thumbnail ? "t" : "o") + "/" + userId + ".jpg";
    }

    /**
     * The user id in an avatar URL from getAvatarUrl, or the id itself when given one; null when
     * there is none.
     */
    public static String extractUserId(String idOrUrl) {
        if (TextUtils.isEmpty(idOrUrl)) {
            return null;
        }
        // Takes the part after the last '/', up to the first dot. ".../avatar/t/1000.jpg" gives
        // "1000", "1000" stays "1000", "a.b.jpg" gives "a", and a URL ending in '/' gives null.
        String name = idOrUrl.substring(idOrUrl.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        String userId = dot < 0 ? name : name.substring(0, dot);
        return userId.isEmpty() ? null : userId;
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader2.displayImage(imageView.getContext(), url, imageView);
    }

    public void displayAvatar(String userId, ImageView imageView) {
        displayAvatar(userId, imageView, true);
    }

    /**
     * A grey circle stands in while the avatar loads and when the user has none.
     */
    public void displayAvatar(String userId, ImageView imageView, boolean thumbnail) {
        ImageLoader2.loadImage(imageView.getContext(), getAvatarUrl(userId, thumbnail),
                R.drawable.avatar_placeholder, R.drawable.avatar_placeholder, imageView);
    }

    /**
     * The name is what the avatar says to accessibility services.
     */
    public void displayAvatar(String nickName, String userId, ImageView imageView, boolean thumbnail) {
        imageView.setContentDescription(nickName);
        displayAvatar(userId, imageView, thumbnail);
    }

    /**
     * The first frame of a video, from a URL or a local file, read in the background. A view
     * rebound to another video meanwhile keeps the newer one.
     */
    public void displayVideoThumb(final String urlOrPath, final ImageView imageView) {
        // Cancels any Glide load into this view, so a picture still loading for an earlier bind
        // does not cover the frame.
        Glide.clear(imageView);
        imageView.setImageDrawable(null);
        // The tag holds the latest source. The posted result checks it, so a frame that arrives
        // after the view was rebound is dropped.
        imageView.setTag(R.id.video_thumb_source, urlOrPath);
        ThreadPool.getInstance().execute(() -> {
            Bitmap frame = readFirstFrame(urlOrPath);
            mainHandler.post(() -> {
                if (frame != null && TextUtils.equals(urlOrPath, (String) imageView.getTag(R.id.video_thumb_source))) {
                    imageView.setImageBitmap(frame);
                }
            });
        });
    }

    private static Bitmap readFirstFrame(String urlOrPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (URLUtil.isNetworkUrl(urlOrPath)) {
                // Network URLs need the overload that takes request headers; none are sent.
                retriever.setDataSource(urlOrPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(urlOrPath);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // Not a readable video: the view stays empty.
            return null;
        } finally {
            // A failure in release is dropped, so it never replaces the frame or the null returned
            // above.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A bank's logo; every bank shows the same bank-card icon. */
    public void displayBankIcon(String bankName, ImageView imageView) {
        imageView.setImageResource(R.mipmap.icon_icbc);
    }
}
