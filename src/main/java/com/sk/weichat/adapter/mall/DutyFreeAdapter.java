/*
 * Renders a single vlayout row for the duty-free section of the mall: a "more" link and a nested
 * three-column grid previewing up to three goods. DutyFreeAdapter owns the outer row. On each bind
 * it builds a fresh FreeGoodsAdapter for the inner grid and keeps it in a field. setGoods
 * refreshes the outer row if no inner adapter exists yet; otherwise it pushes the new list
 * straight to the inner adapter. The "more" link and each goods tile both open
 * DutyFreeWebViewActivity, with URLs read from ApiConfig and rapid repeat taps dropped through
 * ClickGuard.
 */
package com.sk.weichat.adapter.mall;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.DutyFreeGoodsBean;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ItemSpaceDecoration;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.view.ClickGuard;

import java.util.ArrayList;
import java.util.List;

public class DutyFreeAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private LayoutHelper layoutHelper;
    private List<DutyFreeGoodsBean> goods;

    /**
     * One 8 dp spacing decoration is shared across binds, so it can be removed and re-added
     * without piling up.
     */
    private ItemSpaceDecoration decoration;

    /**
     * The inner adapter from the most recent bind. It stays null until the row is first bound, and
     * setGoods uses that to decide how to refresh.
     */
    private FreeGoodsAdapter freeGoodsAdapter;

    public DutyFreeAdapter(Context context, LayoutHelper layoutHelper, List<DutyFreeGoodsBean> goods) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        // Stored without a null check; FreeGoodsAdapter.getItemCount reports 0 for null.
        this.goods = goods;
        decoration = new ItemSpaceDecoration(DensityUtil2.dp2px(context, 8));
    }

    public void setGoods(List<DutyFreeGoodsBean> goods) {
        this.goods = goods;
        // Before the first bind there is no inner grid to update, so the outer row is refreshed
        // instead and hands the new list over when it binds.
        if (this.freeGoodsAdapter == null) {
            notifyDataSetChanged();
            return;
        }
        // After a bind, the outer row is left alone and only the inner grid refreshes; its
        // setGoods turns null into an empty list.
        this.freeGoodsAdapter.setGoods(goods);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.item_mall_fragment_duty_free, parent, false);
        return new DutyFreeMoreHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DutyFreeMoreHolder moreHolder = (DutyFreeMoreHolder) holder;

        // Three columns match the three-item cap in FreeGoodsAdapter.getItemCount, so the preview
        // fills one row.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        moreHolder.goodsList.setLayoutManager(manager);
        // Removing before adding keeps exactly one copy of the decoration when the same holder is
        // rebound. Without it, the spacing would grow with each bind.
        moreHolder.goodsList.removeItemDecoration(decoration);
        moreHolder.goodsList.addItemDecoration(decoration);
        // A new inner adapter per bind replaces the field, so setGoods targets the grid from the
        // latest bind.
        this.freeGoodsAdapter = new FreeGoodsAdapter(context, goods);
        moreHolder.goodsList.setAdapter(this.freeGoodsAdapter);

        moreHolder.moreText.setOnClickListener(view -> onMoreClick(view));

    }

    private void onMoreClick(View view) {
        // Drops taps that ClickGuard judges too soon after a previous one.
        if (ClickGuard.isFastClick()) {
            return;
        }

        String dutyFreeUrl = ApiConfig.getConfig(MyApplication.getInstance()).dutyFreeUrl;
        // With no configured URL, the tap does nothing.
        if (!TextUtils.isEmpty(dutyFreeUrl)) {
            // Appends the current time as the _rd query value, making each opened URL distinct,
            // then a fixed from=1 parameter.
            dutyFreeUrl += "?_rd=" + System.currentTimeMillis();
            dutyFreeUrl += "&from=1";
            DutyFreeWebViewActivity.start(context, dutyFreeUrl);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    static class DutyFreeMoreHolder extends RecyclerView.ViewHolder {

        private TextView moreText;
        private RecyclerView goodsList;

        DutyFreeMoreHolder(View itemView) {
            super(itemView);

            moreText = itemView.findViewById(R.id.tvMore);
            goodsList = itemView.findViewById(R.id.freeGoodsListView);

        }

    }

    /**
     * Inner grid adapter that shows at most the first three goods; each tile opens that item's
     * detail page.
     */
    static class FreeGoodsAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<DutyFreeGoodsBean> goods;

        /**
         * Keeps the list as given, even null; setGoods, by contrast, substitutes an empty list.
         */
        FreeGoodsAdapter(Context context, List<DutyFreeGoodsBean> goods) {
            this.context = context;
            this.goods = goods;
        }

        public void setGoods(List<DutyFreeGoodsBean> goods) {
            this.goods = goods == null ? new ArrayList<DutyFreeGoodsBean>() : goods;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createItemHolder(parent, viewType);

        }

        public FreeGoodsHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_mall_fragment_free_goods, parent, false);
            return new FreeGoodsHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((FreeGoodsHolder) holder, position);
        }

        public void bindItem(FreeGoodsHolder holder, int position) {
            // getItemCount keeps position below both 3 and the list size, so this index exists.
            DutyFreeGoodsBean goodsBean = this.goods.get(position);
            Glide.with(context)
                .load(goodsBean.getProductPic())
                .asBitmap()
                .placeholder(R.drawable.fez)
                .error(R.drawable.fez)
                .into(holder.image);
            holder.name.setText(goodsBean.getProductName());
            // Prices come from the first attribute only. With no attributes the price views are
            // cleared.
            if (goodsBean.getAttributes() != null && goodsBean.getAttributes().size() > 0) {
                holder.price.setText("¥" + goodsBean.getAttributes().get(0).getPrice());
                holder.marketPrice.setText("¥" + goodsBean.getAttributes().get(0).getOrigiPrice());
            } else {
                holder.price.setText("");
                holder.marketPrice.setText("");
            }

            // The listener captures this bind's goods bean, so a click opens the item currently
            // shown in the tile.
            holder.itemView.setOnClickListener(view -> onItemClick(goodsBean, view));
        }

        private void onItemClick(DutyFreeGoodsBean goods, View view) {
            if (ClickGuard.isFastClick()) {
                return;
            }

            String dutyFreeUrl = ApiConfig.getConfig(context).dutyFreeDetailUrl;
            // The detail URL, goods id and a fixed 1 are handed to the activity as separate
            // parameters rather than joined into a query string here.
            DutyFreeWebViewActivity.startWithParams(context, dutyFreeUrl, goods.getId(), 1);
        }

        @Override
        public int getItemCount() {
            // Caps the grid at three tiles: null gives 0, 2 goods give 2, 5 goods give 3.
            return this.goods == null ? 0 : (this.goods.size() < 3 ? this.goods.size() : 3);
        }

        static class FreeGoodsHolder extends RecyclerView.ViewHolder {

            private RoundedImageView image;
            private TextView name, price, marketPrice;

            public FreeGoodsHolder(View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.ivImage);
                name = itemView.findViewById(R.id.tvName);
                price = itemView.findViewById(R.id.tvPrice);
                marketPrice = itemView.findViewById(R.id.tvMarketPrice);
                // Strikes through the market price so it reads as the original price beside the
                // current one.
                marketPrice.setPaintFlags(marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }

        }

    }

}
