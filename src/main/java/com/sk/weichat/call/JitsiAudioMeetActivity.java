/*
 * Runs an audio, video or screen call inside an embedded Jitsi meeting view, with its own
 * controls, member pager, timers and background notification. onCreate reads the intent into call
 * type, peer ids and server URL, joins a room named after fromUserId, wires the meeting listener
 * and then builds the views, in that order because each step reads fields or views set by the one
 * before. For one-to-one calls, sendCallInvite sends a chat message, and a 3-second timer re-sends
 * it until the peer responds or the attempts run out. Meeting callbacks update the member pager,
 * the connection icon and the elapsed time, while EventBus events for rejection, interruption and
 * backgrounding end the call or post a notification. onDestroy tears down the meeting view, the
 * shared CallState, both timers and any running screen recording.
 */
package com.sk.weichat.call;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.facebook.react.modules.core.PermissionListener;
import com.google.android.material.tabs.TabLayout;
import com.sk.weichat.AppLogger;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.VideoFileDao;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.Participant;
import com.sk.weichat.bean.VideoFile;
import com.sk.weichat.bean.event.EventNotifyByTag;
import com.sk.weichat.bean.event.MessageEventBG;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.call.adapter.MemberModel;
import com.sk.weichat.call.adapter.MemberPagerAdapter;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.WindowHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.DelayHelper;
import com.sk.weichat.util.PackageUtils;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.StatusBarUtil;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.UrlUtils;
import com.sk.weichat.view.CheckableImageView;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.view.TipDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetActivityInterface;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetView;
import org.jitsi.meet.sdk.JitsiMeetViewListener;

public class JitsiAudioMeetActivity extends BaseActivity implements JitsiMeetActivityInterface {
    private static final String TAG = "Jitsi_connecting_second";
    private static final int REQUEST_OVERLAY_PERMISSION = 1;
    private static final int REQUEST_SCREEN_CAPTURE = 123;

    private TabLayout tabLayout;
    private MemberPagerAdapter memberAdapter;
    private View hangUpButton;
    private CheckableImageView audioModeButton;
    private CheckableImageView muteButton;
    /**
     * Set only by the rejection handler on API 21; when true, onConferenceTerminated skips posting
     * the call record.
     */
    private boolean handHungUp;
    private String defaultMeetUrl="https://meet.jit.si/";

    private RecordService recordService;

    // 对方是否拒绝，如果是对方拒绝的，就不要再发挂断的消息了
    private boolean remoteRejected;
    /**
     * Set once leaving starts, either through leaveMeeting or Jitsi's onHangUp; onMemberList
     * ignores updates after that, so members dropping out at the end are not announced.
     */
    private boolean leftMeeting;
    /**
     * True from the moment an invite is sent until the peer's response event clears it; the ring
     * timer uses it to choose between counting resends and starting a fresh invite.
     */
    private boolean callRequested;
    /**
     * Number of invite resends since the last response event; the ring timer ends the call once it
     * has reached 10.
     */
    private int ringCount;
    // 通话开始时间
    private long startTime = System.currentTimeMillis();
    // 通话结束时间
    private long endTime;

    private Toast tipToast;
    private Toast resourceToast;

    // 界面是否在前台
    boolean inForeground;
    /**
     * Jitsi server base URL: for one-to-one calls taken from the intent when given, otherwise from
     * the app config.
     */
    private String meetUrl;
    private int callType;
    private String fromUserId;
    private String toUserId;
    private String peerName;
    private boolean answered;
    private String displayName;

    private FrameLayout jitsiContainer;
    private JitsiMeetView meetView;
    private TextView timeTextMulti;
    private TextView timeTextSingle;
    private View connectionQualityIcon;
    private ImageView floatingButton;
    private ViewPager memberPager;

    // 静音
    private boolean muted = false;
    // 扬声器
    private boolean speakerOn = true;
    /**
     * Keeps the bound RecordService for onDestroy, which stops and saves a running recording, and
     * passes the service the display width, height and density.
     */
    private ServiceConnection recordConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to RecordService, pass it the screen metrics
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            RecordService.LocalBinder binder = (RecordService.LocalBinder) service;
            recordService = binder.getService();

            recordService.setScreenSize(dm.widthPixels, dm.heightPixels, dm.densityDpi);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Formats the elapsed call time as minutes and seconds; minutes wrap at 60 because no hour
     * field is used.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Counts down five hours only to get a callback every second; each tick recomputes the elapsed
     * time from startTime, stores it in Jitsi_connecting_second.elapsedTime, broadcasts a refresh
     * for the floating window and writes it into both time views. onConferenceJoined starts it and
     * onDestroy cancels it.
     */
    CountDownTimer durationTimer = new CountDownTimer(5 * 60 * 60 * 1000, 1000L) {
        public void onTick(long millisUntilFinished) {
            Jitsi_connecting_second.elapsedTime = elapsedTimeText();
            sendBroadcast(new Intent("com.zswl.sjdsRefresh_Floating"));
            timeTextMulti.setText(Jitsi_connecting_second.elapsedTime);
            timeTextSingle.setText(Jitsi_connecting_second.elapsedTime);
        }

        public void onFinish() {
        }
    };

    // 是否已经应答（主叫方未收到接听消息）
    private boolean awaitingResponse = true;
    /**
     * Drives re-ringing: every 3 s without a response another invite is sent. Trace after a
     * response event (ringCount 0, callRequested false): expiry 1 sends a fresh invite; expiries 2
     * to 11 raise ringCount from 1 to 10, each sending an invite; expiry 12 sees 10 and, if
     * awaitingResponse is false, records the call and leaves, about 33 s after expiry 1.
     */
    CountDownTimer ringTimeoutTimer = new CountDownTimer(3 * 1000, 1000L) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            if (isFinishing()) {
                return;
            }
            // Without network the user gets a dialog whose confirmation leaves the call, and the
            // timer is not restarted.
            if (!UrlUtils.isNetworkAvailable(JitsiAudioMeetActivity.this)) {
                TipDialog tipDialog = new TipDialog(JitsiAudioMeetActivity.this);
                tipDialog.setMessage(getString(R.string.check_network), () -> leaveMeeting());
                tipDialog.show();
                return;
            }

            // Only one-to-one calls re-ring the peer; group calls stop here and the timer is not
            // restarted.
            if (!CallTypeUtils.isSingleChat(callType)) {
                return;
            }

            if (callRequested) {
                if (ringCount == 10) {
                    // Returning here skips sendCallInvite, which is the only place the timer is
                    // restarted, so no further invites go out.
                    if (awaitingResponse) {
                        // 对方未收到消息，继续响铃，不能挂断电话
                        return;
                    }
                    Log.e(TAG, "true-->" + TimeUtil.now());

                    if (!isDestroyed()) {
                        endTime = System.currentTimeMillis();
                        // Elapsed seconds since startTime, which onConferenceJoined resets, are
                        // passed to postCallRecord.
                        postCallRecord((int)(endTime - startTime) / 1000);

                        Toast.makeText(JitsiAudioMeetActivity.this, getString(R.string.tip_opposite_offline_auto__end_call), Toast.LENGTH_SHORT).show();

                        leaveMeeting();
                    }
                } else {
                    ringCount++;
                    Log.e(TAG, "true-->" + ringCount + "，" + TimeUtil.now());
                    sendCallInvite();
                }
            } else {
                // callRequested is false only after a response event, so this branch begins a new
                // round of invites with ringCount already set to 0.
                Log.e(TAG, "false-->" + TimeUtil.now());
                sendCallInvite();

            }
        }
    };
    /**
     * Members shown after the last update, with self first; updateParticipants compares the next
     * list against it, and onDestroy checks its size.
     */
    private List<MemberModel.Member> participants = new ArrayList<>();

    /**
     * Defaults to no meeting URL, which makes readIntentExtras fall back to the configured server,
     * and to the calling side, not answering.
     */
    public static void startCall(Context ctx, String fromUserId, String toUserId, int callType) {
        startCall(ctx, fromUserId, toUserId, callType, null);
    }

    public static void startCall(Context ctx, String fromUserId, String toUserId, int callType, String meetUrl) {
        startCall(ctx, fromUserId, toUserId, callType, meetUrl, false);
    }

    /**
     * Call type 6 opens JitsiTalk and gets no answer extra; every other type opens this activity.
     * meetUrl is added only when non-empty, so an empty value also falls back to the configured
     * server.
     */
    public static void startCall(Context ctx, String fromUserId, String toUserId, int callType, String meetUrl, boolean answer) {
        if (callType == 6) {
            Intent audioMuti = new Intent(ctx, JitsiTalk.class);
            audioMuti.putExtra("type", callType);
            audioMuti.putExtra("fromuserid", fromUserId);
            audioMuti.putExtra("touserid", toUserId);
            if (!TextUtils.isEmpty(meetUrl)) {
                audioMuti.putExtra("meetUrl", meetUrl);
            }
            ctx.startActivity(audioMuti);
        } else {
            Intent audioIntent = new Intent(ctx, JitsiAudioMeetActivity.class);
            audioIntent.putExtra("answer", answer);
            audioIntent.putExtra("type", callType);
            audioIntent.putExtra("fromuserid", fromUserId);
            audioIntent.putExtra("touserid", toUserId);
            if (!TextUtils.isEmpty(meetUrl)) {
                audioIntent.putExtra("meetUrl", meetUrl);
            }
            ctx.startActivity(audioIntent);
        }
    }

    // 使用非自带方法，取得除去元素的列表
    public static <E> List<E> subtract(List<E> lista, List<E> listb) {
        // Returns the elements of lista that contains does not find in listb, in lista's order and
        // keeping duplicates; for example, [self, A, B] minus [self, B] gives [A]. Null elements
        // of lista are always kept because contains reports null as absent.
        List<E> listc = new ArrayList<>();
        for (int i = 0; i < lista.size(); i++) {
            if (!contains(listb, lista.get(i))) {
                listc.add(lista.get(i));
            }
        }
        return listc;
    }

    /**
     * Mirror of subtract that returns the elements of listb not found in lista; for example, lista
     * [self, B, C] and listb [self, A, B] give [A]. updateParticipants passes the new list first,
     * so the result is the set of members who left.
     */
    public static <E> List<E> subtractReverse(List<E> lista, List<E> listb) {
        List<E> listc = new ArrayList<>();
        for (int i = 0; i < listb.size(); i++) {
            if (!contains(lista, listb.get(i))) {
                listc.add(listb.get(i));
            }
        }
        return listc;
    }

    /**
     * Linear scan using the element's equals; a null list, null element or empty list counts as
     * absent, so callers cost size(lista) times size(listb) comparisons.
     */
    private static <E> boolean contains(List<E> list, E e) {
        if (list == null || e == null) return false;
        if (list.isEmpty()) {
            return false;
        } else {
            for (E ei : list) {
                if (e.equals(ei)) return true;
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowHelper.setupWindow(getWindow());
        super.onCreate(savedInstanceState);
        // 锁屏时显示并点亮屏幕，通话期间保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED//锁屏时显示
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD//解除锁屏
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON//保持屏幕点亮
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON//自动点亮屏幕
        );
        setContentView(R.layout.activity_jitsi_audio_meet);
        // Must come first: joinJitsiMeeting reads callType, meetUrl, answered and fromUserId from
        // it. It calls finish when no server URL is available.
        readIntentExtras();
        if (isFinishing()) return;
        // setupListeners needs meetView and floatingButton from this call, and it must precede
        // initViews, which reads the invite icon visibility that setupListeners sets.
        joinJitsiMeeting();
        setupListeners();
        initViews();
        EventBus.getDefault().register(this);

        prepareCall(false);

    }

    private void initViews() {
        memberPager = findViewById(R.id.vpMember);
        tabLayout = findViewById(R.id.tabDots);
        // The tab dots follow the pager's pages; updateParticipants hides them unless there are at
        // least 9 members.
        tabLayout.setupWithViewPager(memberPager, true);
        // 允许邀请时才提供添加成员的入口
        if (findViewById(R.id.ysq_iv).getVisibility() != View.VISIBLE) {
            memberAdapter = new MemberPagerAdapter(null);
        } else {
            memberAdapter = new MemberPagerAdapter(() -> onAddMember());
        }
        memberPager.setAdapter(memberAdapter);
        // Seeds the pager with only the local user until the first member list arrives, and sets
        // participants to that list so later diffs have a baseline.
        updateParticipants((List<Participant>) null);

        muteButton = findViewById(R.id.btnMute);
        muteButton.setOnClickListener(v -> onMuteClicked(v));

        audioModeButton = findViewById(R.id.btnAudioMode);
        audioModeButton.setChecked(speakerOn);
        audioModeButton.setOnClickListener(v -> onAudioModeClicked(v));

        hangUpButton = findViewById(R.id.btnHangUp);
        hangUpButton.setOnClickListener(v -> onHangUpClicked(v));

        View multiContainer = findViewById(R.id.llMulti);
        View singlePeerContainer = findViewById(R.id.llSingle);

        // One-to-one calls show the peer's avatar and name. Group calls show two titles built from
        // displayName, which is the user's own nickname when calling and the intent's caller name
        // when answering.
        if (CallTypeUtils.isSingleChat(callType)) {
            multiContainer.setVisibility(View.INVISIBLE);

            singlePeerContainer.setVisibility(View.VISIBLE);
            ImageView logoIv = singlePeerContainer.findViewById(R.id.ivHead);
            ImageLoader.getInstance().displayAvatar(peerName, toUserId, logoIv, true);
            TextView nameText = singlePeerContainer.findViewById(R.id.tvName);
            nameText.setText(peerName);
        } else {
            multiContainer.setVisibility(View.VISIBLE);
            singlePeerContainer.setVisibility(View.INVISIBLE);
            TextView titleText1 = multiContainer.findViewById(R.id.tvTitle1);
            titleText1.setText(getString(R.string.title_audio_meet_1_place_holder, displayName));
            TextView titleText2 = multiContainer.findViewById(R.id.tvTitle2);
            titleText2.setText(getString(R.string.title_audio_meet_2_place_holder, displayName));
        }
        // Both time views are looked up whatever container is visible, because durationTimer
        // writes to both.
        timeTextMulti = multiContainer.findViewById(R.id.tvTime);
        timeTextSingle = singlePeerContainer.findViewById(R.id.tvTime);
        connectionQualityIcon = singlePeerContainer.findViewById(R.id.ivConnectionQuality);
    }

    private void onAddMember() {
        inviteMembers();
    }

    /**
     * Flips muted, asks the meeting view to mute or re-enable the microphone, and shows a tip; the
     * button's checked state mirrors muted.
     */
    private void onMuteClicked(View v) {
        muted = !muted;
        if (muted) {
            showTipResource(R.string.tip_audio_meet_muted);
            meetView.setAudioMuted();
        } else {
            showTipResource(R.string.tip_audio_meet_unmuted);
            meetView.setAudioEnable();
        }
        muteButton.setChecked(muted);
    }

    /**
     * Speaker mode only turns the speakerphone on. Earpiece mode also routes output to the
     * earpiece, points the hardware volume keys at the voice-call stream and sets MODE_IN_CALL.
     * The button starts checked because speakerOn starts true.
     */
    private void onAudioModeClicked(View v) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        speakerOn = !speakerOn;
        if (speakerOn) {
            showTipResource(R.string.tip_audio_meet_speakerphone);
            audioManager.setSpeakerphoneOn(true);
        } else {
            showTipResource(R.string.tip_audio_meet_ear);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        audioModeButton.setChecked(speakerOn);
    }

    /**
     * Records the seconds since startTime, closes any floating window by broadcast, then leaves;
     * the rest of the cleanup happens in onDestroy.
     */
    private void onHangUpClicked(View v) {
        endTime = System.currentTimeMillis();
        postCallRecord((int)(endTime - startTime) / 1000);
        sendBroadcast(new Intent("com.zswl.sjdsClose_Floating"));
        leaveMeeting();
    }

    /**
     * A single Toast is reused, so a quick second tap swaps the text of the toast already created
     * instead of making another one.
     */
    private void showTipResource(int stringResId) {
        if (resourceToast == null) {
            resourceToast = Toast.makeText(mContext, stringResId, Toast.LENGTH_SHORT);
        } else {
            resourceToast.setText(stringResId);
        }
        resourceToast.show();
    }

    /**
     * Collects the user ids of everyone in the pager, self included, into a set so duplicates
     * collapse, skips entries whose id cannot be extracted, and hands them to JitsiInviteActivity
     * with the call type and fromUserId.
     */
    private void inviteMembers() {
        Set<String> members = new HashSet<>();
        // 成员列表中的全员（包括自己）
        for (MemberModel.Member member : memberAdapter.getMembers()) {
            String userId = ImageLoader.extractUserId(member.userId);
            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            members.add(userId);
        }
        JitsiInviteActivity.startInvite(this, callType, fromUserId, members);
    }

    private void updateAudioLevel(String jitsiId, Double audioLevel) {
        memberAdapter.updateAudioLevel(jitsiId, audioLevel);
    }

    /**
     * A quality below 33.4 shows the warning icon: 20.0 shows it, 50.0 hides it. The icon reflects
     * whichever remote reported last.
     */
    private void updateConnectionQuality(String jitsiId, Double quality) {
        if (quality < 33.4) {
            connectionQualityIcon.setVisibility(View.VISIBLE);
        } else {
            connectionQualityIcon.setVisibility(View.GONE);
        }
        memberAdapter.updateConnectionQuality(jitsiId, quality);
    }

    /**
     * Rebuilds the member list with self first, skipping the local participant Jitsi reports so
     * self is not listed twice. A null list yields only self.
     */
    private void updateParticipants(List<Participant> list) {
        List<MemberModel.Member> members = new ArrayList<>();
        members.add(MemberModel.Member.of(coreManager.getSelf())); // 加上自己
        if (list != null) {
            for (Participant participant : list) {
                if (participant.isLocal()) {
                    continue;
                }
                members.add(MemberModel.Member.of(participant));
            }
        }
        memberAdapter.setMembers(members);
        if (members.size() >= 9) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.INVISIBLE);
        }

        // 通知
        for (MemberModel.Member member : subtract(members, participants)) {
            String userId = ImageLoader.extractUserId(member.userId);
            if (userId == null || TextUtils.equals(userId, coreManager.getSelf().getUserId())) {
                continue;
            }
            notifyMemberJoined(member);
        }
        for (MemberModel.Member member : subtractReverse(members, participants)) {
            String userId = ImageLoader.extractUserId(member.userId);
            if (userId == null || TextUtils.equals(userId, coreManager.getSelf().getUserId())) {
                continue;
            }
            notifyMemberLeft(member);
        }
        // 记录参与人
        participants = members;
    }

    private void notifyMemberJoined(MemberModel.Member member) {
        showTipMessage(getString(R.string.tip_audio_meet_add_member_place_holder, member.name));
    }

    private void notifyMemberLeft(MemberModel.Member member) {
        showTipMessage(getString(R.string.tip_audio_meet_del_member_place_holder, member.name));
    }

    private void showTipMessage(String message) {
        if (tipToast == null) {
            tipToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            tipToast.setText(message);
        }
        tipToast.show();
    }

    /**
     * Asks the user for screen-capture consent; the answer arrives in onActivityResult under
     * REQUEST_SCREEN_CAPTURE. readIntentExtras registers this as the screen-permission callback
     * for screen calls only.
     */
    private void requestScreenCapture() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent screenCapture = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(screenCapture, REQUEST_SCREEN_CAPTURE);
    }

    /**
     * The first invite is sent once the base class reports the call ready, and that also starts
     * the ring timer.
     */
    @Override
    public void onCallReady() {
        super.onCallReady();
        sendCallInvite();
    }

    /**
     * Reads the call parameters and publishes them in the global CallState before any view or
     * meeting exists.
     */
    private void readIntentExtras() {
        callType = getIntent().getIntExtra("type", 0);
        fromUserId = getIntent().getStringExtra("fromuserid");
        toUserId = getIntent().getStringExtra("touserid");
        answered = getIntent().getBooleanExtra("answer",false);

        if(!answered) {
            displayName = coreManager.getSelf().getNickName();
        }else {
            displayName = getIntent().getStringExtra("fromUserName");
        }

        // The friend looked up is the peer in one-to-one calls and the caller otherwise; any
        // exception from the lookup is only printed and leaves peerName null.
        try {
            peerName = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(),
                    CallTypeUtils.isSingleChat(callType) ? toUserId : fromUserId).getShowName();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only screen calls register the screen-permission callback; other call types clear any
        // callback left by an earlier call.
        if (CallTypeUtils.isScreenCall(callType)) {
            CallUtils.setScreenPermissionCallback(this::requestScreenCapture);
        }else {
            CallUtils.clearScreenPermissionCallback();
        }
        // CallState is shared and cleared by CallState.reset in onDestroy; peerId is the other
        // user in one-to-one calls and the caller id otherwise.
        CallState.active = true;
        if (CallTypeUtils.isSingleChat(callType)) {
            CallState.peerId = toUserId;
        } else {
            CallState.peerId = fromUserId;
        }

        if (CallTypeUtils.isSingleChat(callType)) {
            // 单聊时自己指定服务器地址
            meetUrl = getIntent().getStringExtra("meetUrl");
            if (TextUtils.isEmpty(meetUrl)) {
                meetUrl = coreManager.getConfig().jitsiServerUrl;
            }
        } else {
            meetUrl = coreManager.getConfig().jitsiServerUrl;
        }
        // With no server URL an error is shown and the activity finishes; onCreate checks
        // isFinishing and stops right after this method.
        if (TextUtils.isEmpty(meetUrl)) {
            LoadingHelper.showError(mContext, getString(R.string.tip_meet_server_empty));
            finish();
        }

    }

    /**
     * Marks leaving so later member lists are ignored, then finishes; the meeting itself is
     * disposed in onDestroy.
     */
    private void leaveMeeting() {
        Log.e(TAG, "leaveJitsi() called ");
        leftMeeting = true;
        finish();
    }

    /**
     * Creates the Jitsi view, fills the conference options and joins at once, so meetUrl,
     * callType, answered and fromUserId must already be set.
     */
    private void joinJitsiMeeting() {

        WindowHelper.setupWindow(getWindow(), findViewById(R.id.vCutoutHolder));

        jitsiContainer = (FrameLayout) findViewById(R.id.jitsi_view);
        meetView = new JitsiMeetView(this);
        jitsiContainer.addView(meetView);
        floatingButton = (ImageView) findViewById(R.id.open_floating);

        JitsiMeetConferenceOptions.Builder options = new JitsiMeetConferenceOptions.Builder()
                .setWelcomePageEnabled(false)
                .setFeatureFlag("pip.enabled", false);
        // Audio calls always join with the camera muted, and screen calls mute it only on the
        // answering side; other types keep video.
        if (CallTypeUtils.isAudioCall(callType)) {//音频视频禁用
            options.setVideoMuted(true);
        } else if (CallTypeUtils.isScreenCall(callType)) {
            if (answered) {
                options.setVideoMuted(true);
            }
        }

        // A malformed server URL is rethrown as an IllegalStateException, which is not caught and
        // aborts onCreate.
        try {
            options.setServerURL(new URL(meetUrl));
        } catch (MalformedURLException e) {
            throw new IllegalStateException("jitsi地址异常: " + meetUrl);
        }
        // 语音会议的房间名带 audio 前缀
        if (callType == 3) {
            options.setRoom("audio" + fromUserId);
        } else {
            // Both sides use the caller's id as the room, so caller and callee meet in the same
            // room; for example, type 3 with fromUserId "100" gives room "audio100" and type 1
            // gives room "100".
            options.setRoom(fromUserId);
        }
        // The token must be set on the builder before build, so it is applied here, just before
        // joining.
        applyJwtToken(options);
        meetView.join(options.build());
        // Tells the Jitsi delegate the host is resumed; onDestroy makes the matching onHostPause
        // and onHostDestroy calls.
        JitsiMeetActivityDelegate.onHostResume(this);
    }

    /**
     * Builds a type 125 message to toUserId whose content is "0" for call type 1 and "1" for type
     * 2; for any other type it only logs a trace and sends nothing.
     */
    private void sendCallEndMessage() {
        ChatMessage message = new ChatMessage();
        message.setType(125);
        if (callType == 1) {
            message.setContent(String.valueOf(0));
        } else if (callType == 2) {
            message.setContent(String.valueOf(1));
        } else {
            AppLogger.trace();
            return;
        }

        message.setFromUserId(coreManager.getSelf().getUserId());
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(toUserId);
        message.setTimeSend(TimeUtil.now());
        // Packet ids are random UUIDs with the dashes removed, so every call produces a new id.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        coreManager.sendMessage(toUserId, message);
    }

    /**
     * Builds a JWT whose context.user claim carries the user's avatar URL and nickname, and sets
     * it as the conference token.
     */
    private void applyJwtToken(JitsiMeetConferenceOptions.Builder option) {
        try {
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("avatar", ImageLoader.getAvatarUrl(coreManager.getSelf().getUserId(), false));
            userMap.put("name", coreManager.getSelf().getNickName());
            Map<String, Object> contextMap = new HashMap<>();
            contextMap.put("user", userMap);
            Map<String, Object> claims = new HashMap<>();
            claims.put("context", contextMap);
            String token = io.jsonwebtoken.Jwts.builder().
                    addClaims(claims).
                    compact();
            option.setToken(token);
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "loadJwt: 加载用户信息失败", e);
        }
    }

    private void setupListeners() {
        //设置可以邀请
        ImageView inviteImg = (ImageView) findViewById(R.id.ysq_iv);
        // The invite icon appears only when the friend record for fromUserId exists and has a
        // nonzero room flag; initViews and onDestroy read its visibility to decide whether this is
        // a group call.
        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), fromUserId);
        if (friend != null && (friend.getRoomFlag() != 0)) {
            inviteImg.setVisibility(View.VISIBLE);
            inviteImg.setOnClickListener(v -> onInviteClicked(v));
        }

        meetView.setListener(new JitsiMeetViewListener() {
            @Override
            public void onConferenceTerminated(Map<String, Object> data) {//挂断电话返回此接口
                Log.e(TAG, "5");
                // handHungUp is set only on API 21 rejections; every other termination posts a
                // record with the seconds since startTime.
                if (!handHungUp) {
                    endTime = System.currentTimeMillis();
                    postCallRecord((int)(endTime - startTime) / 1000);
                }
                Log.e(TAG, "6");

                sendBroadcast(new Intent("com.zswl.sjdsClose_Floating"));
                finish();
            }

            @Override
            public void onConferenceJoined(Map<String, Object> data) {
                Log.e(TAG, "已加入会议，显示悬浮窗按钮，开始计时");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //显示悬浮窗按钮
                        floatingButton.setVisibility(View.VISIBLE);
                    }
                });
                // startTime is reset on join, so the timer and the records measure connected time
                // and not ringing.
                startTime = System.currentTimeMillis();
                durationTimer.start();
                memberAdapter.onCallConnected();
            }

            @Override
            public void onConferenceWillJoin(Map<String, Object> data) {
                Log.e("jitsi", "即将加入会议");
            }

            @Override
            public void onRemoteStatsUpdated(Map<String, Object> stats) {
                // Each stats map must carry "id" and "connectionQuality"; a missing key makes
                // toString throw a NullPointerException inside the callback.
                String jitsiId = stats.get("id").toString();
                Double connectionQuality = Double.valueOf(stats.get("connectionQuality").toString());
                updateConnectionQuality(jitsiId, connectionQuality);
            }

            @Override
            public void onTrackAudioLevelChanged(Map<String, Object> stats) {
                String jitsiId = stats.get("id").toString();
                Double audioLevel = Double.valueOf(stats.get("audioLevel").toString());
                updateAudioLevel(jitsiId, audioLevel);
            }

            @Override
            public void onMemberList(Map<String, Object> stats) {//获取房间成员信息（包括全员和自己）
                if (leftMeeting) {
                    return;
                }
                // The "data" entry is parsed as a JSON array of Participant; the resulting list
                // includes the local user, which updateParticipants drops.
                List<Participant> participants = JSON.parseArray(stats.get("data").toString(), Participant.class);
                Log.e(TAG, "onMemberList: " + participants);
                updateParticipants(participants);
            }

            @Override
            public void onHangUp(Map<String, Object> stats) {
                // Only marks leaving; the screen finishes when onConferenceTerminated fires.
                leftMeeting = true;
            }
        });


        //悬浮窗开启
        floatingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With overlay permission the task goes to the back and onStop then starts the
                // floating window. Without it, a dialog offers the app settings under
                // REQUEST_OVERLAY_PERMISSION, and both dialog outcomes reapply hideSystemUi.
                if (PackageUtils.canDrawOverlays(JitsiAudioMeetActivity.this)) {
                    moveTaskToBack(true);
                } else {
                    SelectionFrame mSF = new SelectionFrame(JitsiAudioMeetActivity.this);
                    mSF.setContent(null, getString(R.string.av_no_float), new SelectionFrame.SelectionFrameListener() {
                        @Override
                        public void onCancel() {
                            hideSystemUi();
                        }


                        @Override
                        public void onConfirm() {
                            StatusBarUtil.openAppSettings(JitsiAudioMeetActivity.this, REQUEST_OVERLAY_PERMISSION);
                            hideSystemUi();
                        }
                    });
                    mSF.show();
                }
            }
        });

    }

    private void onInviteClicked(View view) {
        inviteMembers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A granted overlay request needs nothing here; an overlay request with any other result
        // code falls through to the Jitsi delegate.
        if (requestCode == REQUEST_OVERLAY_PERMISSION && resultCode == RESULT_OK) {
            // 悬浮窗权限已授予，无需处理
        } else if (requestCode == REQUEST_SCREEN_CAPTURE) {
            if (resultCode == RESULT_OK) {
                // Hands the consent data to CallUtils; a refusal only shows a toast.
                CallUtils.setScreenCaptureResult(data);
            } else {
                Toast.makeText(this, "拒绝录屏", Toast.LENGTH_SHORT).show();
            }
        } else {
            // All other request codes are passed to the Jitsi SDK.
            JitsiMeetActivityDelegate.onActivityResult(this, requestCode, resultCode, data);
        }

    }

    /**
     * Sends a type 123 invite to toUserId, marks the call as requested and starts the 3-second
     * ring timer again, which is how every resend is scheduled.
     */
    public void sendCallInvite() {
        callRequested = true;

        ChatMessage message = new ChatMessage();
        message.setType(123);
        message.setFromUserId(coreManager.getSelf().getUserId());
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(toUserId);

        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.now());
        coreManager.sendMessage(toUserId, message);
        ringTimeoutTimer.start();

    }

    /**
     * The "Interrupt_Call" tag ends the call without posting a call record; any floating window is
     * closed by broadcast first.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onInterruptEvent(EventNotifyByTag e) {
        if (e.tag.equals("Interrupt_Call")) {//结束通话
            sendBroadcast(new Intent("com.zswl.sjdsClose_Floating"));
            leaveMeeting();
        }
    }

    /**
     * A type 123 message from the peer counts as their response: it clears awaitingResponse,
     * resets ringCount and callRequested, and the ring timer's next expiry starts a fresh round of
     * invites.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCallingEvent(CallingEvent callingEvent) {
        if (callingEvent.message.getType() == 123
                && callingEvent.message.getFromUserId().equals(toUserId)) {
            awaitingResponse = false;
            Log.e(TAG, "MessageCallingEvent-->" + TimeUtil.now());
            ringCount = 0;
            callRequested = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCallRejectEvent(CallRejectEvent e) {//收到对方拒绝接听电话时，关闭当前界面
        // A rejection from either the caller or the callee id closes the call.
        if (e.message.getFromUserId().equals(fromUserId) || e.message.getFromUserId().equals(toUserId)) {
            // On exactly API 21 the call is not left; a dialog is shown and handHungUp stops a
            // later termination from posting a record.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                handHungUp = true;
                TipDialog tipDialog = new TipDialog(this);
                tipDialog.setMessage(getString(R.string.av_hand_hang), new TipDialog.TipDialogCallback() {
                    @Override
                    public void confirm() {
                        hideSystemUi();
                    }
                });
                tipDialog.show();
            } else {
                // remoteRejected makes postCallRecord return early for the rest of this screen's
                // life.
                remoteRejected = true;
                sendBroadcast(new Intent("com.zswl.sjdsClose_Floating"));
                leaveMeeting();
            }
        }
    }

    /**
     * Maps call types 1, 2 and 7 to record events 104, 114 and 144 with a text ending in the
     * formatted duration; other types, and any call the peer rejected, post nothing. Example: type
     * 1 with 125 s ends with "02:05".
     */
    private void postCallRecord(int spendTime) {
        if (remoteRejected) {
            return;
        }

        if (callType == 1) {
            EventBus.getDefault().post(
                    new CallRecordEvent(104, toUserId,
                            getString(R.string.finished) + getString(R.string.voice_call) + "," + getString(R.string.time_len) + formatDuration(spendTime),
                            spendTime));
        } else if (callType == 2) {
            EventBus.getDefault().post(
                    new CallRecordEvent(114, toUserId,
                            getString(R.string.finished) + getString(R.string.video_call) + "," + getString(R.string.time_len) + formatDuration(spendTime),
                            spendTime));
        } else if (callType == 7) {
            EventBus.getDefault().post(
                    new CallRecordEvent(144, toUserId,
                            getString(R.string.finished) + getString(R.string.screen_call) + "," + getString(R.string.time_len) + formatDuration(spendTime),
                            spendTime));
        }
    }

    /**
     * Formats seconds as a clock string in UTC so no zone offset is added: 125 gives "02:05", and
     * 3725 gives "01:02:05".
     */
    private String formatDuration(int duration) {
        // 不足一个小时使用 "mm:ss" 格式化，超过一个小时使用 "HH:mm:ss" 格式化
        long longDuraTime = (long)duration;
        boolean lessThanOneHour = longDuraTime < TimeUnit.HOURS.toSeconds(1);
        String timeFormat = lessThanOneHour ? "mm:ss" : "HH:mm:ss";

        SimpleDateFormat durationFormat = new SimpleDateFormat(timeFormat);
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formatString = durationFormat.format(new Date(TimeUnit.SECONDS.toMillis(longDuraTime)));

        return formatString;
    }

    /**
     * Formats now minus startTime with timeFormat, which uses the device's default time zone.
     */
    private String elapsedTimeText() {
        Date date = new Date(new Date().getTime() - startTime);
        return timeFormat.format(date);
    }

    /**
     * Reapplies a fixed system UI visibility value to the decor view; the dialogs call it when
     * they close.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(8);
    }

    /**
     * Reads the recording path from the "IMScreenRecord" preference and, only when that file
     * exists and ends in ".mp4" (any case), saves a VideoFile row with creation time, duration,
     * size, path and owner.
     */
    public void saveScreenRecording() {
        String screenRecordingPath = PreferenceUtil.getString(this.getApplicationContext(),"IMScreenRecord");
        File fileRecord = new File(screenRecordingPath);
        if (fileRecord.exists()) {
            if (fileRecord.getName().trim().toLowerCase().endsWith(".mp4")) {
                VideoFile videoFile = new VideoFile();
                videoFile.setCreateTime(TimeUtil.toCreateTime(parseFileTime(fileRecord.getName())));
                videoFile.setFileLength(getVideoDuration(fileRecord.getPath()));
                videoFile.setFileSize(fileRecord.length());
                videoFile.setFilePath(fileRecord.getPath());
                videoFile.setOwnerId(coreManager.getSelf().getUserId());
                VideoFileDao.getInstance().save(videoFile);
            }
        }

    }

    /**
     * Parses the file name up to the last character with code 46 as a long; a name whose prefix is
     * not numeric throws NumberFormatException, which saveScreenRecording does not catch.
     */
    private long parseFileTime(String fileName) {
        return Long.parseLong(fileName.substring(0, fileName.lastIndexOf(46)));
    }

    /**
     * Returns the media duration in whole seconds, so 65 400 ms gives 65; if the file cannot be
     * opened or prepared, the default of 10 is returned.
     */
    private long getVideoDuration(String fileName) {
        long duration = 10;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration()/1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Release runs after both success and a caught failure, so the player is always freed.
        mediaPlayer.release();
        return duration;
    }

    /**
     * Forwards new intents to the Jitsi delegate, which the SDK needs to handle them.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JitsiMeetActivityDelegate.onNewIntent(intent);
    }

    /**
     * Coming back to the foreground closes any floating window and removes the ongoing-call
     * notification that onStop or the background event posted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CallState.floatingVisible) {//悬浮窗显示时关闭悬浮窗
            sendBroadcast(new Intent("com.zswl.sjdsClose_Floating"));
        }
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(888);
        inForeground = true;
    }

    /**
     * Unless the screen is finishing, leaving the foreground starts the floating window when
     * overlays are allowed and always posts the ongoing-call notification.
     */
    @Override
    protected void onStop() {
        if (!isFinishing()) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Only the top task is fetched; if its top activity is JitsiInviteActivity, the
            // floating window is skipped, though the notification is still posted.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            boolean showFloatWindow = true;
            if (!list.isEmpty()) {
                ComponentName cn = list.get(0).topActivity;
                if (TextUtils.equals(JitsiInviteActivity.class.getName(), cn.getClassName())) {
                    //邀请界面不执行 Float 界面操作
                    showFloatWindow = false;
                }
            }
            if (showFloatWindow) {
                if (PackageUtils.canDrawOverlays(mContext)) {
                    JitsiFloatService.start(getApplicationContext(), callType);
                }
            }

            // 显示通知栏

            showCallNotification();
        }

        // Cleared even when finishing, so a delayed background event never posts a notification
        // for a visible screen.
        inForeground = false;
        super.onStop();
    }

    /**
     * When the event flag is true, after 200 ms the notification is posted only if the screen is
     * still not in the foreground.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBackgroundEvent(MessageEventBG event) {
        if (event.flag) {
            DelayHelper.runDelayed(this, (activity) -> {
                showNotificationIfBackground(activity);
            }, 200L);
        }
    }

    private void showNotificationIfBackground(JitsiAudioMeetActivity activity) throws Exception {
        if (!inForeground) {
            showCallNotification();
        }
    }

    /**
     * Posts an ongoing, non-auto-cancelled notification whose tap reopens this activity; the text
     * says audio or video depending on the call type.
     */
    private void showCallNotification() {
        PendingIntent pendingIntent;
        Intent intentCall = new Intent(mContext, JitsiAudioMeetActivity.class);
        pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0,
                intentCall, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int channelDefault = NotificationManager.IMPORTANCE_DEFAULT;
            String channelId = "meeting";
            NotificationChannel channelNew = new NotificationChannel(channelId, getString(R.string.meeting), channelDefault);
            // The "meeting" channel is created with no sound; creating it again on later calls
            // reuses the same channel id.
            channelNew.setSound(null, null);
            mNotificationManager.createNotificationChannel(channelNew);
            mBuilder = new NotificationCompat.Builder(this, channelNew.getId());
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }
        mBuilder.setContentTitle(peerName)//标题
                .setContentIntent(pendingIntent)
                .setContentText(getString(R.string.tip_meet_background_place_holder, CallTypeUtils.isAudioCall(callType) ? getString(R.string.chat_audio) : getString(R.string.chat_with_video)))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(false)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.mipmap.icon);

        Notification notification = mBuilder.build();

        // Id 888 is the same id cancelled in onResume and onDestroy, and posting again replaces
        // the existing notification.
        mNotificationManager.notify(888, notification);
    }

    @Override
    protected void onDestroy() {
        // The visible invite icon marks a group call; if only self remained in participants, an
        // end-of-meeting record is posted for fromUserId.
        if (findViewById(R.id.ysq_iv).getVisibility() == View.VISIBLE) {
            if (participants.size() == 1) {
                EventBus.getDefault().post(new CallRecordEvent(129, fromUserId, getString(R.string.tip_audio_meet_end), 0));
            }
        }

        if (CallState.floatingVisible) {//悬浮窗显示时关闭悬浮窗
            sendBroadcast(new Intent("com.zswl.sjdsClose_Floating"));
        }
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(888);
        JitsiMeetActivityDelegate.onHostPause(this);
        // Shared call state is cleared and the ring timer cancelled before the view is disposed,
        // so no further invite is sent from this screen.
        CallState.reset();
        ringTimeoutTimer.cancel();
        JitsiMeetActivityDelegate.onBackPressed();
        if (meetView != null) {
            meetView.dispose();
        }

        JitsiMeetActivityDelegate.onHostDestroy(this);
        EventBus.getDefault().unregister(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (recordConnection != null) {
                // A running screen recording is stopped, then saved as a VideoFile from the
                // preference path.
                if (recordService != null && recordService.isRecording()) {
                    recordService.stopRecording();
                    saveScreenRecording();
                }
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound; the exception is swallowed so destruction continues.
                try {unbindService(recordConnection);} catch (IllegalArgumentException e) {}//解绑录屏服务
            }
        }
        if(durationTimer!=null) durationTimer.cancel();
        Log.e(TAG, "onDestory");
        super.onDestroy();
    }

    /**
     * Permission results are forwarded to the Jitsi delegate so the SDK's pending requests
     * complete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JitsiMeetActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Routes the SDK's permission requests through the Jitsi delegate, which calls back the
     * listener on result.
     */
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        JitsiMeetActivityDelegate.requestPermissions(this, permissions, requestCode, listener);
    }

    /**
     * Back is ignored, so the call ends only through hang-up, termination or the interrupt and
     * reject events.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.d(TAG, "onPointerCaptureChanged() called with: hasCapture = [" + hasCapture + "]");
    }
}
