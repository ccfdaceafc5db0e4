/*
 * Runs a room chat on top of ChatActivity by overriding getFriend to build the room from the
 * "userId" and "nickName" extras. Adds a title-bar menu that opens the room's screens and starts
 * room calls. Listens on EventBus for call records and stores those of this room as messages in
 * the conversation. Optionally shows a toast with a red packet amount passed in the intent.
 */
package com.sk.weichat.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.call.CallRecordEvent;
import com.sk.weichat.call.JitsiAudioMeetActivity;
import com.sk.weichat.ui.group.GroupDataAnalysisActivity;
import com.sk.weichat.ui.group.GroupNotifyActivity;
import com.sk.weichat.ui.group.MergeGroupActivity;
import com.sk.weichat.ui.group.SplitGroupActivity;
import com.sk.weichat.ui.group.TransferGroupInfoActivity;
import com.sk.weichat.ui.group.UpgradeGroupActivity;
import com.sk.weichat.ui.me.fansredpacket.FansRedPacketActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.GroupVideoChatToolDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The chat in a room ("userId": the room's jid, "nickName": its name), as ChatActivity, with the
 * title bar's "more" menu that opens the room's screens.
 */
public class MucChatActivity extends ChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ChatActivity.onCreate loads the conversation and title through the overridden getFriend,
        // so the room extras must be present before this runs.
        super.onCreate(savedInstanceState);
        // A red packet opened on the square brings the user here with the amount it gave.
        if (getIntent().getBooleanExtra("isShowRedPacketDialog", false)) {
            ToastUtil.showToast(mContext, getString(R.string.chat_red_packet_got,
                    getIntent().getStringExtra("RedPacketMoney")));
        }
        // The title bar's right-hand text view becomes the menu button.
        TextView more = findViewById(R.id.tv_title_right);
        PopupMenu menu = new PopupMenu(this, more);
        menu.inflate(R.menu.menu_muc_chat);
        menu.setOnMenuItemClickListener(this::onMenuItemClick);
        more.setText(R.string.chat_more);
        // If the inflated menu has no visible entry, the button is hidden, not shown with an empty
        // menu.
        more.setVisibility(menu.getMenu().hasVisibleItems() ? View.VISIBLE : View.GONE);
        more.setOnClickListener(v -> menu.show());
        // Registered in onCreate and unregistered in onDestroy, so call records arrive only while
        // this room is open.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A call of this room ended: its record goes into the room's conversation.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCallRecord(CallRecordEvent event) {
        // Events for other rooms are ignored; the record is sent with the event's own type and
        // content.
        if (event.userId.equals(getFriend().getUserId())) {
            send(coreManager.getSelf(), event.userId, event.type, event.content);
        }
    }

    /**
     * Starts the room's call of the picked kind, as this user.
     */
    private void startGroupCall(int callType) {
        // The room id and the user's id are both passed, along with the call type chosen in the
        // dialog.
        JitsiAudioMeetActivity.startCall(this, getFriend().getUserId(), coreManager.getSelf().getUserId(), callType);
    }

    @Override
    protected Friend getFriend() {
        // A new Friend is built on each call from the intent extras, with the room flag set to 1.
        Friend room = new Friend();
        room.setUserId(getIntent().getStringExtra("userId"));
        room.setNickName(getIntent().getStringExtra("nickName"));
        room.setRoomFlag(1);
        return room;
    }

    /**
     * Opens the room screen of the picked menu entry.
     */
    private boolean onMenuItemClick(MenuItem item) {
        // Each handled entry returns true; any other id falls through to false.
        switch (item.getItemId()) {
            case R.id.menu_merge_group:
                startActivity(new Intent(this, MergeGroupActivity.class).putExtra("mRoomJid", getFriend().getUserId()));
                return true;
            case R.id.menu_upgrade_group:
                startActivity(new Intent(this, UpgradeGroupActivity.class).putExtra("mRoomJid", getFriend().getUserId()));
                return true;
            case R.id.menu_group_notify:
                startActivity(new Intent(this, GroupNotifyActivity.class).putExtra("friend", getFriend()));
                return true;
            case R.id.menu_group_call:
                // Each dialog choice passes a different call type to startGroupCall, and
                // cancelling starts no call.
                new GroupVideoChatToolDialog(this, new GroupVideoChatToolDialog.ToolListener() {
                    @Override
                    public void onTalk() {
                        startGroupCall(6);
                    }

                    @Override
                    public void onAudio() {
                        startGroupCall(3);
                    }

                    @Override
                    public void onVideo() {
                        startGroupCall(4);
                    }

                    @Override
                    public void onScreen() {
                        startGroupCall(5);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
                return true;
            case R.id.menu_split_group:
                // These screens are opened without room extras.
                startActivity(new Intent(this, SplitGroupActivity.class));
                return true;
            case R.id.menu_transfer_group:
                startActivity(new Intent(this, TransferGroupInfoActivity.class));
                return true;
            case R.id.menu_group_data_analysis:
                startActivity(new Intent(this, GroupDataAnalysisActivity.class));
                return true;
            case R.id.menu_fans_red_packet:
                FansRedPacketActivity.start(this, getFriend().getUserId());
                return true;
        }
        // Returning false leaves an unhandled menu item to any other handler.
        return false;
    }
}
