/*
 * Renders a voice message row. Binding fills the VoiceAnimView and, when the audio file is not on
 * disk, downloads it from the address in the message content, with this holder as the listener.
 * Download callbacks toggle the loading and failure views. A success stores the local path on the
 * message, notifies the holder listener and records the path with ChatMessageDao. A tap hands the
 * view to the VoicePlayer singleton.
 */
package com.sk.weichat.view.chatHolder;

import android.util.Log;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.audio_x.VoiceAnimView;
import com.sk.weichat.audio_x.VoicePlayer;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.downloader.DownloadListener;
import com.sk.weichat.downloader.Downloader;
import com.sk.weichat.downloader.FailReason;
import com.sk.weichat.util.BitmapFileUtil;

public class VoiceChatHolder extends BaseChatHolder implements DownloadListener {
    public VoiceAnimView voiceAnim;
    /**
     * Set only as a side effect of getLayoutId, and read when a download fails to decide whether
     * the resend view stays hidden.
     */
    private boolean fromSelf;

    @Override
    public int getLayoutId(boolean self) {
        fromSelf = self;
        return self ?
                R.layout.chat_from_item_voice :
                R.layout.chat_to_item_voice;
    }

    @Override
    public void initViews(View view) {
        voiceAnim = (VoiceAnimView) view.findViewById(R.id.chat_voice);
        warpView = view.findViewById(R.id.chat_warp_view);
        setupViews();
    }

    @Override
    public void bindData(ChatMessage message) {
        voiceAnim.fillData(message);

        // Every bind with no local file starts a download. The check uses the stored file path,
        // which onDownloadSuccess fills in, so a row whose download has succeeded won't download
        // again.
        if (!BitmapFileUtil.fileExists(message.getFilePath())) {
            Downloader.getInstance().download(message.getContent(), loadingView, this);
        }
    }

    @Override
    protected void onContentClick(View view) {
        maskView.setVisibility(View.GONE);
        VoicePlayer.getInstance().play(voiceAnim);
    }

    @Override
    public void onDownloadStart(String url, View view) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadFailed(String url, FailReason failCause, View view) {
        Log.e("VOICE", "onFailed" + failCause.getType());
        loadingView.setVisibility(View.GONE);
        // The failure view appears by default and is then hidden for the sender's own messages
        // that have a read receipt.
        failView.setVisibility(View.VISIBLE);
        if (fromSelf && chatMessage.isSendRead()) {// 已读回执的语音下载失败不显示重发
            failView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadSuccess(String url, String pathOrBitmap, View view) {
        // The spinner is hidden before the rebind check, so it clears even when the result belongs
        // to another message.
        loadingView.setVisibility(View.GONE);
        if (chatMessage == null || !url.equals(chatMessage.getContent())) {
            // The row has been rebound to another message since this download started.
            return;
        }
        // The path is set on the message before the listener is told, so the listener sees the
        // local file.
        chatMessage.setFilePath(pathOrBitmap);
        if (listener != null) {
            listener.onVoiceDownloaded(chatMessage);
        }
        ChatMessageDao.getInstance().updateDownloadState(ownerId, friendId, chatMessage.get_id(), true, pathOrBitmap);
    }

    @Override
    public void onDownloadCancel(String url, View view) {
        Log.e("VOICE", "onCancelled");
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean supportsCopy() {
        return true;
    }

    @Override
    public boolean supportsForward() {
        return true;
    }
}
