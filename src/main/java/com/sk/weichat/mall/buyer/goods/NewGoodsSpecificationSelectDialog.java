/*
 * Bottom-sheet dialog fragment where a buyer chooses a product specification and a quantity, then
 * adds the product to the cart or asks the server to confirm an order. Attribute names from the
 * GoodsDetail become tabs in a TagAdapter. Choosing a tab rebuilds a single SpecBlock of that
 * name's values, shown by BlockAdapter, whose nested ItemAdapter holds the tappable values.
 * Picking a value updates the static priceView and coverImage and posts UpdateGoodDetail on
 * EventBus. Both actions check the selection, then send productAttr, productId and productNum.
 * Order confirmation may go through the address picker and then run again from onActivityResult.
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

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader2;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.AddressInfo;
import com.sk.weichat.mall.bean.AttributesItem;
import com.sk.weichat.mall.bean.ConfirmOrder;
import com.sk.weichat.mall.bean.GoodsDetail;
import com.sk.weichat.mall.bean.UpdateGoodDetail;
import com.sk.weichat.mall.buyer.address.UsuallyAddressActivity;
import com.sk.weichat.mall.buyer.order.CreateOrderActivity;
import com.sk.weichat.mall.view.TagAdapter;
import com.sk.weichat.mall.view.flowlayoutmanager.FlowLayoutManager;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewGoodsSpecificationSelectDialog extends DialogFragment implements TagAdapter.OnTagSelectListener {
    public NewGoodsSpecificationSelectDialog() {
        // Used by the system when it recreates the sheet; such an instance has no goods data and
        // closes in onCreate.
    }

    /**
     * Request code for the address picker. onActivityResult matches it to resend the order
     * confirmation with the chosen address.
     */
    private static final int REQUEST_ADDRESS = 1;
    private SwipeRecyclerView blockRecycler;
    /**
     * Static so that the static BlockHolder can update it when a value is picked. It is set in
     * bindViews, and each newly built dialog overwrites it.
     */
    public static TextView priceView;
    private static ImageView coverImage;
    /**
     * Set in onCreateDialog. The static BlockHolder uses it to load the chosen value's image into
     * coverImage.
     */
    private static Context appContext;
    /**
     * Decides whether the sheet shows separate cart and buy buttons (DEFAULT) or one confirm
     * button tied to an action.
     */
    private Mode mode;
    private GoodsDetail goodsDetail;
    private Activity activity;
    private Dialog dialog;
    /**
     * Starts at 1 and never goes below 1. It is sent as productNum.
     */
    private int quantity = 1;
    /**
     * Optional. It is added to requests only when it is non-empty.
     */
    private String forwardInfo;

    private BlockAdapter blockAdapter;

    /**
     * Unique attribute names in the order they first appear, filled in the constructor before any
     * view is built.
     */
    private List<String> attributeNames = new ArrayList<>();

    private RecyclerView nameRecycler;
    private TagAdapter tagAdapter;
    /**
     * Backing list for the tag row. The position passed to onSpecSelected indexes this list.
     */
    private List<String> tabNames = new ArrayList<>();
    private View anchorView = null;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Attribute names are
     * collected at once, so goodsDetail.getAttributes() must return a list.
     */
    private NewGoodsSpecificationSelectDialog(Context context, Mode mode, GoodsDetail goodsDetail, String forwardInfo) {
        this.mode = mode;
        this.goodsDetail = goodsDetail;
        this.forwardInfo = forwardInfo;
        this.activity = (Activity) context;
        collectAttributeNames();
    }

    public static NewGoodsSpecificationSelectDialog show(Activity activity, Mode mode,
                                                         GoodsDetail goodsDetail, String forwardInfo) {
        // Returns null without showing anything when there is no product, so callers must handle a
        // null result.
        if (goodsDetail == null) {
            return null;
        }
        NewGoodsSpecificationSelectDialog dialog = new NewGoodsSpecificationSelectDialog(activity, mode, goodsDetail, forwardInfo);
        dialog.show(activity.getFragmentManager(), "select");
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance recreated through the no-arg constructor has no goodsDetail. Turning off
        // dialog mode before dismissing stops onCreateDialog from running, whose bindViews would
        // read the null goodsDetail.
        if (goodsDetail == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_mall_dialog_select_specification, null, false);
        Context context = view.getContext();
        // Kept in the static field so that the static holders can load the cover image.
        appContext = view.getContext();
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setDimAmount(0.2f); //阴影透明度
        WindowManager.LayoutParams wl = window.getAttributes();
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division happens before multiplying, so a 1920 px screen gives 480 * 3 = 1440
        // px, and 1918 px gives 479 * 3 = 1437 px.
        wl.height = (screenHeight) / 4 * 3;

        wl.width = screenWidth;
        wl.gravity = Gravity.BOTTOM;
        // This assignment replaces the screenWidth value above, so the sheet ends up full width.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        bindViews(view);
        return dialog;
    }

    private void bindViews(View root) {

        coverImage = root.findViewById(R.id.ivCover);
        // Requires at least one product image; the first one is used as the cover.
        ImageLoader2.displayImage(getContext(), goodsDetail.getProductImg().get(0).getUrl(), coverImage);
        blockRecycler = root.findViewById(R.id.rvBlock);
        priceView = root.findViewById(R.id.tvPrice);
        // Shows the product's base price until a specification value is picked.
        priceView.setText(goodsDetail.getPrice());
        nameRecycler = root.findViewById(R.id.name_recyclerview);
        tabNames.addAll(attributeNames);

        FlowLayoutManager mLayoutManager = new FlowLayoutManager();
        mLayoutManager.setAutoMeasureEnabled(true);
        nameRecycler.setLayoutManager(mLayoutManager);
        tagAdapter = new TagAdapter(getContext(), tabNames);
        tagAdapter.setOnSpecSelectListener(this);
        nameRecycler.setAdapter(tagAdapter);
        root.findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
        View addCartView = root.findViewById(R.id.tvAddCart);
        addCartView.setOnClickListener(this::onAddCartClick);
        View buyView = root.findViewById(R.id.tvBuy);
        buyView.setOnClickListener(this::onBuyClick);
        View determineView = root.findViewById(R.id.tvDetermine);
        // The single confirm button carries out the action chosen by mode.
        determineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case ADD_CART:
                        addToCart();
                        break;
                    case BUY:
                        buyNow();
                        break;
                    case DEFAULT:
                        // In DEFAULT mode the switch below hides this button, so a click cannot
                        // reach this branch.
                        throw new IllegalStateException("unreachable");
                }
            }
        });
        // ADD_CART and BUY show only the confirm button. DEFAULT shows separate cart and buy
        // buttons.
        switch (mode) {
            case ADD_CART:
            case BUY:
                addCartView.setVisibility(View.GONE);
                buyView.setVisibility(View.GONE);
                determineView.setVisibility(View.VISIBLE);
                break;
            case DEFAULT:
                addCartView.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.VISIBLE);
                determineView.setVisibility(View.GONE);
                break;
        }
        TextView quantityView = root.findViewById(R.id.tvNumber);
        View minusView = root.findViewById(R.id.ivMinus);
        View plusView = root.findViewById(R.id.ivPlus);
        quantityView.setText(String.valueOf(quantity));
        // The lambdas capture quantityView, so the shown number follows the quantity field after
        // each change.
        minusView.setOnClickListener(v -> decreaseQuantity(quantityView, v));
        plusView.setOnClickListener(v -> increaseQuantity(quantityView, v));

        // The first tab's block is shown at start, which requires at least one attribute name. Its
        // checkedIndex starts at -1, meaning nothing is chosen.
        blockAdapter = new BlockAdapter(buildBlocks(tabNames.get(0)));
        blockRecycler.setAdapter(blockAdapter);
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

    private void decreaseQuantity(TextView v, View minus) {
        // At 1 the tap only shows a toast, for example 1 stays 1. At 3 it becomes 2.
        if (quantity <= 1) {
            ToastUtil.showToast(minus.getContext(), R.string.mall_tip_can_not_minus);
            return;
        }
        quantity--;
        v.setText(String.valueOf(quantity));
    }

    private void increaseQuantity(TextView v, View plus) {
        // There is no upper limit here; the value is sent to the server as is.
        quantity++;
        v.setText(String.valueOf(quantity));
    }

    private void addToCart() {
        // validateSelection returns true when a value is missing, after it has shown its own
        // toast.
        if (blockAdapter.validateSelection(getContext())) {
            return;
        }
        // The loading indicator is closed in both onResponse and onError.
        LoadingHelper.showLoading(getContext());
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(forwardInfo)) {
            params.put("forwardInfo", forwardInfo);
        }
        // For example "Color:Red" when the Color tab is shown and Red is chosen.
        params.put("productAttr", buildProductAttr());
        params.put("productId", goodsDetail.getId());
        params.put("productNum", String.valueOf(quantity));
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
                            // The sheet closes only on success; on failure it stays open.
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(getContext());
                    }
                });
    }

    private void buyNow() {
        // A null address means no addressId is sent, and the response decides whether an address
        // has to be picked.
        confirmOrder(null);
    }

    /**
     * Public and also called again from onActivityResult with the address chosen in the picker.
     */
    public void confirmOrder(AddressInfo address) {
        if (blockAdapter.validateSelection(getContext())) {
            return;
        }
        LoadingHelper.showLoading(getContext());
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(forwardInfo)) {
            params.put("forwardInfo", forwardInfo);
        }
        // addressId is sent only for an address with a non-empty id.
        if (address != null && !TextUtils.isEmpty(address.getId())) {
            params.put("addressId", address.getId());
        }
        params.put("productAttr", buildProductAttr());
        params.put("productId", goodsDetail.getId());
        params.put("productNum", String.valueOf(quantity));
        HttpRequestBuilder.get()
                .url(ApiConfig.getConfig(getContext()).mallConfirmOrderUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<ConfirmOrder>(ConfirmOrder.class) {
                    @Override
                    public void onResponse(ObjectResult<ConfirmOrder> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(getContext(), result)) {
                            // 没有默认地址时提示并跳转选择收货地址
                            AddressInfo address = result.getData().getAddressDTO();
                            // With no address, or one with an empty detail, the picker opens with
                            // this fragment as the result target. The sheet stays open so that
                            // onActivityResult can send the request again.
                            if (address == null || TextUtils.isEmpty(address.getDetail())) {
                                ToastUtil.showToast(getContext(), R.string.mall_tip_add_address_please);
                                UsuallyAddressActivity.startForSelect(NewGoodsSpecificationSelectDialog.this, REQUEST_ADDRESS);
                                return;
                            }
                            // The confirmed order data goes to the order screen, and only then
                            // does the sheet close.
                            CreateOrderActivity.start(getContext(), result.getData());
                            dismiss();
                        } else if (Result.checkError(result, 600102)) {
                            UsuallyAddressActivity.startForSelect(NewGoodsSpecificationSelectDialog.this, REQUEST_ADDRESS);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(getContext());
                    }
                });
    }

    /**
     * Joins one "title:value" string per block with ";", for example "Color:Red;Size:L" for two
     * blocks. buildBlocks always makes one block, so the result holds only the tab shown now, such
     * as "Size:L".
     */
    private String buildProductAttr() {
        List<String> summaryList = blockAdapter.getSummaryList();
        return TextUtils.join(";", summaryList);
    }

    /**
     * Keeps each name's first appearance in order, so attributes named Color, Size, Color give
     * [Color, Size]. Each contains() call scans the list, so the work grows quadratically with the
     * number of attributes.
     */
    private void collectAttributeNames() {
        List<String> nameList = new ArrayList<>();
        List<AttributesItem> attributeList = goodsDetail.getAttributes();
        for (AttributesItem att : attributeList) {
            nameList.add(att.getName());
        }
        attributeNames = new ArrayList<>();
        for (int i = 0; i < nameList.size(); i++) {
            if (!attributeNames.contains(nameList.get(i))) {
                attributeNames.add(nameList.get(i));
            }
        }
    }

    /**
     * Builds exactly one block. It holds one SpecItem per attribute entry whose name matches,
     * carrying that entry's value, price and image. The title is set inside the loop, so it stays
     * null only when the attribute list is empty. If no entry matches, the block has an empty item
     * list.
     */
    private List<SpecBlock> buildBlocks(String name) {
        List<SpecBlock> blockList = new ArrayList<>();
        SpecBlock block = new SpecBlock();

        List<AttributesItem> attributeList = goodsDetail.getAttributes();
        for (AttributesItem att : attributeList) {
            block.title = name;
            if (att.getName().equals(name)) {
                SpecItem item = new SpecItem(att.getValues(), att.getPrice(), att.getImg());
                block.itemList.add(item);
            }
        }
        blockList.add(block);
        return blockList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the address picker sends the confirmation again. A cancel does
        // nothing, and other request codes go to the superclass.
        switch (requestCode) {
            case REQUEST_ADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    AddressInfo address = UsuallyAddressActivity.parseAddress(data);
                    confirmOrder(address);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    // tab 切换时刷新规格列表
    @Override
    public void onSpecSelected(int position) {
        // Redraws the tags to show the new highlight. A fresh BlockAdapter replaces the old one,
        // so a value chosen under the earlier tab is dropped, while quantity is kept.
        tagAdapter.notifyDataSetChanged();
        String name = tabNames.get(position);
        blockAdapter = new BlockAdapter(buildBlocks(name));
        blockRecycler.setAdapter(blockAdapter);
    }

    public enum Mode {
        ADD_CART, BUY, DEFAULT
    }

    /**
     * The chosen value is stored in each SpecBlock's checkedIndex, which BlockHolder changes and
     * this adapter reads when summarizing and checking.
     */
    public static class BlockAdapter extends RecyclerView.Adapter<BlockHolder> {
        private final List<SpecBlock> blocks;

        public BlockAdapter(List<SpecBlock> blocks) {
            this.blocks = blocks;
        }


        @Override
        public BlockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_block_select_specification2, parent, false);
            return new BlockHolder(view);
        }

        @Override
        public void onBindViewHolder(BlockHolder holder, int position) {
            SpecBlock block = blocks.get(position);
            holder.bindBlock(block);
        }

        @Override
        public int getItemCount() {
            return blocks.size();
        }

        /**
         * Requires every checkedIndex to be 0 or more, that is, validateSelection must have
         * passed. Otherwise get(-1) throws IndexOutOfBoundsException.
         */
        private List<String> getSummaryList() {
            List<String> summaryList = new ArrayList<>(blocks.size());
            for (SpecBlock block : blocks) {
                String summary = block.title + ":" + block.itemList.get(block.checkedIndex).value;
                summaryList.add(summary);
            }
            return summaryList;
        }

        /**
         * The return value is reversed from what the name suggests: true means some block has no
         * choice and a toast was shown, and false means the request may go ahead.
         */
        public boolean validateSelection(Context context) {
            for (SpecBlock block : blocks) {
                if (block.checkedIndex < 0) {
                    ToastUtil.showToast(context, R.string.mall_tip_specification_select_empty);
                    return true;
                }
            }
            return false;
        }
    }

    public static class BlockHolder extends RecyclerView.ViewHolder {
        private RecyclerView itemRecycler;

        public BlockHolder(View itemView) {
            super(itemView);
            itemRecycler = itemView.findViewById(R.id.rvItem);
            // Values wrap in a flow layout. With no item animator, notifyItemChanged redraws the
            // check state without a change animation.
            FlowLayoutManager mLayoutManager = new FlowLayoutManager();
            mLayoutManager.setAutoMeasureEnabled(true);
            itemRecycler.setLayoutManager(mLayoutManager);
            itemRecycler.setHasFixedSize(true);
            itemRecycler.setItemAnimator(null);
        }

        public void bindBlock(final SpecBlock block) {
            // A new ItemAdapter is made on each bind, and its listener works on this block's own
            // checkedIndex and items.
            itemRecycler.setAdapter(new ItemAdapter(block.itemList, new OnSpecSelectListener() {
                @Override
                public void onSelect(int position) {
                    // The old index is kept so that its item can be unchecked and redrawn. It is
                    // -1 on the first pick.
                    int oldPosition = block.checkedIndex;
                    block.checkedIndex = position;
                    if (oldPosition >= 0) {
                        block.itemList.get(oldPosition).checked = false;
                    }
                    block.itemList.get(position).checked = true;
                    // Updates the static views set by the most recent bindViews, so the header
                    // shows the chosen value's price and image.
                    priceView.setText(block.itemList.get(position).itemPrice);
                    ImageLoader2.displayImage(appContext, block.itemList.get(position).imageUrl, coverImage);
                    itemRecycler.getAdapter().notifyItemChanged(oldPosition);
                    itemRecycler.getAdapter().notifyItemChanged(position);
                    // 通过 EventBus 通知所选规格的价格
                    EventBus.getDefault().post(new UpdateGoodDetail(block.itemList.get(position).itemPrice));
                }
            }));
        }
    }

    public static class ItemAdapter extends RecyclerView.Adapter<BaseItemHolder> {
        private final List<SpecItem> items;
        private OnSpecSelectListener listener;

        public ItemAdapter(List<SpecItem> items, OnSpecSelectListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_item_selecte_specification, parent, false);
            return new ItemHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(BaseItemHolder holder, int position) {
            SpecItem item = items.get(position);
            ((ItemHolder) holder).bindItem(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static abstract class BaseItemHolder extends RecyclerView.ViewHolder {
        public BaseItemHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemHolder extends BaseItemHolder {
        private CheckedTextView nameView;

        public ItemHolder(View itemView, final OnSpecSelectListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);

            // The checked state uses a shape with a 1 dp stroke in the theme color, and the
            // unchecked state uses its own resource. The checked resource must be a
            // GradientDrawable, or the cast throws.
            StateListDrawable drawable = new StateListDrawable();
            GradientDrawable checked = (GradientDrawable) itemView.getContext().getDrawable(R.drawable.mall_checkable_specification_bg_checked);
            Drawable unChecked = itemView.getContext().getDrawable(R.drawable.mall_checkable_specification_bg_unchecked);

            checked.setStroke(DensityUtil2.dp2px(itemView.getContext(), 1), ThemeUtils.getInstance(itemView.getContext()).getThemeColor());
            drawable.addState(new int[]{android.R.attr.state_checked}, checked);
            drawable.addState(new int[]{-android.R.attr.state_checked}, unChecked);

            nameView.setBackground(drawable);

            // The text is black when unchecked and uses the theme color when checked. The checked
            // flag set in bindItem drives both the text color and the background.
            int[][] states = {
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked},   // checked
            };
            int[] colors = {
                    itemView.getContext().getResources().getColor(R.color.text_black),
                    ThemeUtils.getInstance(itemView.getContext()).getThemeColor()
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            nameView.setTextColor(colorStateList);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it matches the current layout.
                        listener.onSelect(getLayoutPosition());
                    }
                }
            });
        }

        public void bindItem(SpecItem item) {
            nameView.setText(item.value);
            // Taken from the item's flag, which onSelect keeps in step with the block's
            // checkedIndex.
            nameView.setChecked(item.checked);
        }
    }

    interface OnSpecSelectListener {
        void onSelect(int position);
    }

    public static class SpecBlock {
        public String id;
        public String title;
        private String price;
        private String url;
        public final List<SpecItem> itemList = new ArrayList<>();
        /**
         * -1 means no value is chosen yet; validateSelection stops both actions while any block
         * still has -1.
         */
        public int checkedIndex = -1;

        @Override
        public String toString() {
            return "Block{" +
                    "itemList=" + itemList +
                    ", id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", price='" + price + '\'' +
                    ", url='" + url + '\'' +
                    ", checkedIndex=" + checkedIndex +
                    '}';
        }
    }

    public static class SpecItem {
        public String value;
        /**
         * Mirrors whether this item's index equals its block's checkedIndex, and bindItem uses it
         * to set the view's checked state.
         */
        public boolean checked;
        /**
         * Shown in priceView and posted on EventBus when this item is picked.
         */
        private String itemPrice;
        private String imageUrl;

        public SpecItem() {
        }

        public SpecItem(String value, String price, String imageUrl) {
            this.value = value;
            this.itemPrice = price;
            this.imageUrl = imageUrl;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "value='" + value + '\'' +
                    "price='" + itemPrice + '\'' +
                    ", checked=" + checked +
                    '}';
        }
    }
}
