/*
 * Shares a web link to WeChat, either to a chat or to the timeline. The two public methods differ
 * only in the scene constant they pass. sendWebpage first checks that the WeChat app is installed,
 * showing a toast and stopping if it is not. It then builds a webpage message with a title, a
 * description and a 120x120 JPEG of the app icon. Finally it sends the message through a newly
 * created, registered IWXAPI.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sk.weichat.R;
import com.sk.weichat.util.BitmapUtils;
import com.sk.weichat.util.PackageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHelper {
    /**
     * Only static helpers; instances cannot be made.
     */
    private WeChatShareHelper() {
    }

    public static void shareToSession(Context context, String title, String description, String webpageUrl) {
        sendWebpage(context, SendMessageToWX.Req.WXSceneSession, title, description, webpageUrl);
    }

    public static void shareToTimeline(Context context, String title, String description, String webpageUrl) {
        sendWebpage(context, SendMessageToWX.Req.WXSceneTimeline, title, description, webpageUrl);
    }

    private static IWXAPI createApi(Context context) {
        // A new API object is created and registered on every share, and none is kept between
        // calls.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        return wxApi;
    }

    private static void sendWebpage(Context context, int scene, String title, String description, String webpageUrl) {
        if (!PackageUtils.isAppInstalled(context, "com.tencent.mm")) {
            Toast.makeText(context, context.getString(R.string.tip_no_wx_chat), Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;

        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = description;

        // If decoding returns null, the message is sent without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);
        if (thumb != null) {
            Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            // createScaledBitmap can return its input when the size already matches. Only a
            // separate original is recycled, so the bitmap about to be encoded is never recycled.
            if (scaledThumb != thumb) {
                thumb.recycle();
            }
            mediaMessage.thumbData = BitmapUtils.toJpegBytes(scaledThumb);
        }

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.message = mediaMessage;
        request.scene = scene;
        // The boolean returned by sendReq is ignored, so the caller gets no feedback on whether
        // the request was handed off.
        createApi(context).sendReq(request);
    }
}
