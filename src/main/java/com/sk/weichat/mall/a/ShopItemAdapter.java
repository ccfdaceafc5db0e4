/*
 * Each bind loads the bean's picture through the shared ImageLoader and sets its name. A tap hands
 * both the index and the bean to the optional listener, so the caller need not look the shop up
 * again.
 */
package com.sk.weichat.mall.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.bean.MallHomeShopBean;

import java.util.List;

/**
 * The shops of the mall home's shop row: picture and name; a tap reports the shop.
 */
public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemAdapter.ShopHolder> {
    private Context context;
    private List<MallHomeShopBean> shops;
    private OnItemClickListener listener;

    public ShopItemAdapter(Context context, List<MallHomeShopBean> shops) {
        this.context = context;
        this.shops = shops;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_home_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShopHolder holder, int position) {
        MallHomeShopBean shop = shops.get(position);
        // The loader fills holder.image, and that view is reused across recycled rows.
        ImageLoader.getInstance().displayImage(shop.getProductPic(), holder.image);
        holder.name.setText(shop.getProductName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // position and shop are the values captured when this row was bound.
                listener.onItemClick(position, shop);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return shops == null ? 0 : shops.size();
    }

    static class ShopHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ShopHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_shop);
            name = itemView.findViewById(R.id.tv_shop_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, MallHomeShopBean shop);
    }
}
