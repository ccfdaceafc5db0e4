/*
 * Lists shops, one row each, showing the shop image, name, an optional industry tag, the fan
 * count, a button that opens the shop and a three-column preview of at most three of its products.
 * setShops must supply the list before appendShops extends it, and either call redraws all rows.
 * Each bind of a shop row builds a new nested ProductPreviewAdapter, which opens a product's
 * detail screen on tap. All nested lists share one spacing decoration.
 */
package com.sk.weichat.mall.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.OptimizeShopBean;
import com.sk.weichat.mall.buyer.NewShopDetailActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.util.ItemSpaceDecoration;
import com.sk.weichat.view.ClickGuard;

import java.util.ArrayList;
import java.util.List;

public class MallHomeOptimizeAdapter extends RecyclerView.Adapter<MallHomeOptimizeAdapter.ShopHolder> {

    private Context context;
    private List<OptimizeShopBean> shops;
    /**
     * One 8dp decoration instance is shared by every shop row's product grid.
     */
    private ItemSpaceDecoration spacingDecoration;

    public MallHomeOptimizeAdapter(Context context) {
        this.context = context;

        spacingDecoration = new ItemSpaceDecoration(SmartUtil.dp2px(8));
    }

    public void setShops(List<OptimizeShopBean> shops) {
        // Null becomes an empty list, so getItemCount and bindHolder never see null after this
        // call.
        this.shops = shops == null ? new ArrayList<OptimizeShopBean>() : shops;
        notifyDataSetChanged();
    }

    public void appendShops(List<OptimizeShopBean> shops) {
        // Null or empty input is ignored. For anything else, this.shops must already exist, so
        // setShops has to run first.
        if (shops == null || shops.size() == 0) return;
        this.shops.addAll(shops);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ShopHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set or the list is empty.
        return shops != null && shops.size() > 0 ? shops.size() : 0;
    }

    public ShopHolder createHolder(ViewGroup parent, int viewType) {
        return new ShopHolder(LayoutInflater.from(context).inflate(R.layout.item_near_hot_shop, parent, false));
    }

    class ShopHolder extends RecyclerView.ViewHolder {
        private RoundedImageView headImage;
        private TextView shopName;
        private TextView shopType;
        private TextView fanNum;
        private Button goButton;
        private RecyclerView productList;

        ShopHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.ivHead);
            productList = itemView.findViewById(R.id.recyclerView);
            shopName = itemView.findViewById(R.id.tvShopName);
            shopType = itemView.findViewById(R.id.tvShopType);
            fanNum = itemView.findViewById(R.id.tvFanNum);
            goButton = itemView.findViewById(R.id.btnGoShop);
        }
    }

    public void bindHolder(ShopHolder holder, int position) {
        OptimizeShopBean shop = shops.get(position);
        Glide.with(context)
                .load(shop.getShopImg())
                .asBitmap()
                .placeholder(R.mipmap.no_my_shop)
                .into(holder.headImage);
        holder.shopName.setText(shop.getShopName());
        if (!TextUtils.isEmpty(shop.getIndustry())) {
            holder.shopType.setText(shop.getIndustry());
            holder.shopType.setVisibility(View.VISIBLE);
        } else holder.shopType.setVisibility(View.INVISIBLE);
        // The attention count fills the fans_num format string.
        holder.fanNum.setText(String.format(context.getString(R.string.fans_num), shop.getAttentionNum()));
        holder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                NewShopDetailActivity.startByShopId(context, shop.getShopId());
            }
        });

        // A new layout manager and a new adapter on every bind mean a recycled row shows only the
        // current shop's products.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        holder.productList.setLayoutManager(layoutManager);
        // The decoration is removed before it is added. A recycled row would otherwise gain a
        // second copy and double its spacing.
        holder.productList.removeItemDecoration(spacingDecoration);
        holder.productList.addItemDecoration(spacingDecoration);
        ProductPreviewAdapter productAdapter = new ProductPreviewAdapter(context, shop.getProducts());
        holder.productList.setAdapter(productAdapter);
    }


    /**
     * Shows product thumbnails with prices inside a shop row. It reads the shop's product list
     * directly and keeps no copy.
     */
    static class ProductPreviewAdapter extends RecyclerView.Adapter<ProductPreviewAdapter.ProductHolder> {
        private Context context;
        private List<Goods> products;

        ProductPreviewAdapter(Context context, List<Goods> products) {
            this.context = context;
            this.products = products;
        }

        @NonNull
        @Override
        public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // Caps the preview at three items. Five products show 3, two show 2, and a null list
            // shows 0.
            return products == null ? 0 : products.size() > 3 ? 3 : products.size();
        }

        static class ProductHolder extends RecyclerView.ViewHolder {
            private RoundedImageView image;
            private TextView price;

            ProductHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ivImage);
                price = itemView.findViewById(R.id.tvPrice);
            }
        }

        public ProductHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tab_good_shop_view, parent, false);
            return new ProductHolder(view);
        }

        public void bindHolder(ProductHolder holder, int position) {
            Goods good = products.get(position);
            Glide.with(context)
                .load(good.getProductPic())
                .asBitmap()
                .placeholder(R.drawable.default_gray)
                .error(R.drawable.default_gray)
                .into(holder.image);
            holder.price.setText("¥" + good.getPrice());
            holder.itemView.setOnClickListener(v -> {
                onProductClick(good, v);
            });
        }

        private void onProductClick(Goods product, View view) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            // Opens the detail screen using the product's getProductId value.
            GoodsDetailActivity.start(context, product.getProductId());
        }
    }
}
