/*
 * Shows the chat rooms the signed-in user belongs to but did not create, in a pull-to-refresh list
 * inside RoomActivityV2. The activity pushes the full room list into showRooms, which keeps rooms
 * with a different creator and feeds them to the adapter. A pull asks the activity to reload, and
 * a tapped row opens its group chat and, if it had unread messages, sends the unread broadcasts.
 */
package com.sk.weichat.ui.groupchat;

import android.content.Context;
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
 * 我加入的群聊
 */

public class MyJoinedRoomsFragment extends BaseFragment {

    private RoomActivityV2 activity;
    private RoomListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private String currentUserId;

    public MyJoinedRoomsFragment() {
    }

    public MyJoinedRoomsFragment(RoomActivityV2 roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the attaching context as host only when no activity came through the constructor
        // and the context really is a RoomActivityV2; otherwise activity stays as it was.
        if (activity == null && context instanceof RoomActivityV2) {
            activity = (RoomActivityV2) context;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isFragmentVisibleChanged) {
        // Refreshed on each initData call so the creator comparison uses the current user.
        currentUserId = coreManager.getSelf().getUserId();

        if (isFragmentVisibleChanged) {
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inverse of the created-rooms filter: keeps rooms whose non-null creator id differs from
     * currentUserId. Example: with currentUserId "u1" and creators "u1", "u2" and null, only the
     * "u2" room is kept; a null-creator room appears in neither fragment.
     */
    public void showRooms(List<Friend> data) {
        if (data != null) {
            List<Friend> rooms = new ArrayList<>();
            for (Friend friend : data) {
                if (friend.getRoomCreateUserId() != null && !friend.getRoomCreateUserId().equals(currentUserId))
                    rooms.add(friend);
            }
            adapter.setData(rooms);
            // Stops the spinner started by a pull; skipped when the list is null.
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
        // The list itself is not reloaded here; it updates only when the activity calls showRooms
        // with fresh data.
        activity.refreshRooms();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend item = (Friend) adapter.getItem(position);
        // The room id is sent under the "userId" extra together with the group-chat flag and the
        // shop id, and MucChatActivity opens with these values.
        Intent intent = new Intent(activity, MucChatActivity.class);
        intent.putExtra("userId", item.getUserId()); // 房间Id
        intent.putExtra("nickName", item.getNickName());
        intent.putExtra("isGroupChat", true);
        intent.putExtra("IS_SHOP_GROUP", item.getShopId());
        startActivity(intent);
        // Both broadcasts are sent only when the tapped room had a positive unread count.
        if (item.getUnReadNum() > 0) {
            ChatBroadcastHelper.clearUnread(activity);
            ChatBroadcastHelper.notifyUnreadChanged(activity);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_join_room_fragment;
    }
}
