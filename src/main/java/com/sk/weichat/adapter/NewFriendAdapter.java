/*
 * Lists new-friend messages in a ListView, each row with avatar, nickname, send time, a status
 * line and up to two action buttons. The message's numeric state picks both the status text and
 * which buttons are shown. getView writes the current row's buttons, nickname and content into
 * adapter fields and then calls setStatusText, which reads them back, so setStatusText only gives
 * correct output right after those fields are set. Button clicks report the row position to
 * FriendActionListener, while avatar clicks open BasicInfoActivity directly.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ViewHolderUtil;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Passed with the message's userId to FriendDao.getFriend when the state is 22.
     */
    private String userId;
    private List<NewFriendMessage> messages;
    private FriendActionListener listener;
    /**
     * Overwritten on each getView with the buttons of the row being bound; setStatusText changes
     * their visibility through these fields.
     */
    Button passButton;
    Button answerButton;

    /**
     * Copied from the current message on each bind for setStatusText; they hold no meaning between
     * binds.
     */
    private String nickName = null;
    private String content = null;

    public NewFriendAdapter(Context context, String userId, List<NewFriendMessage> datas,
                            FriendActionListener listener) {
        this.context = context;
        this.userId = userId;
        this.messages = datas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The messages list must not be null; it is held by reference, so the caller's changes
        // show after notifyDataSetChanged.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_new_friend, parent, false);

        ImageView headIv = ViewHolderUtil.get(convertView, R.id.avatar_img);
        TextView nickTv = ViewHolderUtil.get(convertView, R.id.nick_name_tv);
        TextView desTv = ViewHolderUtil.get(convertView, R.id.des_tv);
        TextView timeTv = ViewHolderUtil.get(convertView, R.id.tv_new_friend_time);

        passButton = ViewHolderUtil.get(convertView, R.id.action_btn_1);
        answerButton = ViewHolderUtil.get(convertView, R.id.action_btn_2);

        final NewFriendMessage message = messages.get(position);
        ImageLoader.getInstance().displayAvatar(message.getNickName(), message.getUserId(), headIv, true);
        nickTv.setText(message.getNickName());
        timeTv.setText(TimeUtil.formatTime(context, message.getTimeSend()));

        // 状态控制
        passButton.setVisibility(View.INVISIBLE);
        answerButton.setVisibility(View.INVISIBLE);

        // Each listener captures this bind's position; the callback gets only the position and
        // must look up the message itself.
        passButton.setOnClickListener(new PassClickListener(position));
        answerButton.setOnClickListener(new AnswerClickListener(position));

        passButton.setText(R.string.pass);
        answerButton.setText(R.string.answer);

        // Opens BasicInfoActivity with the sender's id under the "userId" extra, without going
        // through the listener.
        headIv.setOnClickListener(v -> openUserInfo(message, v));

        int status = message.getState();
        nickName = message.getNickName();
        content = message.getContent();
        // State 11 shows both buttons here; setStatusText also shows the answer button for 14 and
        // both buttons for 15.
        if (status == 11) {
            passButton.setVisibility(View.VISIBLE);
            answerButton.setVisibility(View.VISIBLE);
        }
        // Must run after nickName, content and the two button fields are set for this row.
        setStatusText(status, message.getUserId(), desTv);
        return convertView;
    }

    private void openUserInfo(NewFriendMessage message, View v) {
        Intent infoIntent = new Intent(context, BasicInfoActivity.class);
        String friendId = message.getUserId();
        infoIntent.putExtra("userId", friendId);
        context.startActivity(infoIntent);
    }

    /**
     * Maps the state to the status line. For a state not listed, the text view keeps what it
     * showed before being recycled. Example: state 17 with nickname Tom shows "Tom" followed by
     * the delete_me string.
     */
    private void setStatusText(int status, String toUserId, TextView tv) {
        switch (status) {
            case 20:
                tv.setText("");
                break;
            case 11:
                tv.setText(content);
                break;
            case 10:
                tv.setText(context.getString(R.string.wait_pass));
                break;
            case 12:
                tv.setText(context.getString(R.string.friend_object_passed));
                break;
            case 13:
                tv.setText(context.getString(R.string.friend_object_passgo));
                break;
            case 14:
                tv.setText(content);
                answerButton.setVisibility(View.VISIBLE);
                break;
            case 17:
                tv.setText(nickName + context.getString(R.string.delete_me));
                break;
            case 18:
                tv.setText(context.getString(R.string.added_black_list) + nickName);
                break;
            case 19:
                tv.setText(nickName + context.getString(R.string.friend_object_pulled_black));
                break;
            case 22:
                // The stored friend record decides between the public-number wording and the
                // normal-friend wording.
                Friend friend = FriendDao.getInstance().getFriend(userId, toUserId);
                if (friend != null && friend.getStatus() == FriendDao.STATUS_PUBLIC_NUMBER) {
                    tv.setText(context.getString(R.string.added_notice_friend) + nickName);
                } else {
                    tv.setText(context.getString(R.string.added_friend) + nickName);
                }
                break;
            case 16:
                tv.setText(content);
                break;
            case 15:
                tv.setText(content);
                passButton.setVisibility(View.VISIBLE);
                answerButton.setVisibility(View.VISIBLE);
                break;
            case 21:
                tv.setText(nickName + context.getString(R.string.add_me_as_friend));
                break;
            case 24:
                tv.setText(nickName + context.getString(R.string.cancel_black_me));
                break;
            case 26:
                tv.setText(content);
                break;
            case 25:
                tv.setText(MyApplication.getInstance().getString(R.string.add_by_address));
                break;
        }
    }

    public interface FriendActionListener {
        /**
         * Callbacks receive the row position, not the message.
         */
        void onAvatarClick(int position);// 头像点击事件

        void onPassClick(int position);

        void onIgnoreClick(int position);

        void onAnswerClick(int position);
    }

    private class AvatarClickListener implements View.OnClickListener {
        private int position;

        public AvatarClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onAvatarClick(position);
        }
    }

    private class IgnoreClickListener implements View.OnClickListener {
        private int position;

        public IgnoreClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onIgnoreClick(position);
        }
    }

    private class PassClickListener implements View.OnClickListener {
        private int position;

        /**
         * Keeps the position captured at bind time; a new instance is made on every bind.
         */
        public PassClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onPassClick(position);
        }
    }

    private class AnswerClickListener implements View.OnClickListener {
        private int position;

        /**
         * Keeps the position captured at bind time; a new instance is made on every bind.
         */
        public AnswerClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onAnswerClick(position);
        }
    }

}
