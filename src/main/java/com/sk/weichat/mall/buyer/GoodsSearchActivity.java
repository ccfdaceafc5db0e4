/*
 * Collects a goods search keyword, keeps a per-user history of distinct past keywords, and opens
 * the result screen. onCreate reads the history as a JSON string array from preferences, under a
 * key ending in the current user id. It then builds the views before the listeners, because the
 * listeners attach to views found in initViews. A search or a tap on a history tag starts
 * GoodsSearchResultActivity. The tag adapter holds the same history list, so each change is saved
 * back to preferences and followed by notifyDataChanged. The screen finishes itself when a
 * "Mall_Search_Finish" tag event arrives.
 */
package com.sk.weichat.mall.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventNotifyByTag;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.EventBusHelper;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.log.LogUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchActivity extends BaseActivity{

    private String keyword;

    private EditText searchEditText;
    private TextView searchButton;

    private TagFlowLayout historyLayout;
    private HistoryTagAdapter historyAdapter;
    private List<String> historyList;

    /**
     * The "name" extra is read in onCreate and put into the search box only when it is not empty.
     */
    public static void start(Context context, String keyword) {
        context.startActivity(new Intent(context, GoodsSearchActivity.class).putExtra("name", keyword));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_search);
        keyword = getIntent().getStringExtra("name");
        // If nothing is stored or parsing yields null, the list starts empty just below, so later
        // add and clear calls never see null.
        historyList = JSON.parseArray(PreferenceUtil.getString(mContext, "SEARCH_GOODS_HISTORY_LIST" + coreManager.getSelf().getUserId()), String.class);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        initTitle();
        initViews();
        initListeners();
        // Needed for onSearchFinish to receive posted EventNotifyByTag events.
        EventBusHelper.register(this);
    }

    private void initTitle() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initViews() {
        searchEditText = findViewById(R.id.search_product_et);
        searchButton = findViewById(R.id.search_product_tv);
        ButtonHelper.applyStyle(mContext, searchButton);

        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
        }

        historyLayout = findViewById(R.id.search_history_tf);
        historyAdapter = new HistoryTagAdapter(historyList);
        historyLayout.setAdapter(historyAdapter);
    }

    private void initListeners() {
        searchButton.setOnClickListener(this::onSearchClick);
        findViewById(R.id.delete_search_history_iv).setOnClickListener(this::onClearHistoryClick);
    }

    /**
     * Whitespace-only input is trimmed to empty and rejected with a toast, so nothing is saved or
     * opened. A valid keyword opens the result screen whether or not it was already in the
     * history.
     */
    private void onSearchClick(View v) {
        String key = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showToast(mContext, getString(R.string.name_connot_null));
            return;
        }

        boolean has = false;

        // Exact, case-sensitive match. Searching "tea" twice leaves one "tea", so the history
        // keeps each keyword once, in first-search order.
        for (int i=0; i<historyList.size(); i++) {
            if (TextUtils.equals(historyList.get(i), key)) {
                has = true;
                break;
            }
        }

        if (!has) {
            historyList.add(key);
            // The whole list is rewritten under the same per-user key it was read from.
            PreferenceUtil.putString(mContext, "SEARCH_GOODS_HISTORY_LIST" + coreManager.getSelf().getUserId(), JSON.toJSONString(historyList));
            historyAdapter.notifyDataChanged();
        }

        LogUtils.log("log-->>", "key = " + key);

        GoodsSearchResultActivity.start(mContext, key);
    }

    /**
     * Clears the shared list in place so the adapter sees it, then stores an empty JSON array.
     */
    private void onClearHistoryClick(View v) {
        historyList.clear();
        PreferenceUtil.putString(mContext, "SEARCH_GOODS_HISTORY_LIST" + coreManager.getSelf().getUserId(), JSON.toJSONString(historyList));
        historyAdapter.notifyDataChanged();
    }

    /**
     * GoodsSearchResultActivity posts this before starting a new search screen. The older screen
     * closes, and the new one is not created yet, so it is unaffected.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSearchFinish(EventNotifyByTag event) {
        if (TextUtils.equals(event.tag, "Mall_Search_Finish")) {
            finish();
        }
    }

    /**
     * Built over the same historyList instance, so notifyDataChanged picks up in-place edits.
     */
    class HistoryTagAdapter extends TagAdapter<String> {

        public HistoryTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mall_item_flow_history, historyLayout, false);
            TextView tagView = view.findViewById(R.id.tv);
            // Reads from historyList by position rather than the item argument s; both refer to
            // the same list.
            tagView.setText(historyList.get(position));
            tagView.setOnClickListener(v -> onItemClick(position, v));
            return view;
        }

        /**
         * Reruns the stored keyword without moving or re-saving it in the history.
         */
        private void onItemClick(int position, View v) {
            GoodsSearchResultActivity.start(mContext, historyList.get(position));
        }
    }
}
