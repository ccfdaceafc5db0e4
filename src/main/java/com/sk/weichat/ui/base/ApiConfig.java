package com.sk.weichat.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.UserStatus;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.db.dao.NewFriendMessageDao;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UrlUtils;
import com.sk.weichat.xmpp.XmppManager;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * The session and the server's addresses: the logged-in user, its access token and the URL config,
 * shared by every screen as the inherited field coreManager.
 */
public class ApiConfig {
    /**
     * The setting that holds the server's base address; the URL config builds every URL from it.
     */
    public static final String KEY_SERVER_URL = "server_base_url";

    private static ApiConfig instance;

    private final Context context;
    private UrlConfig config;
    private User self;
    private final UserStatus selfStatus = new UserStatus();
    private final Restriction restriction = new Restriction();

    private ApiConfig(Context context) {
        this.context = context;
    }

    public static synchronized ApiConfig getInstance(Context ctx) {
        // One session per application; a new application (as each test has) starts a new one.
        if (instance == null || instance.context != ctx.getApplicationContext()) {
            instance = new ApiConfig(ctx.getApplicationContext());
        }
        return instance;
    }

    public static UrlConfig getConfig(Context ctx) {
        return getInstance(ctx).getConfig();
    }

    public static User requireSelf(Context ctx) {
        return getInstance(ctx).getSelf();
    }

    /**
     * Brings the session up to date: loads it when there is none yet, else reloads the self user.
     */
    public static void refresh() {
        if (instance != null) {
            instance.loadSession(null);
        }
    }

    /**
     * Forgets what was cached from the server (the URL config and the self user's details) and
     * loads them again.
     */
    public static void clearCache() {
        if (instance != null) {
            instance.config = null;
            instance.loadSession(null);
        }
    }

    public UrlConfig getConfig() {
        String base = PreferenceUtil.getString(context, KEY_SERVER_URL,
                context.getString(R.string.server_base_url));
        if (config == null || !config.apiUrl.equals(base)) {
            config = new UrlConfig(base);
        }
        return config;
    }

    public User getSelf() {
        return self;
    }

    public UserStatus getSelfStatus() {
        return selfStatus;
    }

    /**
     * The session's status, asked whether the user is logged in.
     */
    public UserStatus getLoginState() {
        return selfStatus;
    }

    /**
     * The server's settings for this app.
     */
    public UrlConfig getSettings() {
        return getConfig();
    }

    /**
     * Whether the chat service can be used: the session (self user) is loaded.
     */
    public boolean isServiceReady() {
        return self != null;
    }

    /**
     * Creates a room at the chat server and returns its jid.
     */
    public String createMucRoom(String roomName) {
        return XmppManager.getInstance().createMucRoom(roomName);
    }

    /**
     * Whether the device has a network connection.
     */
    public boolean isNetConnect() {
        return UrlUtils.isNetworkAvailable(context);
    }

    /**
     * Sends a chat message to toUserId (a user or a room's jid) through the chat server.
     */
    public void sendMessage(String toUserId, ChatMessage message) {
        XmppManager.getInstance().sendChatMessage(toUserId, message);
    }

    /**
     * Gets the session from the server when there is no token yet, else the self user again, and
     * logs the user in at the chat server; onLoaded runs on the main thread once the self user is
     * known.
     */
    public void loadSession(Runnable onLoaded) {
        boolean hasToken = !TextUtils.isEmpty(selfStatus.accessToken);
        HttpRequestBuilder builder = HttpRequestBuilder.get()
                .url(hasToken ? getConfig().userGetUrl : getConfig().sessionUrl);
        if (hasToken) {
            builder.params("access_token", selfStatus.accessToken);
        }
        builder.build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (Result.checkSuccess(context, result)) {
                    JSONObject data = JSON.parseObject(result.getData());
                    if (data.containsKey("access_token")) {
                        selfStatus.accessToken = data.getString("access_token");
                    }
                    self = data.toJavaObject(User.class);
                    XmppManager.getInstance().login(self.getUserId());
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                } else if (hasToken) {
                    selfStatus.accessToken = null;
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * Sends a friend request, reply or notice to its user through the chat server and stores it
     * in the owner's new-friend list.
     */
    public void sendNewFriendMessage(String ownerId, NewFriendMessage message) {
        XmppManager.getInstance().sendChatMessage(message.getUserId(), message);
        NewFriendMessageDao.getInstance().insert(message);
    }

    public Restriction getRestriction() {
        return restriction;
    }

    /**
     * What the server's settings forbid this user; nothing is forbidden unless the server says so.
     */
    public static class Restriction {
        private boolean addFriendDisabled;

        public boolean isAddFriendDisabled() {
            return addFriendDisabled;
        }
    }
}
