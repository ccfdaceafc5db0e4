/*
 * Lists the user's friends and public numbers that are not in the meeting's member set. A tap
 * sends the chosen one an invite chat message and closes the screen. startInvite packs the members
 * and the id of the meeting's user or room into the intent. onCreate filters FriendDao's list
 * against the members, and invite builds and sends the message; invite can also be called without
 * opening the screen.
 */
package com.sk.weichat.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Invites more friends to a running meeting: lists the friends not in it; a tap sends the invite.
 */
public class JitsiInviteActivity extends BaseActivity {
    /**
     * The chat message that invites to a call.
     */
    private static final int TYPE_CALL_INVITE = 123;

    public static void startInvite(Context ctx, int callType, String fromUserId, Set<String> members) {
        ctx.startActivity(new Intent(ctx, JitsiInviteActivity.class).putExtra("type", callType)
                .putExtra("fromuserid", fromUserId).putStringArrayListExtra("members", new ArrayList<>(members)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jitsi_invite);
        initViews(getString(R.string.meet_add_member));
        // Members are compared by user id, so a friend whose id is in this list is left out.
        List<String> members = getIntent().getStringArrayListExtra("members");
        // friends and names grow together, so one list position indexes both: the adapter shows
        // names and the click reads friends.
        List<Friend> friends = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Friend friend : FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId())) {
            if (!members.contains(friend.getUserId())) {
                friends.add(friend);
                names.add(friend.getShowName());
            }
        }
        ListView list = findViewById(R.id.list_view);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            invite(coreManager, friends.get(position).getUserId(), getIntent().getStringExtra("fromuserid"));
            ToastUtil.showToast(mContext, R.string.meet_invited);
            finish();
        });
    }

    /**
     * Sends toUserId the invite to the meeting (named by the user or room that holds it).
     */
    public static void invite(ApiConfig coreManager, String toUserId, String meeting) {
        ChatMessage invite = new ChatMessage();
        invite.setType(TYPE_CALL_INVITE);
        invite.setFromUserId(coreManager.getSelf().getUserId());
        invite.setFromUserName(coreManager.getSelf().getNickName());
        invite.setToUserId(toUserId);
        // The content is only the meeting's user or room id, so type 123 is what marks the message
        // as an invite.
        invite.setContent(meeting);
        // A random UUID with its four dashes removed, which leaves 32 hex characters, identifies
        // the message; the local chat table treats a repeated packet id in one conversation as a
        // duplicate.
        invite.setPacketId(UUID.randomUUID().toString().replace("-", ""));
        invite.setTimeSend(TimeUtil.now());
        coreManager.sendMessage(toUserId, invite);
    }
}
