/*
 * Hub screen for fan red packets. It is started with a room id, which it keeps only to pass on
 * when the user chooses to send a packet. The record button opens the fan packet list without that
 * id. The action bar is hidden in favour of the layout's own title bar over a transparent status
 * strip.
 */
package com.sk.weichat.ui.me.fansredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.view.MergerStatus;

public class FansRedPacketActivity extends BaseActivity {

    private static final String ROOM_ID = "roomId";

    private String roomId;

    public static void start(Context ctx, String roomId) {
        Intent intent = new Intent(ctx, FansRedPacketActivity.class);
        intent.putExtra(ROOM_ID, roomId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_red_packet);

        roomId = getIntent().getStringExtra(ROOM_ID);
        initView();
    }

    private void initView() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        MergerStatus st = findViewById(R.id.mergerStatus);
        st.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Nothing in this class calls this method. Its public single-View signature is the form a
     * layout onClick attribute needs. roomId is whatever start put in the intent and may be null.
     */
    public void sendRedPacket(View v) {
        SendRedPacketActivity.start(mContext, roomId);
    }

    public void redPacketRecord(View v) {
        FansRedPacketListActivity.start(mContext);
    }
}
