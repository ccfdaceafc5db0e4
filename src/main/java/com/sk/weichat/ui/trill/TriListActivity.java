package com.sk.weichat.ui.trill;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.holder.PublicMessageListHolder;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * Plain stand-in of the short-video list player: video playback is an outside service, so the
 * screen shows only the post it is given (the sticky list and "position"), or else the first of
 * the short-video list: its author, text and video address.
 */
public class TriListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        initViews(getIntent().getStringExtra("tab_name"));
        // A list is handed on (sticky) with the position of the post to show; with none (the
        // second mall home's card), the screen loads the short-video list and shows its first.
        if (!getIntent().hasExtra("position")) {
            loadVideos();
            return;
        }
        // A sticky event stays posted and is read here without being removed. It is null when none
        // was posted.
        PublicMessageListHolder holder = EventBus.getDefault().getStickyEvent(PublicMessageListHolder.class);
        show(holder == null ? null : holder.getMessages(), getIntent().getIntExtra("position", 0));
    }

    private void show(List<PublicMessage> messages, int position) {
        TextView info = findViewById(R.id.tv_live_info);
        // With a missing list or an index past its end, nothing is set and the text view keeps its
        // layout text.
        if (messages != null && position < messages.size()) {
            PublicMessage message = messages.get(position);
            // Three lines: the author, then the text (empty without a body), then the video
            // address (empty without a video).
            info.setText(message.getNickName() + "\n" + (message.getBody() == null ? "" : message.getBody().getText())
                    + "\n" + (message.getFirstVideo() == null ? "" : message.getFirstVideo()));
        }
    }

    /**
     * The first page of short-video posts, asked for as the mall home's video goods tab asks for them.
     */
    public static HttpRequestBuilder.RequestCall firstVideoPage(ApiConfig coreManager) {
        // A fixed first page: index 0, size 10, msgType 1. It is static and shared, so the mall
        // home and this screen ask for the same page.
        return HttpRequestBuilder.get()
                .url(coreManager.getConfig().PUBLIC_MESSAGE_LIST)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("userId", coreManager.getSelf().getUserId())
                .params("pageIndex", "0")
                .params("pageSize", "10")
                .params("msgType", "1")
                .build();
    }

    private void loadVideos() {
        firstVideoPage(coreManager)
                .execute(new ArrayCallback<PublicMessage>(PublicMessage.class) {
                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // Shows the first post of the page. An empty page shows nothing.
                            show(result.getData(), 0);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Hands the shared video (its TransferBean JSON) on to another app the user picks.
     */
    public void forwardVideo(String messageId, String content, long size, int type) {
        // Only content goes out, as plain text, and the chooser lets the user pick the app each
        // time.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(send, getString(R.string.video_forward)));
    }
}
