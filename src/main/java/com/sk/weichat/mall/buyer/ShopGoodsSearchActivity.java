/*
 * Search entry screen for goods. It shows an edit box prefilled with the passed keyword and a flow
 * of past search terms, kept per user in preferences as a JSON array. Submitting a non-empty term
 * adds it to the history if it is not already there, saves the list, refreshes the tags and opens
 * ShopGoodsSearchResultActivity with the term and shopId. Tapping a history tag opens the results
 * the same way without touching the history. The screen finishes when it receives a
 * "Mall_Search_Finish" event on the event bus, which the result screen posts before reopening this
 * one.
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

public class ShopGoodsSearchActivity extends BaseActivity {

    private EditText searchEt;
    private TextView searchTv;

    private TagFlowLayout historyFlowLayout;
    private HistoryTagAdapter historyAdapter;
    private String keyword;
    /**
     * getView and the click handlers read entries from this list directly by position, so adds and
     * clears show after notifyDataChanged.
     */
    private List<String> historyList;
    /**
     * Reads as null when the activity is started through the two-argument start, and is passed on
     * to the result screen as is.
     */
    private String shopId;

    /**
     * Leaves the shopId extra unset, so shopId reads as null in onCreate.
     */
    public static void start(Context context, String name) {
        Intent intent = new Intent(context, ShopGoodsSearchActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    public static void start(Context context, String name, String shopId) {
        Intent intent = new Intent(context, ShopGoodsSearchActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_search);

        keyword = getIntent().getStringExtra("name");
        shopId = getIntent().getStringExtra("shopId");
        // The preference key is suffixed with the user id, so each account keeps its own history.
        // A null parse result is replaced by an empty list so that later adds and clears work.
        historyList = JSON.parseArray(PreferenceUtil.getString(mContext, "SEARCH_GOODS_HISTORY_LIST" + coreManager.getSelf().getUserId()), String.class);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        initTitleBar();
        initViews();
        initListeners();

        // Registration lets onSearchFinish receive the close event from the result screen.
        EventBusHelper.register(this);
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        searchEt = findViewById(R.id.search_product_et);
        searchTv = findViewById(R.id.search_product_tv);
        ButtonHelper.applyStyle(mContext, searchTv);
        if (!TextUtils.isEmpty(keyword)) {
            searchEt.setText(keyword);
        }

        historyFlowLayout = findViewById(R.id.search_history_tf);
        historyAdapter = new HistoryTagAdapter(historyList);
        historyFlowLayout.setAdapter(historyAdapter);
    }

    private void initListeners() {
        searchTv.setOnClickListener(this::onSearchClick);

        findViewById(R.id.delete_search_history_iv).setOnClickListener(this::onClearHistoryClick);
    }

    private void onSearchClick(View view) {
        // Trimmed so that a term made only of spaces counts as empty and is rejected with a toast.
        String key = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showToast(mContext, getString(R.string.name_connot_null));
            return;
        }

        // Linear scan for an exact match. Duplicates are not added and an existing term is not
        // moved, so the history keeps the order of first searches.
        boolean hasSearchKey = false;
        for (int i = 0; i < historyList.size(); i++) {
            String str = historyList.get(i);
            if (TextUtils.equals(str, key)) {
                hasSearchKey = true;
                break;
            }
        }
        if (!hasSearchKey) {
            historyList.add(key);
            // The whole list is rewritten as JSON each time a new term is added.
            PreferenceUtil.putString(mContext, "SEARCH_GOODS_HISTORY_LIST" + coreManager.getSelf().getUserId(), JSON.toJSONString(historyList));
            historyAdapter.notifyDataChanged();
        }
        LogUtils.log("log-->>", "key = " + key);

        // Opens the results whether or not the term was new to the history.
        ShopGoodsSearchResultActivity.start(mContext, key, shopId);
    }

    /**
     * Empties the in-memory list and stores the empty JSON array, so the history stays empty after
     * the screen is reopened.
     */
    private void onClearHistoryClick(View view) {
        historyList.clear();
        PreferenceUtil.putString(mContext, "SEARCH_GOODS_HISTORY_LIST" + coreManager.getSelf().getUserId(), JSON.toJSONString(historyList));
        historyAdapter.notifyDataChanged();
    }

    /**
     * Runs on the main thread and finishes this screen when the result screen announces a fresh
     * search.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSearchFinish(EventNotifyByTag event) {
        if (TextUtils.equals(event.tag, "Mall_Search_Finish")) {
            finish();
        }
    }

    /**
     * An inner class, so it can use the activity's mContext, historyList, historyFlowLayout and
     * shopId.
     */
    class HistoryTagAdapter extends TagAdapter<String> {

        public HistoryTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.mall_item_flow_history, historyFlowLayout, false);
            TextView textView = inflate.findViewById(R.id.tv);
            // Reads the term from historyList by position rather than from the supplied value s.
            textView.setText(historyList.get(position));
            textView.setOnClickListener(view -> onItemClick(position, view));
            return inflate;
        }

        /**
         * Opens the results for the tapped term without adding it to the history again.
         */
        private void onItemClick(int position, View view) {
            ShopGoodsSearchResultActivity.start(mContext, historyList.get(position), shopId);
        }
    }
}
