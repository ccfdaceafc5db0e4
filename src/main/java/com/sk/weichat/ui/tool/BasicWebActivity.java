package com.sk.weichat.ui.tool;

/**
 * A web page opened with the extras "url" and "content" (its title): the app's WebViewActivity
 * shows it.
 */
public class BasicWebActivity extends WebViewActivity {
}
