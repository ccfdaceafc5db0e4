/*
 * Lets the user pick a group to merge with, from two tabs: groups the user created and groups the
 * user joined, with a search box above. Each load goes through DelayHelper to filterRooms. That
 * reads the user's contacts from the local store, keeps those whose nickname contains the search
 * text or that FriendSearcher matches, and hands the list, with the room jid from the intent, to
 * the fragment of the selected tab. Loads start on create, on tab change, on every edit of the
 * search box, on a group-update broadcast, and after rooms fetched from the server are joined
 * locally. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.sk.weichat.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sk.weichat.AppLogger;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.BroadcastActions;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.FriendSearcher;
import com.sk.weichat.db.dao.MucJoinCallback;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.contacts.RoomActivityV2;
import com.sk.weichat.ui.groupchat.CreateRoomFragment;
import com.sk.weichat.ui.groupchat.JoinRoomFragment;
import com.sk.weichat.ui.groupchat.RoomSearchActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.util.DelayHelper;
import com.sk.weichat.util.ThemeUtils;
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

import okhttp3.Call;

public class MergeGroupActivity extends BaseActivity {

    /**
     * Jid read from the mRoomJid extra; it is passed along with every room list to the fragment
     * being filled.
     */
    private String roomJid;
    private String userId;
    private ClearEditText searchEdit;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; it is
     * passed to FriendDao.joinRooms in syncRooms.
     */
    private Handler handler = new Handler();

    /**
     * Pages in tab order: index 0 is CreateRoomFragment and index 1 is JoinRoomFragment.
     * updateFragments casts by these indexes, so this order must match titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, RoomActivityV2.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_v2);
        userId = coreManager.getSelf().getUserId();
        // getExtras() is null when the intent has no extras, which would throw here, so the
        // starting intent must carry mRoomJid.
        roomJid = getIntent().getExtras().getString("mRoomJid");
        initTitleBar();
        initViews();
        // Fills only the tab selected at this moment, which is the first one after setup.
        loadRooms(null);
        registerReceiver(updateReceiver, BroadcastActions.getFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left)
                .setOnClickListener(v -> onBackClick(v));
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.merge_group));
        ImageView ivAdd = findViewById(R.id.iv_title_right);

        // The right icon becomes a search button only when the user is logged in and the config
        // enables room search.
        if (coreManager.getLoginState().isLogin() && coreManager.getConfig().showRoomSearch) {
            ivAdd.setImageResource(R.mipmap.search_icon);
            ivAdd.setOnClickListener(v -> onSearchClick(v));
        } else {
            // Logged in but without room search: the right icon is hidden.
            if (coreManager.getLoginState().isLogin()) {
                ivAdd.setVisibility(View.GONE);
            }
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MergeGroupActivity.this, QRcodeActivity.class);
                }
            });
            // This branch sees showRoomSearch as true only when not logged in, so in that case the
            // second right icon is hidden.
            if(coreManager.getConfig().showRoomSearch) {
                findViewById(R.id.iv_title_right_right).setVisibility(View.GONE);
            }
            // The listener is set even when the icon is hidden; it opens the same search screen as
            // onSearchClick.
            findViewById(R.id.iv_title_right_right).setOnClickListener(v -> onRightClick(v));
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        startActivity(new Intent(MergeGroupActivity.this, RoomSearchActivity.class));
    }

    private void onRightClick(View v) {
        startActivity(new Intent(MergeGroupActivity.this, RoomSearchActivity.class));
    }

    private void initViews() {
        searchEdit = (ClearEditText) findViewById(R.id.search_edit);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.tab_vp);
        titles.add(getString(R.string.my_create_rooms));
        titles.add(getString(R.string.my_join_rooms));
        fragments.add(new CreateRoomFragment(this));
        fragments.add(new JoinRoomFragment(this));
        MergeGroupPagerAdapter adapter = new MergeGroupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setSelectedTabIndicatorColor(ThemeUtils.getInstance(this).getThemeColor());
        // 设置 Tab 选中和未被选中的颜色
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_ff333), ThemeUtils.getInstance(this).getThemeColor());
        // Tab labels come from the adapter's getPageTitle, so titles must be filled before this
        // call.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Each newly selected tab reloads without the search text. This is needed because
        // updateFragments fills only the selected tab's fragment, so the other page would
        // otherwise keep an old list.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadRooms(null);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                loadRooms(str);
            }
        });
    }

    class MergeGroupPagerAdapter extends FragmentPagerAdapter {
        MergeGroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //此方法用来显示Tab上的名字
        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null ? "" : titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the pager shows the restored fragments, not the ones made in initViews.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Writing the restored instance back keeps updateFragments feeding the fragment that
            // is actually on screen.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * Public entry for a reload. A null or empty key loads every room, and any error thrown by
     * filterRooms goes to onLoadError.
     */
    public void loadRooms(String key) {
        DelayHelper.run(this, error -> onLoadError(error), task -> filterRooms(key, task));
    }

    private void onLoadError(Throwable error) throws Exception {
        AppLogger.error("加载数据失败，", error);
        // After logging, the data-exception toast is also shown through DelayHelper, using
        // mContext.
        DelayHelper.run(mContext, context -> showDataError(context));
    }

    private static void showDataError(Context context) throws Exception {
        ToastUtil.showToast(context, R.string.data_exception);
    }

    /**
     * Runs the filter and then hands the result to the UI thread. Rooms are removed through the
     * iterator, so the list can shrink while it is being walked without a
     * ConcurrentModificationException.
     */
    private void filterRooms(String key, DelayHelper.Task task) throws Exception {
        List<Friend> rooms = FriendDao.getInstance().getFriends(userId);
        if (!TextUtils.isEmpty(key)) {
            Iterator<Friend> iterator = rooms.iterator();
            while (iterator.hasNext()) {
                Friend room = iterator.next();
                // Example: with key "ab", a room named "Tab club" stays because its nickname
                // contains the key. A room named "xyz" stays only if FriendSearcher.match returns
                // non-null; otherwise it is removed.
                if (room.getNickName().contains(key)
                        || FriendSearcher.getInstance().match(room, key) != null) { // 包含或匹配则保留
                } else {
                    iterator.remove();
                }
            }
        }
        // Fragments are updated on the UI thread, whatever thread ran the filter.
        runOnUiThread(() -> updateFragments(rooms));
    }

    private void updateFragments(List<Friend> rooms) {
        // Only the selected tab's fragment receives the list. A position of -1, meaning no tab is
        // selected, matches neither case, so nothing is updated.
        int type = tabLayout.getSelectedTabPosition();
        switch (type) {
            case 0:
                //发布的房间
                ((CreateRoomFragment) fragments.get(0)).setRooms(rooms,roomJid);
                break;
            case 1:
                //加入的房间
                ((JoinRoomFragment) fragments.get(1)).setRooms(rooms,roomJid);
                break;
        }
    }

    /**
     * Hands the fetched rooms to FriendDao.joinRooms and reloads the local list once it reports
     * success; progress updates are ignored.
     */
    private void syncRooms(List<MucRoom> rooms) {
        FriendDao.getInstance().joinRooms(handler, userId, rooms, new MucJoinCallback() {
            @Override
            public void onProgress(int progress, int max) {

            }

            @Override
            public void onSuccess() {
                loadRooms(null);
            }
        });
    }

    /**
     * Asks the server for the first page of up to 1000 rooms of type 0. On success the rooms go
     * through syncRooms, which ends in a reload. A failure code or a network error shows a generic
     * error toast instead.
     */
    public void fetchRooms() {
        // 请求网络获取群组信息
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "0");
        params.put("pageIndex", "0");
        params.put("pageSize", "1000");
        HttpRequestBuilder.get().url(coreManager.getConfig().roomListUrl)
                .params(params)
                .build()
                .execute(new ArrayCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        if (result.getResultCode() == Result.CODE_SUCCESS) {
                            syncRooms(result.getData());
                        } else {
                            ToastUtil.showError(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showError(mContext);
                    }
                });
    }

    /**
     * Of the actions in BroadcastActions' filter, only MUC_GROUP_UPDATE triggers a reload; the
     * rest are ignored.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadcastActions.MUC_GROUP_UPDATE)) {
                loadRooms(null);
            }
        }
    };
}
