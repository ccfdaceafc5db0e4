/*
 * Shows a stored conversation with one friend or room and sends text from an input box. Every send
 * goes through the static send method: it builds the message, sends it through XmppManager, stores
 * it, and updates the friend's last message. A broadcast receiver reloads the whole list from the
 * database when a message arrives. The adapter picks one of five row types from the message type
 * and the sender: a plain text line for most messages, and for voice and video a chat holder whose
 * layout depends on whether the owner sent it. An optional "goods" JSON extra shows a product card
 * above the chat.
 */
package com.sk.weichat.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.broadcast.ChatBroadcastHelper;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.MessageRevokeHelper;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.chatHolder.BaseChatHolder;
import com.sk.weichat.view.chatHolder.VideoChatHolder;
import com.sk.weichat.view.chatHolder.VoiceChatHolder;
import com.sk.weichat.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The chat with one friend ("friend" extra): the stored conversation, and a text box that sends
 * through XmppManager and stores what it sends. Voice (type 3) and video (type 6) messages show
 * in the rows of their chat holders, other messages as a line of text.
 */
public class ChatActivity extends BaseActivity {
    /**
     * Message type values that the adapter gives media rows; any other type is shown as text.
     */
    static final int TYPE_VOICE = 3;
    static final int TYPE_VIDEO = 6;
    private Friend friend;
    /**
     * Holds the rows in database order; the receiver refills it, and sendText and deleteMessage
     * change it in place.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private ChatAdapter adapter;
    private EditText input;

    public static void start(Context ctx, Friend friend) {
        ctx.startActivity(new Intent(ctx, ChatActivity.class).putExtra("friend", friend));
    }

    /**
     * Opens the chat about a goods, given as JSON ("goods" extra).
     */
    public static void start(Context ctx, Friend friend, String goodsJson) {
        ctx.startActivity(new Intent(ctx, ChatActivity.class).putExtra("friend", friend)
                .putExtra("goods", goodsJson));
    }

    /**
     * Sends a message of this type from self to toUserId (a user or a room's jid) and stores it
     * in self's conversation with toUserId.
     */
    static ChatMessage send(User self, String toUserId, int type, String content) {
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setFromUserId(self.getUserId());
        message.setFromUserName(self.getNickName());
        message.setToUserId(toUserId);
        message.setContent(content);
        // A random UUID with its dashes removed gives a 32-character packet id, which
        // deleteMessage later uses to find the stored row.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.now());
        // The message is sent before it is stored, and the same object is then saved and set as
        // the friend's last chat message.
        XmppManager.getInstance().sendChatMessage(toUserId, message);
        ChatMessageDao.getInstance().saveNewMessage(self.getUserId(), toUserId, message);
        FriendDao.getInstance().updateLastChatMessage(self.getUserId(), toUserId, message);
        return message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // getFriend can be overridden, as MucChatActivity does, so the chat's id and title come
        // from it.
        friend = getFriend();
        initViews(friend.getShowName());
        // The list is loaded before the adapter is set, so the first layout already shows the
        // stored conversation.
        messages.addAll(ChatMessageDao.getInstance().getMessages(
                coreManager.getSelf().getUserId(), friend.getUserId()));
        adapter = new ChatAdapter();
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        ((ListView) findViewById(R.id.chat_list)).setOnItemLongClickListener((parent, view, position, id) -> deleteMessage(position));
        // The goods card is shown only when the extra is present; the JSON is parsed into Goods.
        String goodsJson = getIntent().getStringExtra("goods");
        if (goodsJson != null) {
            showGoods(JSON.parseObject(goodsJson, Goods.class));
        }
        input = findViewById(R.id.chat_edit);
        findViewById(R.id.chat_send).setOnClickListener(v -> sendText());
        // Registered here and unregistered in onDestroy, so reloads happen only while this
        // activity exists.
        registerReceiver(messageListReceiver, new IntentFilter(ChatBroadcastHelper.ACTION_MESSAGE_LIST));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageListReceiver);
        super.onDestroy();
    }

    /**
     * A message has arrived: the conversation is read again.
     */
    private final BroadcastReceiver messageListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing and reloading the whole list picks up any change in the stored
            // conversation, not just the new message.
            messages.clear();
            messages.addAll(ChatMessageDao.getInstance().getMessages(
                    coreManager.getSelf().getUserId(), friend.getUserId()));
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The card of the goods this chat is about; a tap opens its page.
     */
    private void showGoods(Goods goods) {
        View card = findViewById(R.id.chat_goods);
        card.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(goods.getProductPic(), findViewById(R.id.chat_goods_image));
        ((TextView) findViewById(R.id.chat_goods_name)).setText(goods.getProductName());
        ((TextView) findViewById(R.id.chat_goods_shop)).setText(goods.getShopName());
        card.setOnClickListener(v -> GoodsDetailActivity.start(mContext, goods.getId()));
    }

    /**
     * Who this chat is with.
     */
    protected Friend getFriend() {
        return (Friend) getIntent().getSerializableExtra("friend");
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(mContext, R.string.chat_empty_text);
            return;
        }
        // A sent message is added to the list directly and is not read back from the database.
        messages.add(send(coreManager.getSelf(), friend.getUserId(), 1, text));
        adapter.notifyDataSetChanged();
        input.setText("");
    }

    /**
     * A long press offers to delete the message: it goes from this device, and
     * MessageRevokeHelper decides whether the server revokes it too.
     */
    private boolean deleteMessage(int position) {
        ChatMessage message = messages.get(position);
        // The single dialog entry deletes the message: the stored row by packet id, then the list
        // item, then the possible server revoke.
        new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.delete)}, (dialog, which) -> {
            ChatMessageDao.getInstance().deleteMessage(coreManager.getSelf().getUserId(), friend.getUserId(), message.getPacketId());
            messages.remove(message);
            adapter.notifyDataSetChanged();
            MessageRevokeHelper.revokeIfSystem(mContext, coreManager, message);
        }).show();
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    private static String line(ChatMessage message) {
        return message.getFromUserName() + ": " + message.getContent();
    }

    /**
     * The conversation's rows; a media row's holder is kept in its view's tag.
     */
    private class ChatAdapter extends BaseAdapter {
        /**
         * The values are spaced so that adding 1 for the owner's messages gives the other type:
         * voice is 1 or 2, video is 3 or 4.
         */
        private static final int VIEW_TEXT = 0;
        private static final int VIEW_VOICE = 1;
        private static final int VIEW_VIDEO = 3;

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public ChatMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Five types, 0 to 4, cover text plus the sent and received forms of voice and video,
            // matching getItemViewType's range.
            return 5;
        }

        /**
         * Text; voice from others, voice of the owner; video from others, video of the owner.
         */
        @Override
        public int getItemViewType(int position) {
            ChatMessage message = getItem(position);
            // Example: a video sent by the owner gives 3 + 1 = 4; a voice message from the friend
            // gives 1 + 0 = 1.
            int self = isSelf(message) ? 1 : 0;
            switch (message.getType()) {
                case TYPE_VOICE:
                    return VIEW_VOICE + self;
                case TYPE_VIDEO:
                    return VIEW_VIDEO + self;
                default:
                    return VIEW_TEXT;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatMessage message = getItem(position);
            int viewType = getItemViewType(position);
            // Text rows use the plain platform layout, whose root is the TextView itself.
            if (viewType == VIEW_TEXT) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                ((TextView) convertView).setText(line(message));
                return convertView;
            }
            // A recycled view is given only for the same view type, so its tag holds a holder of
            // the matching kind and side; it is re-bound below.
            if (convertView == null) {
                // Types 1 and 2 fall below VIEW_VIDEO and get a voice holder; types 3 and 4 get a
                // video holder.
                BaseChatHolder holder = viewType < VIEW_VIDEO ? new VoiceChatHolder() : new VideoChatHolder();
                holder.ownerId = coreManager.getSelf().getUserId();
                holder.friendId = friend.getUserId();
                // When a holder reports a finished download, all rows are redrawn.
                holder.listener = downloaded -> notifyDataSetChanged();
                convertView = holder.createView(mContext, parent, isSelf(message));
            }
            ((BaseChatHolder) convertView.getTag()).bind(message);
            return convertView;
        }

        private boolean isSelf(ChatMessage message) {
            // A message counts as the owner's only when its sender id equals the logged-in user's
            // id.
            return coreManager.getSelf().getUserId().equals(message.getFromUserId());
        }
    }
}
