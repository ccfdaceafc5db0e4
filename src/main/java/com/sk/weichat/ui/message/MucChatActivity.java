package com.sk.weichat.ui.message;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.ui.me.fansredpacket.FansRedPacketActivity;
import com.sk.weichat.util.ToastUtil;

/**
 * The chat in a room ("userId": the room's jid, "nickName": its name), as ChatActivity, with the
 * title bar's "more" menu that opens the room's screens.
 */
public class MucChatActivity extends ChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A red packet opened on the square brings the user here with the amount it gave.
        if (getIntent().getBooleanExtra("isShowRedPacketDialog", false)) {
            ToastUtil.showToast(mContext, getString(R.string.chat_red_packet_got,
                    getIntent().getStringExtra("RedPacketMoney")));
        }
        TextView more = findViewById(R.id.tv_title_right);
        PopupMenu menu = new PopupMenu(this, more);
        menu.inflate(R.menu.menu_muc_chat);
        menu.setOnMenuItemClickListener(this::onMenuItemClick);
        more.setText(R.string.chat_more);
        more.setVisibility(menu.getMenu().hasVisibleItems() ? View.VISIBLE : View.GONE);
        more.setOnClickListener(v -> menu.show());
    }

    @Override
    protected Friend getFriend() {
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
        switch (item.getItemId()) {
            case R.id.menu_fans_red_packet:
                FansRedPacketActivity.start(this, getFriend().getUserId());
                return true;
        }
        return false;
    }
}
