package com.sk.weichat.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.audio_x.VoiceAnimView;
import com.sk.weichat.audio_x.VoicePlayer;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.TransferBean;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.trill.ChatJcvTrillVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private String selfId;

    @Before
    public void setUp() {
        selfId = TestSupport.startSession().getSelf().getUserId();
    }

    @Test
    public void aReceivedVoiceIsDownloadedAndPlaysOnATap() {
        String url = serveFile("voice_from_bob_0001.amr", new byte[]{1, 2, 3});
        ChatMessage voice = receive(ChatActivity.TYPE_VOICE, url);

        ChatActivity chat = openChatWithBob();
        TestSupport.waitFor(() -> stored(voice).getFilePath() != null);
        String path = stored(voice).getFilePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));

        ListView list = chat.findViewById(R.id.chat_list);
        TextView voiceView = list.getChildAt(0).findViewById(R.id.chat_voice);
        list.getChildAt(0).findViewById(R.id.chat_warp_view).performClick();
        assertEquals(chat.getString(R.string.chat_voice_playing), voiceView.getText().toString());
        list.getChildAt(0).findViewById(R.id.chat_warp_view).performClick();
        assertEquals(chat.getString(R.string.chat_voice), voiceView.getText().toString());
    }

    @Test
    public void aRecycledVoiceRowPlaysTheVoiceItNowShows() throws IOException {
        VoiceAnimView row = new VoiceAnimView(RuntimeEnvironment.getApplication(), null);
        ChatMessage first = localVoice("first"), second = localVoice("second");
        row.fillData(first);
        VoicePlayer.getInstance().play(row);
        row.fillData(second);
        assertEquals(row.getContext().getString(R.string.chat_voice), row.getText().toString());
        VoicePlayer.getInstance().play(row);
        assertEquals(row.getContext().getString(R.string.chat_voice_playing), row.getText().toString());

        VoiceAnimView other = new VoiceAnimView(RuntimeEnvironment.getApplication(), null);
        other.fillData(second);
        assertEquals(row.getContext().getString(R.string.chat_voice_playing), other.getText().toString());
        VoicePlayer.getInstance().stop();
    }

    @Test
    public void aSharedVideoIsDownloadedAfterTheMobileNetworkTipAndOpensThePlayer() {
        TransferBean shared = new TransferBean();
        shared.setMsgId("5f0000000000000000000003");
        shared.setTitle("A walk through the tea garden");
        shared.setUser_name("Bob");
        shared.setUserId("10000002");
        shared.setVideo_url(serveFile("shared_video_tea_garden_01.mp4", new byte[]{4, 5, 6}));
        String json = JSON.toJSONString(shared);
        ChatMessage message = new ChatMessage();
        message.setFilePath(json);
        ChatMessage video = receive(ChatActivity.TYPE_VIDEO, json, message);

        ChatActivity chat = openChatWithBob();
        View row = ((ListView) chat.findViewById(R.id.chat_list)).getChildAt(0);
        assertEquals("A walk through the tea garden", ((TextView) row.findViewById(R.id.des_tv)).getText().toString());
        row.findViewById(R.id.chat_warp_view).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.tips_not_wifi), ((TextView) tip.findViewById(R.id.describe)).getText().toString());
        tip.findViewById(R.id.confirm).performClick();

        TestSupport.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent player = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatJcvTrillVideo.class.getName(), player.getComponent().getClassName());
        assertEquals(json, player.getStringExtra("content"));
        assertEquals(stored(video).getFilePath(), player.getStringExtra("video_file_path"));
        assertTrue(new File(player.getStringExtra("video_file_path")).exists());
    }

    @Test
    public void contactingTheSellerOfAGoodsShowsItsCardInTheChat() {
        MainActivity host = TestSupport.mainScreen();
        GoodsDetailActivity.start(host, "g1");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> "Jasmine green tea".equals(((TextView) detail.findViewById(R.id.tvTitle)).getText().toString()));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        detail.findViewById(R.id.llService).performClick();
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Jasmine green tea", ((TextView) chat.findViewById(R.id.chat_goods_name)).getText().toString());
        assertEquals("Green Tea House", ((TextView) chat.findViewById(R.id.chat_goods_shop)).getText().toString());
        chat.findViewById(R.id.chat_goods).performClick();
        assertEquals("g1", shadowOf(chat).getNextStartedActivity().getStringExtra(GoodsDetailActivity.EXTRA_GOODS_ID));
    }

    private String serveFile(String name, byte[] bytes) {
        JSONObject file = new JSONObject();
        file.put("name", name);
        file.put("bytes", bytes);
        StubServer.store().add("files", file);
        return StubServer.fileUrl(name);
    }

    /**
     * Stores a message from Bob as the chat server hands it over.
     */
    private ChatMessage receive(int type, String content) {
        return receive(type, content, new ChatMessage());
    }

    private ChatMessage receive(int type, String content, ChatMessage message) {
        message.setType(type);
        message.setFromUserId("10000002");
        message.setFromUserName("Bob");
        message.setToUserId(selfId);
        message.setContent(content);
        message.setPacketId("packet" + type);
        message.setMessageState(1);
        ChatMessageDao.getInstance().saveNewMessage(selfId, "10000002", message);
        return message;
    }

    private static ChatMessage localVoice(String packetId) throws IOException {
        ChatMessage voice = new ChatMessage();
        voice.setPacketId(packetId);
        voice.setFilePath(File.createTempFile(packetId, ".amr").getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getFilePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return voice;
    }

    private ChatMessage stored(ChatMessage message) {
        return ChatMessageDao.getInstance().findMsgById(selfId, "10000002", message.getPacketId());
    }

    private ChatActivity openChatWithBob() {
        Friend bob = new Friend();
        bob.setUserId("10000002");
        bob.setNickName("Bob");
        MainActivity host = TestSupport.mainScreen();
        ChatActivity.start(host, bob);
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }
}
