/*
 * An in-app browser. onCreate loads the url extra with JavaScript on, and onPageFinished updates
 * the url field to each page that finishes loading and puts the page title in the bar. "More"
 * hands that current url and a MoreActions to WebMoreDialog, whose callbacks act on the WebView
 * and the url: reload, copy, open elsewhere, send or share, collect or report through sendLink,
 * search in page, text size and a floating entry. The floating entry and its flag are static, so
 * the entry outlives the activity that added it and any later instance can remove it.
 */
package com.sk.weichat.ui.tool;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.FileSender;
import com.sk.weichat.helper.WeChatShareHelper;
import com.sk.weichat.mall.dialog.SingleInputDialog;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.util.PackageUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ReportDialog;
import com.sk.weichat.view.WebMoreDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * A plain web screen: loads the url extra in a WebView; "More" in the title bar opens WebMoreDialog.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Intent key for the page address, used by start and by the floating entry when it reopens a
     * page.
     */
    public static final String EXTRA_URL = "url";
    /**
     * Read by WebMoreDialog to pick the floating-window item: whether floatingEntry, a small entry
     * over the app that reopens a page, shows.
     */
    public static boolean floatingWindowShowing = false;
    /**
     * Static so a later instance can remove the entry an earlier one added; it is built with the
     * application context.
     */
    private static TextView floatingEntry;

    private WebView webView;
    /**
     * Starts as the intent's address and then follows each finished page, so the More actions act
     * on the page shown.
     */
    private String url;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * The query parameters of url, name to value; empty when it has none.
     */
    public static Map<String, String> parseParams(String url) {
        // For "a.html?x=1&y=&=z&w" the map is {x=1, y=""}: "=z" is dropped because eq is 0, and
        // "w" because it has no '='. Values are not URL-decoded, and a repeated name keeps its
        // last value.
        Map<String, String> params = new HashMap<>();
        // A null url and an address without '?' both give the empty map.
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra(EXTRA_URL);
        initViews("");
        TextView more = findViewById(R.id.tv_title_right);
        more.setText(R.string.more);
        // The dialog gets url as it stands at the tap, that is, the last page that finished
        // loading.
        more.setOnClickListener(v -> new WebMoreDialog(this, url, new MoreActions()).show());

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                // Follows links and redirects inside the WebView, so copying, sharing and
                // collecting use the page now shown rather than the first one.
                url = loadedUrl;
                TextView title = findViewById(R.id.tv_title_center);
                title.setText(view.getTitle());
            }
        });
        // With no url the WebView stays blank, while the title bar and the More button still work.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first and leaves the screen only when that history
        // is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stores the page's link on the server (with a reason: a report of the page) and says done.
     */
    private void sendLink(String address, String reason, int done) {
        // Collecting and reporting both come here, and both send the current url. done is a string
        // resource shown only on a successful answer; a network failure shows the generic error
        // instead.
        HttpRequestBuilder.get().url(address)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("webUrl", url)
                .params("reason", reason)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            ToastUtil.showToast(mContext, done);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * The page actions of WebMoreDialog, each done through the app's own screens and server calls.
     */
    private class MoreActions implements WebMoreDialog.ActionListener {
        @Override
        public void onRefresh() {
            webView.reload();
        }

        @Override
        public void onCopyLink() {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the current page's address, not the one the screen was opened with.
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
            ToastUtil.showToast(mContext, R.string.copy_link_done);
        }

        @Override
        public void onOpenOutside() {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        @Override
        public void onFloatingWindow() {
            // Uses the application context's WindowManager, so the entry is not tied to this
            // activity's window and stays after it finishes.
            WindowManager manager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            // The same menu item toggles: when the entry shows, it is removed and nothing new is
            // added.
            if (floatingWindowShowing) {
                manager.removeView(floatingEntry);
                floatingWindowShowing = false;
                return;
            }
            // Like the call's floating window, the entry is drawn over the apps: the user allows that first.
            if (!PackageUtils.canDrawOverlays(mContext)) {
                // Opens the system overlay setting for this package; the entry is added only on a
                // later tap, once drawing over apps is allowed.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                return;
            }
            // Captured in a local so the entry keeps reopening this page even after url moves on.
            String page = url;
            floatingEntry = new TextView(getApplicationContext());
            // Labelled with the page title, or with the address while the page has no title.
            floatingEntry.setText(TextUtils.isEmpty(webView.getTitle()) ? page : webView.getTitle());
            floatingEntry.setBackgroundResource(R.color.white);
            floatingEntry.setTextColor(getResources().getColor(R.color.views_text_primary));
            // NEW_TASK is needed because the start comes from the entry's application context
            // rather than from an activity.
            floatingEntry.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), WebViewActivity.class)
                    .putExtra(EXTRA_URL, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            // TYPE_APPLICATION_OVERLAY draws above other apps, and FLAG_NOT_FOCUSABLE leaves key
            // input to the window behind.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Pins the entry to the top end corner of the screen.
            params.gravity = Gravity.TOP | Gravity.END;
            manager.addView(floatingEntry, params);
            floatingWindowShowing = true;
        }

        @Override
        public void onSendToFriend() {
            // Sends the current address as text through the app's own chat.
            FileSender.sendSystemText(mContext, coreManager, url);
        }

        @Override
        public void onShareToLifeCircle() {
            // Opens the post editor with the address as its text.
            startActivity(new Intent(mContext, SendShuoshuoActivity.class).putExtra(Intent.EXTRA_TEXT, url));
        }

        @Override
        public void onCollect() {
            // Collecting sends no reason.
            sendLink(coreManager.getConfig().myCollectionAddUrl, null, R.string.collection_success);
        }

        @Override
        public void onSearchContent() {
            // The callback's view is read as the field holding the query; each confirmed query
            // highlights every match in the page asynchronously.
            SingleInputDialog dialog = new SingleInputDialog(WebViewActivity.this, getString(R.string.search_paper_content),
                    null, null, v -> webView.findAllAsync(((TextView) v).getText().toString()));
            // An empty array removes any filters the dialog set, and the input is then made plain
            // text.
            dialog.setFilters(new InputFilter[0]);
            ((TextView) dialog.getContentView().findViewById(R.id.content)).setInputType(InputType.TYPE_CLASS_TEXT);
            dialog.show();
        }

        @Override
        public void onModifyFontSize() {
            // Steps the text up by a quarter to twice its size, then back to normal.
            WebSettings settings = webView.getSettings();
            // From the WebView's default of 100, taps give 125, 150, 175, 200 and then 100 again;
            // any zoom of 200 or more resets.
            settings.setTextZoom(settings.getTextZoom() >= 200 ? 100 : settings.getTextZoom() + 25);
        }

        @Override
        public void onComplaint() {
            // The picked report's id, as text, becomes the reason sent with the current address to
            // the report address.
            new ReportDialog(mContext, false, report -> sendLink(coreManager.getConfig().reportUrl,
                    String.valueOf(report.getReportId()), R.string.report_success)).show();
        }

        @Override
        public void onShareWechat() {
            // Shares to a WeChat chat with the page title and the current address.
            WeChatShareHelper.shareToSession(mContext, webView.getTitle(), url, url);
        }

        @Override
        public void onShareMoments() {
            // Same share, to the WeChat timeline.
            WeChatShareHelper.shareToTimeline(mContext, webView.getTitle(), url, url);
        }
    }
}
