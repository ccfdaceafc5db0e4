// Stand-in of the app's JCVideo player fork (fm.jiecao.jcvideoplayer_lib, not served): a plain
// android.widget.VideoView that plays one address and reports preparing, prepared, reset,
// completion and error to its listener. Only the members the app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.VideoView;

public class JCVideoViewbyXuan extends VideoView {
    /** The address being played. */
    public String currentUrl;
    private JCVideoPlayerListener listener;

    public JCVideoViewbyXuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> {
            if (listener != null) {
                listener.onPrepared();
            }
        });
        setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onCompletion();
            }
        });
        setOnErrorListener((mp, what, extra) -> {
            if (listener != null) {
                listener.onError();
            }
            return true;
        });
    }

    public void setListener(JCVideoPlayerListener listener) {
        this.listener = listener;
    }

    /** Plays url from its start; an empty url plays the current address again. */
    public void play(String url) {
        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
        }
        if (listener != null) {
            listener.onReset();
            listener.onPreparing();
        }
        setVideoPath(currentUrl);
        start();
    }

    public void playOrPause() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public long getCurrentProgress() {
        return getCurrentPosition();
    }
}
