/*
 * A vlayout section built on LoadMoreAdapter. The base class is told the goods' count and handles
 * its own part of each bind, while this class fills in goods data for holders that are
 * BaseViewHolder. setData swaps the whole list and redraws the section.
 */
package com.sk.weichat.mall.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.adapter.base.LoadMoreAdapter;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.bean.Goods;

import java.util.List;

/**
 * The mall home's goods grid section: picture, name, price and sales of each goods, then the
 * load-more footer; a tap reports the goods' position.
 */
public class MallGoodsAdapter extends LoadMoreAdapter {
    private Context context;
    private List<Goods> goods;
    private OnGoodsItemClickListener listener;

    /** itemCount is the number of rows with the footer, the goods' count plus one. */
    public MallGoodsAdapter(Context context, int layoutResId, LayoutHelper layoutHelper, List<Goods> goods, int itemCount) {
        // The base class receives the goods' count. For example, an itemCount of 11 passes 10.
        super(context, layoutResId, layoutHelper, itemCount - 1);
        this.context = context;
        this.goods = goods;
    }

    public void setData(List<Goods> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void setOnGoodsItemClickListener(OnGoodsItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first, and goods data is then written on top.
        super.onBindViewHolder(holder, position);
        // Only BaseViewHolder holders get goods data; any other holder is left as the base class
        // bound it.
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            Goods item = goods.get(position);
            ImageLoader.getInstance().displayImage(item.getProductPic(), viewHolder.<ImageView>findView(R.id.goods_main_image_iv));
            viewHolder.setText(R.id.goods_title_tv, item.getProductName());
            viewHolder.setText(R.id.goods_price_tv, item.getPrice());
            // The sale count is formatted into the mall_sale_num string.
            viewHolder.setText(R.id.goods_many_people_tv, context.getString(R.string.mall_sale_num, item.getSaleNum()));
            viewHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGoodsItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // There is one row more than there are goods. With 10 goods there are 11 rows, the last
        // being the footer.
        return goods.size() + 1;
    }

    public interface OnGoodsItemClickListener {
        void onGoodsItemClick(int position);
    }
}
