/*
 * Shows Goods in a single-column StaggeredGridLayoutManager on a SwipeRecyclerView, each row with
 * the product image, name, a red "¥" price and the monthly sale count. setData replaces goodsList,
 * which the inner adapter reads for its count and its rows. When scrolling stops, the per-span
 * last visible positions go through MallUrlUtils.maxOf and are compared with the last index. A
 * match calls GoodsTypeLoadMoreListener.down(), but only while needPull is true. Row taps first
 * pass through ClickGuard.isFastClick(), and only then go to GoodsTypeClickListener with the row
 * index.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypeListView extends SwipeRecyclerView {
    public static final int PAGE_SIZE = 20;

    /**
     * Starts empty so the adapter reports 0 items before setData. After that it holds the caller's
     * list by reference.
     */
    private List<Goods> goodsList = new ArrayList<>();
    private GoodsTypeAdapter adapter;
    private Context context;
    private GoodsTypeLoadMoreListener loadMoreListener;
    private GoodsTypeClickListener clickListener;
    /**
     * Allocated on the first idle stop with one slot per span and reused afterwards, so the bottom
     * check does not allocate a new array each time.
     */
    private int[] spanLastPositions;
    private boolean needPull = true;  // 是否需要上拉加载更多

    public GoodsTypeListView(Context context) {
        this(context, null);
    }

    public GoodsTypeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsTypeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化列表
     * @param context context
     */
    public void init(Context context) {
        this.context = context;

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE tells the manager not to shift items between spans to close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast relies on the StaggeredGridLayoutManager installed above. Swapping
                    // in another manager type would throw ClassCastException here.
                    final StaggeredGridLayoutManager staggeredGridLayoutManager =
                            (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (null != staggeredGridLayoutManager) {
                        // Clears the cached span assignments and requests a layout on each stop,
                        // before the last positions are read.
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                        if (null == spanLastPositions) {
                            spanLastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        }

                        staggeredGridLayoutManager.findLastVisibleItemPositions(spanLastPositions);
                        // Example with one span: the positions array is {19} and there are 20
                        // items, so 19 == 20 - 1 and down() fires. This repeats on every stop at
                        // the bottom while needPull stays true.
                        if (MallUrlUtils.maxOf(spanLastPositions) ==
                                recyclerView.getLayoutManager().getItemCount() - 1) {
                            // 如果不需要上拉加载更多，不调
                            if (needPull) {
                                if (null != loadMoreListener) {
                                    loadMoreListener.down();
                                }
                            }
                        }
                    }
                }
            }
        });

        adapter = new GoodsTypeAdapter();
        setAdapter(adapter);
    }

    /**
     * set data
     *
     * @param data data
     */
    public void setData(List<Goods> data) {
        // A null list is swapped for an empty one, so getItemCount and bindHolder always have a
        // list to read.
        goodsList = data;

        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }

        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(GoodsTypeLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * set item click listener
     * @param listener listener
     */
    public void setClickListener(GoodsTypeClickListener listener) {
        clickListener = listener;
    }

    /**
     * set need pull
     * @param need 是否需要上拉加载更多
     */
    public void setNeedPull(boolean need) {
        this.needPull = need;
    }

    public interface GoodsTypeLoadMoreListener {
        void down();
    }

    public interface GoodsTypeClickListener {
        void click(int position);
    }

    /**
     * The raw adapter has one view type, and createHolder always returns GoodsTypeHolder, so the
     * cast in onBindViewHolder holds.
     */
    class GoodsTypeAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final GoodsTypeHolder holder = (GoodsTypeHolder) viewHolder;
            bindHolder(holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        /**
         * create view holder
         * @param viewGroup viewGroup
         * @param i int
         * @return GoodsTypeHolder
         */
        public GoodsTypeHolder createHolder(ViewGroup viewGroup, int i) {
            // Inflates with the application context, so the row resolves theme attributes against
            // the application's theme. attachToRoot is false because RecyclerView attaches the
            // row.
            View itemView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.mall_item_goods_type_list, viewGroup, false);
            return new GoodsTypeHolder(itemView);
        }

        /**
         * bind data to recycler view holder.
         * @param holder GoodsTypeHolder
         * @param position position
         */
        public void bindHolder(GoodsTypeHolder holder, int position) {
            Goods goods = goodsList.get(position);

            // A null element leaves a recycled holder showing the previous row's image and text,
            // though its click handler is still set.
            if (null != goods) {
                ImageLoader.getInstance().displayImage(goods.getProductPic(), holder.goodsImage);
                holder.titleView.setText(goods.getProductName());

                // The color is set on every bind, so each recycled holder always gets it.
                holder.priceView.setTextColor(getResources().getColor(R.color.color_FF494E));
                // The price string is appended after "¥ ". For example, a getPrice() of "12.5"
                // shows "¥ 12.5".
                holder.priceView.setText("¥ " + goods.getPrice());

                // 月售多少
                holder.salesView.setText("   " + context.getString(R.string.monthly_sale) + " " + goods.getSaleNum());
            }

            // The captured position stays valid because setData rebinds every row through
            // notifyDataSetChanged.
            holder.goodsLayout.setOnClickListener(e -> onItemClick(position, e));
        }

        /**
         * set item click
         * @param position position
         * @param onClickView onClickView
         */
        private void onItemClick(int position, View onClickView) {
            // Returns before the listener when !ClickGuard.isFastClick() is false.
            if (ClickGuard.isFastClick()) {
                return;
            }
            // Only the row index is passed on, so the caller looks it up in the same list it gave
            // setData.
            if (null != clickListener) {
                clickListener.click(position);
            }
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }
    }

    /**
     * Looks up the row's child views by id in mall_item_goods_type_list. A mismatched view type in
     * that layout throws ClassCastException.
     */
    class GoodsTypeHolder extends RecyclerView.ViewHolder {
        private LinearLayout goodsLayout;
        private ImageView goodsImage;
        private TextView titleView;
        private TextView priceView;
        private TextView salesView;

        public GoodsTypeHolder(@NonNull View itemView) {
            super(itemView);

            goodsLayout = (LinearLayout) itemView.findViewById(R.id.goods_ll);
            goodsImage = (ImageView) itemView.findViewById(R.id.goods_main_image_iv);
            titleView = (TextView) itemView.findViewById(R.id.goods_title_tv);
            priceView = (TextView) itemView.findViewById(R.id.goods_price_tv);
            salesView = (TextView) itemView.findViewById(R.id.monthly_sale_tv);
        }
    }

    /**
     * 隐藏view
     */
    private void setViewHidden(boolean hidden, View view) {
        // true maps to GONE, which removes the view from layout, and false maps to VISIBLE.
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
