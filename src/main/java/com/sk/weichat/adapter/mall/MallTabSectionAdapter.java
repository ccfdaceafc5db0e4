/*
 * Draws the mall page's tab bar as a one-item vlayout section with four tabs, which the TAB_
 * constants 0 to 3 identify. On bind, selectedTab becomes four flags on the holder with at most
 * one set, and refreshTabs applies those flags to each tab's text, tip text and underline. A tap
 * sets the holder's flags, redraws, and passes the tab constant to the listener's onItemClick as
 * the position argument. Only setSelectedTab changes selectedTab, so after a tap the bar shows the
 * tapped tab until the section is rebound, and then it shows selectedTab again.
 */
package com.sk.weichat.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.sk.weichat.R;
import com.yanzhenjie.recyclerview.OnItemClickListener;

public class MallTabSectionAdapter extends DelegateAdapter.Adapter {

    /**
     * Tab ids: each is passed to the listener as the position argument and is accepted by
     * setSelectedTab.
     */
    public static final int TAB_YOU_LIKE = 0;
    public static final int TAB_GOOD_SHOP = 1;
    public static final int TAB_LIVE_SHOP = 2;
    public static final int TAB_VIDEO_GOODS = 3;

    private Context context;
    private LayoutHelper layoutHelper;
    private OnItemClickListener itemClickListener;
    /**
     * Decides which tab is highlighted whenever the row is bound; click handlers never write it.
     */
    private int selectedTab = TAB_YOU_LIKE;

    public MallTabSectionAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.layoutHelper = layoutHelper;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the tab and rebinds the single row so the flags are rebuilt from it. For example,
     * setSelectedTab(TAB_LIVE_SHOP) makes the bind set only liveShopSelected, and refreshTabs then
     * shows only the live-shop underline.
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        notifyDataSetChanged();
    }

    /**
     * Returns the last value given to setSelectedTab (TAB_YOU_LIKE at first), not any tab tapped
     * since.
     */
    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MallTabHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_fragment_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MallTabHolder tabHolder = (MallTabHolder) holder;
        // All four flags are cleared first because a recycled holder keeps the flags from earlier
        // taps or binds; a selectedTab outside 0–3 matches no case and leaves every tab
        // unselected.
        tabHolder.youLikeSelected = false;
        tabHolder.goodShopSelected = false;
        tabHolder.liveShopSelected = false;
        tabHolder.videoGoodsSelected = false;
        switch (selectedTab) {
            case TAB_GOOD_SHOP:
                tabHolder.goodShopSelected = true;
                break;
            case TAB_LIVE_SHOP:
                tabHolder.liveShopSelected = true;
                break;
            case TAB_VIDEO_GOODS:
                tabHolder.videoGoodsSelected = true;
                break;
            case TAB_YOU_LIKE:
                tabHolder.youLikeSelected = true;
                break;
        }
        // Setting the flags alone changes nothing on screen; this call applies them to the views.
        tabHolder.refreshTabs();
        // The listeners are set again on every bind and capture this holder, so each tap updates
        // the flags of the holder now showing the bar.
        tabHolder.youLikeTab.setOnClickListener(v -> onYouLikeClick(tabHolder, v));
        tabHolder.goodShopTab.setOnClickListener(v -> onGoodShopClick(tabHolder, v));
        tabHolder.liveShopTab.setOnClickListener(v -> onLiveShopClick(tabHolder, v));
        tabHolder.videoGoodsTab.setOnClickListener(v -> onVideoGoodsClick(tabHolder, v));
    }

    /**
     * The four click handlers follow the same order: set exactly one flag, redraw, then call the
     * listener if one is set. The redraw happens even when no listener is set.
     */
    private void onYouLikeClick(MallTabHolder tabHolder, View view) {
        tabHolder.youLikeSelected = true;
        tabHolder.goodShopSelected = false;
        tabHolder.liveShopSelected = false;
        tabHolder.videoGoodsSelected = false;
        tabHolder.refreshTabs();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, TAB_YOU_LIKE);
        }
    }

    private void onGoodShopClick(MallTabHolder tabHolder, View view) {
        tabHolder.youLikeSelected = false;
        tabHolder.goodShopSelected = true;
        tabHolder.liveShopSelected = false;
        tabHolder.videoGoodsSelected = false;
        tabHolder.refreshTabs();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, TAB_GOOD_SHOP);
        }
    }

    private void onLiveShopClick(MallTabHolder tabHolder, View view) {
        tabHolder.youLikeSelected = false;
        tabHolder.goodShopSelected = false;
        tabHolder.liveShopSelected = true;
        tabHolder.videoGoodsSelected = false;
        tabHolder.refreshTabs();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, TAB_LIVE_SHOP);
        }
    }

    private void onVideoGoodsClick(MallTabHolder tabHolder, View view) {
        tabHolder.youLikeSelected = false;
        tabHolder.goodShopSelected = false;
        tabHolder.liveShopSelected = false;
        tabHolder.videoGoodsSelected = true;
        tabHolder.refreshTabs();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, TAB_VIDEO_GOODS);
        }
    }

    @Override
    public int getItemCount() {
        // All four tabs share one row, so the section is a single item.
        return 1;
    }

    /**
     * Holds the views of all four tabs and the per-holder selection flags that refreshTabs reads.
     */
    static class MallTabHolder extends RecyclerView.ViewHolder {
        private LinearLayout youLikeTab;
        private LinearLayout goodShopTab;
        private LinearLayout liveShopTab;
        private LinearLayout videoGoodsTab;
        private TextView youLikeText;
        private TextView youLikeTipText;
        private View youLikeLine;
        private TextView goodShopText;
        private TextView goodShopTipText;
        private View goodShopLine;
        private TextView liveShopText;
        private TextView liveShopTipText;
        private View liveShopLine;
        private TextView videoGoodsText;
        private TextView videoGoodsTipText;
        private View videoGoodsLine;
        /**
         * These defaults last only until the first bind, which overwrites all four flags.
         */
        private boolean youLikeSelected = true;
        private boolean goodShopSelected = false;
        private boolean liveShopSelected = false;
        private boolean videoGoodsSelected = false;

        MallTabHolder(View view) {
            super(view);
            youLikeTab = view.findViewById(R.id.youLikeLayout);
            goodShopTab = view.findViewById(R.id.goodShopLayout);
            liveShopTab = view.findViewById(R.id.liveShopLayout);
            videoGoodsTab = view.findViewById(R.id.videoGoodsLayout);
            youLikeText = view.findViewById(R.id.tvYouLike);
            youLikeTipText = view.findViewById(R.id.tvYouLikeTip);
            youLikeLine = view.findViewById(R.id.tvYouLikeLine);
            goodShopText = view.findViewById(R.id.tvGoodShop);
            goodShopTipText = view.findViewById(R.id.tvGoodShopTip);
            goodShopLine = view.findViewById(R.id.tvGoodShopLine);
            liveShopText = view.findViewById(R.id.tvLiveShop);
            liveShopTipText = view.findViewById(R.id.tvLiveShopTip);
            liveShopLine = view.findViewById(R.id.tvLiveShopLine);
            videoGoodsText = view.findViewById(R.id.tvVideoGoods);
            videoGoodsTipText = view.findViewById(R.id.tvVideoGoodsTip);
            videoGoodsLine = view.findViewById(R.id.tvVideoGoodsLine);
        }

        /**
         * For each tab, the flag sets the selected state on both text views, which drives any
         * state_selected color or drawable selectors, and shows or hides the underline. INVISIBLE,
         * unlike GONE, keeps the underline's space, so the layout does not shift when the
         * selection moves.
         */
        private void refreshTabs() {
            youLikeText.setSelected(youLikeSelected);
            youLikeTipText.setSelected(youLikeSelected);
            youLikeLine.setVisibility(youLikeSelected ? View.VISIBLE : View.INVISIBLE);

            goodShopText.setSelected(goodShopSelected);
            goodShopTipText.setSelected(goodShopSelected);
            goodShopLine.setVisibility(goodShopSelected ? View.VISIBLE : View.INVISIBLE);

            liveShopText.setSelected(liveShopSelected);
            liveShopTipText.setSelected(liveShopSelected);
            liveShopLine.setVisibility(liveShopSelected ? View.VISIBLE : View.INVISIBLE);

            videoGoodsText.setSelected(videoGoodsSelected);
            videoGoodsTipText.setSelected(videoGoodsSelected);
            videoGoodsLine.setVisibility(videoGoodsSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
