/*
 * Shows Goods as a single-column vertical list whose rows depend on the static
 * CollectionListActivity.tabType. When it is 0, rows show a price, a buy icon and possibly a gift
 * value; otherwise the price slot shows the sales count. setup, run by the constructor, installs
 * the layout manager, the end-of-list scroll listener and ShopAdapter, and setData swaps the list
 * in and notifies the adapter. Each row wires three taps, on the row, the buy icon and the
 * swipe_delete view, to matching OnShopClickListener methods, each behind a ClickGuard fast-click
 * check. OnShopLoadMoreListener.down is called when scrolling settles on the last item and
 * needPull is set.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.CollectionListActivity;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GoodsShopsListView extends SwipeRecyclerView {
    public static final int PAGE_SIZE = 20;

    private Context context;
    private List<Goods> shops = new ArrayList<>();
    private OnShopLoadMoreListener loadMoreListener;
    private OnShopClickListener clickListener;
    private ShopAdapter adapter;
    /**
     * Holds one slot per span, so a single slot here, filled when scrolling goes idle.
     */
    private int[] lastPositions;
    /**
     * When false, reaching the end does not call loadMoreListener.
     */
    private boolean needPull = true;

    public GoodsShopsListView(Context context) {
        this(context, null);
    }

    public GoodsShopsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsShopsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * A single span makes the staggered grid act as a plain vertical list. The same idle check for
     * the end of the list is installed, then a new ShopAdapter.
     */
    public void setup(Context context) {
        this.context = context;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.invalidateSpanAssignments();
                        if (lastPositions == null)
                            lastPositions = new int[layoutManager.getSpanCount()];
                        layoutManager.findLastVisibleItemPositions(lastPositions);
                        // With one column, the value maxOf takes from the single slot must equal
                        // getItemCount() - 1, which is 19 for 20 items.
                        if (MallUrlUtils.maxOf(lastPositions) == recyclerView.getLayoutManager().getItemCount() - 1) {
                            if (needPull && loadMoreListener != null)
                                loadMoreListener.down();
                        }
                    }
                }
            }
        });
        adapter = new ShopAdapter();
        setAdapter(adapter);
    }

    /**
     * Stores the list by reference and turns null into an empty list, giving zero rows.
     */
    public void setData(List<Goods> shops) {
        this.shops = shops;
        if (this.shops == null)
            this.shops = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(OnShopLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(OnShopClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    /**
     * goodsLayout, buyIcon and deleteText each get their own click handler in bindHolder.
     */
    class ShopViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout goodsLayout;
        private ImageView goodsImage;
        private TextView titleText;
        private TextView priceText;
        private TextView saleText;
        private ImageView buyIcon;
        private TextView deleteText;
        private TextView giftText;
        private ImageView giftIcon;

        public ShopViewHolder(View itemView) {
            super(itemView);
            goodsLayout = itemView.findViewById(R.id.goods_ll);
            goodsImage = itemView.findViewById(R.id.goods_main_image_iv);
            titleText = itemView.findViewById(R.id.goods_title_tv);
            priceText = itemView.findViewById(R.id.goods_price_tv);
            saleText = itemView.findViewById(R.id.goods_many_people_tv);
            buyIcon = itemView.findViewById(R.id.buy_goods_tv);
            deleteText = itemView.findViewById(R.id.swipe_delete);
            giftText = itemView.findViewById(R.id.gift_point_tv);
            giftIcon = itemView.findViewById(R.id.rc1_iv);
        }
    }

    class ShopAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ShopViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ShopViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_goods_shops_list, parent, false);
            return new ShopViewHolder(view);
        }

        public void bindHolder(ShopViewHolder holder, final int position) {
            // Positions 0 and 1 get a 12 dp top margin and later positions 0, which resets a
            // recycled holder; with one column this puts the gap above the first two rows.
            setMargin(holder.goodsLayout, position == 0 || position == 1);
            final Goods goods = shops.get(position);
            if (goods != null) {
                ImageLoader.getInstance().displayImage(goods.getProductPic(), holder.goodsImage);
                holder.titleText.setText(goods.getProductName());
                holder.saleText.setText(
                        context.getString(R.string.mall_sale_num, goods.getSaleNum())
                );
                //购买
                if (CollectionListActivity.tabType == 0) {
                    holder.buyIcon.setVisibility(View.VISIBLE);
                    holder.priceText.setTextColor(getResources().getColor(R.color.color_FF494E));
                    holder.priceText.setText("¥ " + goods.getPrice());
                    // Reward strategies 4 and 5 show the gift text and icon; any other value hides
                    // both.
                    int rewardStrategy = goods.getRewardStrategy();
                    if (rewardStrategy == 4 || rewardStrategy == 5) {
                        holder.giftText.setVisibility(View.VISIBLE);
                        holder.giftIcon.setVisibility(View.VISIBLE);
                        String shopArea = goods.getShopArea();

                        // A shopArea of "0" shows "+" and the ticket price, while "1" shows the
                        // gift label, "+" and the back ticket count.
                        if (shopArea.equals("0")) {
                            holder.giftText.setText("+" + goods.getTicketPrice());
                        } else if (shopArea.equals("1")) {
                            holder.giftText.setText(context.getString(R.string.gift) + "+" + goods.getBackTicketNum());
                        }
                    } else {
                        holder.giftText.setVisibility(View.GONE);
                        holder.giftIcon.setVisibility(View.GONE);
                    }

                } else {
                    // Outside tab 0, the gift and buy views are hidden and the price field shows
                    // the sales count through the sale_num format string, in the plain text
                    // colour.
                    holder.giftText.setVisibility(View.GONE);
                    holder.giftIcon.setVisibility(View.GONE);
                    //销量
                    holder.priceText.setTextColor(getResources().getColor(R.color.text_color));
                    holder.buyIcon.setVisibility(View.GONE);
                    String saleNum = getResources().getString(R.string.sale_num);
                    holder.priceText.setText(String.format(saleNum, String.valueOf(goods.getSaleNum())));
                }
            }
            // Handlers are reattached on every bind, so each captures the position this holder was
            // bound at.
            holder.goodsLayout.setOnClickListener(view -> onItemClick(position, view));
            holder.buyIcon.setOnClickListener(view -> onBuyClick(position, view));
            holder.deleteText.setOnClickListener(view -> onDeleteClick(position, view));
        }

        /**
         * Each of the three tap handlers returns early when ClickGuard.isFastClick() is true.
         * Otherwise it forwards the bound position to the listener method of the same name, if a
         * listener is set.
         */
        private void onItemClick(final int position, final View view) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null)
                clickListener.onItemClick(position);
        }

        private void onBuyClick(final int position, final View view) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null)
                clickListener.onBuyClick(position);
        }

        private void onDeleteClick(final int position, final View view) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null)
                clickListener.onDeleteClick(position);
        }

        @Override
        public int getItemCount() {
            return shops.size();
        }
    }

    /**
     * Gives the first two positions a 12 dp top margin and the rest 0, then writes the params
     * back.
     */
    private void setMargin(LinearLayout linearLayout, boolean firstRow) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        params.topMargin = firstRow ? DensityUtil2.dp2px(context, 12.0F) : 0;
        linearLayout.setLayoutParams(params);
    }

    /**
     * The height is half of the screen width less 33 dp; for 1080 px and 99 px, it is (1080 - 99)
     * / 2 = 490 px.
     */
    private void setImageHeight(ImageView goodsImage) {
        ViewGroup.LayoutParams params = goodsImage.getLayoutParams();
        int height = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 33)) / 2;
        params.height = height;
        goodsImage.setLayoutParams(params);
    }

    /**
     * GONE hides the view and frees its space; otherwise the view becomes VISIBLE.
     */
    private void setHidden(boolean isHidden, View view) {
        view.setVisibility(isHidden ? GONE : VISIBLE);
    }

    /**
     * Called when scrolling settles on the last item and needPull is true.
     */
    public interface OnShopLoadMoreListener {
        void down();
    }

    /**
     * Each method receives the adapter index captured when the row was bound.
     */
    public interface OnShopClickListener {
        void onItemClick(int position);

        void onBuyClick(int position);

        void onDeleteClick(int position);

    }
}
