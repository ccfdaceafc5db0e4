/*
 * Shows the signed-in user's stored friend-request messages in a pull-to-refresh list and lets the
 * user accept them, reply to them or remove them from the blacklist. The shared messages list is
 * reloaded from NewFriendMessageDao off the main thread on resume, on pull-down, or when
 * XmppManager reports a new friend message through the NewFriendListener callback. The result is
 * applied back on the main thread through a Handler. Row buttons reach addFriend,
 * removeFromBlacklist and showSayHelloDialog through the adapter listener. Each successful server
 * reply updates the DAOs, sends a NewFriendMessage through coreManager, replaces the row in
 * messages and notifies the adapter.
 */
package com.sk.weichat.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.NewFriendMessageDao;
import com.sk.weichat.adapter.NewFriendAdapter;
import com.sk.weichat.bean.AddAttentionResult;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.broadcast.BroadcastActions;
import com.sk.weichat.helper.FriendHelper;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.WeChatShareHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.nearby.UserSearchActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ShareDialog;
import com.sk.weichat.xmpp.listener.NewFriendListener;
import com.sk.weichat.xmpp.XmppManager;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

public class NewFriendActivity extends BaseActivity implements NewFriendListener {
    private PullToRefreshListView listView;
    /**
     * Backing list shared with the adapter; refreshList clears and refills it in place rather than
     * replacing it, so the adapter keeps reading the same instance.
     */
    private List<NewFriendMessage> messages;
    private NewFriendAdapter adapter;
    private String userId;
    /**
     * Created when the activity is constructed, which Android does on the main thread, so
     * runnables posted to it from the refresh thread change views on the main thread.
     */
    private Handler handler;
    private ShareDialog shareDialog;

    public NewFriendActivity() {
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        // Cached once; refreshList, the item click lookup and addFriend all query the DAOs with
        // this id.
        userId = coreManager.getSelf().getUserId();
        messages = new ArrayList();
        initTitleBar();
        initList();
        // Registers for incoming friend messages; onDestroy removes this registration, so the two
        // calls must stay paired.
        XmppManager.getInstance().addNewFriendListener(this);
        // Clears the unread marker on the friend entry with the fixed id "10001", then marks every
        // new-friend message read and zeroes its unread count for this user.
        FriendDao.getInstance().markUserMessageRead(userId, "10001");
        NewFriendMessageDao.getInstance().markAllRead(userId);
        NewFriendMessageDao.getInstance().resetUnreadCount(userId);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> {
            onBackClick(v);
        });

        TextView centerTv = findViewById(R.id.tv_title_center);
        centerTv.setText(getString(R.string.new_firend));

        TextView rightTv = findViewById(R.id.tv_title_right);
        rightTv.setText(getString(R.string.add_friends));
        // Hides the add-friends entry when the account restriction forbids adding friends.
        rightTv.setVisibility(coreManager.getRestriction().isAddFriendDisabled() ? View.GONE : View.VISIBLE);
        rightTv.setOnClickListener(v -> {
            onAddFriendClick(v);
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onAddFriendClick(View v) {
        Intent intent = new Intent(mContext, UserSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate so onNewFriend is not called on this finished
        // activity.
        XmppManager.getInstance().removeNewFriendListener(this);
    }

    /**
     * Routes row buttons from NewFriendAdapter to the server actions; positions here index
     * messages directly, with no header offset. Avatar and pass both call addFriend and differ
     * only in the toast chosen by action 0 or 1; answer opens the reply dialog with type 1.
     */
    private NewFriendAdapter.FriendActionListener adapterListener = new NewFriendAdapter.FriendActionListener() {

        @Override
        public void onAvatarClick(int position) {
            addFriend(position, 0);
        }

        @Override
        public void onIgnoreClick(int position) {
            // The ignore button sends the blacklist-removal request for that row's sender.
            removeFromBlacklist(position);
        }

        @Override
        public void onPassClick(int position) {
            addFriend(position, 1);
        }

        @Override
        public void onAnswerClick(int position) {
            showSayHelloDialog(position, 1);
        }
    };

    private void initList() {
        findViewById(R.id.ll1).setOnClickListener(this::onContactsClick);
        findViewById(R.id.ll2).setOnClickListener(this::onShareClick);
        listView = findViewById(R.id.pull_refresh_list);
        // Only a pull-down from the top triggers refreshList.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter holds the same messages list, so refreshList and the server callbacks only
        // need notifyDataSetChanged after changing it.
        adapter = new NewFriendAdapter(this, coreManager.getSelf().getUserId(), messages, adapterListener);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshList();
            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView inside PullToRefreshListView has the library's header as row 0, so
                // the click position is shifted down by one to index messages.
                NewFriendMessage message = (NewFriendMessage) NewFriendActivity.this.messages.get(position - 1);
                // Messages in state 12 or 13 open a chat with the stored friend whose user id
                // matches, if one exists; otherwise, and for every other state, the talk history
                // for that user opens.
                if (message.getState() == 12 || message.getState() == 13) {
                    List<Friend> friends = FriendDao.getInstance().getAllFriends(NewFriendActivity.this.userId);
                    Friend f = null;
                    if (friends != null && friends.size() > 0) {
                        // Linear scan over all friends; if several entries share the id, the last
                        // match wins.
                        for (int i = 0; i < friends.size(); i++) {
                            if (((Friend) friends.get(i)).getUserId().equals(message.getUserId())) {
                                f = (Friend) friends.get(i);
                            }
                        }
                    }
                    if (f != null) {
                        Intent intent = new Intent();
                        intent.setClass(NewFriendActivity.this.mContext, ChatActivity.class);
                        intent.putExtra("friend", f);
                        NewFriendActivity.this.startActivity(intent);
                        return;
                    }
                    NewFriendActivity.this.openTalkHistory(message);
                    return;
                }
                NewFriendActivity.this.openTalkHistory(message);

            }
        });
    }

    private void onContactsClick(View v) {
        Intent intent = new Intent(mContext, ContactsActivity.class);
        startActivity(intent);
    }

    private void onShareClick(View v) {
        // A new dialog is built on each click and kept in shareDialog so that onThirdItem can
        // cancel it.
        shareDialog = new ShareDialog(mContext, getString(R.string.wx_friends), getString(R.string.wx_moments), shareListener);
        shareDialog.show();
    }

    private ShareDialog.OnShareListener shareListener = new ShareDialog.OnShareListener() {

        @Override
        public void onFirstItem() {
            // Title and description are both the app name plus the share suffix; the link is the
            // shareUrl from the server config.
            WeChatShareHelper.shareToSession(mContext,
                    getString(R.string.app_name) + getString(R.string.suffix_share_content),
                    getString(R.string.app_name) + getString(R.string.suffix_share_content),
                    coreManager.getConfig().shareUrl);

        }

        @Override
        public void onSecondItem() {
            WeChatShareHelper.shareToTimeline(mContext,
                    MyApplication.getInstance().getString(R.string.app_name) + getString(R.string.suffix_share_content),
                    MyApplication.getInstance().getString(R.string.app_name) + getString(R.string.suffix_share_content),
                    coreManager.getConfig().shareUrl);
        }

        @Override
        public void onThirdItem() {
            // The field is null only until the first dialog has been shown.
            if (shareDialog != null) {
                shareDialog.cancel();
            }
        }
    };

    /**
     * Passes the sender's id and nickname as the "userId" and "nickName" extras.
     */
    private void openTalkHistory(NewFriendMessage message) {
        Intent intent = new Intent(this, TalkHistoryActivity.class);
        intent.putExtra("userId", message.getUserId());
        intent.putExtra("nickName", message.getNickName());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made in screens opened from here show
        // up.
        refreshList();
    }

    /**
     * Runs the DAO query on a new thread and hands the result to handler, so messages and the
     * adapter change only on the main thread. Example: a 50 ms query posts after 150 ms; a 300 ms
     * query gives -100, which is clamped to 0 and posts at once.
     */
    private void refreshList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                final List<NewFriendMessage> temp = NewFriendMessageDao.getInstance().getAllNewFriendMessages(userId);
                // keep the refresh indicator visible for at least 200 ms
                long delay = 200 - (System.currentTimeMillis() - start);
                if (delay < 0) {
                    delay = 0;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messages.clear();
                        // A null or empty result leaves the list empty rather than keeping the old
                        // rows.
                        if (temp != null && temp.size() > 0) {
                            messages.addAll(temp);
                        }
                        adapter.notifyDataSetChanged();
                        // Ends the pull indicator whether the refresh came from a pull, onResume
                        // or a new message.
                        listView.onRefreshComplete();
                    }
                }, delay);
            }
        }).start();
    }

    /**
     * Sends the add-attention request for the row's sender. On success it builds a reply with 501,
     * sends it, stores it, records the friendship, replaces the row, sets the stored state to 12
     * and opens a chat if the friend is stored. action 0 toasts add_friend_succ and any other
     * value toasts agreed.
     */
    private void addFriend(final int position, final int action) {
        // The row's message is captured before the request, so the callback acts on this sender;
        // position is used again to replace the row when the reply arrives.
        final NewFriendMessage message = messages.get(position);
        LoadingHelper.showLoading(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", message.getUserId());
        HttpRequestBuilder.get().url(coreManager.getConfig().addAttentionUrl).params(params).build().execute(new ObjectCallback(AddAttentionResult.class) {

            @Override
            public void onResponse(Object response) {
                handleResult((ObjectResult<AddAttentionResult>) response);
            }

            public void handleResult(ObjectResult<AddAttentionResult> result) {
                // The loading dialog is dismissed before success is checked, so it closes on
                // failed results too; on failure nothing below runs.
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    int s;
                    if (action == 0) {
                        s = R.string.add_friend_succ;
                    } else {
                        s = R.string.agreed;
                    }
                    ToastUtil.showToast(NewFriendActivity.this, s);
                    NewFriendMessage info = NewFriendMessage.createWillSendMessage(coreManager.getSelf(), 501, null, message);
                    coreManager.sendNewFriendMessage(message.getUserId(), info);
                    NewFriendMessageDao.getInstance().createOrUpdate(info, 2);
                    FriendHelper.onFriendAdded(userId, message.getUserId());
                    // The row now shows the outgoing reply in place of the received request.
                    messages.set(position, info);
                    adapter.notifyDataSetChanged();
                    NewFriendMessageDao.getInstance().updateState(message.getUserId(), 12);
                    XmppManager.getInstance().notifyNewFriend(userId, message, true);
                    BroadcastActions.broadcastUiUpdate(NewFriendActivity.this);
                    // The chat opens only when the stored friend list already holds this user id;
                    // otherwise the user stays on this screen.
                    List<Friend> friends = FriendDao.getInstance().getAllFriends(userId);
                    Friend f = null;
                    if (friends != null && friends.size() > 0) {
                        for (int i = 0; i < friends.size(); i++) {
                            if (friends.get(i).getUserId().equals(message.getUserId())) {
                                f = friends.get(i);

                            }
                        }
                    }
                    if (f != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ChatActivity.class);
                        intent.putExtra("friend", f);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network failure leaves the list and the DAOs untouched.
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(NewFriendActivity.this);
            }
        });
    }


    @Override
    public boolean onNewFriend(NewFriendMessage message) {
        // Any incoming friend message triggers a full reload rather than inserting that single
        // message.
        refreshList();
        return true;
    }

    @Override
    public void onNewFriendSendStateChange(String fromUserId, NewFriendMessage message, int state) {

    }

    /**
     * Type 0 uses the say-hello title and hint, and any other type uses the feedback string for
     * both. In this class only onAnswerClick calls it, with type 1.
     */
    public void showSayHelloDialog(final int position, int type) {
        int title;
        if (type == 0) {
            title = R.string.say_hello_dialog_title;
        } else {
            title = R.string.feedback;
        }
        String hint;
        if (type == 0) {
            hint = getString(R.string.say_hello_dialog_hint);
        } else {
            hint = getString(R.string.feedback);
        }
        LoadingHelper.showInputDialog(this, getString(title), hint, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view handed to this listener is cast to EditText, and its trimmed text
                // becomes the reply.
                String content = ((EditText) v).getText().toString().trim();
                sendFriendMessage(position, type, content);
            }
        });
    }

    /**
     * Trimmed empty content is rejected with a toast. Otherwise it builds a message with 500 for
     * type 0 or 502 otherwise, inserts it, updates the row's stored state, last content and time,
     * and sends it. It also saves the text as a sent chat message so it appears in the
     * conversation.
     */
    public void sendFriendMessage(final int position, int type, String content) {

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mContext, getString(R.string.name_connot_null));
            return;
        }

        final NewFriendMessage nfm = messages.get(position);

        int s;
        if (type == 0) {
            s = 500;
        } else {
            s = 502;
        }
        NewFriendMessage message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(), s, content, nfm);
        NewFriendMessageDao.getInstance().insert(message);

        // A row in state 11 or 15 is stored as 15; every other state is stored as 14.
        if (nfm.getState() == 11 || nfm.getState() == 15) {
            NewFriendMessageDao.getInstance().updateState(nfm.getUserId(), 15);
        } else {
            NewFriendMessageDao.getInstance().updateState(nfm.getUserId(), 14);
        }

        NewFriendMessageDao.getInstance().updateLastContent(nfm.getUserId(), content, message.getTimeSend());
        coreManager.sendNewFriendMessage(nfm.getUserId(), message);


        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(1);
        chatMessage.setFromUserId(userId);
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setToUserId(nfm.getUserId());
        chatMessage.setContent(content);
        chatMessage.setMessageState(1);
        chatMessage.setMySend(true);
        // The packet id is a random UUID with its dashes removed, giving 32 hex characters.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtil.now());
        ChatMessageDao.getInstance().saveNewMessage(userId, nfm.getUserId(), chatMessage);

        ToastUtil.showToast(this, R.string.feedback_succ);
        // refreshList reloads asynchronously, so the notifyDataSetChanged that follows only
        // redraws the current rows until the reload lands.
        refreshList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Calls the blacklist-removal URL for the row's sender and stores the returned status, which
     * is 0 when the data is null, on the friend. Status 1 sends a 503 message. Status 2 sends a
     * 508 message and records the friendship. Any other status sends nothing and keeps the row,
     * though the success toast still shows.
     */
    private void removeFromBlacklist(final int position) {

        final NewFriendMessage nfm = messages.get(position);

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", nfm.getUserId());

        LoadingHelper.showLoading(this);
        HttpRequestBuilder.get().url(coreManager.getConfig().removeBlacklistUrl).params(params).build().execute(new ObjectCallback(AttentionUser.class) {

            @Override
            public void onResponse(Object response) {
                handleResult((ObjectResult<AttentionUser>) response);
            }

            public void handleResult(ObjectResult<AttentionUser> result) {
                LoadingHelper.dismissLoading();
                if (!Result.checkSuccess(mContext, result)) {
                    return;
                }
                int status = 0;
                if (result.getData() != null) {
                    status = result.getData().getStatus();
                }

                FriendDao.getInstance().updateFriendStatus(nfm.getOwnerId(), nfm.getUserId(), status);
                String msg = null;
                NewFriendMessage info = null;
                if (status == 1) {
                    info = NewFriendMessage.createWillSendMessage(coreManager.getSelf(), 503, msg, nfm);
                    coreManager.sendNewFriendMessage(nfm.getUserId(), info);
                } else if (status == 2) {
                    info = NewFriendMessage.createWillSendMessage(coreManager.getSelf(), 508, msg, nfm);
                    coreManager.sendNewFriendMessage(nfm.getUserId(), info);
                    FriendHelper.onFriendAdded(nfm.getOwnerId(), nfm.getUserId());
                }

                ToastUtil.showToast(NewFriendActivity.this, R.string.remove_blacklist_succ);
                // The row is replaced only when a message was sent.
                if (info != null) {
                    messages.set(position, info);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(NewFriendActivity.this);
            }
        });
    }
}
