/*
 * Shows the current user's group rooms from the local FriendDao in an alphabetically sorted,
 * letter-indexed list with a search box in the list header. Loading happens in two steps:
 * loadRoomsInBackground reads, filters and sorts local data, then posts applyRooms, which swaps in
 * the new list, updates the side bar and ends any pull refresh. A pull fetches the room list from
 * the server, stores it through FriendDao.joinRooms and then reloads from local data. A
 * MUC_GROUP_UPDATE broadcast reloads at once while the fragment is resumed; otherwise it sets
 * needsRefresh so the next onResume reloads.
 */
package com.sk.weichat.ui.groupchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.R;
import com.sk.weichat.AppLogger;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.FriendSearcher;
import com.sk.weichat.db.dao.MucJoinCallback;
import com.sk.weichat.adapter.FriendSortAdapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.BroadcastActions;
import com.sk.weichat.broadcast.ChatBroadcastHelper;
import com.sk.weichat.sortlist.SideBar;
import com.sk.weichat.sortlist.SortHelper;
import com.sk.weichat.sortlist.SortIndexer;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.util.DelayHelper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClearEditText;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RoomListFragment extends BaseFragment {
    private PullToRefreshListView roomListView;
    private ClearEditText searchEdit;
    private String keyword;
    /**
     * Passed to FriendDao.joinRooms together with the server result.
     */
    private Handler handler = new Handler();
    private String myUserId;
    private SideBar sideBar;
    private TextView dialogText;
    /**
     * Starts true so the first onResume loads the list. After that, only refreshIfResumed sets it
     * back to true.
     */
    private boolean needsRefresh = true;
    private BroadcastReceiver roomUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.MUC_GROUP_UPDATE)) {
                // 群组更新时刷新群列表
                refreshIfResumed();
            }
        }
    };

    private FriendSortAdapter roomAdapter;
    /**
     * applyRooms keeps this in step with the adapter, because onRoomItemClick indexes this list by
     * row id.
     */
    private List<SortItem<Friend>> rooms = new ArrayList<>();
    private SortIndexer<Friend> letterIndex = new SortIndexer<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isCreateView) {
        myUserId = coreManager.getSelf().getUserId();
        if (isCreateView) {
            initViews();
        }
    }

    public void refreshIfResumed() {
        // While the fragment is paused, the reload is deferred to onResume instead of running at
        // once.
        if (isResumed()) {
            loadRooms();
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            loadRooms();
            // Cleared after the load is requested, so later resumes skip reloading until a
            // broadcast marks the list stale again.
            needsRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the receiver registration at the end of initViews.
        getActivity().unregisterReceiver(roomUpdateReceiver);
        super.onDestroy();
    }

    private void initViews() {
        roomListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_for_room_fragment, null);
        searchEdit = (ClearEditText) headView.findViewById(R.id.search_edit);
        searchEdit.setFocusClear(false);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the full load with the new keyword; an empty keyword turns
                // filtering off.
                keyword = s.toString();
                loadRooms();
            }
        });
        // The header is added as non-selectable, so tapping the search area does not fire the
        // item-click handler.
        roomListView.getRefreshableView().addHeaderView(headView, null, false);
        roomAdapter = new FriendSortAdapter(getActivity(), rooms);
        roomListView.setAdapter(roomAdapter);
        roomListView.getRefreshableView().setAdapter(roomAdapter);
        // Only pull-down from the top is enabled, which triggers fetchRoomsFromServer.
        roomListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        roomListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchRoomsFromServer();
            }
        });
        roomListView.setOnItemClickListener((parent, view, position, id) -> onRoomItemClick(parent, view, position, id));

        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialogText = (TextView) findViewById(R.id.text_dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = roomAdapter.getPositionForSection(s.charAt(0));
                // A value of -1 means no entry exists for that letter, so the list is left where
                // it is.
                if (position != -1) {
                    roomListView.getRefreshableView().setSelection(position);
                }
            }
        });
        // Registered here and unregistered in onDestroy. The filter from BroadcastActions decides
        // which actions reach onReceive, which then reacts only to MUC_GROUP_UPDATE.
        getActivity().registerReceiver(roomUpdateReceiver, BroadcastActions.getFilter());
    }

    private void onRoomItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, picks the entry in rooms, since the position also counts
        // the header rows above the first room.
        int index = (int) id;
        Friend room = rooms.get(index).getBean();
        Intent intent = new Intent(getActivity(), MucChatActivity.class);
        intent.putExtra("userId", room.getUserId());
        intent.putExtra("nickName", room.getNickName());
        intent.putExtra("isGroupChat", true);
        startActivity(intent);

        if (room.getUnReadNum() > 0) {
            ChatBroadcastHelper.clearUnread(getActivity());
            ChatBroadcastHelper.notifyUnreadChanged(getActivity());
        }
    }

    private void loadRooms() {
        // DelayHelper receives this fragment, the error handler and the loader. The loader posts
        // its result back through the task it is given.
        DelayHelper.run(this,
                this::onLoadError,// 发生异常时如何处理
                this::loadRoomsInBackground); // 耗时加载
    }

    private void onLoadError(Throwable e) throws Exception {
        AppLogger.error("\u52a0\u8f7d\u6570\u636e\u5931\u8d25\uff0c", e);
        // The toast is shown through a second DelayHelper call that passes a Context rather than
        // the fragment.
        DelayHelper.run(requireContext(), context -> showDataError(context));
    }

    private static void showDataError(Context context) throws Exception {
        ToastUtil.showToast(context, R.string.data_exception);
    }

    private void loadRoomsInBackground(final DelayHelper.Task<RoomListFragment> loader) throws Exception {
        final long startTime = System.currentTimeMillis();
        List<Friend> friends = FriendDao.getInstance().getFriends(myUserId);
        // A null or empty keyword skips filtering and keeps every entry.
        if (!TextUtils.isEmpty(keyword)) {
            Iterator<Friend> iterator = friends.iterator();
            while (iterator.hasNext()) {
                Friend friend = iterator.next();
                // An entry survives if its nickname contains the keyword or FriendSearcher finds a
                // match. For example, keyword "ab" keeps nickname "Lab" through the plain contains
                // test alone.
                if (!friend.getNickName().contains(keyword)
                        && FriendSearcher.getInstance().match(friend, keyword) == null) {
                    iterator.remove();
                }
            }
        }
        Map<String, Integer> existMap = new HashMap<>();
        // Entries are sorted by show name. existMap is filled during sorting and later handed to
        // the side bar in applyRooms.
        List<SortItem<Friend>> newRooms = SortHelper.toSortedModelList(friends, existMap, Friend::getShowName);
        // 至少间隔200ms再刷新界面
        final long duration = System.currentTimeMillis() - startTime;
        // Pads the total load time to about 200ms: a 50ms load is posted after 150ms, while a
        // 350ms load gives -150 and is posted with delay 0.
        final long delay = 200 - duration;
        loader.post((DelayHelper.Callback<RoomListFragment>) fragment -> applyRooms(existMap, newRooms, fragment), delay >= 0 ? delay : 0);
    }

    private void applyRooms(Map<String, Integer> existMap, List<SortItem<Friend>> rooms, RoomListFragment fragment) throws Exception {
        sideBar.setExistMap(existMap);
        // Replacing the field keeps onRoomItemClick indexing the same list the adapter now shows.
        this.rooms = rooms;
        roomAdapter.setData(rooms);
        // Called on every load, so a pull that triggered fetchRoomsFromServer finishes here after
        // the local reload.
        roomListView.onRefreshComplete();
    }

    private void fetchRoomsFromServer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // A single page of up to 1000 rooms is requested.
        params.put("type", "0");
        params.put("pageIndex", "0");
        params.put("pageSize", "1000");

        HttpRequestBuilder.get().url(coreManager.getConfig().roomListUrl)
                .params(params).build().execute(new ArrayCallback<MucRoom>(MucRoom.class) {
            @Override
            public void onResponse(ArrayResult<MucRoom> result) {
                if (result.getResultCode() == Result.CODE_SUCCESS) {
                    // On success, the server rooms are stored locally and the list is rebuilt from
                    // the database via loadRooms, whose applyRooms ends the refresh.
                    FriendDao.getInstance().joinRooms(handler, myUserId, result.getData(),
                            new MucJoinCallback() {
                                @Override
                                public void onSuccess() {
                                    loadRooms();
                                }

                                @Override
                                public void onProgress(int step, int total) {

                                }
                            });
                } else {
                    // Without a successful result nothing is reloaded, so the refresh has to be
                    // ended here.
                    roomListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network error also ends the refresh, after a toast.
                ToastUtil.showNetError(getActivity());
                roomListView.onRefreshComplete();
            }
        });
    }

}
