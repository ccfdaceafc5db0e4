/*
 * Renders a video message row in a chat list and drives its download and playback. bindData finds
 * the video's local path, which is either the plain file path or the video_url of a JSON
 * TransferBean stored there; it then picks the thumbnail source and sets the upload and download
 * indicators. A click either plays the local file or starts a download through the shared
 * Downloader. The download callbacks update the row, save the local path through ChatMessageDao
 * and start playback when a click began the download. invalidText also acts as state: once a
 * download fails, clicks are ignored until the row is bound again.
 */
package com.sk.weichat.view.chatHolder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sk.weichat.R;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.TransferBean;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.downloader.DownloadListener;
import com.sk.weichat.downloader.DownloadProgressListener;
import com.sk.weichat.downloader.DownloadTask;
import com.sk.weichat.downloader.Downloader;
import com.sk.weichat.downloader.FailReason;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.UploadHelper;
import com.sk.weichat.ui.trill.ChatJcvTrillVideo;
import com.sk.weichat.util.BitmapFileUtil;
import com.sk.weichat.util.UrlUtils;
import com.sk.weichat.video.ChatVideoPreviewActivity;
import com.sk.weichat.view.CircleImageView;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.view.XuanProgressPar;

public class VideoChatHolder extends BaseChatHolder implements DownloadListener, DownloadProgressListener {
    ImageView thumbImage;// 缩略图
    ImageView playIcon;// 开始按钮
    XuanProgressPar progressView;// 进度条
    TextView invalidText;// 下载失败提示
    ImageView cancelIcon;// 取消上传按钮
    TextView titleText;// 标题
    CircleImageView avatarView;//头像
    TextView descText;//描述
    LinearLayout infoLayout;//标题，描述布局

    /**
     * Set true only when a click starts a download, and cleared when that download succeeds, so a
     * success opens the player only for a download the user asked for in this binding.
     */
    boolean downloading;

    @Override
    public void initViews(View view) {
        thumbImage = (ImageView) view.findViewById(R.id.chat_jcvideo);
        playIcon = (ImageView) view.findViewById(R.id.iv_start);
        progressView = (XuanProgressPar) view.findViewById(R.id.img_progress);
        cancelIcon = (ImageView) view.findViewById(R.id.chat_upload_cancel_iv);
        invalidText = (TextView) view.findViewById(R.id.tv_invalid);
        warpView = view.findViewById(R.id.chat_warp_view);
        titleText = view.findViewById(R.id.title_tv);
        avatarView = view.findViewById(R.id.iv_avatar);
        descText = view.findViewById(R.id.des_tv);
        infoLayout = view.findViewById(R.id.show_info_ll);
    }

    @Override
    public void bindData(final ChatMessage message) {
        // 还原状态，以防获取的Holder是已有Holder
        downloading = false;
        // Hiding the failure text also turns clicks back on, because onContentClick returns early
        // while it is visible.
        invalidText.setVisibility(View.GONE);

        String path = message.getFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // A file path containing "{" is a JSON TransferBean for a forwarded video, and its
        // video_url is the path checked on disk below.
        if (path.contains("{")) {
            TransferBean transferBean = JSONArray.parseObject(path, TransferBean.class);
            path = transferBean.getVideo_url();
        }

        boolean isDownload = BitmapFileUtil.fileExists(path);
        String jsonContent = message.getContent();
        // Content containing "{" is also parsed as a TransferBean and shows the info block with
        // the sender's avatar. Otherwise the info block is hidden and the content itself, which is
        // also the download address, feeds the thumbnail.
        if (jsonContent.contains("{")) {
            infoLayout.setVisibility(View.VISIBLE);
            TransferBean videoMessage = JSONArray.parseObject(jsonContent, TransferBean.class);
            if (videoMessage != null) {
                descText.setText(videoMessage.getTitle());
                titleText.setText(videoMessage.getUser_name());
                ImageLoader.getInstance().displayAvatar(videoMessage.getUserId(), avatarView, true);
            }

            // Until the file is on disk the thumbnail comes from the remote address. Once it is,
            // the thumbnail comes from the local path and the play icon switches to the playable
            // drawable.
            if (!isDownload) {
                ImageLoader.getInstance().displayVideoThumb(videoMessage.getVideo_url(), thumbImage);
            } else {
                ImageLoader.getInstance().displayVideoThumb(path, thumbImage);
                playIcon.setImageResource(R.drawable.jc_click_play_selector);
            }
        } else {
            infoLayout.setVisibility(View.GONE);
            if (!isDownload) {
                ImageLoader.getInstance().displayVideoThumb(message.getContent(), thumbImage);
            } else {
                ImageLoader.getInstance().displayVideoThumb(path, thumbImage);
                playIcon.setImageResource(R.drawable.jc_click_play_selector);
            }
        }

        // 上传状态下不显示开始播放按钮
        if (isSender) {
            // Uploading needs all three conditions: not marked uploaded, schedule below 100, and
            // message state 0. For example, schedule 40 with state 0 shows the progress bar and
            // cancel icon in place of the play icon.
            boolean isUploading = !message.isUpload() && message.getUploadSchedule() < 100 && message.getMessageState() == 0;
            setViewShown(progressView, isUploading);
            setViewShown(playIcon, !isUploading);
            if (isUploading) {
                if (cancelIcon != null) {
                    cancelIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (cancelIcon != null) {
                    cancelIcon.setVisibility(View.GONE);
                }
            }
        }
        // Every row, including received ones, starts the bar at the upload schedule;
        // onDownloadProgress overwrites it during a download.
        progressView.setProgress(message.getUploadSchedule());
        loadingView.setVisibility(View.GONE);

        if (cancelIcon != null) {
            cancelIcon.setOnClickListener(this::showCancelUploadDialog);
        }

        Downloader.getInstance().setProgressView(progressView);
        // This block runs after the upload block, so for senders its visibility choice is the one
        // that remains.
        if (!isDownload) {
            String packetId = message.getContent();
            // When DownloadTask.listenerUrls already holds this content as a value, this holder is
            // put in under the same value. The row then shows progress instead of the play icon.
            if (DownloadTask.listenerUrls.containsValue(packetId)) {
                // 上次没下完，下载中的视频
                DownloadTask.listenerUrls.put(this, packetId);
                setViewShown(progressView, true);
                setViewShown(playIcon, false);
            } else {
                setViewShown(progressView, false);
                setViewShown(playIcon, true);
            }
        } else {
            // 视频已下载
            setViewShown(progressView, false);
            setViewShown(playIcon, true);
            playIcon.setImageResource(R.drawable.jc_click_play_selector);
        }
    }

    // 取消上传
    private void showCancelUploadDialog(View view) {
        // Confirming cancels the upload by packet id only while the message is not marked
        // uploaded. Choosing cancel does nothing.
        SelectionFrame dialog = new SelectionFrame(context);
        dialog.setContent(getString(R.string.cancel_upload), getString(R.string.sure_cancel_upload), new SelectionFrame.SelectionFrameListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (!chatMessage.isUpload()) {
                    UploadHelper.cancel(chatMessage.getPacketId());
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onContentClick(View view) {
        // 下载失效时不处理
        if (invalidText.getVisibility() == View.VISIBLE) {
            return;
        }

        // 下载地址
        String filePath = chatMessage.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // Uses the same path resolution as bindData, so the click tests the same local file the
        // row was drawn for.
        if (filePath.contains("{")) {
            TransferBean transferBean = JSONArray.parseObject(filePath, TransferBean.class);
            filePath = transferBean.getVideo_url();
        }
        // 已下载，播放本地文件
        if (BitmapFileUtil.fileExists(filePath)) {
            openVideoPlayer(filePath);
        } else {// 未下载
            // 非转发的视频从消息内容获取下载地址
            filePath = getDownloadUrl(chatMessage);

            // Copied into a final local so the dialog's anonymous listener can use it.
            final String path = filePath;
            // On a mobile network the download waits for the user to confirm; on any other network
            // it starts at once. Both branches set downloading first so that onDownloadSuccess
            // opens the player.
            if (UrlUtils.isMobileNetwork(context)) {
                SelectionFrame dialog = new SelectionFrame(context);
                dialog.setContent(null, getString(R.string.tips_not_wifi), new SelectionFrame.SelectionFrameListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // 下载视频资源
                        downloading = true;
                        Downloader.getInstance().download(path, loadingView, VideoChatHolder.this, VideoChatHolder.this);
                    }
                });
                dialog.show();
            } else {
                // 下载视频资源
                downloading = true;
                Downloader.getInstance().download(filePath, loadingView, this, this);
            }
        }
    }

    // 打开视频播放页
    private void openVideoPlayer(String filePath) {
        // Returns without launching anything when the hosting Activity is finishing.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Content containing "{" opens ChatJcvTrillVideo and any other content opens
        // ChatVideoPreviewActivity. Both get the same extras and hide the mask first.
        if (chatMessage.getContent().contains("{")) {// 分享视频
            Intent intent = new Intent(context, ChatJcvTrillVideo.class);
            intent.putExtra("video_file_path", filePath);
            // DEL_PACKEDID is added only for read-then-delete messages this user received, never
            // for the sender's own copy.
            if (chatMessage.getIsReadDel() && !isSender) {
                intent.putExtra("DEL_PACKEDID", chatMessage.getPacketId());
            }
            intent.putExtra("content", chatMessage.getContent());
            maskView.setVisibility(View.GONE);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ChatVideoPreviewActivity.class);
            intent.putExtra("video_file_path", filePath);
            if (chatMessage.getIsReadDel() && !isSender) {
                intent.putExtra("DEL_PACKEDID", chatMessage.getPacketId());
            }

            intent.putExtra("content", chatMessage.getContent());
            maskView.setVisibility(View.GONE);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean supportsCopy() {
        return true;
    }

    @Override
    public boolean supportsForward() {
        return true;
    }

    @Override
    public void onDownloadStart(String url, View view) {
        setViewShown(progressView, true);
        setViewShown(playIcon, false);
    }

    @Override
    public void onDownloadFailed(String url, FailReason failCause, View view) {
        setViewShown(progressView, false);
        // The error icon and the failure text stay up, and onContentClick ignores taps while the
        // text is visible, so another attempt needs the row to be bound again.
        playIcon.setImageResource(R.drawable.jc_click_error_selector);
        invalidText.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadSuccess(String url, String pathOrBitmap, View view) {
        // The local path is saved in memory and in the database so the next bind finds the file
        // and skips the download. Playback then starts if this row's download was clicked.
        if (chatMessage == null || !TextUtils.equals(url, getDownloadUrl(chatMessage))) {
            return;
        }
        chatMessage.setFilePath(pathOrBitmap);
        setViewShown(progressView, false);
        setViewShown(playIcon, true);
        playIcon.setImageResource(R.drawable.jc_click_play_selector);
        ChatMessageDao.getInstance().updateDownloadState(ownerId, friendId, chatMessage.get_id(), true, pathOrBitmap);
        ImageLoader.getInstance().displayVideoThumb(pathOrBitmap, thumbImage);
        String filePath = pathOrBitmap;
        view.getContext();
        // The flag is cleared before the player opens, so a later success callback in the same
        // binding does not open it again.
        if (downloading) {
            downloading = false;
            openVideoPlayer(filePath);
        }
    }

    /**
     * The address a download of this message's video uses: a forwarded video's video_url, else
     * the message content.
     */
    private String getDownloadUrl(ChatMessage message) {
        String filePath = message.getFilePath();
        // Only a non-empty path containing "{" is parsed. If the parse yields null the method
        // returns null; any other path falls back to the content.
        if (!TextUtils.isEmpty(filePath) && filePath.contains("{")) {
            TransferBean transferBean = JSONArray.parseObject(filePath, TransferBean.class);
            return transferBean != null ? transferBean.getVideo_url() : null;
        }
        return message.getContent();
    }

    @Override
    public void onDownloadCancel(String url, View view) {
        // Unlike a failure, a cancel leaves the failure text hidden, so the next tap can start a
        // new download.
        setViewShown(progressView, false);
        setViewShown(playIcon, true);
    }

    @Override
    public void onDownloadProgress(String url, View view, int current, int total) {
        // Float division gives a whole percent; for example, 512 of 2048 gives 25. A total of 0
        // gives NaN, which casts to 0, or Infinity, which casts to Integer.MAX_VALUE and hides the
        // bar.
        int progress = (int) ((float) current / total * 100f);
        progressView.setProgress(progress);
        if (progress >= 100) {
            setViewShown(progressView, false);
            setViewShown(playIcon, true);
        }
    }

    @Override
    public int getLayoutId(boolean self) {
        // A true value selects the chat_from layout and false selects chat_to.
        return self ?
                R.layout.chat_from_item_video :
                R.layout.chat_to_item_video;
    }
}
