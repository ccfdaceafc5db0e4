/*
 * Runs the red packet square. It fetches open fan red packets, drops them as falling items, and
 * lets the user grab one. After a real-name check and a location fix, the grabbed packet is opened
 * on the server and the user is taken into its group chat. Control runs from loadRedPackets to
 * showRedPackets and the falling view, whose pick callback leads to showOpenDialog, then
 * getLocationAndOpen, openRedPacket and joinRoom, which starts the group chat and finishes this
 * screen. One main-thread handler delays the first load, times the empty-packet popup and is
 * passed to the room join. redPacketDialog holds the current open dialog so the network and
 * location callbacks can dismiss it or stop its animation.
 */
package com.sk.weichat.ui.me.fansredpacket;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.bean.FansRedPacketBean;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.MucJoinCallback;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.RealNameHelper;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.FallingSurfaceView;
import com.sk.weichat.view.MergerStatus;
import com.sk.weichat.view.OpenRedPacketDialog;
import com.sk.weichat.view.RealNameDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.List;

import okhttp3.Call;

public class RedPacketSquareActivity extends BaseActivity {
    private static final String TAG = "RedPacketSquareActivity";


    /**
     * Created during construction on the UI thread, so everything posted to it runs on the main
     * thread.
     */
    private Handler handler = new Handler();

    private FallingSurfaceView fallingView;
    /**
     * Holds the most recently shown open dialog. Each pick replaces it, and the open and location
     * callbacks null-check it before using it.
     */
    private OpenRedPacketDialog redPacketDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_square);
        initView();

        // Posted with a 200 ms delay, so the loading indicator and the request start after
        // onCreate has returned.
        handler.postDelayed(this::loadRedPackets, 200);
    }

    private void initView() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        MergerStatus st = findViewById(R.id.mergerStatus);
        st.setBackgroundColor(getResources().getColor(R.color.transparent));

        fallingView = findViewById(R.id.fallingView);
        // The right title action opens the user's own record screen and closes the square, so
        // backing out of the records does not return here.
        findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRedPacketRecordActivity.start(mContext);
                finish();
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void showRedPackets(List<FansRedPacketBean> redPacketList) {
        // The falling view calls onRedPacket when a packet is picked and onEmpty when it reports
        // an empty pick. Each pick checks real-name status first, so an unverified user gets the
        // verification prompt instead of the open dialog.
        fallingView.start(redPacketList, new FallingSurfaceView.RedPacketListener() {
            @Override
            public void onRedPacket(FansRedPacketBean redPacketBean) {
                if (RealNameHelper.isRealNamed(mContext)) {
                    showOpenDialog(redPacketBean);
                } else {
                    showRealNameDialog();
                }
            }

            @Override
            public void onEmpty() {
                showEmptyDialog();
            }
        });
    }

    private void showOpenDialog(FansRedPacketBean redPacketBean) {
        // The dialog shows the sender's avatar, name and greeting; the open request starts only
        // from its open button.
        redPacketDialog = new OpenRedPacketDialog(mContext, redPacketBean.getUserId(),
                redPacketBean.getUserName(), redPacketBean.getGreetings());
        redPacketDialog.setOnOpenListener(new OpenRedPacketDialog.OpenClickListener() {
            @Override
            public void onOpen(View v) {
                // Opening needs the current location first, so the packet id and room id are
                // captured here and carried through the location callback.
                getLocationAndOpen(redPacketBean.getId(), redPacketBean.getRoomId());
            }
        });
        redPacketDialog.show();
    }

    /**
     * The popup is shown with its animation on the next handler turn and dismissed 400 ms after
     * this call, so it appears briefly and needs no user input. Both tasks go through the same
     * main-thread handler, which keeps show before dismiss.
     */
    public void showEmptyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.empty_red_packet_view, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.EmptyRedDialog)
                .setView(view)
                .create();
        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        handler.post(() -> showEmptyAnimation(dialog, view));
        handler.postDelayed(dialog::dismiss, 400);
    }

    private void showEmptyAnimation(AlertDialog dialog, View view) {
        dialog.show();
        Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.empty_red_packet_img_anim);
        view.startAnimation(loadAnimation);
    }

    private void showRealNameDialog() {
        RealNameDialog dialog = new RealNameDialog(mContext);
        dialog.setOnConfirmListener(this::onRealNameClick);
        dialog.show();
    }

    private void onRealNameClick(View v) {
        // Starts the real-name flow and registers a verification check whose completion callback
        // does nothing, so the user has to pick a packet again after verifying.
        RealNameHelper.startRealName(mContext);
        RealNameHelper.verifyRealName(mContext, coreManager, RedPacketSquareActivity::noop);
    }

    /**
     * Requests page 0 with a page size of 1000, so a single call fetches up to 1000 packets for
     * the whole fall. This screen does no paging.
     */
    private void loadRedPackets() {
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().squareListUrl)
                .params("pageNo", "0")
                .params("pageSize", "1000")
                .build()
                .execute(new ArrayCallback<FansRedPacketBean>(FansRedPacketBean.class) {
                    @Override
                    public void onResponse(ArrayResult<FansRedPacketBean> result) {
                        LoadingHelper.dismissLoading();
                        if (ArrayResult.checkSuccess(mContext, result)) {
                            showRedPackets(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(mContext);
                    }
                });
    }

    /**
     * The coordinates go out as decimal strings, and the request also carries the current epoch
     * milliseconds as HongBaoTime.
     */
    private void openRedPacket(String redPacketId, String roomId, String latitude, String longitude) {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().openRedPacketUrl)
                .params("id", redPacketId)
                .params("latitude", latitude)
                .params("longitude", longitude)
                .params("roomId", roomId)
                .params("HongBaoTime", String.valueOf(System.currentTimeMillis()))
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // The dialog is closed on any server response, success or not, before the
                        // result is checked. On a transport error it stays open and only its
                        // animation stops.
                        if (redPacketDialog != null && redPacketDialog.isShowing()) {
                            redPacketDialog.dismiss();
                        }
                        if (ObjectResult.checkSuccess(mContext, result)) {
                            // A successful response is a JSON string holding hongBaoGet with the
                            // money won and a room object. Both are needed: the room to join, and
                            // the amount to show in the chat.
                            JSONObject object = JSON.parseObject(result.getData());
                            String money = object.getJSONObject("hongBaoGet").getString("money");
                            final MucRoom room = JSON.parseObject(object.getString("room"), MucRoom.class);
                            joinRoom(room, money);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showError(mContext);
                        if (redPacketDialog != null) {
                            redPacketDialog.stopAnimation();
                        }
                    }
                });
    }

    private void joinRoom(MucRoom room, String money) {
        // Joins through FriendDao with the main handler and the current user id. Only on success
        // is the group chat opened, with extras asking it to show the red packet result and
        // amount; this activity then finishes.
        FriendDao.getInstance().joinRoom(handler, coreManager.getSelf().getUserId(), room, new MucJoinCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(mContext, MucChatActivity.class);
                intent.putExtra("userId", room.getJid());
                intent.putExtra("nickName", room.getName());
                intent.putExtra("isGroupChat", true);
                intent.putExtra("isShowRedPacketDialog", true);
                intent.putExtra("RedPacketMoney", money);
                startActivity(intent);
                finish();
            }

            @Override
            public void onProgress(int progress, int max) {

            }
        });
    }

    private void getLocationAndOpen(String redPacketId, String roomId) {
        MapHelper.getInstance().requestLocation(new MapHelper.LocationCallback() {
            @Override
            public void onSuccess(Object result) {
                // The location result arrives as an Object and is cast to MapHelper.LatLng. Its
                // coordinates are converted with String.valueOf, so a latitude of 22.5 is sent as
                // "22.5".
                final MapHelper.LatLng point = (MapHelper.LatLng) result;
                openRedPacket(redPacketId, roomId, String.valueOf(point.getLatitude()), String.valueOf(point.getLongitude()));
            }
        }, RedPacketSquareActivity.this::onLocationFailed);
    }

    /**
     * On a location failure the error is logged, a toast tells the user, and the dialog's
     * animation is stopped while the dialog itself stays open.
     */
    private void onLocationFailed(Throwable throwable) {
        Log.e(TAG, "定位经纬度失败，", throwable);
        ToastUtil.showToast(mContext, R.string.location_failed);
        if (redPacketDialog != null) {
            redPacketDialog.stopAnimation();
        }
    }

    /**
     * Empty completion callback passed to verifyRealName.
     */
    private static void noop() {

    }
}
