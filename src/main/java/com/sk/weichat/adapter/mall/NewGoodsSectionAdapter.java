/*
 * Shows a one-item vlayout section that holds a horizontal row of Goods, each with an image, name
 * and price, and a more button. Binding the item wires the more button, installs a horizontal
 * LinearLayoutManager and the shared spacing decoration, and creates a NewGoodsListAdapter over
 * the current list and listener. setGoods sends a later list to a full rebind until an inner
 * adapter exists, then to that adapter. Taps on an item reach the listener with its inner
 * position, which getGoods resolves against the same list. The more button opens NewGoodsActivity.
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
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.view.newview.NewGoodsActivity;
import com.sk.weichat.util.ItemSpaceDecoration;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.view.ClickGuard;

import java.util.ArrayList;
import java.util.List;

public class NewGoodsSectionAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private LayoutHelper layoutHelper;
    /**
     * List reference shared with the inner adapter built at bind time; getGoods indexes it.
     */
    private List<Goods> goods;
    /**
     * Read only when the row is bound, so it must be set before binding or the section rebound
     * afterwards.
     */
    private com.yanzhenjie.recyclerview.OnItemClickListener itemClickListener;
    private ItemSpaceDecoration spacingDecoration;
    /**
     * Null until the first bind; replaced on each bind so that setGoods always reaches the adapter
     * on screen.
     */
    private NewGoodsListAdapter listAdapter;

    public NewGoodsSectionAdapter(Context context, LayoutHelper layoutHelper, List<Goods> goods) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.goods = goods;
        spacingDecoration = new ItemSpaceDecoration(DensityUtil2.dp2px(context, 4.0F));
    }

    /**
     * With no inner adapter yet, notifyDataSetChanged makes the next bind build one over the new
     * list; otherwise the existing inner adapter refreshes its items and stores a null list as
     * empty.
     */
    public void setGoods(List<Goods> goods) {
        this.goods = goods;
        if (this.listAdapter == null) {
            notifyDataSetChanged();
        } else {
            this.listAdapter.setGoods(goods);
        }
    }

    public void setOnItemClickListener(com.yanzhenjie.recyclerview.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Positions given to the click listener index this same list, so they map directly to the
     * tapped goods; an out-of-range position throws as List.get does.
     */
    public Goods getGoods(int position) {
        return goods.get(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewGoodsMoreHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_fragment_new_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewGoodsMoreHolder moreHolder = (NewGoodsMoreHolder) holder;
        // Each bind sets the more button's listener again; the fast-click check runs inside
        // onMoreClick.
        moreHolder.moreButton.setOnClickListener(this::onMoreClick);
        moreHolder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
        // The shared decoration is removed before it is added because RecyclerView keeps
        // duplicates, which would double the 4 dp gap on a rebound holder.
        moreHolder.recyclerView.removeItemDecoration(spacingDecoration);
        moreHolder.recyclerView.addItemDecoration(spacingDecoration);
        // A new inner adapter on every bind, sharing the current list and listener.
        listAdapter = new NewGoodsListAdapter(this.context, this.goods, this.itemClickListener);
        moreHolder.recyclerView.setAdapter(listAdapter);
    }

    /**
     * A tap reported as fast by ClickGuard is ignored; otherwise NewGoodsActivity starts with the
     * constructing Context.
     */
    private void onMoreClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        NewGoodsActivity.start(context);
    }

    @Override
    public int getItemCount() {
        // The whole goods row is one item of the page.
        return 1;
    }

    static class NewGoodsMoreHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView moreButton;

        NewGoodsMoreHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.newGoodsListView);
            moreButton = view.findViewById(R.id.tvMore);
        }
    }

    static class NewGoodsListAdapter extends RecyclerView.Adapter {

        private Context context;
        private com.yanzhenjie.recyclerview.OnItemClickListener listener;
        private List<Goods> goodsList;

        NewGoodsListAdapter(Context context, List<Goods> goodsList, com.yanzhenjie.recyclerview.OnItemClickListener listener) {
            this.context = context;
            this.goodsList = goodsList;
            this.listener = listener;
        }

        public void setGoods(List<Goods> goodsList) {
            // A null list is stored as an empty ArrayList, so the row shows no items instead of
            // failing.
            this.goodsList = goodsList == null ? new ArrayList<Goods>() : goodsList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The null check also covers the constructor path, which stores the list as given.
            return this.goodsList == null ? 0 : this.goodsList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public NewGoodsItemHolder createItemHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_mall_fragment_new_goods_view,
                    parent, false);
            NewGoodsItemHolder viewHolder = new NewGoodsItemHolder(view);
            return viewHolder;
        }

        static class NewGoodsItemHolder extends RecyclerView.ViewHolder {
            private RoundedImageView image;
            private TextView nameView;
            private TextView priceView;

            NewGoodsItemHolder(View view) {
                super(view);
                image = view.findViewById(R.id.ivImage);
                nameView = view.findViewById(R.id.tvName);
                priceView = view.findViewById(R.id.tvPrice);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((NewGoodsItemHolder) holder, position);
        }

        public void bindItem(NewGoodsItemHolder holder, final int position) {
            final Goods goods = goodsList.get(position);
            // Each bind loads the current image into the holder's image view, with the placeholder
            // drawable shown while loading and again if the load fails.
            Glide.with(context)
                .load(goods.getProductPic())
                .asBitmap()
                .placeholder(R.drawable.fez)
                .error(R.drawable.fez)
                .into(holder.image);
            // Name and price are set on every bind; a price string such as "12.50" is shown as
            // ¥12.50, with no further formatting.
            holder.nameView.setText(goods.getProductName());
            // When the price is empty, the price text is cleared, so a recycled holder does not keep
            // the price text from the item it showed before.
            if (!TextUtils.isEmpty(goods.getPrice()))
                holder.priceView.setText("¥" + goods.getPrice());
            else
                holder.priceView.setText("");

            // The captured position stays current because setGoods rebinds every item.
            holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
        }

        private void onItemClicked(int position, View view) {
            if (listener != null) {
                // With no listener set, nothing happens; otherwise a tap that ClickGuard reports
                // as fast is dropped before the listener is called.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                listener.onItemClick(view, position);
            }
        }
    }
}
