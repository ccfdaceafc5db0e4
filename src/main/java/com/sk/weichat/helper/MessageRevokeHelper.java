/*
 * Asks the server to revoke messages. Chat messages are revoked only when they come from one fixed
 * sender id, while public messages are always revoked. Both requests send the access token and a
 * message id as GET parameters. Results go to Result.checkSuccess and network failures show a
 * toast. Nothing local is changed, and the caller gets no result back.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MessageRevokeHelper {

    /**
     * TextUtils.equals handles null, so a message with no sender id is never treated as this
     * sender.
     */
    private static boolean isSystemUser(String userId) {
        return TextUtils.equals(userId, "10020");
    }

    private static void revokeMessage(Context ctx, ApiConfig apiConfig, String packetId) {
        Map<String, String> params = new HashMap<>();
        // Requires a logged-in status, because accessToken is read from getSelfStatus().
        params.put("access_token", apiConfig.getSelfStatus().accessToken);
        params.put("messageId", packetId);
        // The request runs through an async callback, so this method returns before the server
        // answers.
        HttpRequestBuilder.get().url(apiConfig.getConfig().revokeMessageUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        Result.checkSuccess(ctx, result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(ctx);
                    }
                });
    }

    /**
     * For any other sender this does nothing, with no request and no toast.
     */
    public static void revokeIfSystem(Context ctx, ApiConfig apiConfig, ChatMessage message) {
        if (isSystemUser(message.getFromUserId())) {
            revokeMessage(ctx, apiConfig, message.getPacketId());
        }
    }

    /**
     * Sends the message's messageId rather than a packet id, to a separate revoke URL.
     */
    public static void revokePublicMessage(Context ctx, ApiConfig apiConfig, PublicMessage message) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", apiConfig.getSelfStatus().accessToken);
        params.put("messageId", message.getMessageId());
        HttpRequestBuilder.get().url(apiConfig.getConfig().revokePublicMessageUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        Result.checkSuccess(ctx, result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(ctx);
                    }
                });
    }
}
