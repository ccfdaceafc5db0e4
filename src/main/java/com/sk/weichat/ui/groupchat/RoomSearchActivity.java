/*
 * Filters the rooms stored for the signed-in user by a typed key and lists the hits; tapping one
 * opens the group chat screen. Each text change trims the input and runs search. Search rereads
 * every entry from FriendDao, keeps those that FriendSearcher matches and replaces the adapter's
 * data, so the list always follows the current key.
 */
package com.sk.weichat.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.RoomListAdapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.FriendSearcher;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.MucChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches my rooms by name as the user types; a found room opens its chat.
 */
public class RoomSearchActivity extends BaseActivity {
    private RoomListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_search);
        initViews(getString(R.string.search_rooms));
        ListView list = findViewById(R.id.lvRooms);
        adapter = new RoomListAdapter(this);
        list.setAdapter(adapter);
        // The adapter's item at the tapped position is the Friend shown there. Its user id and
        // nickname, plus isGroupChat set to true, tell MucChatActivity to open it as a group chat.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Friend room = (Friend) adapter.getItem(position);
            Intent intent = new Intent(this, MucChatActivity.class);
            intent.putExtra("userId", room.getUserId());
            intent.putExtra("nickName", room.getNickName());
            intent.putExtra("isGroupChat", true);
            startActivity(intent);
        });
        ((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(String key) {
        List<Friend> found = new ArrayList<>();
        // An empty or all-blank key leaves found empty, so clearing the box empties the list
        // rather than showing every room.
        if (!key.isEmpty()) {
            for (Friend room : FriendDao.getInstance().getFriends(coreManager.getSelf().getUserId())) {
                if (FriendSearcher.getInstance().match(room, key) != null) {
                    found.add(room);
                }
            }
        }
        adapter.setData(found);
    }
}
