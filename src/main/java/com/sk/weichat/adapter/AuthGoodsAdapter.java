/*
 * Shows a checkable list of goods and reports selection changes back to AuthGoodsActivity.
 * setGoods supplies the list, and binding copies each bean's picture, name, spec values, price and
 * check flag into an AuthGoodsHolder. When a checkbox is toggled, either directly or by tapping
 * its row, the new flag is written back into the bean. The new checked count and all-checked state
 * are then pushed to the activity. checkAll, getCheckedGoods and getCheckedCountText read or
 * rewrite those same bean flags, so the beans hold the only selection state.
 */
package com.sk.weichat.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.AuthGoodsBean;
import com.sk.weichat.ui.me.apply.contract.AuthGoodsActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 认证商品
 */
@SuppressLint("SetTextI18n")
public class AuthGoodsAdapter extends RecyclerView.Adapter {

    /**
     * Receives the checked count and all-checked state after each checkbox change.
     */
    private AuthGoodsActivity activity;
    private List<AuthGoodsBean> goods;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((AuthGoodsHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AuthGoodsAdapter(AuthGoodsActivity activity) {
        this.activity = activity;
    }

    public void setGoods(List<AuthGoodsBean> goods) {
        // A null list is replaced with an empty one, so the item count and later loops see zero
        // rows.
        this.goods = goods == null ? new ArrayList<>() : goods;
        notifyDataSetChanged();
    }

    /**
     * Counts the beans whose flag is set and returns the count as text for the activity; before
     * any setGoods it returns "0".
     */
    public String getCheckedCountText() {
        int count = 0;

        if (goods != null) {
            for (AuthGoodsBean bean : goods) {
                if (bean.isCheck()) {
                    count += 1;
                }
            }
        }
        return String.valueOf(count);
    }

    public List<AuthGoodsBean> getCheckedGoods() {
        List<AuthGoodsBean> checkedGoods = new ArrayList<>();

        if (goods != null) {
            for (AuthGoodsBean bean : goods) {
                if (bean.isCheck()) {
                    checkedGoods.add(bean);
                }
            }
        }

        return checkedGoods;
    }

    /**
     * Sets every bean's flag, then redraws; binding applies checkbox states with no listener
     * attached, so the activity is not notified from here. Nothing happens while no list has been
     * set.
     */
    public void checkAll(boolean check) {
        if (goods != null) {
            for (AuthGoodsBean bean : goods) {
                bean.setCheck(check);
            }
            notifyDataSetChanged();
        }
    }

    public AuthGoodsHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_goods_item, parent, false);
        return new AuthGoodsHolder(view);
    }

    public void bindHolder(@NonNull AuthGoodsHolder holder, int position) {
        AuthGoodsBean bean = goods.get(position);
        Glide.with(holder.itemView.getContext()).load(bean.getProductPic()).asBitmap().into(holder.productImage);
        holder.nameView.setText(bean.getProductName());
        holder.skuView.setText(bean.getValues());
        // The price goes through BigDecimal and a two-decimal pattern, so a price of 12.5 shows as
        // ¥12.50.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        holder.priceView.setText("¥" + decimalFormat.format(new BigDecimal(bean.getPrice())));

        // The listener is detached first; otherwise setChecked would run onItemCheckChanged during
        // binding and push updates to the activity for a state that came from the bean, not from
        // the user.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The tag carries the adapter position that onItemCheckChanged uses to find the bean.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(bean.isCheck());
        holder.checkBox.setOnCheckedChangeListener(this::onItemCheckChanged);
        // Tapping anywhere on the row toggles the checkbox, which then runs onItemCheckChanged as
        // a direct tap would.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
    }

    /**
     * Stores the new flag, then scans for an unchecked bean (stopping at the first) to decide the
     * all-checked state, and reports both to the activity; with 3 goods of which 2 are checked it
     * sends "2" and false.
     */
    private void onItemCheckChanged(CompoundButton buttonView, boolean isChecked) {
        int index = (int) buttonView.getTag();
        goods.get(index).setCheck(isChecked);
        boolean checkAll = true;
        for (AuthGoodsBean bean : goods) {
            if (!bean.isCheck()) {
                checkAll = false;
                break;
            }
        }
        activity.setCount(getCheckedCountText());
        activity.setCheckAllState(checkAll);
    }

    private static void onItemClick(AuthGoodsHolder holder, View view) {
        holder.checkBox.toggle();
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * Looks up the row's views once from auto_goods_item, so binding only sets values.
     */
    class AuthGoodsHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private RoundedImageView productImage;
        private TextView nameView;
        private TextView skuView;
        private TextView priceView;

        AuthGoodsHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.rbCheck);
            productImage = (RoundedImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            skuView = (TextView) itemView.findViewById(R.id.tvSku);
            priceView = (TextView) itemView.findViewById(R.id.tvPrice);
        }
    }

}
