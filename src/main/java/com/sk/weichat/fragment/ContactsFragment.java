package com.sk.weichat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.contacts.NewFriendActivity;
import com.sk.weichat.ui.contacts.PublishNumberActivity;
import com.sk.weichat.ui.group.MergeGroupActivity;
import com.sk.weichat.ui.message.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tab: new friends, my groups and public numbers, then the friends kept in the local
 * database; a tap on a friend opens the chat with them.
 */
public class ContactsFragment extends BaseFragment {
    private final List<Friend> friends = new ArrayList<>();
    private ArrayAdapter<String> friendAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean createView) {
        findViewById(R.id.contacts_new_friend).setOnClickListener(v -> startActivity(new Intent(getContext(), NewFriendActivity.class)));
        findViewById(R.id.contacts_my_groups).setOnClickListener(v -> MergeGroupActivity.start(getContext()));
        findViewById(R.id.contacts_public_number).setOnClickListener(v -> startActivity(new Intent(getContext(), PublishNumberActivity.class)));
        ListView friendList = findViewById(R.id.contacts_friends);
        friendAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        friendList.setAdapter(friendAdapter);
        // A row's position indexes friends, so friends and the adapter must hold the same friends
        // in the same order.
        friendList.setOnItemClickListener((parent, view, position, id) -> ChatActivity.start(getContext(), friends.get(position)));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs switched by hide and show get no onResume, so showing the tab reloads here.
        if (!hidden) {
            loadFriends();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Follows the view's creation too, so this first fills the list; friends added or removed
        // in the screens this tab opens show on return.
        loadFriends();
    }

    private void loadFriends() {
        // Until initData has made the adapter, there is no list to fill.
        if (friendAdapter == null) {
            return;
        }
        // Both lists are cleared and refilled together to keep their positions aligned.
        friends.clear();
        friendAdapter.clear();
        for (Friend friend : FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId())) {
            // Only rows with STATUS_FRIEND are listed; other statuses from the DAO are skipped.
            if (friend.getStatus() == FriendDao.STATUS_FRIEND) {
                friends.add(friend);
                friendAdapter.add(friend.getShowName());
            }
        }
    }
}
