package com.sk.weichat.ui.tool;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.WebMoreDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain web screen: loads the url extra in a WebView; "More" in the title bar opens WebMoreDialog.
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    /**
     * Read by WebMoreDialog to pick the floating-window item; this screen shows no floating window.
     */
    public static boolean floatingWindowShowing = false;

    private WebView webView;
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
        Map<String, String> params = new HashMap<>();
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
        more.setOnClickListener(v -> new WebMoreDialog(this, url, new MoreActions()).show());

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                url = loadedUrl;
                TextView title = findViewById(R.id.tv_title_center);
                title.setText(view.getTitle());
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The page actions this screen can do by itself; sharing, collecting, reporting, search, font
     * size and the floating window are not offered here.
     */
    private class MoreActions implements WebMoreDialog.ActionListener {
        @Override
        public void onRefresh() {
            webView.reload();
        }

        @Override
        public void onCopyLink() {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
            ToastUtil.showToast(mContext, R.string.copy_link_done);
        }

        @Override
        public void onOpenOutside() {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        @Override
        public void onFloatingWindow() {
        }

        @Override
        public void onSendToFriend() {
        }

        @Override
        public void onShareToLifeCircle() {
        }

        @Override
        public void onCollect() {
        }

        @Override
        public void onSearchContent() {
        }

        @Override
        public void onModifyFontSize() {
        }

        @Override
        public void onComplaint() {
        }

        @Override
        public void onShareWechat() {
        }

        @Override
        public void onShareMoments() {
        }
    }
}
