package com.sk.weichat.ui.trill;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.message.TransferBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatJcvTrillVideoTest {
    private static final String VIDEO_ID = "5f0000000000000000000003";

    @Test
    public void aSharedVideoIsPraisedCommentedAndItsGoodsBought() throws IOException {
        String self = TestSupport.startSession().getSelf().getUserId();
        ChatJcvTrillVideo activity = Robolectric.buildActivity(ChatJcvTrillVideo.class, sharedVideo("A walk through the tea garden")).setup().get();
        TextView likes = activity.findViewById(R.id.tv_likes);
        TestSupport.waitFor(() -> "1".contentEquals(likes.getText()));
        assertEquals("A walk through the tea garden", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        JSONObject video = StubServer.store().find("publicMessages", "messageId", VIDEO_ID);

        View heart = activity.findViewById(R.id.iv_likes);
        heart.performClick();
        TestSupport.waitFor(() -> "2".contentEquals(likes.getText()));
        assertTrue(heart.isSelected() && video.getJSONArray("praises").contains(self));
        heart.performClick();
        TestSupport.waitFor(() -> "1".contentEquals(likes.getText()));
        assertFalse(heart.isSelected() || video.getJSONArray("praises").contains(self));

        activity.findViewById(R.id.iv_comm).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TilTok") != null);
        View comments = activity.getSupportFragmentManager().findFragmentByTag("TilTok").getView();
        ((EditText) comments.findViewById(R.id.comment_edit)).setText("Lovely");
        comments.findViewById(R.id.comment_send).performClick();
        TextView commentCount = activity.findViewById(R.id.tv_comm);
        TestSupport.waitFor(() -> "2".contentEquals(commentCount.getText()));
        JSONArray stored = video.getJSONArray("comments");
        assertEquals("Lovely", stored.getJSONObject(stored.size() - 1).getString("body"));

        activity.findViewById(R.id.shopping_bag_iv).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.goods_lv) != null);
        Dialog goodsDialog = ShadowDialog.getLatestDialog();
        RecyclerView goods = goodsDialog.findViewById(R.id.goods_lv);
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 2000);
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals("Jasmine green tea", ((TextView) goods.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.goods_title_tv)).getText().toString());

        SystemClock.setCurrentTimeMillis(SystemClock.currentThreadTimeMillis() + 1000);
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buy_goods_tv).performClick();
        TestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag("select") != null);
    }

    @Test
    public void aSharedVideoIsSavedOnce() throws IOException {
        TestSupport.startSession();
        ChatJcvTrillVideo activity = Robolectric.buildActivity(ChatJcvTrillVideo.class, sharedVideo(null)).setup().get();
        TestSupport.waitFor(() -> "1".contentEquals(((TextView) activity.findViewById(R.id.tv_likes)).getText()));
        File saved = new File(MyApplication.getInstance().videoDir, "tea-garden.mp4");
        saved.delete();

        save(activity);
        TestSupport.waitFor(() -> activity.getString(R.string.tip_video_save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, saved.length());
        save(activity);
        assertEquals(activity.getString(R.string.tip_video_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOpenCommentsCloseWhenTheScreenIsRecreated() throws IOException {
        TestSupport.startSession();
        ActivityController<ChatJcvTrillVideo> screen = Robolectric.buildActivity(ChatJcvTrillVideo.class, sharedVideo(null)).setup();
        TestSupport.waitFor(() -> "1".contentEquals(((TextView) screen.get().findViewById(R.id.tv_likes)).getText()));
        screen.get().findViewById(R.id.iv_comm).performClick();
        TestSupport.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("TilTok") != null);

        screen.recreate();
        TestSupport.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("TilTok") == null);
    }

    /** The player opened on the shared video, as a chat row opens it. */
    private static Intent sharedVideo(String title) throws IOException {
        TransferBean shared = new TransferBean();
        shared.setMsgId(VIDEO_ID);
        shared.setTitle(title);
        return new Intent(RuntimeEnvironment.getApplication(), ChatJcvTrillVideo.class)
                .putExtra("video_file_path", File.createTempFile("video", ".mp4").getPath())
                .putExtra("content", JSON.toJSONString(shared));
    }

    private static void save(ChatJcvTrillVideo activity) {
        activity.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_ll).performClick();
    }
}
