/*
 * Shows the buyer's shopping cart as a paged list of shop blocks, each holding goods rows with
 * checkboxes and quantity controls. Pages come from the cart list endpoint in loadPage, and each
 * Cart becomes a CartBlock of NumberGoodsItem rows that the adapter keeps. Selection state lives
 * on those shared objects: block.checked and item.selected are changed by the view holders and by
 * select-all. Row changes reach the activity through one CartListeners bundle, which updates the
 * total, the checkout count and the select-all and delete controls. Checkout, delete and quantity
 * changes send the selected cart item ids to the server.
 */
package com.sk.weichat.mall.buyer.cart;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoadableList;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.AddressInfo;
import com.sk.weichat.mall.bean.Cart;
import com.sk.weichat.mall.bean.ConfirmOrder;
import com.sk.weichat.mall.bean.ProductListItem;
import com.sk.weichat.mall.buyer.address.UsuallyAddressActivity;
import com.sk.weichat.mall.buyer.order.CreateOrderActivity;
import com.sk.weichat.mall.view.CheckableGoodsListWithNumber;
import com.sk.weichat.mall.view.CheckableGoodsListWithNumber.NumberGoodsItem;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.money.MoneyFormatter;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 购物车页面
 */
public class MyCartActivity extends BaseActivity implements LoadableList.PageLoadListener<MyCartActivity.CartBlock> {
    /**
     * Log tag, used when listing the selected blocks while building the id string.
     */
    private static final String TAG = "MyCartActivity";
    /**
     * Request code for the address picker; onActivityResult matches on it to resume checkout with
     * the chosen address.
     */
    private static final int REQUEST_ADDRESS = 1;

    private TextView totalPriceView;
    private CheckBox selectAllCheckBox;
    private TextView checkoutButton;
    private CartBlockAdapter adapter;
    private TextView rightTitleView;
    private View deleteLayout, priceLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Paging helper that feeds this activity's loadPage results into the adapter; created with the
     * field so it exists before onCreate wires it up.
     */
    private LoadableList<CartBlock> pager = new LoadableList<>();
    /**
     * True while the title bar is in edit mode, where the bottom bar shows delete instead of price
     * and checkout.
     */
    private boolean editMode;
    /**
     * Set once the order screen has been opened, so the cart reloads when the user comes back to
     * this activity.
     */
    private boolean needRefresh;

    /**
     * 打开购物车界面
     */
    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, MyCartActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        initTitleBar();
        refreshLayout = findViewById(R.id.refreshLayout);
        priceLayout = findViewById(R.id.llPrice);
        deleteLayout = findViewById(R.id.llDelete);
        totalPriceView = findViewById(R.id.tvTotalPrice);
        selectAllCheckBox = findViewById(R.id.cbSelectAll);

        RecyclerView recyclerView = findViewById(R.id.rvBlock);
        // The adapter must exist before setEditMode(false) below, because that call deselects
        // through the adapter and refreshes the summary from it. The three method references
        // become the block, price and number callbacks shared by every view holder.
        adapter = new CartBlockAdapter(new CartListeners(
                this::onBlockStateChanged,
                this::refreshSummary,
                this::onItemNumberChanged));
        recyclerView.setAdapter(adapter);

        selectAllCheckBox.setButtonTintList(ThemeUtils.getInstance(mContext).getCheckBoxTintList());
        selectAllCheckBox.setOnClickListener(this::onSelectAllClick);
        // Starts the total at zero with the currency symbol until the first page arrives and
        // refreshSummary replaces it.
        totalPriceView.setText(MoneyFormatter.withSymbol("0"));
        // checkoutButton is looked up here and not with the other views, but still before
        // setEditMode, which changes its visibility and text.
        checkoutButton = findViewById(R.id.btnCheckOut);
        ButtonHelper.applyStyle(mContext, (View) checkoutButton);
        checkoutButton.setOnClickListener(this::onCheckoutClick);
        deleteLayout.setOnClickListener(this::onDeleteClick);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        // Puts the screen into normal mode: checkout and price shown, delete hidden, nothing
        // selected.
        setEditMode(false);

        // This activity is the data source, so the pager's refreshes are served by loadPage, and
        // the results go into the adapter bound to the RecyclerView.
        pager.setDataSource(this);
        pager.setAdapter(adapter);
        pager.bindRecyclerView(recyclerView);
        pager.refresh();
    }

    /**
     * Called after a block's checkbox or one of its items changes. Select-all turns on only when
     * this block is checked and every block is checked. Delete stays enabled while this block is
     * checked or any block or item is still selected.
     */
    private void onBlockStateChanged(CartBlock block) {
        selectAllCheckBox.setChecked(block.checked && adapter.isAllSelected());
        deleteLayout.setEnabled(block.checked || adapter.hasAnySelected());
    }

    private void onItemNumberChanged(NumberGoodsItem item) {
        changeGoodsNumber(item.itemId, item.number);
    }

    /**
     * The CheckBox has already toggled by the time the click arrives, so isChecked() is the new
     * state. Delete is enabled only when everything was just selected, and the total and count are
     * recalculated afterwards.
     */
    private void onSelectAllClick(View v) {
        if (selectAllCheckBox.isChecked()) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
        deleteLayout.setEnabled(selectAllCheckBox.isChecked());
        refreshSummary();
    }

    private void onCheckoutClick(View v) {
        checkout();
    }

    private void onDeleteClick(View view) {
        removeSelected();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pager.refresh();
    }

    /**
     * Reloads the cart once after returning from the order screen; the flag is cleared first so
     * later restarts do not reload again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (needRefresh) {
            needRefresh = false;
            pager.refresh();
        }
    }

    /**
     * 购物车商品数量变化
     *
     * @param cartProductIds 购物车 item id
     * @param number         数量
     */
    private void changeGoodsNumber(String cartProductIds, int number) {
        // The quantity change is sent as a GET with the cart item id and the new count. On success
        // nothing local is redrawn, because the row already shows the new number. On failure
        // Result.checkSuccess or the network toast reports it, and the loading dialog is dismissed
        // on both paths.
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("cartProductId", cartProductIds);
        params.put("num", String.valueOf(number));
        HttpRequestBuilder.get()
                .url(ApiConfig.getConfig(mContext).cartChangeNumberUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback(Void.class) {
                    @Override
                    public void onResponse(Object o) {
                        handleResult((ObjectResult) o);
                    }

                    public void handleResult(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        // 更改数量成功，这里不需要提示
                        Result.checkSuccess(mContext, result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * 检查是否有商品被选中，没有则提示
     */
    private boolean isSelectionEmpty() {
        // Shows the "nothing selected" toast as a side effect, so callers can just return when it
        // gives true.
        boolean empty = !adapter.hasAnySelected();
        if (empty) {
            ToastUtil.showToast(mContext, R.string.mall_tip_goods_selecte_empty);
        }
        return empty;
    }

    /**
     * 结算购物车
     */
    private void checkout() {
        // Checkout starts with no address; the server's answer decides whether the address picker
        // must be shown first.
        submitOrder(null);
    }

    private void submitOrder(AddressInfo addressInfo) {
        if (isSelectionEmpty()) {
            return;
        }
        // Only items with selected set are grouped per shop here. For example, two items checked
        // in shop A and one in shop B give two blocks, so the multi-shop toast is shown and no
        // request is sent.
        List<CartBlock> selectedBlocks = adapter.getSelectedBlocks();
        if (selectedBlocks.size() > 1) {
            ToastUtil.showToast(mContext, R.string.mall_tip_checkout_multi_shop_not_supported);
        } else {
            LoadingHelper.showLoading(mContext);
            Map<String, String> params = new HashMap<>();
            // The address id is sent only when a picked address with a non-empty id came back from
            // the picker; the first attempt from checkout() sends none.
            if (addressInfo != null && !TextUtils.isEmpty(addressInfo.getId())) {
                params.put("addressId", addressInfo.getId());
            }
            params.put("cartProductIds", getSelectedGoodsIds());
            HttpRequestBuilder.get()
                    .url(ApiConfig.getConfig(mContext).cartConfirmOrderUrl)
                    .params(params)
                    .build()
                    .execute(new ObjectCallback(ConfirmOrder.class) {
                        @Override
                        public void onResponse(Object o) {
                            handleResult((ObjectResult) o);
                        }

                        public void handleResult(ObjectResult<ConfirmOrder> result) {
                            LoadingHelper.dismissLoading();
                            if (Result.checkSuccess(mContext, result)) {
                                ConfirmOrder confirmOrder = result.getData();
                                AddressInfo address = confirmOrder.getAddressDTO();
                                // A confirmation with no address, or an address whose detail is
                                // empty, cannot go on to payment. The user is sent to pick an
                                // address, and the pick comes back through onActivityResult.
                                if (address == null || TextUtils.isEmpty(address.getDetail())) {
                                    ToastUtil.showToast(mContext, R.string.mall_tip_add_address_please);
                                    UsuallyAddressActivity.startForSelect(MyCartActivity.this, REQUEST_ADDRESS);
                                } else {
                                    // 去支付
                                    CreateOrderActivity.start(mContext, confirmOrder);
                                    // The cart will change once the order is placed, so it is
                                    // reloaded in onRestart when the user returns.
                                    needRefresh = true;
                                }
                            } else if (Result.checkError(result, 500103)) {
                                // 需要选择地址
                                UsuallyAddressActivity.startForSelect(MyCartActivity.this, REQUEST_ADDRESS);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            LoadingHelper.dismissLoading();
                            ToastUtil.showNetError(mContext);
                        }
                    });
        }
    }

    /**
     * Resumes checkout after an address is picked by calling submitOrder again with it. This
     * checks the selection again and sends its addressId. A cancelled pick does nothing, and other
     * request codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                AddressInfo addressInfo = UsuallyAddressActivity.parseAddress(data);
                submitOrder(addressInfo);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Joins the selected cart item ids across all shops with commas. For example, shop A with
     * selected items "a1" and "a2" and shop B with "b1" gives "a1,a2,b1". Checkout and delete both
     * send this string as cartProductIds.
     */
    private String getSelectedGoodsIds() {
        List<CartBlock> selectedBlockList = adapter.getSelectedBlocks();
        Log.i(TAG, "selectedGoodsIdString: selectedBlockList: " + selectedBlockList);
        List<String> idList = new ArrayList<>();
        for (CartBlock block : selectedBlockList) {
            for (NumberGoodsItem item : block.items) {
                idList.add(item.itemId);
            }
        }
        return TextUtils.join(",", idList);
    }

    /**
     * The label counts selected goods rows, not units. Three selected rows show the base label
     * followed by " (3)", and zero shows the plain label.
     */
    private void updateCheckoutButton() {
        int count = adapter.getSelectedCount();
        if (count == 0) {
            checkoutButton.setText(R.string.mall_btn_check_out);
        } else {
            checkoutButton.setText(getString(R.string.mall_btn_check_out) + " (" + count + ")");
        }
    }

    /**
     * Runs after any change to selection, quantity or data, so the button count and the total
     * always come from the adapter's current flags.
     */
    private void refreshSummary() {
        updateCheckoutButton();
        totalPriceView.setText(MoneyFormatter.withSymbol(adapter.getTotalPriceText()));
    }

    /**
     * Supplies one page of carts for the pager. Page index and size are passed straight through as
     * query parameters.
     */
    @Override
    public void loadPage(int page, int limit, LoadableList.PageCallback<CartBlock> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(limit));
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().cartListUrl)
                .params(params)
                .build()
                .execute(new ArrayCallback(Cart.class) {
                    @Override
                    public void onResponse(Object o) {
                        handleResult((ArrayResult) o);
                    }

                    public void handleResult(ArrayResult<Cart> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            List<CartBlock> dataList = new ArrayList<>();
                            // Each Cart becomes one block named after its shop. Each product
                            // becomes a row whose itemId is the cart entry id, which is later sent
                            // for quantity changes, checkout and delete, while productId keeps the
                            // product's own id.
                            for (Cart cart : result.getData()) {
                                CartBlock block = new CartBlock();
                                block.shopName = cart.getShopName();
                                for (ProductListItem item : cart.getProductList()) {
                                    NumberGoodsItem d = new NumberGoodsItem();
                                    d.itemId = item.getId();
                                    d.productId = item.getProductId();
                                    d.price = item.getPrice();
                                    d.number = item.getCartNum();
                                    d.title = item.getProductName();
                                    d.coverUrl = item.getProductPic();
                                    d.specification = item.getProductAttr();
                                    block.items.add(d);
                                }
                                dataList.add(block);
                            }
                            // The pager puts the blocks into the adapter first, so the summary and
                            // the select-all state below are computed from the new data.
                            callback.onData(dataList);
                            refreshSummary();
                            selectAllCheckBox.setChecked(adapter.isAllSelected());
                        }
                        // Reached after both a successful and a rejected result, so the
                        // pull-to-refresh indicator stops either way; onError also stops it.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * 删除选中的商品
     */
    private void removeSelected() {
        // Deleting needs at least one selected item. After the server confirms, the whole cart
        // reloads, so removed rows vanish and selection starts over from the fresh data.
        if (isSelectionEmpty()) {
            return;
        }
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("cartProductIds", getSelectedGoodsIds());
        HttpRequestBuilder.get()
                .url(ApiConfig.getConfig(mContext).cartDeleteUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback(Void.class) {
                    @Override
                    public void onResponse(Object o) {
                        handleResult((ObjectResult) o);
                    }

                    public void handleResult(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            ToastUtil.showToast(mContext, R.string.mall_tip_remove_cart_success);
                            pager.refresh();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void initTitleBar() {
        // The activity uses its own title bar from the layout instead of the action bar. The right
        // title text switches between edit and done.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.mall_title_cart));
        rightTitleView = findViewById(R.id.tv_title_right);
        rightTitleView.setOnClickListener(this::onEditToggleClick);
    }

    private void onEditToggleClick(View v) {
        setEditMode(!editMode);
    }

    /**
     * Both modes clear every selection and uncheck select-all, so a mode switch never keeps a
     * selection from the other mode. Edit mode hides the price and checkout and shows delete,
     * disabled until something is picked. Normal mode restores price and checkout and refreshes
     * the summary so the count and total go back to zero.
     */
    private void setEditMode(boolean edit) {
        editMode = edit;
        if (edit) {
            rightTitleView.setText(getString(R.string.mall_edit_carry_out));
            checkoutButton.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            adapter.deselectAll();
            deleteLayout.setEnabled(false);
        } else {
            rightTitleView.setText(getString(R.string.edit));
            checkoutButton.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            priceLayout.setVisibility(View.VISIBLE);
            selectAllCheckBox.setChecked(false);
            adapter.deselectAll();
            refreshSummary();
        }
    }

    /**
     * One shop's group of cart rows. checked mirrors the shop checkbox, and items holds the rows
     * that the item list renders and edits in place.
     */
    public static class CartBlock {
        public final List<NumberGoodsItem> items = new ArrayList<>();
        public boolean checked; // 是否选中
        public String remark;
        public String shopName; // 店铺名

        @Override
        public String toString() {
            return "Block{" +
                    "title='" + shopName + '\'' +
                    ", itemList=" + items +
                    '}';
        }

        /**
         * Sums price times quantity over selected rows only. For example, a selected row priced
         * 2.50 with number 3 plus an unselected row priced 1.00 with number 2 gives 7.50.
         * BigDecimal keeps the money sum free of binary rounding.
         */
        public BigDecimal getTotalPrice() {
            BigDecimal d = BigDecimal.ZERO;
            for (NumberGoodsItem i : items) {
                if (i.selected) {
                    BigDecimal price = new BigDecimal(i.price);
                    d = d.add(price.multiply(new BigDecimal(i.number)));
                }
            }
            return d;
        }
    }

    /**
     * Holds the shop blocks for the RecyclerView and answers selection queries over all of them;
     * the pager calls setData for a fresh load and appendData for later pages.
     */
    public static class CartBlockAdapter extends RecyclerView.Adapter implements LoadableList.ListBinder<CartBlock> {
        private CartListeners listeners;
        private final List<CartBlock> blocks = new ArrayList<>();

        public CartBlockAdapter(CartListeners listeners) {
            this.listeners = listeners;
        }

        @Override
        public void setData(List<CartBlock> data) {
            blocks.clear();
            blocks.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void appendData(List<CartBlock> data) {
            blocks.addAll(data);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CartBlockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_block_my_cart, parent, false);
            return new CartBlockViewHolder(view, listeners);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((CartBlockViewHolder) holder).bind(blocks.get(position));
        }

        @Override
        public int getItemCount() {
            return blocks.size();
        }

        /**
         * An empty cart counts as not all selected, so select-all stays unchecked when there is
         * nothing to select.
         */
        public boolean isAllSelected() {
            if (blocks.isEmpty()) {
                return false;
            }
            for (CartBlock i : blocks) {
                if (!i.checked) {
                    return false;
                }
            }
            return true;
        }

        /**
         * A checked block counts at once. Otherwise the block's rows are checked, so a single
         * selected item in an unchecked shop is enough.
         */
        public boolean hasAnySelected() {
            for (CartBlock i : blocks) {
                if (i.checked) {
                    return true;
                } else {
                    for (NumberGoodsItem l : i.items) {
                        if (l.selected) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Sets both the block flags and every row flag, then redraws every block so the checkboxes
         * match.
         */
        public void selectAll() {
            for (CartBlock i : blocks) {
                i.checked = true;
                for (NumberGoodsItem l : i.items) {
                    l.selected = true;
                }
            }
            notifyDataSetChanged();
        }

        public void deselectAll() {
            for (CartBlock i : blocks) {
                i.checked = false;
                for (NumberGoodsItem l : i.items) {
                    l.selected = false;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Adds up each block's selected subtotal and formats the sum; refreshSummary adds the
         * currency symbol.
         */
        public String getTotalPriceText() {
            BigDecimal total = BigDecimal.ZERO;
            for (CartBlock i : blocks) {
                total = total.add(i.getTotalPrice());
            }
            return MoneyFormatter.format(total);
        }

        /**
         * Builds new blocks that hold only the selected rows, copying shop name, remark and
         * checked flag; shops with no selected row are left out. The rows are the same objects as
         * in the adapter, not copies.
         */
        public List<CartBlock> getSelectedBlocks() {
            List<CartBlock> selectedBlockList = new ArrayList<>();
            for (CartBlock block : blocks) {
                CartBlock result = new CartBlock();
                for (NumberGoodsItem item : block.items) {
                    if (item.selected) {
                        result.items.add(item);
                    }
                }
                if (!result.items.isEmpty()) {
                    result.checked = block.checked;
                    result.remark = block.remark;
                    result.shopName = block.shopName;
                    selectedBlockList.add(result);
                }
            }
            return selectedBlockList;
        }

        /**
         * Counts selected rows across all shops, ignoring their quantities.
         */
        public int getSelectedCount() {
            int count = 0;
            for (CartBlock i : blocks) {
                for (NumberGoodsItem l : i.items) {
                    if (l.selected) {
                        count++;
                    }
                }
            }
            return count;
        }
    }

    /**
     * Binds one shop block: the shop checkbox, its name and the nested goods list. Changes are
     * passed up through the shared CartListeners.
     */
    public static class CartBlockViewHolder extends RecyclerView.ViewHolder {
        private CheckBox selectCheckBox;
        private TextView shopNameView;
        private CheckableGoodsListWithNumber itemList;
        private CartListeners listeners;

        public CartBlockViewHolder(@NonNull View itemView, CartListeners listeners) {
            super(itemView);
            this.listeners = listeners;
            itemList = itemView.findViewById(R.id.rvItem);
            shopNameView = itemView.findViewById(R.id.tvShopName);
            selectCheckBox = itemView.findViewById(R.id.cbSelected);

            selectCheckBox.setButtonTintList(ThemeUtils.getInstance(itemView.getContext()).getCheckBoxTintList());
        }

        /**
         * Holders are recycled, so every bind replaces the click and item listeners; each new
         * lambda captures the block now shown, not one bound earlier.
         */
        public void bind(CartBlock block) {
            selectCheckBox.setChecked(block.checked);
            selectCheckBox.setOnClickListener(v -> onSelectClick(block, v));
            shopNameView.setText(block.shopName);
            itemList.setData(block.items);
            itemList.setOnItemCheckedChangeListener(item -> onItemCheckedChanged(block, item));
            itemList.setOnItemNumberChangeListener(this::onItemNumberChanged);
        }

        /**
         * The shop checkbox sets every row in the block to its new state. The nested list is
         * redrawn, then the total is updated, and only then the activity syncs select-all and
         * delete.
         */
        private void onSelectClick(CartBlock block, View v) {
            block.checked = selectCheckBox.isChecked();
            for (NumberGoodsItem i : block.items) {
                i.selected = block.checked;
            }
            itemList.getAdapter().notifyDataSetChanged();
            listeners.priceListener.onSelectedPriceChange();
            listeners.blockListener.onBlockCheckedChanged(block);
        }

        /**
         * Syncs the shop checkbox with the nested list's all-selected answer, writing it only when
         * it differs. Then the activity and the total are told, since one row can change both.
         */
        private void onItemCheckedChanged(CartBlock block, NumberGoodsItem item) {
            boolean selected = itemList.isAllSelected();
            if (block.checked != selected) {
                block.checked = selected;
                selectCheckBox.setChecked(selected);
            }
            listeners.blockListener.onBlockCheckedChanged(block);
            listeners.priceListener.onSelectedPriceChange();
        }

        /**
         * The total is recalculated only for selected rows, because unselected rows are not part
         * of it. The number listener always fires so the new quantity reaches the server.
         */
        private void onItemNumberChanged(NumberGoodsItem item) {
            if (item.selected) {
                listeners.priceListener.onSelectedPriceChange();
            }
            listeners.numberListener.onNumberChanged(item);
        }
    }

    /**
     * Told after a block's selection changes so the activity can update select-all and delete.
     */
    public interface OnBlockCheckedListener {
        void onBlockCheckedChanged(CartBlock block);
    }

    /**
     * Told whenever the selected total may have changed, after checkbox clicks or a quantity
     * change on a selected row.
     */
    public interface OnPriceChangeListener {
        void onSelectedPriceChange();
    }

    /**
     * Bundles the three callbacks that the activity builds once and the adapter passes to every
     * view holder it creates.
     */
    public static class CartListeners {
        public OnBlockCheckedListener blockListener;
        public OnPriceChangeListener priceListener;
        public CheckableGoodsListWithNumber.OnNumberChangeListener numberListener;

        public CartListeners(OnBlockCheckedListener blockListener,
                             OnPriceChangeListener priceListener,
                             CheckableGoodsListWithNumber.OnNumberChangeListener numberListener) {
            this.blockListener = blockListener;
            this.priceListener = priceListener;
            this.numberListener = numberListener;
        }
    }
}
