/*
 * Shows a list of MallHomeShopBean items as one horizontally scrolling row inside a vlayout
 * DelegateAdapter page. The outer adapter always reports one item. Binding that item sets a
 * horizontal LinearLayoutManager, adds the shared spacing decoration and creates a fresh
 * MallShopListAdapter over the current list and click listener. setShops sends a new list to a
 * full rebind of the section until an inner adapter exists, and straight to that inner adapter
 * afterwards. Taps on a shop reach the listener with its position in the inner list, and getShop
 * turns that position back into a bean.
 */
package com.sk.weichat.adapter.mall;

import android.content.Context;
import android.text.TextUtils;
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
import com.sk.weichat.mall.bean.MallHomeShopBean;
import com.sk.weichat.util.ItemSpaceDecoration;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.view.ClickGuard;

import java.util.List;

public class MallShopSectionAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private LayoutHelper layoutHelper;
    private List<MallHomeShopBean> shops;
    /**
     * Handed to each inner adapter when the row is bound, so it must be set before binding;
     * setting it later reaches the row only after the section is rebound.
     */
    private com.yanzhenjie.recyclerview.OnItemClickListener itemClickListener;
    /**
     * One instance reused by every bind; the 4 dp gap is converted to pixels once, with the
     * constructing Context.
     */
    private ItemSpaceDecoration spacingDecoration;
    /**
     * The inner adapter from the latest bind, or null before the first bind; setShops checks it to
     * decide where a new list goes.
     */
    private MallShopListAdapter listAdapter;

    public MallShopSectionAdapter(Context context, LayoutHelper layoutHelper, List<MallHomeShopBean> shops) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.shops = shops;
        spacingDecoration = new ItemSpaceDecoration(DensityUtil2.dp2px(context, 4.0F));
    }

    /**
     * Before the row is bound there is no inner adapter, so the section is redrawn and the next
     * bind builds one over the new list; after that, the existing inner adapter takes the list and
     * refreshes its items without rebuilding the row.
     */
    public void setShops(List<MallHomeShopBean> shops) {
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
     * Reads the same list the inner adapter shows, so a position given to the click listener maps
     * to the tapped bean; a position out of range throws, as List.get does.
     */
    public MallHomeShopBean getShop(int position) {
        return shops.get(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MallShopRowHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_list_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MallShopRowHolder rowHolder = (MallShopRowHolder) holder;
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rowHolder.recyclerView.setLayoutManager(manager);
        // The decoration instance is reused across binds, so it is removed before being added;
        // RecyclerView keeps duplicate decorations, and a rebound holder would otherwise get the
        // spacing twice.
        rowHolder.recyclerView.removeItemDecoration(spacingDecoration);
        rowHolder.recyclerView.addItemDecoration(spacingDecoration);
        // Each bind creates a new inner adapter that shares the current list reference and
        // listener; the field is replaced so that later setShops calls reach the adapter now on
        // screen.
        listAdapter = new MallShopListAdapter(context, shops, itemClickListener);
        rowHolder.recyclerView.setAdapter(listAdapter);
    }

    @Override
    public int getItemCount() {
        // The whole shop list lives inside this one item, so the section always takes a single
        // slot in the page.
        return 1;
    }

    static class MallShopRowHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        MallShopRowHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.rv_horizontal);
        }
    }

    /**
     * Inner adapter for the horizontal row, with one item for each entry in the shared list.
     */
    static class MallShopListAdapter extends RecyclerView.Adapter {

        private Context context;
        private com.yanzhenjie.recyclerview.OnItemClickListener listener;
        private List<MallHomeShopBean> shops;


        MallShopListAdapter(Context context, List<MallHomeShopBean> shops, com.yanzhenjie.recyclerview.OnItemClickListener listener) {
            this.context = context;
            this.shops = shops;
            this.listener = listener;
        }

        /**
         * Replaces the list reference and calls notifyDataSetChanged, which rebinds every visible
         * holder and so also refreshes the position each click listener captured.
         */
        public void setShops(List<MallHomeShopBean> shops) {
            this.shops = shops;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return shops.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public MallShopItemHolder createItemHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mall_fragment_shop_view,
                    parent, false);
            return new MallShopItemHolder(view);
        }

        static class MallShopItemHolder extends RecyclerView.ViewHolder {
            private RoundedImageView image;
            private TextView label;

            MallShopItemHolder(View view) {
                super(view);
                image = view.findViewById(R.id.ivImage);
                label = view.findViewById(R.id.tvText);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MallShopItemHolder) holder, position);
        }

        public void bindItem(MallShopItemHolder holder, final int position) {
            final MallHomeShopBean bean = shops.get(position);
            Glide.with(context)
                .load(bean.getProductPic())
                .asBitmap()
                .placeholder(R.drawable.fez)
                .error(R.drawable.fez)
                .into(holder.image);
            // type "0" marks the user's own shop
            if (!TextUtils.isEmpty(bean.getType()) && bean.getType().equals("0")) {
                // A null or empty type never reaches the comparison and falls through to the
                // followed-shop text and background below.
                holder.label.setText(R.string.mall_my_shop);
                holder.label.setBackgroundResource(R.mipmap.my_shop_bg);
            } else {
                holder.label.setText(R.string.focus_shop);
                holder.label.setBackgroundResource(R.mipmap.my_seed_shop_bg);
            }

            // The position is captured at bind time and stays valid because every list change
            // rebinds all items.
            holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
        }

        private void onItemClicked(int position, View view) {
            if (listener != null) {
                // A tap that ClickGuard reports as fast is dropped; with no listener set, taps do
                // nothing and the guard is not checked.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                listener.onItemClick(view, position);
            }
        }
    }
}
