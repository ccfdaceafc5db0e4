/*
 * Shows a bottom sheet where the buyer picks one value for each product attribute and a quantity,
 * then adds the product to the cart or asks the server to confirm an order. show() builds the
 * fragment. onCreateDialog inflates the layout, initWindow sizes the window and bindViews wires
 * the buttons and builds one SpecificationBlock per attribute. The blocks and their
 * SpecificationItem objects hold the selection state, shared between BlockAdapter (one row per
 * attribute) and each row's nested ItemAdapter, whose click callback updates them. Both actions
 * first validate that every block has a choice, then send a GET with the joined attributes,
 * product id and quantity. The buy path may open the address picker and resume through
 * onActivityResult.
 */
package com.sk.weichat.mall.buyer.goods;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader2;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.AddressInfo;
import com.sk.weichat.mall.bean.AttributesItem;
import com.sk.weichat.mall.bean.ConfirmOrder;
import com.sk.weichat.mall.bean.GoodsDetail;
import com.sk.weichat.mall.buyer.address.UsuallyAddressActivity;
import com.sk.weichat.mall.buyer.order.CreateOrderActivity;
import com.sk.weichat.mall.view.flowlayoutmanager.FlowLayoutManager;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * This is the framework DialogFragment, so it is shown through Activity.getFragmentManager(); its
 * goods and mode live only in fields set by the private constructor.
 */
public class GoodsSpecificationSelectDialog extends DialogFragment {
    /**
     * Request code for the address picker that requestConfirmOrder starts; onActivityResult
     * matches it to resume the purchase.
     */
    private static final int REQUEST_ADDRESS = 1;
    private Dialog dialog;
    /**
     * Decides which action buttons appear and what the confirm button does; set only by the
     * private constructor.
     */
    private Mode mode;
    private GoodsDetail goodsDetail;
    /**
     * Optional value sent as the forwardInfo request parameter with both the cart and
     * confirm-order requests; it is omitted when empty.
     */
    private String forwardInfo;
    /**
     * Quantity sent as productNum; starts at 1 and decreaseQuantity never takes it below 1.
     */
    private int quantity = 1;
    private BlockAdapter blockAdapter;
    /**
     * Hosting activity cast from the constructor's context, so callers must pass an Activity.
     */
    private Activity activity;

    public GoodsSpecificationSelectDialog() {
    }

    /**
     * Private so that callers go through show(), which rejects null goods before construction.
     */
    private GoodsSpecificationSelectDialog(Context context, Mode mode, GoodsDetail goodsDetail, String forwardInfo) {
        this.mode = mode;
        this.goodsDetail = goodsDetail;
        this.forwardInfo = forwardInfo;
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance the system recreated through the no-arg constructor has no goods, so it
        // closes instead of showing.
        if (goodsDetail == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated without a parent; initWindow then sets its size on the dialog
        // window.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.mall_dialog_select_specification, null, false);
        initWindow(rootView);
        bindViews(rootView);
        return dialog;
    }

    // 底部弹窗，高度为屏幕的3/4
    private void initWindow(View root) {
        // Builds the dialog itself and stores it in the field that onCreateDialog returns, so this
        // must run before that return.
        Context context = root.getContext();
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setDimAmount(0.2F);
        WindowManager.LayoutParams params = window.getAttributes();
        // Division happens before multiplication in integers, e.g. a 1921 px tall screen gives
        // 1921 / 4 = 480, then 480 * 3 = 1440 px.
        params.height = context.getResources().getDisplayMetrics().heightPixels / 4 * 3;
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Returns null and shows nothing when goodsDetail is null; otherwise returns the fragment
     * already handed to the fragment manager under the tag "select".
     */
    public static GoodsSpecificationSelectDialog show(Activity context, Mode mode, GoodsDetail goodsDetail, String forwardInfo) {
        if (goodsDetail == null) {
            return null;
        }
        GoodsSpecificationSelectDialog dialog = new GoodsSpecificationSelectDialog(context, mode, goodsDetail, forwardInfo);

        dialog.show(context.getFragmentManager(), "select");
        return dialog;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    private void bindViews(View rootView) {
        // Reads the first product image, so goodsDetail must carry at least one image entry.
        ImageView cover = rootView.findViewById(R.id.ivCover);
        //图片
        ImageLoader2.displayImage(getContext(), goodsDetail.getProductImg().get(0).getUrl(), cover);

        ((TextView) rootView.findViewById(R.id.tvPrice)).setText(goodsDetail.getPrice());
        //取消按钮
        rootView.findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
        //添加购物车
        View addCartButton = rootView.findViewById(R.id.tvAddCart);
        addCartButton.setOnClickListener(this::onAddCartClick);
        //立即购买
        View buyNowButton = rootView.findViewById(R.id.tvBuy);
        buyNowButton.setOnClickListener(this::onBuyClick);
        //确定按钮
        View confirmButton = rootView.findViewById(R.id.tvDetermine);
        // The DEFAULT branch cannot run from a click, because the switch below hides this button
        // in DEFAULT mode.
        confirmButton.setOnClickListener(v -> {
            switch (mode) {
                case DEFAULT:
                    throw new IllegalStateException("unreachable");
                case ADD_CART:
                    addToCart();
                    break;
                case BUY:
                    buyNow();
                    break;
            }
        });
        //如果是立即购买或者加入购物车的话，显示确定按钮，否则显示加入购物车、立即购买
        switch (mode) {
            // ADD_CART and BUY show only the single confirm button, which then runs the action for
            // that mode; DEFAULT shows both action buttons instead.
            case ADD_CART:
            case BUY:
                addCartButton.setVisibility(View.GONE);
                buyNowButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            case DEFAULT:
                addCartButton.setVisibility(View.VISIBLE);
                buyNowButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                break;
        }
        //加减号
        TextView quantityTextView = rootView.findViewById(R.id.tvNumber);
        View minusButton = rootView.findViewById(R.id.ivMinus);
        View plusButton = rootView.findViewById(R.id.ivPlus);
        // The label starts from the field so it matches quantity; the click handlers update both
        // together.
        quantityTextView.setText(String.valueOf(quantity));
        minusButton.setOnClickListener(v -> decreaseQuantity(quantityTextView, v));
        plusButton.setOnClickListener(v -> increaseQuantity(quantityTextView, v));
        //规格
        RecyclerView blockListView = rootView.findViewById(R.id.rvBlock);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getContext().getDrawable(R.drawable.full_divider));
        blockListView.addItemDecoration(divider);
        // Blocks are built once per dialog creation from goodsDetail; selection state lives inside
        // them, not in the views.
        blockAdapter = new BlockAdapter(buildBlocks());
        blockListView.setAdapter(blockAdapter);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onAddCartClick(View v) {
        addToCart();
    }

    private void onBuyClick(View v) {
        buyNow();
    }

    /**
     * Stops at 1 and shows a toast instead of decrementing, so quantity stays at least 1.
     */
    private void decreaseQuantity(TextView quantityTextView, View v) {
        if (quantity <= 1) {
            ToastUtil.showToast(v.getContext(), R.string.mall_tip_can_not_minus);
            return;
        }
        quantity--;
        quantityTextView.setText(String.valueOf(quantity));
    }

    /**
     * No upper limit is applied here; any cap is left to the server.
     */
    private void increaseQuantity(TextView quantityTextView, View v) {
        quantity++;
        quantityTextView.setText(String.valueOf(quantity));
    }

    /**
     * Posts nothing if validation fails, because validateSelection returns true when some
     * attribute has no chosen value.
     */
    private void addToCart() {
        if (blockAdapter.validateSelection(getContext())) {
            return;
        }
        LoadingHelper.showLoading(getContext());
        Map<String, String> params = new HashMap<>();
        // forwardInfo is added only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(forwardInfo)) {
            params.put("forwardInfo", forwardInfo);
        }
        // getProductAttr is safe to call here only because validation above has confirmed every
        // block has a checked index.
        params.put("productAttr", getProductAttr());
        params.put("productId", goodsDetail.getId());
        params.put("productNum", String.valueOf(quantity));
        // The request runs asynchronously; the loading indicator shown above is cleared in both
        // the response and the error callback.
        HttpRequestBuilder.get()
                .url(ApiConfig.getConfig(getContext()).mallAddCartUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(getContext(), result)) {
                            ToastUtil.showToast(getContext(), R.string.mall_add_cart_success);
                            // The dialog closes only when Result.checkSuccess accepts the result;
                            // a failed result leaves it open so the buyer can retry.
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * Starts with no address, so the server chooses the address; the picker path later calls
     * requestConfirmOrder again with the chosen one.
     */
    private void buyNow() {
        requestConfirmOrder((AddressInfo) null);
    }

    /**
     * Public because onActivityResult re-enters it with the address chosen in the picker. It
     * validates, sends the confirm-order request, then either opens the order screen or sends the
     * buyer to pick an address.
     */
    public void requestConfirmOrder(AddressInfo addressInfo) {
        if (blockAdapter.validateSelection(getContext())) {
            return;
        }
        LoadingHelper.showLoading(getContext());
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(forwardInfo)) {
            params.put("forwardInfo", forwardInfo);
        }
        // The address id is sent only when an address with a non-empty id was supplied.
        if (addressInfo != null && !TextUtils.isEmpty(addressInfo.getId())) {
            params.put("addressId", addressInfo.getId());
        }
        params.put("productAttr", getProductAttr());
        params.put("productId", goodsDetail.getId());
        params.put("productNum", String.valueOf(quantity));
        HttpRequestBuilder.get()
                .url(ApiConfig.getConfig(getContext()).mallConfirmOrderUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<ConfirmOrder>(ConfirmOrder.class) {
                    @Override
                    public void onResponse(ObjectResult<ConfirmOrder> result) {
                        // Loading is dismissed before branching so that every outcome clears it.
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(getContext(), result)) {
                            AddressInfo addressDto = result.getData().getAddressDTO();
                            // A success without an address, or with an empty detail string, is
                            // treated as having no usable address; the picker opens with this
                            // fragment as its result target.
                            if (addressDto == null || TextUtils.isEmpty(addressDto.getDetail())) {
                                ToastUtil.showToast(getContext(), R.string.mall_tip_add_address_please);
                                UsuallyAddressActivity.startForSelect(GoodsSpecificationSelectDialog.this, REQUEST_ADDRESS);
                            } else {
                                // The dialog closes only on this path, where the order screen has
                                // been started with the server's ConfirmOrder data.
                                CreateOrderActivity.start(getContext(), result.getData());
                                dismiss();
                            }
                        } else if (Result.checkError(result, 600102)) { // 没有收货地址
                            // This branch opens the same picker as the missing-address case above,
                            // but without the toast.
                            UsuallyAddressActivity.startForSelect(GoodsSpecificationSelectDialog.this, REQUEST_ADDRESS);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * Joins one "title:value" pair per block with semicolons, e.g. Color=Red and Size=L give
     * "Color:Red;Size:L".
     */
    private String getProductAttr() {
        List<String> selectedSpecs = blockAdapter.getSelectedSpecs();
        return TextUtils.join(";", selectedSpecs);
    }

    /**
     * Creates one block per attribute in attribute order, with one unchecked item per
     * comma-separated value.
     */
    private List<SpecificationBlock> buildBlocks() {
        List<SpecificationBlock> results = new ArrayList<>();
        List<AttributesItem> attributes = goodsDetail.getAttributes();
        for (AttributesItem attribute : attributes) {
            SpecificationBlock block = new SpecificationBlock();
            block.title = attribute.getName();
            // Java's split drops trailing empty pieces, so "Red,Blue," yields the two items Red
            // and Blue.
            String[] values = attribute.getValues().split(",");
            for (String value : values) {
                SpecificationItem item = new SpecificationItem(value);
                block.itemList.add(item);
            }
            results.add(block);
        }
        return results;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_ADDRESS is handled here; other codes go to the superclass.
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case REQUEST_ADDRESS:
                // A cancelled picker leaves the dialog open with its current selection; a result
                // parsed from the intent restarts the confirm-order request.
                if (resultCode == Activity.RESULT_OK) {
                    AddressInfo address = UsuallyAddressActivity.parseAddress(data);
                    requestConfirmOrder(address);
                }
                break;
        }
    }

    /**
     * ADD_CART and BUY show a single confirm button bound to that action; DEFAULT shows separate
     * add-to-cart and buy buttons.
     */
    public enum Mode {
        ADD_CART, BUY, DEFAULT
    }

    /**
     * Adapter with one row per attribute block, and the owner of the block list used for
     * validation and for building productAttr.
     */
    public static class BlockAdapter extends RecyclerView.Adapter {

        /**
         * The same list objects that the view holders mutate on clicks, so reads here see the
         * current selection.
         */
        private final List<SpecificationBlock> blocks;

        public BlockAdapter(List<SpecificationBlock> blocks) {
            this.blocks = blocks;
        }

        @NonNull
        @Override
        public BlockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mall_block_select_specification, parent, false);
            return new BlockViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindBlockViewHolder((BlockViewHolder) holder, position);
        }

        public void bindBlockViewHolder(@NonNull BlockViewHolder holder, int position) {
            holder.bind(blocks.get(position));
        }

        @Override
        public int getItemCount() {
            return blocks.size();
        }

        /**
         * Reads itemList at checkedIndex for each block, so a block with checkedIndex -1 must be
         * ruled out by validateSelection first.
         */
        private List<String> getSelectedSpecs() {
            List<String> list = new ArrayList<>(blocks.size());
            for (SpecificationBlock block : blocks) {
                list.add(block.title + ":" + block.itemList.get(block.checkedIndex).value);
            }
            return list;
        }

        /**
         * Returns true, after showing a toast, on the first block with no choice; returns false
         * only when every block has one.
         */
        public boolean validateSelection(Context context) {
            for (SpecificationBlock block : blocks) {
                if (block.checkedIndex < 0) {
                    ToastUtil.showToast(context, R.string.mall_tip_specification_select_empty);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Row holding an attribute title and a flow-laid-out list of its values.
     */
    public static class BlockViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView itemsView;

        public BlockViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            itemsView = itemView.findViewById(R.id.rvItem);
            // FlowLayoutManager with auto-measure lets the nested list size itself to its wrapped
            // contents inside the outer row.
            FlowLayoutManager layoutManager = new FlowLayoutManager();
            layoutManager.setAutoMeasureEnabled(true);
            itemsView.setLayoutManager(layoutManager);
            // Item animations are turned off, so changing the checked state updates the chips
            // without an animation.
            itemsView.setHasFixedSize(true);
            itemsView.setItemAnimator(null);
        }

        /**
         * A new ItemAdapter is made on each bind; since checked state is stored in the block, a
         * recycled row shows that block's current choice.
         */
        public void bind(SpecificationBlock block) {
            titleView.setText(block.title);
            // The listener closes over this block, so it updates the block bound at creation time,
            // not whatever the holder shows later.
            itemsView.setAdapter(new ItemAdapter(block.itemList, new OnItemCheckListener() {
                @Override
                public void onItemChecked(int position) {
                    // Keeps checkedIndex and the items' checked flags in step: the old item is
                    // cleared and the new one set, so at most one item is checked. Clicking the
                    // checked item again leaves it checked, so a choice can be changed but not
                    // cleared.
                    int oldPos = block.checkedIndex;
                    block.checkedIndex = position;
                    if (oldPos >= 0) { // 有旧checked
                        block.itemList.get(oldPos).checked = false;
                    }
                    block.itemList.get(position).checked = true;
                    // Both the old and new positions are refreshed so that each chip rebinds from
                    // its updated checked flag.
                    itemsView.getAdapter().notifyItemChanged(oldPos);
                    itemsView.getAdapter().notifyItemChanged(position);
                }
            }));
        }

    }

    /**
     * Adapter for the values of one attribute; every holder it creates is a
     * CheckableItemViewHolder sharing the block's check listener.
     */
    public static class ItemAdapter extends RecyclerView.Adapter {
        private OnItemCheckListener listener;
        private final List<SpecificationItem> items;

        /**
         * Holds the block's own item list, so checked flags written by the listener are what bind
         * reads back.
         */
        public ItemAdapter(List<SpecificationItem> items, OnItemCheckListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ItemViewHolderBase onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mall_item_selecte_specification, parent, false);
            return new CheckableItemViewHolder(root, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolderBase) holder, position);
        }

        public void bindItemViewHolder(@NonNull ItemViewHolderBase holder, int position) {
            SpecificationItem item = items.get(position);
            ((CheckableItemViewHolder) holder).bind(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Chip showing one value, with background and text colour driven by the CheckedTextView's
     * checked state.
     */
    public static class CheckableItemViewHolder extends ItemViewHolderBase {

        private CheckedTextView nameView;

        public CheckableItemViewHolder(@NonNull View itemView, OnItemCheckListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            // Checked shows a drawable outlined with a 1 dp stroke in the theme colour; unchecked
            // shows the plain unchecked drawable.
            StateListDrawable selector = new StateListDrawable();
            GradientDrawable checked = (GradientDrawable) itemView.getContext().getDrawable(R.drawable.mall_checkable_specification_bg_checked);
            Drawable unchecked = itemView.getContext().getDrawable(R.drawable.mall_checkable_specification_bg_unchecked);
            checked.setStroke(
                    DensityUtil2.dp2px(itemView.getContext(), 1.0F),
                    ThemeUtils.getInstance(itemView.getContext()).getThemeColor());
            // The negated attribute in the second entry matches any state that is not checked.
            selector.addState(new int[]{android.R.attr.state_checked}, checked);//该状态下选择图片
            selector.addState(new int[]{-android.R.attr.state_checked}, unchecked);//该状态下选择图片
            nameView.setBackground(selector);
            // Text is black when unchecked and in the theme colour when checked; the unchecked
            // state comes first in the list.
            int[][] states = new int[2][];
            int[] colors = new int[2];
            states[0] = new int[]{-android.R.attr.state_checked};
            states[1] = new int[]{android.R.attr.state_checked};
            colors[0] = itemView.getContext().getResources().getColor(R.color.text_black);
            colors[1] = ThemeUtils.getInstance(itemView.getContext()).getThemeColor();
            nameView.setTextColor(new ColorStateList(states, colors));
            // The listener is captured once at creation, and the position is read at click time,
            // so a rebound holder reports its current row.
            itemView.setOnClickListener(v -> onItemClick(listener, v));
        }

        /**
         * Passes getLayoutPosition() as the index into the block's item list that the listener
         * marks as checked.
         */
        private void onItemClick(OnItemCheckListener listener, View v) {
            if (listener != null) {
                listener.onItemChecked(getLayoutPosition());
            }
        }

        /**
         * Setting checked here makes the selector drawable and text colour match the item's
         * checked flag.
         */
        public void bind(SpecificationItem item) {
            nameView.setText(item.value);
            nameView.setChecked(item.checked);
        }

    }

    /**
     * Base type used by ItemAdapter's signatures; bindItemViewHolder casts it to
     * CheckableItemViewHolder.
     */
    public abstract static class ItemViewHolderBase extends RecyclerView.ViewHolder {
        public ItemViewHolderBase(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Mutable selection state for one attribute, shared between the adapters and the request
     * builder.
     */
    public static class SpecificationBlock {
        public String id;
        public String title;
        /**
         * Values in the order they appear in the attribute's comma-separated string.
         */
        public final List<SpecificationItem> itemList = new ArrayList<>();
        /**
         * Index of the chosen item, or -1 until the buyer picks one; validateSelection rejects -1.
         */
        public int checkedIndex = -1;

        @Override
        public String toString() {
            return "Block{" + "itemList=" + itemList + ", id='" + id + '\'' + ", title='" + title + '\'' + ", checkedIndex=" + checkedIndex + '}';
        }
    }

    /**
     * One selectable attribute value with its checked flag, read by CheckableItemViewHolder.bind.
     */
    public static class SpecificationItem {
        public String value;
        /**
         * Set only by the block's check listener, which keeps at most one item per block checked.
         */
        public boolean checked;

        public SpecificationItem() {
        }

        public SpecificationItem(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Item{" + "value='" + value + '\'' + ", checked=" + checked + '}';
        }
    }

    /**
     * Called by a chip click with its adapter position; BlockViewHolder implements it to move the
     * block's selection.
     */
    interface OnItemCheckListener {
        void onItemChecked(int position);
    }
}
