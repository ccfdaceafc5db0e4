/*
 * Shows a one-item vlayout section that holds a horizontal row of nearby Shop entries and a more
 * button. Binding the item wires the more button, installs a horizontal LinearLayoutManager and
 * the shared spacing decoration, and creates a NearShopListAdapter over the current list and
 * listener. setShops sends later lists to a full rebind of the section or to that inner adapter,
 * and taps on entries reach the listener with the inner position, which getShop resolves against
 * the same list. The more button opens NearHotShopActivity, passing 0.
 */
package com.sk.weichat.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

public class NearShopSectionAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private LayoutHelper layoutHelper;
    private List<Shop> shops;
    /**
     * Handed to the inner adapter at bind time, so it must be set before the section is bound, or
     * the section rebound afterwards.
     */
    private com.yanzhenjie.recyclerview.OnItemClickListener itemClickListener;
    private ItemSpaceDecoration spacingDecoration;
    /**
     * Null until the first bind, then the adapter created by the latest bind.
     */
    private NearShopListAdapter listAdapter;

    public NearShopSectionAdapter(Context context, LayoutHelper layoutHelper, List<Shop> shops) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.shops = shops;
        spacingDecoration = new ItemSpaceDecoration(DensityUtil2.dp2px(context, 4.0F));
    }

    /**
     * Before any bind, the section is redrawn so the first bind picks up the list; after that, the
     * inner adapter takes the list and stores a null as an empty list.
     */
    public void setShops(List<Shop> shops) {
        this.shops = shops;
        if (this.listAdapter == null) {
            notifyDataSetChanged();
        } else {
            this.listAdapter.setShops(shops);
        }
    }

    public void setOnItemClickListener(com.yanzhenjie.recyclerview.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Positions given to the click listener index this same list, so they can be passed straight
     * here.
     */
    public Shop getShop(int position) {
        return shops.get(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NearShopMoreHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_fragment_near_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NearShopMoreHolder moreHolder = (NearShopMoreHolder) holder;
        // Taps on the more button go through the fast-click check in onMoreClick before anything
        // opens.
        moreHolder.moreButton.setOnClickListener(this::onMoreClick);
        // The layout manager uses the item view's Context, while the inner adapter inflates with
        // the Context given to the constructor.
        moreHolder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
        // The shared decoration is removed before it is added, so a rebound holder gets the 4 dp
        // spacing once instead of a second stacked copy.
        moreHolder.recyclerView.removeItemDecoration(spacingDecoration);
        moreHolder.recyclerView.addItemDecoration(spacingDecoration);
        listAdapter = new NearShopListAdapter(context, shops, itemClickListener);
        moreHolder.recyclerView.setAdapter(listAdapter);
    }

    /**
     * Drops the tap when ClickGuard reports a fast click; otherwise starts NearHotShopActivity
     * with the constructing Context and 0.
     */
    private void onMoreClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        NearHotShopActivity.start(context, 0);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    static class NearShopMoreHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView moreButton;

        NearShopMoreHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.newGoodsListView);
            moreButton = view.findViewById(R.id.tvMore);
        }
    }

    static class NearShopListAdapter extends RecyclerView.Adapter {

        private Context context;
        private com.yanzhenjie.recyclerview.OnItemClickListener listener;
        private List<Shop> shops;

        NearShopListAdapter(Context context, List<Shop> shops, com.yanzhenjie.recyclerview.OnItemClickListener listener) {
            this.context = context;
            this.shops = shops;
            this.listener = listener;
        }

        public void setShops(List<Shop> shops) {
            // A null list is stored as an empty ArrayList, so getItemCount reports 0 and nothing
            // is bound.
            this.shops = shops == null ? new ArrayList<Shop>() : shops;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The null check also covers the constructor, which stores the list as given.
            return shops == null ? 0 : shops.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public NearShopItemHolder createItemHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mall_fragment_near_shop_view,
                    parent, false);
            NearShopItemHolder viewHolder = new NearShopItemHolder(view);
            return viewHolder;
        }

        static class NearShopItemHolder extends RecyclerView.ViewHolder {
            private RoundedImageView image;
            private TextView nameView;

            NearShopItemHolder(View view) {
                super(view);
                image = view.findViewById(R.id.ivImage);
                nameView = view.findViewById(R.id.tvName);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((NearShopItemHolder) holder, position);
        }

        public void bindItem(NearShopItemHolder holder, final int position) {
            Shop shop = shops.get(position);
            Glide.with(context)
                .load(shop.getShopImg())
                .asBitmap()
                .placeholder(R.drawable.fez)
                .error(R.drawable.fez)
                .into(holder.image);
            // The name is set on every bind, so a recycled holder shows the current shop's name;
            // Glide shows the placeholder while loading and the same drawable if the load fails.
            holder.nameView.setText(shop.getShopName());

            // The position captured here stays current because setShops rebinds every item.
            holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
        }

        private void onItemClicked(int position, View view) {
            if (listener != null) {
                // With no listener set, taps do nothing; otherwise a tap that ClickGuard reports
                // as fast is dropped.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                listener.onItemClick(view, position);
            }
        }
    }
}
