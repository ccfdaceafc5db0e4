/*
 * Lists group rooms created by someone other than the current user, from the list that the host
 * MergeGroupActivity passes to setRooms, and runs a confirm-then-merge flow for one of them.
 * onRoomClick stores the picked room's jid and display name in beRoomJid and friendName, then
 * builds the request dialog, whose confirm button calls mergeRoom. Those fields must be set before
 * either of these reads them. The target room comes from roomJid, which setRooms sets. A 110001
 * reply builds a tip dialog that offers an upgrade page or the merge-rule dialog, and
 * pull-to-refresh asks the host to fetch rooms again.
 */
package com.sk.weichat.ui.groupchat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.sk.weichat.ui.group.UpgradeGroupActivity;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.view.ClickGuard;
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
 * 我加入的群聊的Fragment
 */
public class JoinRoomFragment extends BaseFragment implements FriendRoomAdapter.OnRoomClickListener {
    private SmartRefreshLayout refreshLayout;
    private FriendRoomAdapter roomAdapter;
    /**
     * Rooms not created by myUserId. It is null until setRooms runs, and onRoomClick indexes it
     * with adapter positions.
     */
    private List<Friend> friendRooms = null;
    private String roomType = "2";
    private String myUserId;
    /**
     * Target room jid from setRooms. It is sent as roomJid in mergeRoom and passed as mRoomJid to
     * the upgrade screen.
     */
    private String roomJid;
    //被合并的房间JID
    private String beRoomJid;
    private MergeGroupActivity activity;
    /**
     * Display name of the room last picked in onRoomClick, inserted into the request dialog's
     * text.
     */
    private String friendName;

    public JoinRoomFragment(MergeGroupActivity activity) {
        this.activity = activity;
    }

    public JoinRoomFragment() {
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isCreateView) {
        myUserId = coreManager.getSelf().getUserId();
        // Needed for the no-argument constructor. A host that is not a MergeGroupActivity makes
        // this cast throw.
        if (activity == null) {
            activity = (MergeGroupActivity) getActivity();
        }
        if (isCreateView) {
            initViews();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_join_room_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setRooms(List<Friend> rooms, String roomJid) {
        if (roomAdapter == null) {
            return; // the view is not made yet; selecting its tab loads the rooms again
        }
        this.roomJid = roomJid;
        friendRooms = new ArrayList<>();
        for (Friend friend: rooms) {
            // Unlike CreateRoomFragment's filter, this keeps rooms created by anyone else, but
            // rooms with a null creator id are still left out. With myUserId "u1" and creators
            // "u1", "u2" and null, only the "u2" room is kept.
            if (friend.getRoomCreateUserId() != null && !friend.getRoomCreateUserId().equals(myUserId)) {
                friendRooms.add(friend);
            }
        }

        roomAdapter.setData(friendRooms);
        // Ends a pull started in onRefresh, which only asks the host for fresh data.
        refreshLayout.finishRefresh();
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ListView roomListView = (ListView) findViewById(R.id.lvRooms);
        roomAdapter = new FriendRoomAdapter(getContext(), roomType);
        roomListView.setAdapter(roomAdapter);
        roomAdapter.setOnRoomClickListener(this);

        refreshLayout.setOnRefreshListener((OnRefreshListener) event -> onRefresh(event));
        // Unlike CreateRoomFragment's initViews, this one requests no load from the host.
        roomListView.setOnItemClickListener((parent, view, position, id) -> onRoomItemClick(parent, view, position, id));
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

        // Unread state is cleared only when the opened room had unread messages.
        if (room.getUnReadNum() > 0) {
            ChatBroadcastHelper.clearUnread(activity);
            ChatBroadcastHelper.notifyUnreadChanged(activity);
        }
    }

    /**
     * Reads roomJid and beRoomJid from fields, so it must run after setRooms and onRoomClick have
     * set them.
     */
    private void mergeRoom() {
        LoadingHelper.showLoading(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomJid", roomJid);
        params.put("beRoomJid", beRoomJid);

        HttpRequestBuilder.get().url(coreManager.getConfig().mergeGroupUrl)
                .params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // The loading indicator is dismissed on both the response and the error path.
                LoadingHelper.dismissLoading();
                // Code 110001 bypasses Result.checkSuccess and builds the tip dialog; all other
                // codes go through checkSuccess. Unlike CreateRoomFragment, a success shows a tip
                // but keeps the host open.
                if (result.getResultCode() == 110001) {
                    showMergeTipDialog();
                } else if (Result.checkSuccess(getContext(), result)) {
                    ClickGuard.showTip(getActivity(), getString(R.string.merge_success_tip), "2");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    /**
     * 合并失败（110001）时的提醒
     */
    private void showMergeTipDialog() {
        final Dialog tipDialog = new Dialog(getContext(), R.style.MyDialog);
        Window window = ClickGuard.initDialogWindow(getContext(), tipDialog, 0.90);
        window.setContentView(R.layout.dialog_merger_group_tip);

        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        TextView confirm = (TextView) window.findViewById(R.id.confirm);
        LinearLayout mergeRuleLl = (LinearLayout) window.findViewById(R.id.merge_rule_ll);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }

                Bundle bundle = new Bundle();
                // The upgrade screen receives the target room, not the room that was picked for
                // merging.
                bundle.putString("mRoomJid", roomJid);
                ActivityJumper.jump(getContext(), UpgradeGroupActivity.class, bundle, false);
            }
        });

        mergeRuleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }

                // The tip dialog is dismissed before the rule dialog is built.
                showMergeRuleDialog();
            }
        });
    }

    /**
     * 询问是否合并所选群聊的提醒
     */
    private void showMergeRequestDialog() {
        final Dialog requestDialog = new Dialog(getContext(), R.style.MyDialog);
        Window window = ClickGuard.initDialogWindow(getContext(), requestDialog, 0.90);
        window.setContentView(R.layout.dialog_merger_group_request);

        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        TextView confirm = (TextView) window.findViewById(R.id.confirm);
        TextView contentTv = (TextView) window.findViewById(R.id.content_tv);
        LinearLayout mergeRuleLl = (LinearLayout) window.findViewById(R.id.merge_rule_ll);

        // invite_merge is a format string whose placeholder takes friendName, which onRoomClick
        // sets just before calling this method.
        contentTv.setText(String.format(getString(R.string.invite_merge), friendName));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestDialog != null) {
                    requestDialog.dismiss();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestDialog != null) {
                    requestDialog.dismiss();
                }
                // This confirm button is the only place in this class that starts the merge
                // request.
                mergeRoom();
            }
        });

        mergeRuleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestDialog != null) {
                    requestDialog.dismiss();
                }

                showMergeRuleDialog();
            }
        });
    }

    private void showMergeRuleDialog() {
        final Dialog ruleDialog = new Dialog(getContext(), R.style.MyDialog);
        Window window = ClickGuard.initDialogWindow(getContext(), ruleDialog, 0.90);
        window.setContentView(R.layout.dialog_merge_group_content);

        TextView knowTv = (TextView) window.findViewById(R.id.know_tv);

        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ruleDialog != null) {
                    ruleDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRoomClick(View view, int position) {
        Friend friend = friendRooms.get(position);
        // The remark name wins when it is non-empty; otherwise the nickname is used. For example,
        // an empty remark and nickname "Ops" gives "Ops".
        friendName = TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName();
        // The picked room's user id serves as its jid, marking the room that will be merged away.
        beRoomJid = friend.getUserId();

        showMergeRequestDialog();
    }
}
