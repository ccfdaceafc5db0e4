/*
 * Shows a seller's sales summary. onCreate builds the header and a RecyclerView, then requests an
 * achievements record from the configured mall URL. A successful reply becomes three rows (sales,
 * returns, shares) plus a total in the header. The activity owns one SummaryAdapter whose list is
 * replaced whole on each result. The loading indicator is shown before the request and dismissed
 * in both the success and error callbacks.
 */
package com.sk.weichat.mall.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Achievements;
import com.sk.weichat.mall.money.MoneySymbolHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

public class AchievementsActivity extends BaseActivity {

    private SummaryAdapter adapter;

    /**
     * Static launcher. The intent carries no extras, so everything on screen comes from the
     * request made in onCreate.
     */
    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, AchievementsActivity.class));
    }

    private TextView totalAmountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        initToolbar();
        initListeners();
        totalAmountView = findViewById(R.id.tvTotalAmount);
        TextView moneySymbolView = findViewById(R.id.tvMoneySymbol);
        // The trimmed currency prefix is wrapped in parentheses; a prefix X shows as "(X)" next to
        // the amount column heading.
        moneySymbolView.setText("(" + MoneySymbolHelper.getTrimmedPrefix(mContext) + ")");
        RecyclerView itemListView = findViewById(R.id.rvItem);
        adapter = new SummaryAdapter();
        itemListView.setAdapter(adapter);
        // Orientation 0 equals DividerItemDecoration.HORIZONTAL, which offsets each item on its
        // right by the drawable's intrinsic width. The blank drawable therefore only adds spacing
        // between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, 0);
        // requireNonNull fails at creation if the drawable cannot be resolved, rather than leaving
        // the decoration with a null drawable.
        decoration.setDrawable(Objects.requireNonNull(getDrawable(R.drawable.divider_vertical_blank)));
        itemListView.addItemDecoration(decoration);
        // Loaded once per creation; unlike the goods lists, nothing reloads this screen on
        // restart.
        loadAchievements();
    }

    /**
     * Maps the three count/amount pairs of Achievements into rows in a fixed order: sales,
     * returns, share. Amounts stay strings and are displayed exactly as the server formatted them.
     */
    private void showAchievements(Achievements achievements) {
        List<SummaryItem> dataList = new ArrayList<>();

        SummaryItem orderSumItem = new SummaryItem();
        orderSumItem.title = getString(R.string.mall_achievements_total_sales);
        orderSumItem.number = achievements.getOrderNumber();
        orderSumItem.amount = achievements.getOrderSumMoney();
        dataList.add(orderSumItem);

        SummaryItem orderReturnItem = new SummaryItem();
        orderReturnItem.title = getString(R.string.mall_achievements_returns);
        orderReturnItem.number = achievements.getOrderReturnNumber();
        orderReturnItem.amount = achievements.getOrderReturnSumMoney();
        dataList.add(orderReturnItem);

        SummaryItem forwardSumItem = new SummaryItem();
        forwardSumItem.number = achievements.getForwardNumber();
        forwardSumItem.amount = achievements.getForwardSumMoney();
        forwardSumItem.title = getString(R.string.mall_achievements_share);
        dataList.add(forwardSumItem);

        BigDecimal total = BigDecimal.ZERO;
        for (SummaryItem item : dataList) {
            // Each amount should be a plain decimal string. new BigDecimal throws on null or
            // non-numeric text; such rows are left out of this total.
            try {
                total = total.add(new BigDecimal(item.amount));
            } catch (NumberFormatException | NullPointerException ignored) {
                // Not a plain number; the row is still shown as sent.
            }
        }
        // The header and the list are updated together from the same response.
        showSummary(achievements.getTotalSum(), dataList);
    }

    /**
     * Overwrites the header text and replaces the entire row list. A second call does not append
     * to the first.
     */
    private void showSummary(String totalAmount, List<SummaryItem> items) {
        totalAmountView.setText(totalAmount);
        adapter.setItems(items);
    }

    /**
     * Row model. number is shown through String.valueOf, and amount is displayed verbatim.
     */
    public static class SummaryItem {
        public String title;
        public int number;
        public String amount;
    }

    /**
     * Declared with the raw Adapter type, so the framework's bind callback receives a plain
     * ViewHolder and forwards it to the typed overload below.
     */
    public static class SummaryAdapter extends RecyclerView.Adapter {

        private List<SummaryItem> items = new ArrayList<>();

        void setItems(Collection<SummaryItem> items) {
            // Copies into a new list, so later changes to the caller's collection do not alter the
            // rows. notifyDataSetChanged then rebinds every visible row.
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.mall_item_achievements, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
            onBindViewHolder((ItemViewHolder) holder, position);
        }

        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView labelView;
            private TextView numberView;
            private TextView amountView;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                // The view with id tvLabelNumber receives the title text, not the count.
                labelView = itemView.findViewById(R.id.tvLabelNumber);
                numberView = itemView.findViewById(R.id.tvNumber);
                amountView = itemView.findViewById(R.id.tvAmount);
            }

            public void bind(SummaryItem item) {
                labelView.setText(item.title);
                // String.valueOf is required, because passing the int directly to setText would be
                // read as a string resource id.
                numberView.setText(String.valueOf(item.number));
                amountView.setText(item.amount);
            }
        }
    }

    private void loadAchievements() {
        LoadingHelper.showLoading(this);

        // No query parameters are sent; the empty map is still passed to the builder.
        Map<String, String> params = new HashMap<>();
        HttpRequestBuilder.get().url(coreManager.getConfig().mallAchievementsUrl).params(params).build()
                .execute(new ObjectCallback<Achievements>(Achievements.class) {

                    @Override
                    public void onResponse(ObjectResult<Achievements> result) {
                        LoadingHelper.dismissLoading();
                        // Only a result that passes checkSuccess reaches showAchievements.
                        // Otherwise the screen keeps its initial empty state.
                        if (Result.checkSuccess(AchievementsActivity.this.mContext, result)) {
                            showAchievements(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Dismissed on this path too, so the indicator never stays up after a
                        // network failure.
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(AchievementsActivity.this.mContext);
                    }
                });
    }

    private void initToolbar() {
        // The layout has its own tool_bar, so the action bar is hidden. Both tool_bar and the info
        // background take the theme colour so they read as one block.
        getSupportActionBar().hide();
        setStatusBarLight(false);
        ThemeUtils colors = ThemeUtils.getInstance(mContext);
        findViewById(R.id.tool_bar).setBackgroundColor(colors.getThemeColor());
        findViewById(R.id.rlInfoBackground).setBackgroundColor(colors.getThemeColor());
    }

    private void initListeners() {
        // The left title icon acts as back and finishes the activity.
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }
}
