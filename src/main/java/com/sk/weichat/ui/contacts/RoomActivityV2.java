/*
 * Sets up three tabs: my created rooms, my joined rooms and the full room list, then fetches my
 * rooms from the server. The fetched rooms are passed to FriendDao.joinRooms to be saved in the
 * local store. When that reports success, the screen broadcasts a friend-list change and reloads
 * the rooms from the store into the first two tabs. The two fragment fields are the state shared
 * by the pager and this refresh path, so they are kept pointing at the fragments actually shown.
 */
package com.sk.weichat.ui.contacts;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.broadcast.BroadcastActions;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.MucJoinCallback;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.groupchat.MyCreatedRoomsFragment;
import com.sk.weichat.ui.groupchat.MyJoinedRoomsFragment;
import com.sk.weichat.ui.groupchat.RoomListFragment;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.List;

import okhttp3.Call;

/**
 * My groups: the rooms I created and the rooms I joined, synced from the server into the local
 * store, and all my rooms A-Z.
 */
public class RoomActivityV2 extends BaseActivity {
    /**
     * instantiateItem keeps this field in step with the pager, and refreshed rooms go to whichever
     * fragment it points to.
     */
    private MyCreatedRoomsFragment createdFragment;
    private MyJoinedRoomsFragment joinedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_v2);
        initViews(getString(R.string.my_groups));
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        createdFragment = new MyCreatedRoomsFragment(this);
        joinedFragment = new MyJoinedRoomsFragment(this);
        Fragment[] fragments = {createdFragment, joinedFragment, new RoomListFragment()};
        int[] titles = {R.string.my_create_rooms, R.string.my_join_rooms, R.string.all_rooms};
        ViewPager viewPager = findViewById(R.id.tab_vp);
        // A limit equal to the page count keeps every page created, so the first two tabs' views
        // exist once the pager has laid them out.
        viewPager.setOffscreenPageLimit(fragments.length);
        // FragmentPagerAdapter keeps its fragments in the fragment manager, so after a restore it
        // reuses the restored ones instead of calling getItem.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the pager shows the restored fragments, not the ones made above.
                Object fragment = super.instantiateItem(container, position);
                // Only the first two tabs receive refreshed rooms, so the third tab's fragment
                // needs no field.
                if (position == 0) {
                    createdFragment = (MyCreatedRoomsFragment) fragment;
                } else if (position == 1) {
                    joinedFragment = (MyJoinedRoomsFragment) fragment;
                }
                return fragment;
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        // The request may finish before the fragments' views exist; showRooms checks for that.
        refreshRooms();
    }

    /**
     * Gets my rooms from the server, stores them locally and shows them in both tabs.
     */
    public void refreshRooms() {
        // Type 0 and a single page of up to 1000 rooms; rooms beyond that page are not fetched.
        HttpRequestBuilder.get().url(coreManager.getConfig().roomListUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("type", "0")
                .params("pageIndex", "0")
                .params("pageSize", "1000")
                .build().execute(new ArrayCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // The store is updated first, so showRooms reads the rooms just saved
                            // rather than the server list itself.
                            FriendDao.getInstance().joinRooms(new Handler(), coreManager.getSelf().getUserId(),
                                    result.getData(), new MucJoinCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // The broadcast tells other screens that the friend
                                            // list changed.
                                            BroadcastActions.notifyFriendListChanged(mContext);
                                            showRooms();
                                        }

                                        // Progress is not shown.
                                        @Override
                                        public void onProgress(int progress, int max) {
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void showRooms() {
        // The update is skipped when the screen is closing or either tab has no view, because
        // there is then nothing to fill.
        if (isFinishing() || createdFragment.getView() == null || joinedFragment.getView() == null) {
            return;
        }
        // Both tabs receive the same list, read from the store by the signed-in user's id.
        List<Friend> rooms = FriendDao.getInstance().getFriends(coreManager.getSelf().getUserId());
        createdFragment.showRooms(rooms);
        joinedFragment.showRooms(rooms);
    }
}
