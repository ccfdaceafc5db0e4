/*
 * Shows products in a RecyclerView, filling each row from the guess-you-like item layout with
 * picture, name, sales count and price, and opening the product detail screen on tap. setGoods
 * replaces the list and appendGoods extends it, and both redraw every row. onCreateViewHolder and
 * onBindViewHolder only forward to the public createHolder and bindHolder.
 */
package com.sk.weichat.mall.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.view.ClickGuard;

import java.util.ArrayList;
import java.util.List;

public class GuessLikeAdapter extends RecyclerView.Adapter<GuessLikeAdapter.GoodsHolder> {

    private Context context;
    private List<Goods> goods;
    private int itemWidth;

    public GuessLikeAdapter(Context context) {
        this.context = context;
        // Half the screen width less two 10dp margins and an 8dp gap. For example, a 1080px screen
        // at density 3 gives 540 - 60 - 24 = 456px.
        itemWidth = this.context.getResources().getDisplayMetrics().widthPixels / 2 - SmartUtil.dp2px(10) * 2 - SmartUtil.dp2px(8);
    }

    public void setGoods(List<Goods> goods) {
        // Null becomes an empty list, so getItemCount and appendGoods always have a list to work
        // with. A non-null argument is stored as given, so a later appendGoods adds to the
        // caller's list.
        this.goods = goods == null ? new ArrayList<>() : goods;
        notifyDataSetChanged();
    }

    public void appendGoods(List<Goods> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        // Callers must pass a non-null list, because only the stored list is null-checked here.
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until the first setGoods or appendGoods.
        return goods == null ? 0 : goods.size();
    }

    class GoodsHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView name;
        private TextView sales;
        private TextView price;

        GoodsHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            name = itemView.findViewById(R.id.tvName);
            sales = itemView.findViewById(R.id.tvSale);
            price = itemView.findViewById(R.id.tvPrice);
        }
    }

    public GoodsHolder createHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_tab_guess_you_like, parent, false));
    }

    public void bindHolder(GoodsHolder holder, int position) {
        Goods good = goods.get(position);
        Glide.with(context)
                .load(good.getProductPic())
                .asBitmap()
                .placeholder(R.drawable.default_gray)
                .error(R.drawable.default_gray)
                .into(holder.image);
        holder.name.setText(good.getProductName());
        holder.sales.setText(context.getString(R.string.sales) + good.getSaleNum());
        // With an empty price the text is cleared, so a recycled holder does not keep the
        // previous item's price.
        if (!TextUtils.isEmpty(good.getPrice()))
            holder.price.setText("¥" + good.getPrice());
        else
            holder.price.setText("");
        // The captured position stays correct because every data change goes through
        // notifyDataSetChanged, which rebinds all rows.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(position, v);
        });
    }

    private void onItemClick(int index, View view) {
        // Taps that ClickGuard reports as too quick are dropped, so repeated taps do not open
        // several detail screens.
        if (ClickGuard.isFastClick()) {
            return;
        }
        GoodsDetailActivity.start(context, goods.get(index).getId());
    }
}
