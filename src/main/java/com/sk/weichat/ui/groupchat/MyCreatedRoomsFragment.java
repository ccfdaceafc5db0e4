/*
 * Shows the chat rooms whose creator is the signed-in user, in a pull-to-refresh list hosted by
 * RoomActivityV2. The host activity passes the full room list to showRooms, which filters it and
 * hands the result to the adapter. Pulling to refresh asks the activity to reload, and tapping a
 * row opens that room's group chat.
 */
package com.sk.weichat.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.RoomListAdapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.broadcast.ChatBroadcastHelper;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.contacts.RoomActivityV2;
import com.sk.weichat.ui.message.MucChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我创建的房间
 */

public class MyCreatedRoomsFragment extends BaseFragment {

    /**
     * Host activity, used for reloads, for building the chat Intent and for the unread broadcasts;
     * taken from the constructor, or from getActivity() in initData if no constructor argument was
     * given.
     */
    private RoomActivityV2 activity;
    private RoomListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private String currentUserId;

    public MyCreatedRoomsFragment() {
    }

    public MyCreatedRoomsFragment(RoomActivityV2 roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isFragmentVisibleChanged) {
        // Read on every initData call, so the filter in showRooms compares against the user signed
        // in at that point.
        currentUserId = coreManager.getSelf().getUserId();
        if (activity == null) {
            activity = (RoomActivityV2) getActivity();
        }

        // The list, adapter and listeners are created only when this flag is true; showRooms uses
        // the adapter and refresh layout that are built here.
        if (isFragmentVisibleChanged) {
            initViews();
        }
    }

    /**
     * Keeps only rooms whose creator id equals currentUserId; rooms with a null creator id are
     * left out. Example: with currentUserId "u1" and creators "u1", "u2" and null, only the first
     * room is shown.
     */
    public void showRooms(List<Friend> data) {
        if (data != null) {
            List<Friend> rooms = new ArrayList<>();
            for (Friend friend : data) {
                if (friend.getRoomCreateUserId() != null && friend.getRoomCreateUserId().equals(currentUserId))
                    rooms.add(friend);
            }
            adapter.setData(rooms);
            // The pull-to-refresh spinner is stopped only when a non-null list arrives; a null
            // list leaves both the rows and the spinner unchanged.
            refreshLayout.finishRefresh();
        }
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ListView listView = (ListView) findViewById(R.id.lvRooms);
        adapter = new RoomListAdapter(getContext());
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener((OnRefreshListener) event -> onRefresh(event));
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    private void onRefresh(RefreshLayout event) {
        // Only asks the host activity to reload; the new rows appear when the activity calls
        // showRooms again.
        activity.refreshRooms();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend item = (Friend) adapter.getItem(position);
        Intent intent = new Intent(activity, MucChatActivity.class);
        intent.putExtra("userId", item.getUserId()); // 房间Id
        intent.putExtra("nickName", item.getNickName());
        intent.putExtra("isGroupChat", true);
        intent.putExtra("IS_SHOP_GROUP", item.getShopId());
        startActivity(intent);
        // The unread broadcasts are sent only when the tapped room has unread messages, so other
        // rooms cause no badge update.
        if (item.getUnReadNum() > 0) {
            ChatBroadcastHelper.clearUnread(activity);
            ChatBroadcastHelper.notifyUnreadChanged(activity);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_create_room_fragment;
    }
}
