/*
 * Shows a list of Goods as a vertical staggered grid whose column count comes from the shared
 * static spanCount, and reports row taps and reaching the end of the list back to the host.
 * Callers pass data in through setData, which reruns setup so that a fresh layout manager, scroll
 * listener and GoodsAdapter pick up the current spanCount before the list and style are stored.
 * GoodsAdapter reads goodsList and style from the outer view on each bind and picks one of two
 * item layouts by spanCount. It forwards row taps to OnGoodsClickListener. When scrolling settles
 * on the last item and needPull is set, the scroll listener asks OnGoodsLoadMoreListener for more.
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
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GoodsListViewTwo extends SwipeRecyclerView {
    public static final int PAGE_SIZE = 20;
    /**
     * Because it is static, one value is shared by every instance. setup reads it for the column
     * count and the adapter reads it to choose the item layout, so a change shows up after the
     * next setData.
     */
    public static int spanCount = 2;

    private Context context;
    private List<Goods> goodsList = new ArrayList<>();
    private OnGoodsLoadMoreListener loadMoreListener;
    private OnGoodsClickListener clickListener;
    private GoodsAdapter adapter;
    /**
     * Set by setData; the values 4 and 5 make each row show the gift point text and icon, and any
     * other value hides them.
     */
    private int style;
    /**
     * Receives the last visible position of each span from findLastVisibleItemPositions whenever
     * scrolling goes idle.
     */
    private int[] lastPositions;
    /**
     * When false, the end-of-list check still runs but loadMoreListener is not called.
     */
    private boolean needPull = true;

    public GoodsListViewTwo(Context context) {
        this(context, null);
    }

    public GoodsListViewTwo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsListViewTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup();
    }

    /**
     * Builds a new layout manager, scroll listener and adapter on each run, so any adapter created
     * earlier is replaced and the grid takes the spanCount in force at this call.
     */
    public void setup() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps the manager from shifting items between spans on its own; spans
        // are reassigned only when invalidateSpanAssignments runs at scroll idle.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);
        // setData runs setup again, so the listener of the previous run is dropped first.
        clearOnScrollListeners();
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settle at the end of a scroll is checked, so one fling leads to at most
                // one load-more call.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.invalidateSpanAssignments();
                        // Allocated at the first idle, with one slot per span. Later idles
                        // reuse it until the span count changes.
                        if (lastPositions == null || lastPositions.length != layoutManager.getSpanCount())
                            lastPositions = new int[layoutManager.getSpanCount()];
                        layoutManager.findLastVisibleItemPositions(lastPositions);
                        // Load more fires when the value MallUrlUtils.maxOf takes from the
                        // per-span positions equals the last adapter index; with 20 goods, the
                        // check passes only when it yields 19.
                        if (MallUrlUtils.maxOf(lastPositions) == recyclerView.getLayoutManager().getItemCount() - 1) {
                            if (needPull && loadMoreListener != null)
                                loadMoreListener.down();
                        }
                    }
                }
            }
        });
        // The new adapter reads goodsList when the grid next lays out, so setData can assign the
        // list after this point and still have it shown.
        adapter = new GoodsAdapter();
        setAdapter(adapter);
    }

    /**
     * Reruns setup first so that a changed spanCount takes effect, then stores the style and the
     * list. The list is kept by reference, so later edits to it appear only after another notify,
     * and a null list becomes an empty one with zero rows.
     */
    public void setData(List<Goods> goodsList, int style) {
        setup();
        this.style = style;
        this.goodsList = goodsList;
        if (this.goodsList == null)
            this.goodsList = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(OnGoodsLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(OnGoodsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    /**
     * Caches the views of one row; giftPointText and giftIcon are shown only for styles 4 and 5.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout goodsLayout;
        private ImageView goodsImage;
        private TextView titleText;
        private TextView priceText;
        private TextView saleText;
        private TextView giftPointText;
        private ImageView giftIcon;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsLayout = (LinearLayout) itemView.findViewById(R.id.goods_ll);
            goodsImage = (ImageView) itemView.findViewById(R.id.goods_main_image_iv);
            titleText = (TextView) itemView.findViewById(R.id.goods_title_tv);
            priceText = (TextView) itemView.findViewById(R.id.goods_price_tv);
            saleText = (TextView) itemView.findViewById(R.id.goods_many_people_tv);
            giftPointText = itemView.findViewById(R.id.gift_point_tv);
            giftIcon = itemView.findViewById(R.id.rc1_iv);
        }
    }

    class GoodsAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GoodsViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * A spanCount of 2 inflates mall_item_goods_list3 and any other value inflates
         * mall_item_goods_list2, read at creation time; holders made before a spanCount change
         * keep their layout until setData replaces the adapter.
         */
        public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
            View view;
            if (spanCount == 2) {
                view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_goods_list3, parent, false);
            } else {
                view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_goods_list2, parent, false);
            }
            return new GoodsViewHolder(view);
        }

        public void bindHolder(GoodsViewHolder holder, final int position) {
            // Only the two-column layout adjusts margins and image height. Positions 0 and 1 form
            // the first row and get the top gap, and later rows get zero, so a recycled holder
            // drops a gap it had before.
            if (spanCount == 2) {
                setMargin(holder.goodsLayout, position == 0 || position == 1);
                setImageHeight(holder.goodsImage);
            }
            final Goods goods = goodsList.get(position);
            if (goods != null) {
                ImageLoader.getInstance().displayImage(goods.getProductPic(), holder.goodsImage);
                holder.titleText.setText(goods.getProductName());
                holder.priceText.setText(goods.getPrice());
                holder.saleText.setText(context.getString(R.string.mall_sale_num, goods.getSaleNum()));
                // Visibility is set in both branches because a recycled holder may still show the
                // state of a row bound earlier.
                if (style == 4 || style == 5) {
                    holder.giftPointText.setVisibility(View.VISIBLE);
                    holder.giftIcon.setVisibility(View.VISIBLE);
                    holder.giftPointText.setText("+" + goods.getTicketPrice());
                } else {
                    holder.giftPointText.setVisibility(View.GONE);
                    holder.giftIcon.setVisibility(View.GONE);
                }
                holder.giftPointText.setText("+" + goods.getTicketPrice());
            }
            // The lambda captures the position known at bind time and hands that index to the
            // click listener.
            holder.goodsLayout.setOnClickListener(view -> onItemClick(position, view));
        }

        /**
         * After the fast-click check, passes the bound index on only when a clickListener has been
         * set.
         */
        private void onItemClick(final int position, final View view) {
            // !ClickGuard.isFastClick() drops rapid repeat taps before they reach the listener.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null)
                clickListener.click(position);
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }
    }

    /**
     * Gives the first row a 12 dp top margin and other rows 0, then writes the params back so the
     * change applies.
     */
    private void setMargin(LinearLayout linearLayout, boolean firstRow) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        params.topMargin = firstRow ? DensityUtil2.dp2px(context, 12.0F) : 0;
        linearLayout.setLayoutParams(params);
    }

    /**
     * The height is half of the screen width less 33 dp. For example, a 1080 px screen where 33 dp
     * gives 99 px yields (1080 - 99) / 2 = 490 px after integer division.
     */
    private void setImageHeight(ImageView goodsImage) {
        ViewGroup.LayoutParams params = goodsImage.getLayoutParams();
        int height = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 33)) / 2;
        params.height = height;
        goodsImage.setLayoutParams(params);
    }

    private void setHidden(boolean isHidden, View view) {
        view.setVisibility(isHidden ? GONE : VISIBLE);
    }

    /**
     * Called from the scroll listener when the list settles on its last item and needPull is true.
     */
    public interface OnGoodsLoadMoreListener {
        void down();
    }

    /**
     * Receives the adapter index of the tapped row.
     */
    public interface OnGoodsClickListener {
        void click(int position);
    }

}
