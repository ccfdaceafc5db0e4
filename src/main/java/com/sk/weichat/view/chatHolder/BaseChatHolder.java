package com.sk.weichat.view.chatHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.message.ChatMessage;

/**
 * One row of a chat for a kind of message: the layout of its side (sent or received), its views
 * and what a tap on its content does. The row's layout holds the sender's name (chat_name), the
 * content (chat_warp_view), a loading bar (chat_loading), a failed mark (chat_fail) and a mask over
 * the content (chat_mask).
 */
public abstract class BaseChatHolder {
    public Context context;
    public ChatMessage chatMessage;
    /**
     * The message is the owner's own.
     */
    public boolean isSender;
    public String ownerId;
    public String friendId;
    public ChatHolderListener listener;
    public View loadingView;
    public View maskView;
    public View failView;
    public View warpView;
    private TextView nameView;

    public abstract int getLayoutId(boolean self);

    public abstract void initViews(View view);

    public abstract void bindData(ChatMessage message);

    protected abstract void onContentClick(View view);

    public boolean supportsCopy() {
        return false;
    }

    public boolean supportsForward() {
        return false;
    }

    /**
     * The row of this holder for a message of the owner (self) or of the other side.
     */
    public View createView(Context context, ViewGroup parent, boolean self) {
        this.context = context;
        isSender = self;
        // Inflated against parent for its layout params but not attached; the caller adds the row.
        View view = LayoutInflater.from(context).inflate(getLayoutId(self), parent, false);
        nameView = view.findViewById(R.id.chat_name);
        loadingView = view.findViewById(R.id.chat_loading);
        failView = view.findViewById(R.id.chat_fail);
        maskView = view.findViewById(R.id.chat_mask);
        // initViews must set warpView: setupViews next puts the content's click on it.
        initViews(view);
        setupViews();
        // Whoever holds the row gets this holder back with getTag().
        view.setTag(this);
        return view;
    }

    /**
     * Only after createView, whose views it uses. The failed mark is hidden on every bind, and
     * bindData, run last, may show it again.
     */
    public void bind(ChatMessage message) {
        chatMessage = message;
        nameView.setText(message.getFromUserName());
        failView.setVisibility(View.GONE);
        bindData(message);
    }

    /**
     * Subclasses that override this and keep the content click call super.
     */
    protected void setupViews() {
        warpView.setOnClickListener(this::onContentClick);
    }

    protected void setViewShown(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    public interface ChatHolderListener {
        void onVoiceDownloaded(ChatMessage message);
    }
}
