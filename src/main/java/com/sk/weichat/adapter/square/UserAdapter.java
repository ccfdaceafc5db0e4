/*
 * Lists user accounts as avatar rows with a nickname and an action label, and sends taps either to
 * a chat or to the user's profile. Both the row and the label decide the target at tap time by
 * loading, from FriendDao, the friend record between the signed-in user and this user. A record
 * whose status is friend or public number opens ChatActivity with that record. No record, or any
 * other status, opens BasicInfoActivity with the user id.
 */
package com.sk.weichat.adapter.square;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.log.LogUtils;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int MAX_DISPLAY_COUNT = 6;

    private List<User> users;
    private OnUserClickListener listener;
    private int pendingIndex = 0;
    private String pendingKeyword = null;
    private String label;
    private Context context;
    private ApiConfig session;

    /**
     * session must yield the signed-in user, because every tap looks up friend records under its
     * user id.
     */
    public UserAdapter(Context context, List<User> users, ApiConfig session) {
        this.context = context;
        this.users = users;
        this.session = session;
    }

    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_square_public_number_new, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Every styled property is reset on each bind because rows are recycled between users.
     */
    public void bindUser(BaseViewHolder holder, int position) {
        RoundedImageView noticeIv = (RoundedImageView) holder.findView(R.id.notice_iv);
        TextView noticeText = (TextView) holder.findView(R.id.notice_text);
        TextView detailTx = (TextView) holder.findView(R.id.notice_detail_text);
        detailTx.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noticeIv.getLayoutParams();
        // This forces a 45 dp square avatar, which is 135 px on a screen with density 3.
        layoutParams.height = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(45.0F);
        layoutParams.width = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(45.0F);
        noticeIv.setLayoutParams(layoutParams);
        TextView startText = (TextView) holder.findView(R.id.start_text);
        Drawable background = startText.getBackground();
        // Alpha 20 out of 255 leaves the label background at roughly 8 percent opacity.
        background.setAlpha(20);
        startText.setBackground(background);
        User user = users.get(position);
        LogUtils.log("log-->>", "userType = " + user.getUserType());
        // userType 2 shows the star label; any other type, including 0, shows the look-over label.
        if (user.getUserType() == 2) {
            startText.setText(context.getResources().getString(R.string.star));
        } else {
            startText.setText(context.getResources().getString(R.string.look_over));
        }
        noticeText.setText(user.getNickName());
        FriendDao.getInstance().getFriend(session.getSelf().getUserId(), user.getUserId());
        ImageLoader.getInstance().displayAvatar(user.getNickName(), user.getUserId(), noticeIv, true);
        // Only the one nickname matched here gets the theme tint, and equals throws if the
        // nickname is null.
        if (user.getNickName().equals("客服公众号")) {
            noticeIv.setColorFilter(ThemeUtils.getInstance(context).getThemeColor());
        } else {
            // Filter colour 0 is fully transparent, which clears a tint left over from a recycled
            // row.
            noticeIv.setColorFilter(0);
        }

        // The lambda captures this row's user, so a recycled view opens the user it was last bound
        // to.
        holder.itemView.setOnClickListener(v -> openChat(user, v));
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the label itself follow the same routing as openChat.
                Friend friend = FriendDao.getInstance().getFriend(session.getSelf().getUserId(), user.getUserId());
                if (friend == null || !(friend.getStatus() == FriendDao.STATUS_FRIEND || friend.getStatus() == FriendDao.STATUS_PUBLIC_NUMBER)) {
                    BasicInfoActivity.start(context, user.getUserId());
                } else {
                    // 打开聊天界面
                    ChatActivity.start(context, friend);
                }
            }
        });
    }

    /**
     * The friend record is read from the database on each tap, so a status change made after
     * binding still takes effect.
     */
    private void openChat(User user, View v) {
        Friend friend = FriendDao.getInstance().getFriend(session.getSelf().getUserId(), user.getUserId());
        if (friend == null || !(friend.getStatus() == FriendDao.STATUS_FRIEND || friend.getStatus() == FriendDao.STATUS_PUBLIC_NUMBER)) {
            // 打开基本信息页
            BasicInfoActivity.start(context, user.getUserId());
        } else {
            // 打开聊天界面
            ChatActivity.start(context, friend);
        }
    }

    @Override
    public int getItemCount() {
        // users must be non-null, and every entry in it is shown.
        return users.size();
    }

    public interface OnUserClickListener {
        void onUserClick(View view, User user);
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindUser(holder, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }
}
