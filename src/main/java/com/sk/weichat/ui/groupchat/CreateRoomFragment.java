/*
 * Lists the group rooms the current user created, taken from a room list that the host
 * MergeGroupActivity pushes in through setRooms, and lets the user pick one to merge into the room
 * identified by roomJid. The host handles both kinds of reload: initViews asks it to loadRooms,
 * and a pull asks it to fetchRooms. setRooms fills the adapter and ends the pull animation.
 * Tapping a row opens the group chat, while the adapter's room-click callback opens a confirm
 * dialog and then sends the merge request, closing the host on success.
 */
package com.sk.weichat.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.FriendRoomAdapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.broadcast.ChatBroadcastHelper;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.group.MergeGroupActivity;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.MergeGroupDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我创建的群聊的Fragment
 */
public class CreateRoomFragment extends BaseFragment implements FriendRoomAdapter.OnRoomClickListener {
    private SmartRefreshLayout refreshLayout;
    private FriendRoomAdapter roomAdapter;
    /**
     * Holds only rooms whose creator id equals myUserId. It stays null until setRooms runs, and
     * onRoomClick indexes it with the same positions the adapter shows.
     */
    private List<Friend> ownedRooms = null;
    private String roomType = "1";
    private String myUserId;
    /**
     * Jid of the room being merged into; setRooms sets it and mergeRoom sends it as the roomJid
     * parameter.
     */
    private String roomJid;
    private MergeGroupActivity activity;

    public CreateRoomFragment(MergeGroupActivity activity) {
        this.activity = activity;
    }

    public CreateRoomFragment() {
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isCreateView) {
        myUserId = coreManager.getSelf().getUserId();
        // Recovery path for the no-argument constructor. The host must be a MergeGroupActivity, or
        // this cast throws ClassCastException.
        if (activity == null) {
            activity = (MergeGroupActivity) getActivity();
        }
        if (isCreateView) {
            initViews();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_create_room_fragment;
    }

    public void setRooms(List<Friend> rooms, String roomJid) {
        if (roomAdapter == null) {
            return; // the view is not made yet; initViews loads the rooms again
        }
        this.roomJid = roomJid;
        ownedRooms = new ArrayList<>();
        for (Friend friend: rooms) {
            // A room with a null creator id is skipped, so it appears in neither this list nor
            // JoinRoomFragment's, which also requires a non-null creator.
            if (friend.getRoomCreateUserId() != null && friend.getRoomCreateUserId().equals(myUserId))
            ownedRooms.add(friend);
        }

        roomAdapter.setData(ownedRooms);
        // The pull-to-refresh started in onRefresh ends here, because onRefresh itself only asks
        // the host for fresh data.
        refreshLayout.finishRefresh();
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ListView roomListView = (ListView) findViewById(R.id.lvRooms);
        roomAdapter = new FriendRoomAdapter(getContext(), roomType);
        roomAdapter.setOnRoomClickListener(this);
        roomListView.setAdapter(roomAdapter);

        refreshLayout.setOnRefreshListener((OnRefreshListener) event -> onRefresh(event));
        roomListView.setOnItemClickListener((parent, view, position, id) -> onRoomItemClick(parent, view, position, id));
        // Runs after roomAdapter is set, so rooms the host passes back to setRooms are no longer
        // dropped by its null check.
        activity.loadRooms(null);
    }

    private void onRefresh(RefreshLayout event) {
        activity.fetchRooms();
    }

    private void onRoomItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend room = (Friend) roomAdapter.getItem(position);
        Intent intent = new Intent(activity, MucChatActivity.class);
        intent.putExtra("userId", room.getUserId());
        intent.putExtra("nickName", room.getNickName());
        intent.putExtra("isGroupChat", true);
        startActivity(intent);

        // Unread state is cleared only for rooms that had unread messages, and only after the chat
        // has been started.
        if (room.getUnReadNum() > 0) {
            ChatBroadcastHelper.clearUnread(activity);
            ChatBroadcastHelper.notifyUnreadChanged(activity);
        }
    }

    @Override
    public void onRoomClick(View view, int position) {
        Friend friend = ownedRooms.get(position);
        // The display name prefers the remark name. With an empty remark and nickname "Dev" the
        // result is "Dev"; a remark of "Team A" wins over any nickname.
        final String friendName = TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName();

        new MergeGroupDialog(getContext(), friendName).setOnSureListener((newView) -> {
            onFriendSelected(friend, newView);
        }).show();
    }

    // 选择要被合并的房间
    private void onFriendSelected(Friend friend, View view) {
        // The selected room's user id is the jid of the room that gets merged away.
        mergeRoom(friend.getUserId());
    }

    /**
     * 合并的群数量超限
     */
    private void showTransfiniteDialog() {
        new MergeGroupDialog(getContext(), "").setTitle(getString(R.string.warm_tip))
                .setContent(getString(R.string.merge_number_transfinite))
                .setConfirmText(getString(R.string.to_upgrade))
                .setOnSureListener(new MergeGroupDialog.OnSureClickListener() {
                    @Override
                    public void sureClick(View view) {
                    }
                }).show();
    }

    private void mergeRoom(String beRoomJid) {
        // The loading indicator is dismissed in both onResponse and onError, so every finished
        // request clears it.
        LoadingHelper.showLoading(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomJid", roomJid);
        params.put("beRoomJid", beRoomJid);

        HttpRequestBuilder.get().url(coreManager.getConfig().mergeGroupUrl)
                .params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                // Result code 110001 is handled before the generic check and opens
                // showTransfiniteDialog instead of the usual failure handling.
                if (result.getResultCode() == 110001) {
                    showTransfiniteDialog();
                } else if (Result.checkSuccess(getContext(), result)) {
                    ToastUtil.showToast(getContext(), getString(R.string.send_success));
                    // On success the whole merge screen closes, which also ends this fragment.
                    activity.finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }
}
