package com.sk.weichat.ui.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sk.weichat.call.InitiateMeetingEvent;
import com.sk.weichat.call.JitsiInviteActivity;
import com.sk.weichat.call.JitsiAudioMeetActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The meeting's contact picker (the Me tab's meeting entry): picks friends as the shop-group
 * picker does, invites them and starts the audio meeting.
 */
public class SelectContactsActivity extends CreateShopGroupActivity {
    /**
     * The audio meeting's call type.
     */
    private static final int MEET_TYPE_AUDIO = 3;

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, SelectContactsActivity.class);
        // These extras mark the quick-meeting mode and the audio call type (3).
        intent.putExtra("QuicklyInitiateMeeting", true);
        intent.putExtra("meetType", MEET_TYPE_AUDIO);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus holds this activity until onDestroy unregisters it, which happens before super
        // so no event reaches a destroyed screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Invites each picked member to the meeting (its room is named after me) and joins it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onInitiateMeeting(InitiateMeetingEvent event) {
        // Both the room name and the caller are my own user id, so every invitee is sent to the
        // room named after me.
        String selfId = coreManager.getSelf().getUserId();
        for (String userId : event.list) {
            JitsiInviteActivity.invite(coreManager, userId, selfId);
        }
        JitsiAudioMeetActivity.startCall(this, selfId, selfId, event.type);
        finish();
    }
}
