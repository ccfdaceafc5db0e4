/*
 * Shows a vertical list of cart-style rows, each with a checkbox and minus and plus buttons that
 * change the quantity in place, with no paging. The state is kept on each NumberGoodsItem: the
 * holder writes selected and number directly, and the list methods read them from the adapter's
 * copy of the data. Checkbox and quantity changes reach the caller through one ListenerHolder that
 * every holder shares. Tapping the cover or title opens GoodsDetailActivity with the item's
 * productId.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader2;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CheckableGoodsListWithNumber extends RecyclerView {

    public CheckableGoodsListWithNumber(Context context) {
        super(context);
        init();
    }

    public CheckableGoodsListWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableGoodsListWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isAllSelected() {
        // 是空的，直接返回false
        if (getAdapter().items.isEmpty()) {
            return false;
        }
        for (NumberGoodsItem item : getAdapter().items) {
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * All three constructors call this and ignore the attributes. The adapter is created here, so
     * getAdapter is not null after construction.
     */
    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new CheckableGoodsListWithNumberAdapter());
    }

    @Override
    public CheckableGoodsListWithNumberAdapter getAdapter() {
        // Casts to this class's adapter. Installing a different adapter type through setAdapter
        // would make this throw ClassCastException.
        return (CheckableGoodsListWithNumberAdapter) Objects.requireNonNull(super.getAdapter());
    }

    public void setData(List<NumberGoodsItem> data) {
        // Replaces all rows. The adapter copies the list, but the items are shared, so quantity
        // and selection changes show up in the caller's objects.
        getAdapter().setItems(data);
    }

    public List<NumberGoodsItem> getSelectedItemList() {
        // New list of the checked rows in display order, holding the same item objects.
        List<NumberGoodsItem> itemList = new ArrayList<>();
        for (NumberGoodsItem item : getAdapter().items) {
            if (item.selected) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    public void setOnItemCheckedChangeListener(OnNumberCheckedChangeListener listener) {
        getAdapter().setOnItemCheckedChangeListener3(listener);
    }

    public void setOnItemNumberChangeListener(OnNumberChangeListener listener) {
        getAdapter().setOnItemNumberChangeListener2(listener);
    }


    public static class CheckableGoodsListWithNumberAdapter extends RecyclerView.Adapter<NumberViewHolder> {

        // 列表数据源
        private List<NumberGoodsItem> items = new ArrayList<>();

        /**
         * Shared by every holder. The lambdas read its fields when a button is pressed, so setting
         * a listener needs no rebind.
         */
        private ListenerHolder listeners = new ListenerHolder();

        @Override
        public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mall_item_checkable_goods_list_with_number, parent, false);
            return new NumberViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(NumberViewHolder holder, int position) {
            holder.bind(items.get(position), listeners);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<NumberGoodsItem> items) {
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        void setOnItemCheckedChangeListener3(OnNumberCheckedChangeListener listener) {
            listeners.checkedListener = listener;
        }

        void setOnItemNumberChangeListener2(OnNumberChangeListener listener) {
            listeners.numberListener = listener;
        }
    }

    public static class NumberViewHolder extends RecyclerView.ViewHolder {

        // 点击或者点击勾选框可以改变选中状态
        private CheckBox checkBox;
        private ImageView cover;
        private ImageView minusButton;
        private ImageView plusButton;
        private TextView title;
        private TextView specification;
        private TextView price;
        private TextView numberText;

        /**
         * Both quantity buttons are tinted with the theme accent color, and the checkbox with the
         * theme checkbox tint.
         */
        public NumberViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbSelected);
            checkBox.setButtonTintList(ThemeUtils.getInstance(itemView.getContext()).getCheckBoxTintList());
            cover = itemView.findViewById(R.id.ivCover);
            minusButton = itemView.findViewById(R.id.ivMinus);
            plusButton = itemView.findViewById(R.id.ivPlus);
            title = itemView.findViewById(R.id.tvTitle);
            specification = itemView.findViewById(R.id.tvSpecifications);
            price = itemView.findViewById(R.id.tvPrice);
            numberText = itemView.findViewById(R.id.tvNumber);
            ImageViewCompat.setImageTintList(minusButton, ColorStateList.valueOf(ThemeUtils.getInstance(itemView.getContext()).getAccentColor()));
            ImageViewCompat.setImageTintList(plusButton, ColorStateList.valueOf(ThemeUtils.getInstance(itemView.getContext()).getAccentColor()));
        }

        public void bind(NumberGoodsItem item, ListenerHolder listeners) {
            // Cover and title do the same thing: open the detail page for item.productId.
            cover.setOnClickListener(v -> onCoverClick(item, v));

            title.setOnClickListener(v -> onTitleClick(item, v));

            // The listener is detached before setChecked so restoring the state of a recycled row
            // does not write into the wrong item or fire the callback.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.selected);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(item, listeners, buttonView, isChecked));

            ImageLoader2.displayImage(itemView.getContext(), item.coverUrl, cover);
            title.setText(item.title);
            specification.setText(item.specification);
            price.setText(String.valueOf(item.price));
            numberText.setText(String.valueOf(item.number));

            // The quantity cannot go below 1. For example, 2 becomes 1 and notifies the listener,
            // while pressing at 1 only shows a toast and fires no callback.
            minusButton.setOnClickListener(v -> {
                if (item.number <= 1) {
                    ToastUtil.showToast(v.getContext(), R.string.mall_tip_can_not_minus);
                    return;
                }
                item.number--;
                // Only this row's TextView is updated, with no adapter notification, because the
                // item object was already changed.
                numberText.setText(String.valueOf(item.number));
                if (listeners.numberListener != null) {
                    listeners.numberListener.onNumberChanged(item);
                }
            });

            // Increments with no upper bound and notifies the listener with the updated item.
            plusButton.setOnClickListener(v -> {
                item.number++;
                numberText.setText(String.valueOf(item.number));
                if (listeners.numberListener != null) {
                    listeners.numberListener.onNumberChanged(item);
                }
            });
        }

        private static void onCoverClick(NumberGoodsItem item, View v) {
            GoodsDetailActivity.start(v.getContext(), item.productId);
        }

        private static void onTitleClick(NumberGoodsItem item, View v) {
            GoodsDetailActivity.start(v.getContext(), item.productId);
        }

        private static void onCheckedChanged(NumberGoodsItem item, ListenerHolder listeners, CompoundButton buttonView, boolean isChecked) {
            // The item is updated before the listener is called, so getSelectedItemList inside the
            // callback already reflects the change.
            item.selected = isChecked;
            // 通知监听者选中状态已改变
            if (listeners.checkedListener != null) {
                listeners.checkedListener.onCheckedChanged(item);
            }
        }
    }

    public interface OnNumberCheckedChangeListener {
        /**
         * 点击了勾选框
         *
         * @param item 点击的一个条目，有全部的数据
         */
        void onCheckedChanged(NumberGoodsItem item);
    }

    public interface OnNumberChangeListener {
        /**
         * 改变数量
         *
         * @param item 点击的一个条目，有全部的数据
         */
        void onNumberChanged(NumberGoodsItem item);
    }

    /**
     * Both callbacks are optional. A null field is skipped.
     */
    private static class ListenerHolder {
        OnNumberCheckedChangeListener checkedListener;
        OnNumberChangeListener numberListener;
    }

    /**
     * Mutable row state. productId opens the detail page, number is changed by the quantity
     * buttons and must start at 1 or more for the minus check to hold, and price is shown as
     * given.
     */
    public static class NumberGoodsItem {
        // 货物id
        public String itemId;
        // 产品id
        public String productId;
        public String coverUrl;
        public String title;
        public String specification;
        public String price;
        public int number;
        public boolean selected;

        @Override
        public String toString() {
            return "Item{" +
                    "id='" + itemId + '\'' +
                    ", productId='" + productId + '\'' +
                    ", cover='" + coverUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", specification='" + specification + '\'' +
                    ", price='" + price + '\'' +
                    ", number=" + number +
                    ", selected=" + selected +
                    '}';
        }
    }
}
