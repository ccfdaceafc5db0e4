/*
 * Hosts a WebView for the duty-free zone and links that web page to native screens in both
 * directions. onCreate clears cookies and web storage, sets up the view and its client, then loads
 * the URL passed in the Intent; links to any other host are not followed. The activity itself is
 * exposed to the page as the JavaScript object "android", so the page can open native screens,
 * fetch login data, pay, and start a code scan or image pick. Scan results and uploaded image URLs
 * go back into the page through evaluateJavascript calls to fetchPickupCode and receivedImages. A
 * DutyFreeRefreshEvent on the EventBus reloads the page.
 */
package com.sk.weichat.mall.view.newview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.bean.event.DutyFreeRefreshEvent;
import com.sk.weichat.bean.event.EventMallOrderRefresh;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.mall.bean.PayOrderBean;
import com.sk.weichat.mall.business.order.RefundDetailActivity;
import com.sk.weichat.mall.business.order.ShipActivity;
import com.sk.weichat.mall.buyer.NewShopDetailActivity;
import com.sk.weichat.mall.buyer.address.UsuallyAddressActivity;
import com.sk.weichat.mall.buyer.order.BuyerOrderActivity;
import com.sk.weichat.mall.buyer.order.OrderTrackActivity;
import com.sk.weichat.mall.buyer.order.RequestRefundActivity;
import com.sk.weichat.mall.money.OrderPayHelper;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.AppLog;
import com.sk.weichat.util.GalleryUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.MapSelectDialog;
import com.sk.weichat.view.MergerStatus;
import com.sk.weichat.view.ShareGoodsDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;

import okhttp3.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 免税区WebView页面，装载传入的url到h5页面中
 */
public class DutyFreeWebViewActivity extends BaseActivity {
    /**
     * Request code for the scanner screen; onActivityResult matches it to route the scan text to
     * fetchPickupCode.
     */
    private final int scanRequestCode = 37;
    /**
     * Holds the pending image-pick request code, and it is the only link between postImages,
     * onActivityResult and uploadImage. For example, doPost 3 gives 300: 300 is checked in
     * onActivityResult, and 300/100 = 3 goes back to the page. A later postImages call replaces
     * the value before an earlier pick returns.
     */
    private int postImageMode = -100;//doPost乘以100作为选图的请求码
    private WebView webView;
    /**
     * Host of the starting URL, used by shouldOverrideUrlLoading to keep navigation on one host.
     * It is null when the Intent has no URL.
     */
    private String loadHost;

    private MergerStatus titleBarLayout;
    private ConstraintLayout rootLayout;

    /**
     * Passes the URL through unchanged, with no cache-busting parameter added.
     */
    public static void start(Context context, String webViewLoadUrl) {
        Intent intent = new Intent(context, DutyFreeWebViewActivity.class);
        intent.putExtra("WebViewLoadUrl", webViewLoadUrl);
        context.startActivity(intent);
    }

    /**
     * 拼接参数后打开这个界面
     */
    public static void startWithParams(Context context, String webViewLoadUrl, String params, int platform) {
        // An empty URL starts nothing. params is appended as-is, so it must bring its own
        // separators. For example, a URL ending in "?", params "a=1" and platform 2 give
        // "...?a=1&from=2&_rd=<current millis>"; the _rd value changes with the clock on each
        // call.
        if (TextUtils.isEmpty(webViewLoadUrl)) return;
        Intent intent = new Intent(context, DutyFreeWebViewActivity.class);
        String fullUrl = webViewLoadUrl + params + "&from=" + platform + "&_rd=" + System.currentTimeMillis();
        intent.putExtra("WebViewLoadUrl", fullUrl);
        context.startActivity(intent);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cookies and web storage are wiped before the layout is set and the URL loaded, so the
        // page starts with no earlier session. The client is installed before loadUrl, so the host
        // check covers the first navigation too.
        super.onCreate(savedInstanceState);

        clearCookies();
        WebStorage.getInstance().deleteAllData();
        setContentView(R.layout.activity_duty_free_web_view);
        EventBus.getDefault().register(this);

        String url = getIntent().getStringExtra("WebViewLoadUrl");
        // Uri.parse leaves a null host for a URL without one; loadHost is then null and only
        // null-host requests pass the check.
        loadHost = url == null ? null : Uri.parse(url).getHost();

        initViews(getString(R.string.duty_free_zone));
        setupWebSettings();
        setupWebClient();
        webView.loadUrl(url);
    }

    /**
     * Runs on the main thread because WebView calls must happen there, whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDutyFreeRefresh(DutyFreeRefreshEvent event) {
        webView.reload();
    }

    @Override
    protected void initViews(String title) {
        // The title bar is hidden, not removed, because onWindowFocusChanged still reads the
        // status bar height from it.
        super.initViews(title);
        titleBarLayout = findViewById(R.id.titleBarLayout);
        titleBarLayout.setVisibility(View.GONE);
        rootLayout = findViewById(R.id.rootLayout);
    }

    @Override
    public void onBackPressed() {
        // The back key first walks the page's own history, and closes the screen only when no
        // earlier page is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // JavaScript is turned off and all history, form data and cache are cleared before
        // destroy. The field is then set to null, which is why the upload, payment and receipt
        // callbacks check webView for null before using it.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.destroy();
        webView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change pushes the root layout down by the status bar height, so the page sits
        // below the status bar while the title bar stays hidden.
        ViewGroup.MarginLayoutParams rllp = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
        rllp.topMargin = titleBarLayout.getStatusHeight();
        rootLayout.setLayoutParams(rllp);
    }

    // 清除Cookie
    @SuppressWarnings("deprecation")
    private void clearCookies() {
        // Both branches remove session and persistent cookies. Lollipop and newer write the change
        // with flush(), while older versions sync through CookieSyncManager, which createInstance
        // sets up first.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings() {
        // Must run before setupWebClient and loadUrl, because this is where the webView field is
        // first assigned.
        webView = findViewById(R.id.webView);

        // 不保存密码
        webView.getSettings().setSavePassword(false);

        //启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 支持通过JS打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 页面缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持DOM Storage
        webView.getSettings().setDomStorageEnabled(true);
        // 不启用应用程序缓存
        webView.getSettings().setAppCacheEnabled(false);
        // 支持内容重新布局
        webView.getSettings().setUseWideViewPort(true);
        // Together with the wide viewport, this zooms the page out to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        // 不启用内置缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        // 设置渲染的优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 允许访问位置
        webView.getSettings().setGeolocationEnabled(true);
        // 禁止文件访问
        webView.getSettings().setAllowFileAccess(false);
        // File URLs may not read other files or other origins, in line with file access being off
        // just above.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // 加载图片
        webView.getSettings().setBlockNetworkImage(false);
        // 音频播放不需要手势控制
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // 允许js调用原生方法
        webView.addJavascriptInterface(this, "android");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupWebClient() {
        // Returning true from the long-click listener consumes the event, so the WebView's default
        // long-press handling does not run.
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Every request is claimed with true. A request to the starting host is loaded in this
        // same view, and one to any other host is dropped without loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                AppLog.debug("shouldOverrideUrlLoading: Url=" + url);
                // For example, with a start host of a.example, a link to b.example is ignored,
                // while a link to another page on a.example loads here.
                if (!TextUtils.equals(request.getUrl().getHost(), loadHost)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry extras are handled. A cancelled scan or pick is
        // ignored silently.
        if (resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                if (requestCode == this.scanRequestCode) {
                    // JSON.toJSONString turns the text into a quoted and escaped JavaScript string
                    // literal, so the scan "AB'1" reaches fetchPickupCode as one argument. A
                    // missing result becomes the text "null".
                    String resultString = data.getExtras().getString("result");
                    AppLog.info("二维码扫描结果：" + resultString);
                    // 调用js的按取货码处理方法，扫描结果作为转义后的字符串字面量传入
                    webView.evaluateJavascript("javascript:fetchPickupCode(" + JSON.toJSONString(String.valueOf(resultString)) + ")", null);
                } else if (requestCode == this.postImageMode) {
                    // The picked image is compressed off the UI flow by Luban. Files under the 100
                    // threshold are left as they are, and only the resulting file is uploaded.
                    String fileImagePath = GalleryUtil.getImagePath(data) ;

                    // 成功选择了图片则进行压缩并上传
                    Luban.with(this.mContext)
                            .ignoreBy(100) // 设置忽略压缩的阈值
                            .load(fileImagePath) // 传入要压缩的图片路径
                            // 设置压缩回调并开启压缩
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    AppLog.debug("Luban onStart");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // The compressed file goes on to the upload. A compression
                                    // error only shows a toast, and the page gets no callback.
                                    uploadImage(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    AppLog.debug("Luban onError:" + e.getMessage());
                                    ToastUtil.showToast(mContext, R.string.upload_failed);
                                }
                            }).launch();
                }
            }
        }
    }


    private void uploadImage(File imageFile) {
        // The loading dialog is dismissed in both the response and the error callbacks, so each
        // outcome closes it.
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.upload()
                .url(coreManager.getConfig().uploadUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("userId", coreManager.getSelf().getUserId())
                .params("validTime", "-1")
                .file(imageFile)
                .build()
                .execute(new BaseCallback<UploadFileResult>(UploadFileResult.class) {
                    @Override
                    public void onResponse(UploadFileResult result) {
                        LoadingHelper.dismissLoading();

                        // Success needs result code 1 plus non-null data and a non-null image
                        // list. Only the first image's original URL is used.
                        if (result.getResultCode() == 1 && result.getData() != null && result.getData().getImages()!= null) {

                            // 上传成功，取回上传到服务器的图片公网Url
                            String imageUrl = result.getData().getImages().get(0).getOriginalUrl();
                            AppLog.debug("info", "Image Url: " + imageUrl);

                            // 调用js的上传图片回调方法
                            if (webView != null) {
                                // The mode is divided back down to the page's doPost value. For
                                // example, postImageMode 200 calls receivedImages('url','2').
                                webView.evaluateJavascript("javascript:receivedImages('" + imageUrl + "','" + (postImageMode/100) + "')", null);
                            }

                        } else {
                            ToastUtil.showToast(mContext, R.string.upload_failed);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showToast(mContext, R.string.upload_failed);
                    }
                });
    }


    @JavascriptInterface
    public void goToHomePage(int value) {
        // The argument is only logged; any call closes this screen.
        AppLog.debug("关闭WebView: " + value);
        finish();

    }

    /**
     * js通过这个方法向原生获取token
     */
    @JavascriptInterface
    public String refreshToken() {

        // Called from the bridge thread. When logged in, it returns a JSON string with token,
        // userId and userName. Otherwise it opens the login history screen and returns an empty
        // string, which the page must read as "no session".
        if (NetworkHelper.isLoggedIn()) {

            JSONObject object = new JSONObject();
            object.put("token", coreManager.getSelfStatus().accessToken);
            object.put("userId", coreManager.getSelf().getUserId());
            object.put("userName", coreManager.getSelf().getNickName());

            return object.toJSONString();

        } else {
            Intent intent = new Intent(mContext, LoginHistoryActivity.class);
            startActivity(intent);

            return "";
        }
    }

    @JavascriptInterface
    public void redirectAppLoginPage() {
        // Opens the login screen without closing this page, so the page is still there after
        // login.
        Intent intent = new Intent(mContext, LoginHistoryActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void href_shop_index(String params) {
        // The same guard opens most bridge methods here: empty params show a toast and stop before
        // any JSON parsing.
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }

        AppLog.debug("跳转店铺首页：" + params);
        // Only shopId is read from the JSON; other fields are ignored.
        String shopId = JSON.parseObject(params).getString("shopId");
        NewShopDetailActivity.startByShopId(mContext, shopId);

    }

    @JavascriptInterface
    public void contact_buyer_im_chat(String params) {
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }

        AppLog.debug("联系买家：" + params);
        // Expects userId and userName in the JSON and opens a plain chat with that user.
        JSONObject jsonObject = JSON.parseObject(params);
        String userId = jsonObject.getString("userId");
        String userName = jsonObject.getString("userName");

        startChat(userId, userName);
    }

    @JavascriptInterface
    public void contact_seller_im_chat(String params) {
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }

        AppLog.debug("联系卖家：" + params);

        JSONObject jsonObject = JSON.parseObject(params);
        String userId = jsonObject.getString("userId");
        String userName = jsonObject.getString("userName");
        String shopName = jsonObject.getString("shopName");

        String id = jsonObject.getString("id");
        String productName = jsonObject.getString("productName");
        String productPic = jsonObject.getString("productPic");

        // A goods card is attached only when id, productName and productPic are all present;
        // otherwise a plain chat opens. shopName is optional and goes into the Goods object.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(productName) || TextUtils.isEmpty(productPic)) {
            startChat(userId, userName);
        } else {
            Goods goods = new Goods(id, productName, productPic, shopName);
            startChatWithGoods(userId, userName, JSON.toJSONString(goods));
        }
    }

    @JavascriptInterface
    public void transfer_camera_get_order_pick_up_code() {
        // The scan result comes back through onActivityResult under scanRequestCode.
        CaptureActivity.startForResult(this, scanRequestCode);
    }

    /**
     * 设置默认收货地址
     *
     * @param params 地址参数
     */
    @JavascriptInterface
    public void goToSettingDefaultAddress(String params) {
        // params is only logged; the address list screen opens with no data from the page.
        AppLog.debug("打开新增收货地址页面：" + params);
        UsuallyAddressActivity.start(mContext);
    }

    /**
     * Android打开地图导航
     */
    @JavascriptInterface
    public void navigatorMapTo(String params) {
        // ClickGuard drops repeated calls that come too fast, so a double tap in the page opens
        // one dialog.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }
        AppLog.debug("打开地图导航：" + params);

        JSONObject jsonObject = JSON.parseObject(params);
        String shopName = jsonObject.getString("shopName");
        String area = jsonObject.getString("area");
        // longitude and latitude are read as primitive doubles and passed with area to the map
        // chooser; shopName is read but not passed on.
        double longitude = jsonObject.getDouble("longitude");
        double latitude = jsonObject.getDouble("latitude");

        // The page calls this on the bridge's thread; the dialog is made and shown on the UI thread.
        runOnUiThread(() -> new MapSelectDialog(mContext, latitude, longitude, area).show());
    }

    @JavascriptInterface
    public void shareH5Goods(String params) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }
        AppLog.debug("分享商品：" + params);

        JSONObject jsonObject = JSON.parseObject(params);
        String productId = jsonObject.getString("id");
        String productName = jsonObject.getString("productName");
        String productPicUrl = jsonObject.getString("productPic");
        String productPrice = jsonObject.getString("price");
        String shopId = jsonObject.getString("shopId");

        // Bridge calls do not arrive on the UI thread, so the dialog is created and shown through
        // runOnUiThread.
        runOnUiThread(() -> showShareDialog(shopId, productId, productName, productPrice, productPicUrl));
    }

    private void showShareDialog(String shopId, String productId, String productName, String productPrice, String productPicUrl) {
        // Builds the share dialog from the product fields read in shareH5Goods and shows it at
        // once.
        new ShareGoodsDialog(this).setGoodsInfo(shopId, productId, productName, productPrice, productPicUrl).show();
    }

    @JavascriptInterface
    public void postImages(String params) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }
        AppLog.debug("打开相册选择图片：" + params);

        // doPost must be present as an integer. It is scaled by 100 and kept in the field so the
        // gallery result and the later upload can find it again. For example, doPost 1 gives
        // request code 100.
        int doPost = JSON.parseObject(params).getInteger("doPost");
        this.postImageMode = doPost * 100;

        // 启动相册选择图片，成功之后触发onActivityResult
        GalleryUtil.pickImage(this, this.postImageMode);
    }

    @JavascriptInterface
    public void PayOrderById(String params) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }
        AppLog.debug("发起支付：" + params);

        // The whole params object maps onto PayOrderBean, which supplies the total price, the
        // order for payment and the payment key.
        PayOrderBean payOrderBean = JSON.parseObject(params, PayOrderBean.class);


        // The payment flow starts on the UI thread. Both success and failure end by opening the
        // buyer order list.
        runOnUiThread(() -> OrderPayHelper.startOrderPay(this, payOrderBean.getOrderTotalPrice(), payOrderBean.toOrderForPay(),
                OrderPayHelper.buildPayOrderKey(payOrderBean), new OrderPayHelper.PayCallback() {
                    @Override
                    public void onPaySuccess() {
                        // On success, the main order list is told to refresh, the page steps back
                        // one entry if it still exists, and the buyer order list opens.
                        ToastUtil.showToast(mContext, getString(R.string.pay_success));
                        // 刷新主订单列表
                        EventBus.getDefault().post(new EventMallOrderRefresh(true, 0));

                        // 返回上个页面
                        if (webView != null) {
                            webView.goBack();
                        }

                        BuyerOrderActivity.start(mContext);
                    }

                    @Override
                    public void onPayFailure() {
                        // On failure, a toast is shown and the buyer order list opens; the page is
                        // left where it is.
                        ToastUtil.showToast(mContext, "支付失败");

                        BuyerOrderActivity.start(mContext);
                    }
                }));
    }

    @JavascriptInterface
    public void lookforOrderLogical(String params) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }
        AppLog.debug("查看物流：" + params);
        // The page sends this JSON as an escaped string literal. All backslashes are removed
        // first, then the outer quotes are cut off. For example, "{\"orderId\":\"7\"}" becomes
        // {"orderId":"7"} before parsing.
        params = params
                .replaceAll("\\\\", "");
        AppLog.debug("查看物流：" + params);
        params = params.substring(1, params.length() - 1);
        AppLog.debug("查看物流：" + params);
        JSONObject jsonObject = JSON.parseObject(params);
        String orderId = jsonObject.getString("orderId");
        String expressNo = jsonObject.getString("expressNo");
        String expressId = jsonObject.getString("expressId");
        // deliverystatus must be present, since it is unboxed to an int order status; productPic
        // is passed on as the order icon.
        int orderStatus = jsonObject.getInteger("deliverystatus");
        String paymentArrangementIcon = jsonObject.getString("productPic");

        OrderTrackActivity.start(mContext, orderId, expressNo, expressId, orderStatus, paymentArrangementIcon);
    }

    @JavascriptInterface
    public void orderConfirmReceived(String params) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }
        AppLog.debug("确认收货：" + params);
        JSONObject jsonObject = JSON.parseObject(params);
        String orderId = jsonObject.getString("orderId");

        // The loading dialog is shown on the UI thread because this bridge method runs on another
        // thread.
        runOnUiThread(() -> LoadingHelper.showLoading(mContext));

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().confirmReceiptUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("orderId", orderId)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {

                        LoadingHelper.dismissLoading();
                        // The loading dialog is dismissed before the result check, so it closes
                        // even when checkSuccess rejects the result and reports it.
                        if (!Result.checkSuccess(mContext, result)) {
                            return;
                        }

                        // 从服务器刷新收货后的订单状态
                        if (webView != null) {
                            // The page is reloaded to fetch the order's new status from the
                            // server, and native order lists are told to refresh through the
                            // event.
                            webView.reload();
                        }
                        EventBus.getDefault().post(new EventMallOrderRefresh(true, 0));

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    @JavascriptInterface
    public void orderApplyRefund(String params) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }

        AppLog.debug("申请退款：" + params);

        JSONObject jsonObject = JSON.parseObject(params);
        String orderId = jsonObject.getString("orderId");

        // Only the order id is set; RequestRefundActivity gets this one-field order as a JSON
        // string.
        MyOrder order = new MyOrder();
        order.setId(orderId);

        RequestRefundActivity.start(mContext, JSON.toJSONString(order));
    }

    @JavascriptInterface
    public void handleOrderApplyRefund(String params) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }

        AppLog.debug("卖家-处理退款：" + params);

        JSONObject jsonObject = JSON.parseObject(params);
        String orderId = jsonObject.getString("orderId");
        String userId = jsonObject.getString("userId");
        String userNickname = jsonObject.getString("userNickname");

        // The seller's refund screen gets the order id plus the buyer's id and nickname, as a JSON
        // MyOrder.
        MyOrder order = new MyOrder();
        order.setId(orderId);
        order.setUserId(userId);
        order.setUserName(userNickname);

        RefundDetailActivity.start(mContext, JSON.toJSONString(order));
    }

    @JavascriptInterface
    public void orderSendGoods(String params) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            ToastUtil.showToast(mContext, "参数不能为空");
            return;
        }

        AppLog.debug("卖家-去发货：" + params);

        JSONObject jsonObject = JSON.parseObject(params);
        String orderId = jsonObject.getString("orderId");

        // As with the refund request, only the id goes to the shipping screen, as a JSON MyOrder.
        MyOrder order = new MyOrder();
        order.setId(orderId);

        ShipActivity.start(mContext, JSON.toJSONString(order));
    }

    private void startChat(String userId, String userName) {
        // Opens a chat with whatever FriendDao.createFriend returns for this id and name.
        ChatActivity.start(mContext, FriendDao.getInstance().createFriend(userId, userName));
    }

    private void startChatWithGoods(String userId, String userName, String goodsJson) {
        // Same as startChat, but also passes the goods JSON so the chat opens with the product
        // attached.
        ChatActivity.start(mContext, FriendDao.getInstance().createFriend(userId, userName), goodsJson);
    }
}
