/*
 * Plays one short video opened from a chat message in a full-screen player, with like, comment,
 * forward, save, report and linked-goods actions. onCreate parses the "content" extra into a
 * TransferBean and starts playback of the local path. It then asks the server for the message
 * detail, and only that reply sets messageDetail, messageId, videoUrl, the counters and the
 * comment dialog. Actions that read these fields therefore depend on that request having
 * succeeded. A Timer posts message 1 to progressHandler every 50 ms so the seek bar follows
 * playback, and it shares isSeeking and currentPosition with the seek listener. A GestureDetector
 * turns single taps into play, pause or restart and double taps into a like with a heart.
 */
package com.sk.weichat.ui.trill;

import VideoHandle.EpEditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Report;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.event.EventPraiseUpdate;
import com.sk.weichat.bean.message.TransferBean;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.ImageLoader2;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.GoodsDetail;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.buyer.goods.GoodsSpecificationSelectDialog;
import com.sk.weichat.mall.view.BringGoodsListView;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.BitmapUtils;
import com.sk.weichat.util.BitmapFileUtil;
import com.sk.weichat.util.DownloadTask;
import com.sk.weichat.util.FilePathUtil;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ReportDialog;
import com.sk.weichat.view.SaveVideoDialog;
import com.sk.weichat.view.likeView.LikeAnimationView;
import com.sk.weichat.view.likeView.LikeRelativeLayout;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoViewbyXuan;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Activity that is also the click target of its own buttons and of the goods list shown in the
 * bring-goods dialog.
 */
public class ChatJcvTrillVideo extends BaseActivity implements View.OnClickListener, BringGoodsListView.OnGoodsClickListener {

    private static final String logTag = "JcvTrillVideo";
    /**
     * 视频路径
     */
    private String videoPath;
    private Context context;
    private ImageView playButtonImage;
    private ImageView thumbImage;
    private JCVideoViewbyXuan videoView;
    private ProgressBar loadingBar;
    private boolean isCompleted;
    private ImageView discImage;
    private RelativeLayout discLayout;
    private Animation discAnimation;
    private GestureDetector gestureDetector;
    /**
     * Time of the last double tap; a single tap confirmed within 600 ms of it draws a heart
     * instead of toggling playback.
     */
    private long lastTapTime;
    /**
     * 头像
     */
    private ImageView avatarImage;
    private TextView userNameText, titleText, bgNameText;
    private LikeAnimationView likeAnimation;
    private LikeRelativeLayout likeLayout;
    /**
     * Whether the current user has liked the message; togglePraise picks the praise or cancel URL
     * from it and flips it only after the server accepts.
     */
    private boolean isPraised;
    private int praiseCount;
    private int commentCount;
    private TextView likeCountText, commentCountText, shareCountText, playCountText;
    private CommentDialog commentDialog;
    private User currentUser;
    private SaveVideoDialog saveVideoDialog;
    /**
     * Copy of accessToken made in bindData; togglePraise sends this copy, so it stays null until
     * the message detail has loaded.
     */
    private String savedToken;
    private String messageId;
    private String userId;
    /**
     * Remote address of the first video from the message detail; saveVideo downloads from it.
     */
    private String videoUrl;
    /**
     * Set through setListActivity; forwardVideo does nothing while it is null.
     */
    TriListActivity triListActivity;
    private long videoSize;
    /**
     * Set through setTransferType and passed unchanged to the forwarding call.
     */
    int transferType;
    private TransferBean transferBean;
    private String contentJson;
    /**
     * Label from the transfer bean; fetchMessage sends it as "lable" only when it is above zero.
     */
    private int label;
    private String packedId;
    private PublicMessage shownMessage;
    private TextView progressText;
    /**
     * Product ids joined by commas in setGoodsIds and sent as "ids" when the goods list is
     * fetched.
     */
    private String goodsIds;
    private String accessToken;
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * Id of the goods whose buy button was pressed; showGoodsSpec requests its detail.
     */
    private String selectedGoodsId;
    private Dialog goodsDialog = null;
    private ImageView shoppingBagImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_jcv_trill);
        getSupportActionBar().hide();
        context = this;
        videoPath = getIntent().getStringExtra("video_file_path");
        packedId = getIntent().getStringExtra("DEL_PACKEDID");
        contentJson = getIntent().getStringExtra("content");
        // The token is read once here; bindData later copies it into savedToken.
        accessToken = coreManager.getSelfStatus().accessToken;
        // Every later step reads transferBean, so it must be parsed before fetchMessage builds its
        // request.
        transferBean = JSONArray.parseObject(contentJson, TransferBean.class);
        label = transferBean.getLabel();
        // Views must exist before fetchMessage, whose reply writes into them.
        initViews();
        fetchMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops new posts; removing queued messages next keeps
        // progressHandler from touching views after the activity is destroyed.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Finds every view, wires the listeners, starts playback of the local file and starts the
     * progress timer.
     */
    private void initViews() {
        likeLayout = (LikeRelativeLayout) findViewById(R.id.like_relativeLayout);
        videoView = (JCVideoViewbyXuan) findViewById(R.id.xuan_video);
        thumbImage = (ImageView) findViewById(R.id.thumb);
        playButtonImage = (ImageView) findViewById(R.id.start);
        loadingBar = (ProgressBar) findViewById(R.id.progress);
        shoppingBagImage = findViewById(R.id.shopping_bag_iv);
        userNameText = (TextView) findViewById(R.id.tv_name);
        titleText = (TextView) findViewById(R.id.tv_title);
        bgNameText = (TextView) findViewById(R.id.tv_bgname);
        progressText = (TextView) findViewById(R.id.progress_tv);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        likeAnimation = (LikeAnimationView) findViewById(R.id.iv_likes);
        likeCountText = (TextView) findViewById(R.id.tv_likes);
        commentCountText = (TextView) findViewById(R.id.tv_comm);
        shareCountText = (TextView) findViewById(R.id.tv_share);
        playCountText = (TextView) findViewById(R.id.tv_play);
        discImage = (ImageView) findViewById(R.id.iv_disc);
        discLayout = (RelativeLayout) findViewById(R.id.rl_disc);
        totalTimeText = (TextView) findViewById(R.id.total);
        currentTimeText = (TextView) findViewById(R.id.current);
        controlLayout = (LinearLayout) findViewById(R.id.rl_control);
        progressSeekBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        progressText.setVisibility(View.GONE);
        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        avatarImage.setOnClickListener(this);
        likeAnimation.setOnClickListener(this);
        findViewById(R.id.iv_follow).setOnClickListener(this);
        findViewById(R.id.iv_comm).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.report_ll).setOnClickListener(this);
        // Every touch on the player goes to the gesture detector and is consumed, so taps on the
        // video are handled only by the single-tap and double-tap callbacks.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // gestureDetector is assigned a few lines below in initGesture, which runs before
                // initViews returns and so before any touch can arrive.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        currentUser = coreManager.getSelf();
        // Playback of the local path starts here, before the message detail and its remote video
        // address are known.
        videoView.play(videoPath);
        videoView.setListener(playerListener);
        initGesture(context);
        shoppingBagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchGoods();
            }
        });
        // The timer runs on its own thread, so it never touches views; it posts message 1, and
        // progressHandler, created on the main thread with this activity, updates the views there.
        progressTimer = new Timer();
        // First run is immediate, then one run every progressIntervalMs (50 ms); while the user
        // drags the seek bar the task posts nothing.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isSeeking){
                    return;
                }
                progressHandler.sendEmptyMessage(1);
            }
        }, 0, progressIntervalMs);
    }

    /**
     * Copies the remote video into the app's video folder and registers it in the media store.
     */
    private void saveVideo() {
        // videoPath now holds the remote address, so a later seek that restarts playback plays the
        // remote video.
        videoPath = videoUrl;
        File download = new File(videoPath);
        ContentResolver localContentResolver = context.getContentResolver();
        long l = System.currentTimeMillis();
        // Registers a media entry for videoPath and broadcasts a scan request with the Uri the
        // insert returns.
        ContentValues localContentValues = buildVideoValues(download, l);
        Uri localContentUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localContentUri);
        context.sendBroadcast(localIntent);
        // Only web addresses are downloaded; any "https" address also matches the "http" test.
        if (videoPath.startsWith("http") || videoPath.startsWith("https")) {
            String dir = MyApplication.getInstance().videoDir;
            String fileName = videoPath.substring(videoPath.lastIndexOf('/') + 1);
            // The local name is the last path segment minus its last four characters, e.g.
            // ".../abc123.mp4" gives "abc123" and the file "videoDir/abc123.mp4"; a name of four
            // characters or fewer is kept whole.
            String lastPath = fileName.length() > 4 ? fileName.substring(0, fileName.length() - 4) : fileName;
            String storePath = dir + "/" + lastPath + ".mp4";
            final File saveFile = new File(storePath);
            // An existing file with that name is not downloaded again; only a toast is shown.
            if (!saveFile.exists()) {
                LoadingHelper.showLoading(context);
                new DownloadTask() {
                    @Override
                    public void onComplete() {
                        LoadingHelper.dismissLoading();
                        progressText.setVisibility(View.GONE);
                        ContentResolver localContentResolver = context.getContentResolver();
                        // The media entry describes the downloaded file, so its size and name are
                        // those of the saved copy.
                        ContentValues localContentValues = buildVideoValues(saveFile, System.currentTimeMillis());
                        localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
                        // This broadcast reuses the Uri returned by the first insert, not the
                        // result of the insert just above.
                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localContentUri);
                        context.sendBroadcast(localIntent);
                        ClickGuard.showTip(context, context.getString(R.string.tip_video_save_success), "2");
                    }

                    @Override
                    public void onError() {
                        ClickGuard.showTip(context, getString(R.string.save_fail), "2");
                        progressText.setVisibility(View.GONE);
                        LoadingHelper.dismissLoading();
                    }

                    @Override
                    public void onProgress(int rate) {
                        // Progress text appears on the first progress callback and is hidden again
                        // on completion or error.
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText(String.valueOf(rate) + "%");
                    }
                }.startDownload(videoPath, storePath);
            } else {
                ToastUtil.showToast(context, R.string.tip_video_exists);
            }
        }
    }

    /**
     * Builds a bottom dialog with forward, save and cancel rows; each row dismisses the dialog
     * before acting.
     */
    private void showShareDialog() {
        final Dialog shareDialog = new Dialog(context, R.style.MyDialog);
        Window window = ClickGuard.initDialogWindow(context, shareDialog, 1.0);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_video_tip);
        LinearLayout transferLl = (LinearLayout) window.findViewById(R.id.transfer_ll);
        LinearLayout saveLl = (LinearLayout) window.findViewById(R.id.save_ll);
        LinearLayout cancelLl = (LinearLayout) window.findViewById(R.id.cancel_ll);
        cancelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
        transferLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                forwardVideo();
            }
        });
        saveLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                saveVideo();
            }
        });
    }

    /**
     * Draws the app icon, saved to a bitmap file, onto the given video with EpEditor and writes
     * the result next to videoPath under a "waterMark" name; the loading indicator is the only
     * thing the result changes.
     */
    private void addWatermark(String url) {
        LoadingHelper.showLoading(context);
        String savePath = FilePathUtil.buildOutputPath(videoPath, "waterMark");
        Drawable drawable = getResources().getDrawable(R.mipmap.icon);
        Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
        String filePath = BitmapFileUtil.saveBitmap("app_logo", bitmap);
        // The four dp values (10, 10, 20, 20) are converted to pixels for the current screen
        // before they reach the drawing step.
        VideoHandle.EpVideo imageWatermarkCommand = new VideoHandle.EpVideo(url)
                .addDraw(new VideoHandle.EpDraw(
                        filePath,
                        DensityUtil2.dp2px(context, 10.0F),
                        DensityUtil2.dp2px(context, 10.0F),
                        DensityUtil2.dp2px(context, 20.0F),
                        DensityUtil2.dp2px(context, 20.0F),
                        false));

        EpEditor.exec(imageWatermarkCommand, new EpEditor.OutputOption(savePath), new VideoHandle.OnEditorListener() {
            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onSuccess() {
                LoadingHelper.dismissLoading();
            }

            @Override
            public void onFailure() {
                LoadingHelper.dismissLoading();
            }
        });
    }

    private LinearLayout controlLayout;
    private SeekBar progressSeekBar;
    private TextView totalTimeText, currentTimeText;
    /**
     * Positions and duration in milliseconds, as given to TimeUtil.formatDuration and seekTo.
     */
    private long currentPosition, duration;
    /**
     * Timer period in milliseconds; progressHandler also adds it to the player position so the
     * shown time is one tick ahead.
     */
    private static long progressIntervalMs = 50L;
    private Timer progressTimer;
    /**
     * True from the start of a seek-bar drag until a progress message finds the player playing or
     * the seek throws; while it is true the timer posts nothing.
     */
    private boolean isSeeking;
    /**
     * Posted 300 ms after playback is prepared so the thumbnail is hidden only once the first
     * frames can be shown.
     */
    public Runnable hideThumbTask = new Runnable() {
        @Override
        public void run() {
            thumbImage.setVisibility(View.GONE);
        }
    };
    private List<PublicMessage> messageList = new ArrayList<>();

    /**
     * Fetches the goods listed in goodsIds and opens the goods dialog only when at least one item
     * comes back.
     */
    private void fetchGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("ids", goodsIds);
        HttpRequestBuilder.get().url(coreManager.getConfig().goodsListUrl).params(params).build().execute(new ArrayCallback<Goods>(Goods.class) {
            @Override
            public void onResponse(ArrayResult<Goods> result) {
                if (Result.checkSuccess(context, result)) {
                    // goodsList is replaced by the reply even when that reply is null or empty.
                    goodsList = result.getData();
                    if (goodsList != null && goodsList.size() > 0) {
                        showGoodsDialog();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception ex) {
                ToastUtil.showError(context);
            }
        });
    }

    /**
     * Builds a new bottom dialog each time it is called and stores it in goodsDialog, so the close
     * button always dismisses the latest one.
     */
    private void showGoodsDialog() {
        goodsDialog = new Dialog(context, R.style.MyDialog);
        Window window = ClickGuard.initDialogWindow(context, goodsDialog, 1.0);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_bring_goods_list);
        TextView numTv = (TextView) window.findViewById(R.id.num_tv);
        LinearLayout ivClose = (LinearLayout) window.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsDialog != null) {
                    goodsDialog.dismiss();
                }
            }
        });
        if (goodsList != null) {
            // Header text fills the count of goods into the goods_num string.
            numTv.setText(String.format(getString(R.string.goods_num), String.valueOf(goodsList.size())));
        }
        BringGoodsListView goodsLv = (BringGoodsListView) window.findViewById(R.id.goods_lv);
        // The list reports goods and buy taps back to onGoodsClick and onBuyClick.
        goodsLv.setClickListener(this);
        goodsLv.setData(goodsList);
    }

    public void setListActivity(TriListActivity activity) {
        triListActivity = activity;
    }

    /**
     * Creates the tap handling and the rotating-disc animation.
     */
    private void initGesture(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Example: a double tap at t=1000 ms sets lastTapTime; a tap confirmed at t=1400
                // ms is 400 ms later, at most 600, so it adds a heart instead of pausing.
                if (System.currentTimeMillis() - lastTapTime <= 600L) {
                    likeLayout.addLikeView(e);
                } else {
                    // After completion, playOrPause is bypassed and play("") is called to start
                    // again; isCompleted is reset in onPrepared.
                    if (isCompleted) {
                        videoView.play("");
                    } else {
                        videoView.playOrPause();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastTapTime = System.currentTimeMillis();
                // A double tap only ever likes; it never cancels a like, while the heart is drawn
                // either way.
                if (!isPraised) {
                    togglePraise(messageId);
                }
                likeLayout.addLikeView(e);
                return true;
            }
        });
        discAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim_disc);
        LinearInterpolator interpolator = new LinearInterpolator();
        discAnimation.setInterpolator(interpolator);
        // Linear speed gives an even spin, and fill-after keeps the disc at its last angle when
        // the animation is cleared.
        discAnimation.setFillAfter(true);
    }

    /**
     * Joins product ids with commas, e.g. ["a","b","c"] gives "a,b,c" and ["a"] gives "a"; null or
     * empty gives an empty string.
     */
    private void setGoodsIds(List<String> list) {
        if (list == null || list.size() == 0) {
            goodsIds = "";
        } else {
            StringBuffer sb = new StringBuffer();
            if (list.size() == 1) {
                sb.append(list.get(0));
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (list.size() - 1 == i) {
                        sb.append(list.get(i));
                    } else {
                        sb.append(list.get(i) + ",");
                    }
                }
            }
            goodsIds = sb.toString();
            Log.d("bring", goodsIds);
        }
    }

    /**
     * Counts below 10000 are shown as they are; larger ones in units of ten thousand with a "w"
     * suffix.
     */
    private String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Integer division drops the digits first, so the value is cut rather than rounded: 12345
        // / 1000 = 12, 12 / 10.0 = 1.2, giving "1.2w", and 19999 gives "1.9w"; the default locale
        // may print a comma as the decimal mark.
        return String.format(Locale.getDefault(), "%.1fw", count / 1000 / 10.0);
    }

    /**
     * Copies the loaded messageDetail into fields and views; it is called only after fetchMessage
     * has checked messageDetail for null, and the search text goes to the comment dialog.
     */
    public void bindData(String search) {
        shownMessage = messageDetail;
        savedToken =  accessToken;
        messageId = messageDetail.getMessageId();
        videoUrl = messageDetail.getFirstVideo();
        String originalImageUrl = messageDetail.getFirstImageOriginal();
        String userAvatar = messageDetail.getBody().getText();
        ImageLoader2.displayImage(context,originalImageUrl,thumbImage);
        userId = messageDetail.getUserId();
        ImageLoader.getInstance().displayAvatar(userAvatar, messageDetail.getUserId(), avatarImage, false);
        ImageLoader.getInstance().displayAvatar(messageDetail.getUserId(), discImage, false);
        videoSize = messageDetail.getFirstVideoSize();
        // The comment count comes from the size of the comment list in the reply.
        commentCount = messageDetail.getComments().size();
        praiseCount = messageDetail.getPraise();
        commentCountText.setText(formatCount(commentCount));
        likeCountText.setText(formatCount(praiseCount));
        shareCountText.setText(formatCount(messageDetail.getForward()));
        playCountText.setText(formatCount(messageDetail.getPlay()));
        commentDialog = CommentDialog.newInstance();
        commentDialog.setData(context, messageDetail.getComments(), accessToken, currentUser, search,
                messageDetail.getMessageId(), new CommentDialog.OnCommentAddedListener() {
                    @Override
                    public void onCommentAdded() {
                        // After a new comment the count is shown as the plain number, not through
                        // formatCount.
                        commentCount++;
                        commentCountText.setText(String.valueOf(commentCount));
                    }
                });
        // Server flag 1 means the user has liked the message; any other value means not liked.
        isPraised = messageDetail.getIsPraise() == 1;
        if (isPraised) {
            likeAnimation.setLikeStatus(1);
        } else {
            likeAnimation.setLikeStatus(0);
        }
        if (TextUtils.isEmpty(messageDetail.getBody().getText())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(messageDetail.getBody().getText());
        }
        userNameText.setText("@" + messageDetail.getNickName());
        String bgNameStr = "@" + messageDetail.getNickName() + MyApplication.getInstance().getString(R.string.original_music);
        // The same label is repeated three times with runs of spaces between the copies.
        String name = bgNameStr + "             " + bgNameStr + "               " + bgNameStr;
        bgNameText.setText(name);
    }

    private PublicMessage messageDetail;

    /**
     * Builds the media-store record for a video file; all three dates use the one given time.
     */
    private ContentValues buildVideoValues(File video, long time) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Video.Media.TITLE, video.getName());
        localContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        localContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Video.Media.DATE_TAKEN, time);
        localContentValues.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        localContentValues.put(MediaStore.Video.Media.DATE_ADDED, time);
        // Android 10 and later refuse a written "_data" path (the provider picks the file's place).
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            localContentValues.put("_data", video.getAbsolutePath());
        }
        // File.length() is 0 for a file that does not exist, so a record built before a download
        // reports size 0.
        localContentValues.put("_size", video.length());
        return localContentValues;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity outside the player also go to the gesture detector.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                Intent intent = new Intent(context, BasicInfoActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
                break;
            case R.id.iv_likes:
                togglePraise(messageId);
                break;
            case R.id.iv_comm:
                // Always true here, because context is this activity, which extends BaseActivity.
                if (context instanceof BaseActivity) {
                    // A fragment that is already added cannot be shown again, so a second tap
                    // while the dialog is open does nothing.
                    if (!commentDialog.isAdded()) {
                        commentDialog.show(((BaseActivity) context).getSupportFragmentManager(), "TilTok");
                    }
                }
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.report_ll:
                // Choosing a reason in the report dialog sends it through reportVideo.
                ReportDialog reportDialog = new ReportDialog(context, false, new ReportDialog.OnReportSelectedListener() {

                    @Override
                    public void onReportSelected(Report report) {
                        reportVideo(report);
                    }
                });
                reportDialog.show();
                break;
            case R.id.xuan_video:
                videoView.playOrPause();
                break;
            default:
                break;
        }
    }

    private static final String TAG = "xuan";

    /**
     * Wait before seeking: 500 ms when playback must be started first, 0 when it is already
     * playing.
     */
    private int seekDelay = 0;//跳到指定位置后，延迟获取视频位置的时间间隔

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the timer from moving the bar while the user drags it.
            isSeeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            {
                // A stopped player is restarted from videoPath first, and the seek waits 500 ms so
                // the player has time to start.
                if (!videoView.isPlaying()) {
                    //开始播放
                    seekDelay = 500;
                    videoView.play(videoPath);
                } else {
                    //继续播放
                    seekDelay = 0;
                }
            }
            controlLayout.postDelayed(() -> {
                try {
                    // The bar is read as a percentage of duration, e.g. progress 40 of a 30000 ms
                    // video gives 12000 ms.
                    currentPosition = (long) ((seekBar.getProgress() / 100.0) * duration);
                    videoView.seekTo((int) currentPosition);
                    currentTimeText.setText(TimeUtil.formatDuration(currentPosition));
                } catch (IllegalStateException e) {
                    isSeeking = false;
                    ToastUtil.showToast(context, R.string.tip_seek_failed);
                }
                // Refreshes the bar at once; if the player is playing, this message also ends the
                // seek state.
                progressHandler.sendEmptyMessage(1);
            }, seekDelay);
        }
    };
    /**
     * Handles message 1 from the timer and the seek listener on the main thread, and only while
     * the player is playing.
     */
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
                case 1: {
                    if (videoView.isPlaying()) {
                        // The first message after a seek takes the position from the bar, since
                        // the player may not report the new spot yet, and clears isSeeking.
                        if (isSeeking) {
                            isSeeking = false;
                            currentPosition = (long) ((progressSeekBar.getProgress() / 100.0) * duration);
                        } else {
                            currentPosition = videoView.getCurrentProgress();
                            currentPosition += progressIntervalMs;
                        }
                        currentTimeText.setText(TimeUtil.formatDuration(currentPosition));
                        // Converts the position to a 0..100 value, e.g. 7500 ms of 30000 ms gives
                        // 25.
                        int progress = (int) (((float) currentPosition / (float) duration) * 100);
                        progressSeekBar.setProgress(progress);
                    }
                }
                break;
            }
            return false;
        }
    });
    private JCVideoPlayerListener playerListener = new JCVideoPlayerListener() {
        @Override
        public void onPrepared() {
            // Clears the finished state so single taps pause and resume again.
            isCompleted = false;
            thumbImage.postDelayed(hideThumbTask, 300L);
            playButtonImage.setVisibility(View.GONE);
            discLayout.startAnimation(discAnimation);
            loadingBar.setVisibility(View.GONE);
            // duration is read here; until the first prepare it is 0, so seeks and progress
            // computed before then use 0.
            duration = videoView.getDuration();
            currentPosition = videoView.getCurrentProgress();
            totalTimeText.setText(TimeUtil.formatDuration(duration));
            currentTimeText.setText(TimeUtil.formatDuration(currentPosition));
            playButtonImage.setImageResource(R.drawable.jc_click_pause_selector);
            Log.e(TAG, "onPrepared: " + ((JCVideoViewbyXuan) videoView).currentUrl);
        }

        @Override
        public void onReset() {
            loadingBar.setVisibility(View.GONE);
            currentPosition = 0L;
            currentTimeText.setText(TimeUtil.formatDuration(currentPosition));
            progressSeekBar.setProgress(0);
            playButtonImage.setImageResource(R.drawable.jc_click_play_selector);
        }

        @Override
        public void onError() {
            loadingBar.setVisibility(View.GONE);
            playButtonImage.setVisibility(View.VISIBLE);
            playButtonImage.setImageResource(R.drawable.jc_click_error_selector);
        }

        @Override
        public void onCompletion() {
            // Marks the end so the next single tap restarts playback, and stops the spinning disc.
            isCompleted = true;
            playButtonImage.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            playButtonImage.setImageResource(R.drawable.ic_play_inco);
            discLayout.clearAnimation();
        }

        @Override
        public void onPreparing() {
            // Shows the thumbnail and loader while the player prepares; onPrepared hides both.
            thumbImage.setVisibility(View.VISIBLE);
            playButtonImage.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            discLayout.clearAnimation();
        }
    };

    /**
     * Requests the message detail named in the transfer bean; success sets up the goods button and
     * calls bindData.
     */
    private void fetchMessage() {
        LoadingHelper.showLoading(context);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        // Zero or a negative label is left out of the request.
        if (label > 0) {
            params.put("lable", Integer.toString(label));
        }
        String msgID = transferBean.getMsgId();
        params.put("msgId", msgID);
        HttpRequestBuilder.get().url(coreManager.getConfig().messageDetailUrl).params(params).build().execute(new ObjectCallback<PublicMessage>(PublicMessage.class) {
            @Override
            public void onResponse(ObjectResult<PublicMessage> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(context, result)) {
                    messageDetail = result.getData();
                    if (messageDetail != null) {
                        List<String> list = messageDetail.getProductIds();
                        // The shopping bag is shown only when the message lists at least one
                        // product.
                        if (list != null && list.size() > 0) {
                            shoppingBagImage.setVisibility(View.VISIBLE);
                            setGoodsIds(list);
                        } else {
                            shoppingBagImage.setVisibility(View.GONE);
                        }
                        bindData("");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception ex) {
                // On a network error only a toast is shown, and the fields that bindData sets stay
                // unset.
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * Likes or unlikes the message on the server and updates the heart, count and listeners only
     * after the server accepts.
     */
    private void togglePraise(final String messageId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", savedToken);
        params.put("messageId", messageId);
        // The URL follows the state before the call: liked means cancel, not liked means praise.
        String url = isPraised ? ApiConfig.getConfig(MyApplication.getInstance()).cancelPraiseUrl : ApiConfig.getConfig(MyApplication.getInstance()).praiseUrl;
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (Result.checkSuccess(context, result)) {
                    // The animation is chosen before the flag flips, e.g. not liked with count 9
                    // plays the like animation, becomes liked and shows "10".
                    if (isPraised) {
                        likeAnimation.startUnlikeAnimation();
                    } else {
                        likeAnimation.startLikeAnimation();
                    }
                    isPraised = !isPraised;
                    if (isPraised) {
                        praiseCount++;
                    } else {
                        praiseCount--;
                    }
                    // Other screens receive the new like state for this message through EventBus.
                    EventBus.getDefault().post(new EventPraiseUpdate(messageId, isPraised));
                    likeCountText.setText(String.valueOf(praiseCount));
                }
            }

            @Override
            public void onError(Call call, Exception ex) {
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * 转发视频
     */
    private void forwardVideo() {
        // Forwarding goes through the list activity, and only when one has been set.
        if (triListActivity != null) {
            // A new bean local to this method, holding the shown message's name, video, user,
            // title and id.
            TransferBean transferBean = new TransferBean();
            transferBean.setUser_name(shownMessage.getNickName());
            transferBean.setVideo_url(shownMessage.getFirstVideo());
            transferBean.setUserId(shownMessage.getUserId());
            transferBean.setTitle(shownMessage.getBody().getText());
            transferBean.setMsgId(shownMessage.getMessageId());
            // The bean is serialized to JSON with fastjson and passed on with the id, size and
            // transfer type.
            String dataSource = JSONArray.toJSON(transferBean).toString();
            triListActivity.forwardVideo(messageId, dataSource, videoSize, transferType);
        }
    }

    /**
     * Sends a report of type 5 with the message id and the chosen reason id; a success tip is
     * shown, and network errors are ignored.
     */
    private void reportVideo(Report report) {
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", userId);
        params.put("reportType", String.valueOf(5));
        params.put("reportInfo", messageId);
        params.put("reason", String.valueOf(report.getReportId()));
        HttpRequestBuilder.get().url(ApiConfig.getConfig(MyApplication.getInstance()).reportUrl).params(params).build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (Result.checkSuccess(context, result)) {
                    ClickGuard.showTip(context, context.getString(R.string.report_success), "2");
                }
            }

            @Override
            public void onError(Call call, Exception ex) {

            }
        });
    }

    public void setTransferType(int transfers) {
        transferType = transfers;
    }

    /**
     * Opens the goods detail using productId when present, otherwise the goods id.
     */
    @Override
    public void onGoodsClick(int position) {
        if (goodsList == null || goodsList.size() == 0) return;
        if (TextUtils.isEmpty(goodsList.get(position).getProductId())) {
            GoodsDetailActivity.start(context, goodsList.get(position).getId());
        } else {
            GoodsDetailActivity.start(context, goodsList.get(position).getProductId());
        }
    }

    /**
     * Remembers which goods was chosen and loads its detail for the specification dialog.
     */
    @Override
    public void onBuyClick(int position) {
        if (goodsList == null || goodsList.size() == 0) return;
        selectedGoodsId = goodsList.get(position).getId();
        showGoodsSpec();
    }

    /**
     * Fetches the detail of selectedGoodsId and opens the specification picker in default mode on
     * this activity.
     */
    private void showGoodsSpec() {
        LoadingHelper.showLoading(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", selectedGoodsId);
        HttpRequestBuilder.get().url(coreManager.getConfig().goodsDetailUrl).params(params).build().execute(new ObjectCallback<GoodsDetail>(GoodsDetail.class) {
            @Override
            public void onResponse(ObjectResult<GoodsDetail> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(context, result)) {
                    GoodsDetail goodsDetail = result.getData();
                    GoodsSpecificationSelectDialog.show((Activity) context, GoodsSpecificationSelectDialog.Mode.DEFAULT, goodsDetail, "");
                }
            }

            @Override
            public void onError(Call call, Exception ex) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(context);
            }
        });
    }
}
