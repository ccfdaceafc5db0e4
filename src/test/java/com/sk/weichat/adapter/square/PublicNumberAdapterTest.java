/*
 * Checks the two grids that a PublicNumberAdapter builds inside its first row: a short-video grid
 * and a user grid. Each test builds the adapter against a Robolectric activity and a started
 * session, binds the inner grid through bindInner, reads the bound views, then taps and inspects
 * the Intent the activity records. The video test also starts the player screen and rebinds the
 * same holder to check that a recycled row is reset. The user test seeds the friend store first,
 * so the two rows take different click paths.
 */
package com.sk.weichat.adapter.square;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.ui.trill.TriListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicNumberAdapterTest {
    /**
     * Session from TestSupport, passed to every adapter and read for the user's own id.
     */
    private ApiConfig session;
    private Activity activity;
    /**
     * Inner grid adapter captured by the latest bindInner call, kept so a test can rebind a holder
     * it already has.
     */
    private RecyclerView.Adapter<BaseViewHolder> grid;

    @Before
    public void setUp() {
        session = TestSupport.startSession();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void shortVideoTapOpensThePlayerAtThatPost() {
        List<PublicMessage> videos = Arrays.asList(post("u1", "Morning run", 3), post("u2", "Sunset", 5), post("u3", null, 0));
        // Position 1 picks the second post, so the row must show its text "Sunset" and its praise
        // count 5 as "5".
        BaseViewHolder row = bindInner(new PublicNumberAdapter(activity, new ArrayList<>(), session, videos, 1, 2), 1);
        assertEquals("Sunset", ((TextView) row.findView(R.id.short_video_detail)).getText().toString());
        assertEquals("5", ((TextView) row.findView(R.id.tv_count)).getText().toString());

        // The row's own click opens the player, and the Intent is taken from the activity's shadow
        // queue.
        row.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TriListActivity.class.getName(), intent.getComponent().getClassName());
        // Starting the player with the recorded Intent proves the Intent carries enough to show
        // the tapped post's author and text.
        TriListActivity player = Robolectric.buildActivity(TriListActivity.class, intent).setup().get();
        String shown = ((TextView) player.findViewById(R.id.tv_live_info)).getText().toString();
        assertTrue(shown, shown.contains("u2") && shown.contains("Sunset"));

        // a post without text hides the line the recycled row showed
        grid.onBindViewHolder(row, 2);
        // The third post has a null text and the holder was last bound to "Sunset", so the bind
        // must set the line to GONE rather than leave it visible.
        assertEquals(View.GONE, row.findView(R.id.short_video_detail).getVisibility());
    }

    @Test
    public void userRowOpensChatForAFriendAndTheProfileOtherwise() {
        String self = session.getSelf().getUserId();
        // Only 20000002 is stored as a friend and 20000001 stays unknown, which is what splits the
        // two rows' click paths.
        Friend friend = FriendDao.getInstance().createFriend("20000002", "Bob");
        friend.setStatus(FriendDao.STATUS_FRIEND);
        FriendDao.getInstance().saveFriend(friend);
        List<User> users = Arrays.asList(user("20000001", "Star shop", 2), user("20000002", "Bob", 0));
        // The video list is null here, and the grid under row 0 lists the users instead.
        PublicNumberAdapter adapter = new PublicNumberAdapter(activity, users, session, null, 1, 2);

        BaseViewHolder stranger = bindInner(adapter, 0);
        assertEquals("Star shop", ((TextView) stranger.findView(R.id.notice_text)).getText().toString());
        assertEquals(activity.getString(R.string.star), ((TextView) stranger.findView(R.id.start_text)).getText().toString());
        // For the unknown user the label itself is the tap target, and it opens the profile screen
        // keyed by the userId extra.
        stranger.findView(R.id.start_text).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BasicInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("20000001", intent.getStringExtra("userId"));

        BaseViewHolder known = bindInner(adapter, 1);
        assertEquals(activity.getString(R.string.look_over), ((TextView) known.findView(R.id.start_text)).getText().toString());
        // For a stored friend the whole row is tappable and opens the chat with the stored Friend,
        // whose owner must be the session user.
        known.itemView.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("20000002", ((Friend) intent.getSerializableExtra("friend")).getUserId());
        assertEquals(self, ((Friend) intent.getSerializableExtra("friend")).getOwnerId());
    }

    /** Binds the adapter's first row, as the square list would, then the grid's row at position. */
    @SuppressWarnings("unchecked")
    private BaseViewHolder bindInner(PublicNumberAdapter adapter, int position) {
        // The FrameLayout only serves as the parent view the outer row is inflated into.
        FrameLayout parent = new FrameLayout(activity);
        // Binding the outer row must happen before the nested RecyclerView's adapter is read,
        // since that bind is what sets the inner grid up.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        RecyclerView list = ((BaseViewHolder) row).findView(R.id.recyclerView);
        grid = list.getAdapter();
        // Inner holders are created with view type 0 for both the video and the user grid.
        BaseViewHolder holder = grid.onCreateViewHolder(list, 0);
        grid.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * Builds a post with one video whose URL is derived from the nickname, e.g. "u2" gives
     * "/files/u2.mp4"; a null text is passed through as is, for the hidden-line case.
     */
    private static PublicMessage post(String nickName, String text, int praise) {
        PublicMessage message = new PublicMessage();
        message.setNickName(nickName);
        message.setPraise(praise);
        PublicMessage.Body body = new PublicMessage.Body();
        body.setText(text);
        PublicMessage.Resource video = new PublicMessage.Resource();
        video.setOriginalUrl("/files/" + nickName + ".mp4");
        body.setVideos(Arrays.asList(video));
        message.setBody(body);
        return message;
    }

    /**
     * Builds a bare User with only id, nickname and type set; the tests pass types 2 and 0.
     */
    private static User user(String userId, String nickName, int userType) {
        User user = new User();
        user.setUserId(userId);
        user.setNickName(nickName);
        user.setUserType(userType);
        return user;
    }
}
