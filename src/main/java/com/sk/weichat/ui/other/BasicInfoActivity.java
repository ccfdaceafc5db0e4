/*
 * Loads one user from the server by the id in the intent and shows the nickname. Until the reply
 * arrives user is null and both buttons do nothing. Add calls the follow endpoint and, on success,
 * saves a local friend record: users of type 2 are marked as public numbers, and others go through
 * the friend-added handling. Chat opens a conversation with the stored friend record if there is
 * one, or with a new record built from the user.
 */
package com.sk.weichat.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.FriendHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * A user's profile (extra "userId"): name, and buttons to add the user and to chat.
 */
public class BasicInfoActivity extends BaseActivity {
    /**
     * Null until the profile request succeeds; each use either checks for null first or runs only
     * after that success.
     */
    private User user;

    /**
     * Puts the id under the same extra key that onCreate reads.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, BasicInfoActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        initViews(getString(R.string.basic_info));
        findViewById(R.id.add_btn).setOnClickListener(v -> addFriend());
        findViewById(R.id.chat_btn).setOnClickListener(v -> {
            // Taps before the profile loads are ignored.
            if (user != null) {
                ChatActivity.start(mContext, friend());
            }
        });
        HttpRequestBuilder.get().url(coreManager.getConfig().userGetUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("userId", getIntent().getStringExtra("userId"))
                .build().execute(new ObjectCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // user is set only on success, so after a failed reply the buttons stay
                        // inactive.
                        if (Result.checkSuccess(mContext, result)) {
                            user = result.getData();
                            ((TextView) findViewById(R.id.tv_name)).setText(user.getNickName());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private Friend friend() {
        // Looks up the record owned by the signed-in user for this user, and falls back to one
        // built from the user's id and nickname.
        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), user.getUserId());
        return friend != null ? friend : FriendDao.getInstance().createFriend(user.getUserId(), user.getNickName());
    }

    private void addFriend() {
        if (user == null) {
            return;
        }
        // This is the same follow endpoint the public number search uses; the user type decides
        // locally how the result is stored.
        HttpRequestBuilder.get().url(coreManager.getConfig().addAttentionUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("toUserId", user.getUserId())
                .build().execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            Friend friend = friend();
                            // The record is saved first so that the status update below has a
                            // stored row to change.
                            FriendDao.getInstance().saveFriend(friend);
                            // A public number followed is kept among the public numbers, not the friends.
                            if (user.getUserType() == 2) {
                                // Keyed by owner and user id, the same pair the record was just
                                // saved under.
                                FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), FriendDao.STATUS_PUBLIC_NUMBER);
                            } else {
                                FriendHelper.onFriendAdded(friend.getOwnerId(), friend.getUserId());
                            }
                            ToastUtil.showToast(mContext, R.string.add_attention_succ);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
