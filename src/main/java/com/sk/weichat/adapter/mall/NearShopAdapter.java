/*
 * Supplies a vlayout section that is always a single row: a "more" link above a horizontal strip
 * of shops. Each bind builds a new ShopListAdapter from the stored shops and keeps a reference to
 * it. After the first bind, setShops sends new data to that inner adapter instead of refreshing
 * the outer row. Taps on a shop reach the listener from setOnItemClickListener with the shop's
 * position, and getShop maps that position back to a Shop. The more link opens
 * NearHotShopActivity.
 */
package com.sk.weichat.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.view.newview.NearHotShopActivity;
import com.sk.weichat.util.ItemSpaceDecoration;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.view.ClickGuard;
import com.yanzhenjie.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:  附近好货
 *
 */
public class NearShopAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private LayoutHelper layoutHelper;
    private List<Shop> shops;
    /**
     * One 4 dp spacing decoration shared by every bind, so it can be removed and added again on
     * the same nested list.
     */
    private ItemSpaceDecoration roundCorner;
    private OnItemClickListener itemClickListener;
    /**
     * Null until the first bind, and replaced on every later bind. setShops chooses its refresh
     * path by checking this field.
     */
    private ShopListAdapter shopListAdapter;

    public NearShopAdapter(Context context, LayoutHelper layoutHelper, List<Shop> shops) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.shops = shops;
        roundCorner = new ItemSpaceDecoration(DensityUtil2.dp2px(context, 4));
    }

    /**
     * Before any bind only the outer row is refreshed. After that only the inner strip is told
     * about the change, and the outer row is not rebound.
     */
    public void setShops(List<Shop> shops) {
        this.shops = shops;
        if (shopListAdapter == null) {
            notifyDataSetChanged();
        } else {
            shopListAdapter.setShops(shops);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up the outer list with the position passed to the item listener. The inner strip was
     * given the same list, so the indices match.
     */
    public Shop getShop(int position) {
        return shops.get(position);
    }

    @Override
    public int getItemCount() {
        // The section is always exactly one row, whether or not there are shops. An empty list
        // gives an empty strip.
        return 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MoreShopViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_fragment_good_shop, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        MoreShopViewHolder holder = (MoreShopViewHolder) viewHolder;
        // A new layout manager and adapter are attached on each bind. Removing the shared
        // decoration first keeps it from being added twice when the same holder is bound again.
        holder.moreText.setOnClickListener(v -> onMoreClick(v));
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(viewHolder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerView.removeItemDecoration(roundCorner);
        holder.recyclerView.addItemDecoration(roundCorner);

        shopListAdapter = new ShopListAdapter(context, shops, itemClickListener);
        holder.recyclerView.setAdapter(shopListAdapter);
    }

    private void onMoreClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        NearHotShopActivity.start(context, 1);
    }

    static class MoreShopViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView moreText;

        MoreShopViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.newGoodsListView);
            moreText = itemView.findViewById(R.id.tvMore);
        }
    }

    static class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopItemViewHolder> {
        private OnItemClickListener itemClickListener;
        private Context context;
        private List<Shop> shops;

        public ShopListAdapter(Context context, List<Shop> shops, OnItemClickListener itemClickListener) {
            this.context = context;
            this.shops = shops;
            this.itemClickListener = itemClickListener;
        }

        public void setShops(List<Shop> shops) {
            // A null list is swapped for an empty one, so the item count and binds never read
            // null.
            this.shops = shops == null ? new ArrayList<>() : shops;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return shops == null ? 0 : shops.size();
        }

        @NonNull
        @Override
        public ShopItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mall_fragment_near_shop_view, viewGroup, false);
            return new ShopItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShopItemViewHolder holder, final int position) {
            Shop shop = shops.get(position);

            Glide.with(context)
                .load(shop.getShopImg())
                .asBitmap()
                .placeholder(R.drawable.fez)
                .error(R.drawable.fez)
                .dontAnimate()
                .into(holder.image);

            holder.name.setText(shop.getShopName());
            // The listener keeps the position from bind time and passes it on unchanged.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        /**
         * Without a listener a tap does nothing. With one, fast repeated taps are dropped before
         * it is called.
         */
        private void onItemClick(int position, View view) {
            if (itemClickListener != null) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                itemClickListener.onItemClick(view, position);
            }
        }

        static class ShopItemViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView image;
            private TextView name;

            ShopItemViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ivImage);
                name = itemView.findViewById(R.id.tvName);
            }
        }
    }
}
