/*
 * Lists the user's stored public-number contacts in a swipe list, opening a chat or the pay screen
 * on tap and deleting an entry through the server from its right-side button. initList loads
 * friends from FriendDao once, and NumberAdapter reads that list directly. deletePublicNumber
 * removes the entry from the same list after a successful reply. Before that it sends a 505
 * message, updates the DAOs, and posts a sticky IntBox(0) event and a UI broadcast. The "1100"
 * entry is dropped when payment is disabled and, like "10000", cannot be deleted.
 */
package com.sk.weichat.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.roamer.slidelistview.SlideListView;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.NewFriendMessageDao;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.broadcast.BroadcastActions;
import com.sk.weichat.helper.FriendHelper;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.holder.IntBox;
import com.sk.weichat.pay.sk.SKPayActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.nearby.PublicNumberSearchActivity;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewHolderUtil;
import com.sk.weichat.view.HeadView;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.xmpp.XmppManager;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PublishNumberActivity extends BaseActivity {
    private SlideListView listView;
    private List<Friend> friends;
    private NumberAdapter adapter;

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 快速点击处理 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    private long lastClickTime;
    /**
     * A tap within this many milliseconds of the last accepted tap is ignored; lastClickTime
     * starts at 0, which always lets the first tap through.
     */
    private long clickInterval = 1000;
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 快速点击处理 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initTitleBar();
        initList();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = findViewById(R.id.tv_title_center);
        titleText.setText(R.string.public_number);

        // The search icon is set and wired only when public search is enabled in the config.
        if (coreManager.getConfig().publicSearchEnabled) {
            ImageView rightIv = findViewById(R.id.iv_title_right);
            rightIv.setImageResource(R.mipmap.search_icon);
            rightIv.setOnClickListener(v -> {
                onSearchClick(v);
            });
        }
    }

    private void onSearchClick(View v) {
        PublicNumberSearchActivity.start((Context) this);
    }

    private void initList() {

        // Loaded once; the list is not reloaded on resume, so it shows the DAO contents at
        // creation minus local deletions.
        friends = FriendDao.getInstance().getPublicNumbers(coreManager.getSelf().getUserId());
        if (friends == null) {
            friends = new ArrayList();
        }
        if (!coreManager.getConfig().payEnabled) {
            // Removes only the first "1100" entry; the break also stops the loop from skipping the
            // element that shifts into index i.
            for (int i = 0; i < friends.size(); i++) {
                if (((Friend) friends.get(i)).getUserId().equals("1100")) {
                    friends.remove(i);
                    break;
                }
            }
        }
        listView = findViewById(R.id.notice_account_lv);
        adapter = new NumberAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long thisClickTime = SystemClock.elapsedRealtime();
                long timeInterval = thisClickTime - lastClickTime;
                // Example: taps at 5000 and 5400 ms give 400, below 1000, so the second tap is
                // dropped; a tap at 6100 gives 1100 and opens.
                if (lastClickTime == 0 || timeInterval >= clickInterval) {
                    lastClickTime = thisClickTime;

                    Friend f = friends.get(position);
                    if (f != null) {
                        // Id "1100" opens SKPayActivity instead of a chat.
                        if (f.getUserId().equals("1100")) {
                            startActivity(new Intent(mContext, SKPayActivity.class));
                        } else {
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("friend", f);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each row has a front view and a right back view holding the delete button, and
     * getLeftBackViewId returns 0. Counts and items come straight from friends, so a removal shows
     * after notifyDataSetChanged.
     */
    class NumberAdapter extends SlideBaseAdapter {

        NumberAdapter(Context context) {
            super(context);
        }

        @Override
        public Object getItem(int position) {
            return getFriend(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        public Friend getFriend(int position) {
            return friends.get(position);
        }

        @Override
        public int getFrontViewId(int position) {
            return R.layout.item_notice_account;
        }

        @Override
        public int getLeftBackViewId(int position) {
            return 0;
        }

        @Override
        public int getRightBackViewId(int position) {
            return R.layout.item_notice_right;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A view is created only when none is recycled; ViewHolderUtil then looks up the
            // children on whichever view is used.
            if (convertView == null) {
                convertView = createConvertView(position);
            }
            HeadView headView = (HeadView) ViewHolderUtil.get(convertView, R.id.notice_iv);
            TextView title = (TextView) ViewHolderUtil.get(convertView, R.id.notice_tv);
            ViewGroup.LayoutParams params = headView.getLayoutParams();
            // The avatar is forced to 45 dp square on every bind.
            params.height = SmartUtil.dp2px(45.0F);
            params.width = SmartUtil.dp2px(45.0F);
            headView.setLayoutParams(params);
            Friend f = getFriend(position);
            if (f != null) {
                ImageLoader.getInstance().displayAvatar(f.getUserId(), headView.getHeadImage());
                // A non-empty remark name is shown in preference to the nickname.
                if (!TextUtils.isEmpty(f.getRemarkName())) {
                    title.setText(f.getRemarkName());
                } else {
                    title.setText(f.getNickName());
                }
            }

            TextView deleteTv = (TextView) ViewHolderUtil.get(convertView, R.id.delete_tv);
            // The listener is set again on each bind so the captured position matches the row
            // currently shown.
            deleteTv.setOnClickListener(v -> {
                onDeleteClick(position, v);
            });
            return convertView;
        }

        private void onDeleteClick(final int position, View v) {
            confirmDelete(position);
        }

    }

    /**
     * Returns silently for entries with status 0 and refuses "10000" and "1100" with a toast. Any
     * other entry gets a confirmation dialog, and only onConfirm deletes, passing deleteType 1.
     */
    private void confirmDelete(final int position) {

        final Friend f = friends.get(position);
        if (f.getStatus() == 0) {
            return;
        }

        if (f.getUserId().equals("10000") || f.getUserId().equals("1100")) {
            Toast.makeText(mContext, getString(R.string.tip_not_allow_delete), Toast.LENGTH_SHORT).show();
            return;
        }

        SelectionFrame mSF = new SelectionFrame(this);
        mSF.setContent(getString(R.string.delete_public_number), getString(R.string.ask_delete_public_number),
                new SelectionFrame.SelectionFrameListener() {
                    @Override
                    public void onConfirm() {
                        deletePublicNumber(position, 1);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        mSF.show();
    }

    /**
     * On CODE_SUCCESS it sends a 505 message built from f and removes the friendship. It then
     * writes a last-message line onto the "10001" entry, stores the message with the removed
     * nickname as content, sets its state to 16 and drops the row. Other codes toast the server
     * message, or a generic error if that is empty.
     */
    private void deletePublicNumber(final int position, final int deleteType) {
        final Friend f = friends.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", f.getUserId());

        LoadingHelper.showLoading(this);
        HttpRequestBuilder.get().url(coreManager.getConfig().deleteAttentionUrl).params(params).build().execute(new ObjectCallback(Void.class) {

            @Override
            public void onResponse(Object response) {
                handleResult((ObjectResult<Void>) response);
            }

            public void handleResult(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if (result.getResultCode() == Result.CODE_SUCCESS) {
                    NewFriendMessage info = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                            505, null, f);
                    // Sent to the user's own id, not to the removed account.
                    coreManager.sendNewFriendMessage(coreManager.getSelf().getUserId(), info);

                    FriendHelper.onFriendRemoved(coreManager.getSelf().getUserId(), info.getUserId());

                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setContent(getString(R.string.has_delete_public_number_place_holder, coreManager.getSelf().getNickName()));
                    chatMessage.setTimeSend(TimeUtil.now());
                    FriendDao.getInstance().updateLastChatMessage(coreManager.getSelf().getUserId(), "10001", chatMessage);

                    // The content is set after sending, so only the stored copy carries this text.
                    info.setContent(getString(R.string.delete_firend_public) + f.getNickName());
                    NewFriendMessageDao.getInstance().insert(info);
                    NewFriendMessageDao.getInstance().updateState(f.getUserId(), 16);

                    XmppManager.getInstance().notifyNewFriend(coreManager.getSelf().getUserId(), info, true);

                    // Posted as sticky, so subscribers that register later still receive
                    // IntBox(0).
                    EventBus.getDefault().postSticky(new IntBox(0));
                    BroadcastActions.broadcastUiUpdate(mContext);

                    // The row is removed only after the server reports success, so a failed delete
                    // keeps it.
                    friends.remove(position);
                    adapter.notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(result.getResultMsg())) {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_server_error);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network error only shows a toast; the row and the DAOs stay as they were.
                LoadingHelper.dismissLoading();
                ToastUtil.showError(getApplicationContext());
            }
        });
    }

}
