/*
 * Shows a sideways-scrolling grid of shops inside the single item layout that LoadMoreAdapter
 * inflates, and passes shop taps to a listener the host registers. The constructor and setShops
 * each supply both the shop list and the item count. getItemCount returns that count as given
 * rather than the list size, so the count decides whether the section appears at all. Each bind
 * shows the title text and builds a new ShopItemAdapter over the current list.
 */
package com.sk.weichat.mall.a;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.adapter.base.LoadMoreAdapter;
import com.sk.weichat.mall.bean.MallHomeShopBean;

import java.util.List;

public class MallHomeShopAdapter extends LoadMoreAdapter {
    private int spanCount;
    List<MallHomeShopBean> shops;
    private int itemCount;
    private Context context;

    public MallHomeShopAdapter(Context context, List<MallHomeShopBean> shops, LayoutHelper adapterLayoutHelper, int columnCount, int mItemCount) {
        super(context, R.layout.item_square_public_number_recycler, adapterLayoutHelper, mItemCount);
        this.spanCount = columnCount;
        this.shops = shops;
        // Kept apart from shops.size(). A count of 0 hides the section even when shops are
        // present.
        this.itemCount = mItemCount;
        this.context = context;
    }

    public void setShops(List<MallHomeShopBean> shops, int mItemCount) {
        this.shops = shops;
        this.itemCount = mItemCount;
        // A single redraw covers both the new list and the new count.
        notifyDataSetChanged();
    }

    @Override
    public void setLoadState(int loadState) {
        // Only defers to LoadMoreAdapter and adds no behaviour.
        super.setLoadState(loadState);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof BaseViewHolder) {
            ((TextView) ((BaseViewHolder) holder).findView(R.id.text_view)).setVisibility(View.VISIBLE);
            RecyclerView mRecyclerView = ((BaseViewHolder) holder).findView(R.id.recyclerView);
            // In a horizontal grid the span count sets the number of rows. A columnCount of 2 with
            // six shops gives two rows of three that scroll sideways.
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);
            ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context, shops);
            mRecyclerView.setAdapter(shopItemAdapter);
            shopItemAdapter.setOnItemClickListener(new ShopItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, MallHomeShopBean shopDetailsBean) {
                    // The listener is read at tap time, so it can be set after binding. Taps are
                    // ignored while it is null.
                    if (listener != null) {
                        listener.onShopClick(position, shopDetailsBean);
                    }
                }
            });
        }
    }

    private OnShopClickListener listener;

    public void setOnShopClickListener(OnShopClickListener l) {
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        // The count set by the constructor or setShops, not the number of shops.
        return itemCount;
    }

    public interface OnShopClickListener {
        void onShopClick(int position, MallHomeShopBean shopDetailsBean);
    }
}
