/*
 * Shows goods as a vertical list of rows, each with a checkbox, an optional edit button and a
 * load-more footer, and implements LoadableList.ListBinder so a pager can replace data, append
 * pages and mark the end. Selection lives in each GoodsItem's selected field. The view holder
 * writes that field when its checkbox toggles, and the list-level methods read it or overwrite it
 * and then refresh the adapter. All holders share one ListenerHolder held by the adapter, and
 * their lambdas read it at click time, so a listener set later takes effect without rebinding.
 * getTotalPrice sums price times number over the selected items with BigDecimal.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader2;
import com.sk.weichat.helper.LoadableList;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.money.MoneyFormatter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CheckableGoodsList extends SwipeRecyclerView implements LoadableList.ListBinder<CheckableGoodsList.GoodsItem> {

    private CheckableGoodsAdapter adapter;

    public CheckableGoodsList(Context context) {
        super(context);
        initView(null);
    }

    public CheckableGoodsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CheckableGoodsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Editable defaults to false when there are no attributes (the one-argument constructor) or
     * when the attribute is absent. It reaches each holder only when the holder is created, so it
     * is fixed once the view is built.
     */
    private void initView(AttributeSet attrs) {
        // 能否编辑模式
        boolean editable = false;
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CheckableGoodsList);
            // Reads the first attribute of the CheckableGoodsList styleable by index, not by a
            // named constant.
            editable = array.getBoolean(0, false);
            // The TypedArray must be recycled after reading and must not be used after this call.
            array.recycle();
        }

        setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CheckableGoodsAdapter(editable);
        setAdapter(adapter);
        setAnimation(null);// 关闭动画
        // The same footer view is added as a footer row and also registered as the load-more
        // indicator.
        MallLoadMoreView loadMoreView = new MallLoadMoreView(getContext());
        addFooterView(loadMoreView);
        setLoadMoreView(loadMoreView);
    }

    public CheckableGoodsAdapter getRealAdapter() {
        return adapter;
    }

    @Override
    public void setData(List<GoodsItem> data) {
        // Replaces the whole list. The adapter copies the given list, so later edits to the
        // caller's list are not shown.
        getRealAdapter().setItems(data);
    }

    @Override
    public void appendData(List<GoodsItem> data) {
        getRealAdapter().addItems(data);
    }

    @Override
    public void setNoMore(boolean isNoMore) {
        // Passes false as the first argument and the inverse of isNoMore as the second, so
        // setNoMore(true) tells the view there are no further pages.
        loadMoreFinish(false, !isNoMore);
    }

    /**
     * 获取所有选中的条目
     */
    public List<GoodsItem> getSelectedItemList() {
        // Returns a new list holding the same GoodsItem objects in adapter order, so changing an
        // item here changes the row's state.
        List<GoodsItem> itemList = new ArrayList<>();
        for (GoodsItem item : getRealAdapter().items) {
            if (item.selected) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * 全选
     */
    public void selectAll() {
        for (GoodsItem item : getRealAdapter().items) {
            item.selected = true;
        }
        // A full refresh rebinds the visible checkboxes. bind detaches the checkbox listener
        // before setChecked, so this does not call the checked-change listener once per row.
        getRealAdapter().notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    public void deselectAll() {
        for (GoodsItem item : getRealAdapter().items) {
            item.selected = false;
        }
        getRealAdapter().notifyDataSetChanged();
    }

    /**
     * An empty list reports false, not true.
     */
    public boolean isAllSelected() {
        // 是空的，直接返回false
        if (getRealAdapter().items.isEmpty()) {
            return false;
        }
        for (GoodsItem item : getRealAdapter().items) {
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * For example, selected items with price "12.50" and number 3 and price "2" and number 1 give
     * 37.50 + 2 = 39.50 before formatting, and no selection formats zero. The price must be a
     * string BigDecimal can parse.
     */
    public String getTotalPrice() {
        List<GoodsItem> selectedItemList = getSelectedItemList();

        BigDecimal price = BigDecimal.ZERO;
        for (GoodsItem item : selectedItemList) {
            price = price.add(new BigDecimal(item.price).multiply(new BigDecimal(item.number)));
        }

        return MoneyFormatter.format(price);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        getRealAdapter().setOnItemClickListener2(listener);
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        getRealAdapter().setOnItemCheckedChangeListener2(listener);
    }

    public void setOnItemEditClickListener(OnItemEditClickListener listener) {
        getRealAdapter().setOnItemEditClickListener2(listener);
    }

    /**
     * Keeps its own copy of the rows plus one ListenerHolder that it passes to every holder on
     * bind.
     */
    public static class CheckableGoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {

        // 列表数据源
        private List<GoodsItem> items = new ArrayList<>();

        private ListenerHolder listeners = new ListenerHolder();

        // 能否编辑模式
        private boolean editable;

        public CheckableGoodsAdapter(boolean editable) {
            this.editable = editable;
        }

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mall_item_checkable_goods_list, parent, false);
            return new GoodsViewHolder(itemView, editable);
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            holder.bind(items.get(position), listeners);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<GoodsItem> items) {
            // Copying into a fresh ArrayList keeps the caller's list untouched and makes the later
            // addAll in addItems work even if the caller passed a fixed-size list.
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        public void addItems(List<GoodsItem> items) {
            // The old size is the index of the first new row. With 20 rows and a page of 20, rows
            // 20 to 39 are reported as inserted.
            int maxIndex = this.items.size();
            this.items.addAll(items);
            // Here items is the parameter, so the count is the number of rows just appended.
            notifyItemRangeInserted(maxIndex, items.size());
        }

        void setOnItemClickListener2(OnItemClickListener listener) {
            listeners.itemClickListener = listener;
        }

        void setOnItemCheckedChangeListener2(OnItemCheckedChangeListener listener) {
            listeners.checkedListener = listener;
        }

        void setOnItemEditClickListener2(OnItemEditClickListener listener) {
            listeners.editClickListener = listener;
        }
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        private View divider;
        // 点击或者点击勾选框可以改变选中状态
        private CheckBox checkBox;
        private ImageView cover;
        private TextView title;
        private TextView price;
        private TextView number;
        private View editButton;
        private View detailLayout;

        /**
         * The edit button is shown and tinted or hidden once, at creation, from the adapter's
         * editable flag.
         */
        public GoodsViewHolder(View itemView, boolean editable) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            checkBox = itemView.findViewById(R.id.cbSelected);
            checkBox.setButtonTintList(ThemeUtils.getInstance(itemView.getContext()).getCheckBoxTintList());
            cover = itemView.findViewById(R.id.ivCover);
            title = itemView.findViewById(R.id.tvTitle);
            price = itemView.findViewById(R.id.tvPrice);
            number = itemView.findViewById(R.id.tvNumber);
            editButton = itemView.findViewById(R.id.btnEdit);
            detailLayout = itemView.findViewById(R.id.llDetail);

            if (editable) {
                editButton.setVisibility(View.VISIBLE);
                ViewCompat.setBackgroundTintList(editButton, ThemeUtils.getInstance(itemView.getContext()).getButtonTintList());
            } else {
                editButton.setVisibility(View.GONE);
            }
        }

        public void bind(GoodsItem item, ListenerHolder listeners) {
            // Only the row at layout position 0 hides its divider. Recycled holders need the
            // explicit VISIBLE branch.
            if (getLayoutPosition() == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // Click lambdas are replaced on every bind so a recycled holder always acts on the
            // item it now shows.
            detailLayout.setOnClickListener(v -> onDetailClick(listeners, item, v));

            editButton.setOnClickListener(v -> onEditClick(listeners, item, v));

            // Removing the listener first stops setChecked from writing this state into the item
            // the holder showed before and from firing a callback.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.selected);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(item, listeners, buttonView, isChecked));

            ImageLoader2.displayImage(itemView.getContext(), item.coverUrl, cover);
            title.setText(item.title);
            price.setText(String.valueOf(item.price));
            number.setText(String.valueOf(item.number));
        }

        private static void onDetailClick(ListenerHolder listeners, GoodsItem item, View v) {
            if (listeners.itemClickListener != null) {
                listeners.itemClickListener.onItemClick(item);
            }
        }

        private void onEditClick(ListenerHolder listeners, GoodsItem item, View v) {
            if (listeners.editClickListener != null) {
                // The position sent is the holder's layout position at click time, not the
                // position at bind time.
                listeners.editClickListener.onItemEditClick(item, getLayoutPosition());
            }
        }

        private static void onCheckedChanged(GoodsItem item, ListenerHolder listeners, CompoundButton buttonView, boolean isChecked) {
            // The item is updated before the callback, so a listener that calls
            // getSelectedItemList or getTotalPrice sees the new state.
            item.selected = isChecked;
            // 通知监听者选中状态已改变
            if (listeners.checkedListener != null) {
                listeners.checkedListener.onCheckedChanged(item);
            }
        }
    }

    /**
     * 点击了编辑按钮
     */
    public interface OnItemEditClickListener {
        /**
         * 点击了编辑按钮
         *
         * @param item 点击的一个条目，有全部的数据
         */
        void onItemEditClick(GoodsItem item, int position);
    }

    /**
     * 点击了条目
     */
    public interface OnItemClickListener {
        /**
         * 点击了条目
         *
         * @param item 点击的一个条目，有全部的数据
         */
        void onItemClick(GoodsItem item);
    }

    /**
     * 点击了勾选框
     */
    public interface OnItemCheckedChangeListener {
        /**
         * 点击了勾选框
         *
         * @param item 点击的一个条目，有全部的数据
         */
        void onCheckedChanged(GoodsItem item);
    }

    /**
     * Each field stays null until its setter is called. Null callbacks are skipped at click time.
     */
    private static class ListenerHolder {
        OnItemCheckedChangeListener checkedListener;
        OnItemEditClickListener editClickListener;
        OnItemClickListener itemClickListener;
    }

    /**
     * Plain mutable row data. price is kept as a string and must be decimal text for
     * getTotalPrice. number multiplies it.
     */
    public static class GoodsItem {

        // 货物id
        public String itemId;
        public String coverUrl;
        public String title;
        public String price;
        public long number;
        public boolean selected;

        @Override
        public String toString() {
            return "Item{" +
                    "id='" + itemId + '\'' +
                    ", cover='" + coverUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", price='" + price + '\'' +
                    ", number=" + number +
                    ", selected=" + selected +
                    '}';
        }
    }
}
