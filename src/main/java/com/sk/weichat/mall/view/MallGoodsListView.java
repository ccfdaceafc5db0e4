/*
 * Shows Goods in a two-column StaggeredGridLayoutManager on a SwipeRecyclerView, each cell with
 * the product image, name, price and a formatted sale count. setData replaces goodsList, which the
 * inner adapter reads to count and bind cells. Each bind also sizes the image from the screen
 * width and gives only the first two cells a top margin. When scrolling stops, the per-span last
 * positions go through MallUrlUtils.maxOf and are compared with the last index. A match calls
 * MallGoodsLoadMoreListener.onLoadMore() while needPull is true, and cell taps pass
 * ClickGuard.isFastClick() before reaching MallGoodsClickListener.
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
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MallGoodsListView extends SwipeRecyclerView {
    public static final int PAGE_SIZE = 20;

    /**
     * Empty until setData, so the grid starts with 0 cells. Afterwards it refers to the caller's
     * list object.
     */
    private List<Goods> goodsList = new ArrayList<>();
    private MallGoodsAdapter adapter;
    private Context context;
    private MallGoodsLoadMoreListener loadMoreListener;
    private MallGoodsClickListener clickListener;
    /**
     * One slot per span (two here), allocated on the first idle stop and reused afterwards.
     */
    private int[] spanLastPositions;
    private boolean needPull = true;  // 是否需要上拉加载更多

    public MallGoodsListView(Context context) {
        this(context, null);
    }

    public MallGoodsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallGoodsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other constructors delegate here, so init always runs right after super.
        init(context);
    }

    /**
     * 初始化列表
     * @param context context
     */
    public void init(Context context) {
        this.context = context;

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the manager from moving items between the two columns to close
        // gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final StaggeredGridLayoutManager staggeredGridLayoutManager =
                            (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (null != staggeredGridLayoutManager) {
                        // Clears the cached span assignments and requests a layout each time
                        // scrolling settles.
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                        if (null == spanLastPositions) {
                            spanLastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        }

                        staggeredGridLayoutManager.findLastVisibleItemPositions(spanLastPositions);
                        // Example: with 20 items and per-span positions {18, 19}, if maxOf yields
                        // 19 it equals 20 - 1 and onLoadMore() fires. Every later stop at the
                        // bottom fires it again while needPull stays true.
                        if (MallUrlUtils.maxOf(spanLastPositions) ==
                                recyclerView.getLayoutManager().getItemCount() - 1) {
                            // 如果不需要上拉加载更多，不调
                            if (needPull) {
                                if (null != loadMoreListener) {
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        }
                    }
                }
            }
        });

        adapter = new MallGoodsAdapter();
        setAdapter(adapter);
    }

    /**
     * set data
     *
     * @param data data
     */
    public void setData(List<Goods> data) {
        // A null list is replaced by an empty one, so getItemCount never reads null.
        goodsList = data;

        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }

        // All cells rebind, so margins, image heights and captured click positions are recomputed
        // from the new list.
        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(MallGoodsLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * set item click listener
     * @param listener listener
     */
    public void setClickListener(MallGoodsClickListener listener) {
        clickListener = listener;
    }

    /**
     * set need pull
     * @param need 是否需要上拉加载更多
     */
    public void setNeedPull(boolean need) {
        this.needPull = need;
    }

    public interface MallGoodsLoadMoreListener {
        void onLoadMore();
    }

    public interface MallGoodsClickListener {
        void onItemClick(int position);
    }

    /**
     * A raw adapter with one view type. createHolder only ever returns MallGoodsHolder, so the
     * cast in onBindViewHolder holds.
     */
    class MallGoodsAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final MallGoodsHolder holder = (MallGoodsHolder) viewHolder;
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
         * @return MallGoodsHolder
         */
        public MallGoodsHolder createHolder(ViewGroup viewGroup, int i) {
            // Inflated through the application context, so theme attributes resolve against the
            // application's theme. attachToRoot is false because RecyclerView attaches the cell.
            View itemView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.my_mall_item_goods_list, viewGroup, false);
            return new MallGoodsHolder(itemView);
        }

        /**
         * bind data to recycler view holder.
         * @param holder MallGoodsHolder
         * @param position position
         */
        public void bindHolder(MallGoodsHolder holder, int position) {
            // Positions 0 and 1 open the two columns and get the top gap. Every other position is
            // reset to 0, because a recycled holder that once showed position 0 would otherwise
            // keep its margin when reused for, say, position 10.
            setMargin(holder.goodsLayout, 0 == position || 1 == position);
            // Runs before the null check, so even a cell whose data is null gets the computed
            // image height.
            setImageHeight(holder.goodsImage);

            Goods goods = goodsList.get(position);

            // With a null element, the image, title, price and sale texts keep what the recycled
            // holder showed before.
            if (null != goods) {
                ImageLoader.getInstance().displayImage(goods.getProductPic(), holder.goodsImage);
                holder.titleView.setText(goods.getProductName());

                String price = goods.getPrice();
                // The price string is shown as given, without the "¥ " prefix that
                // GoodsTypeListView adds.
                holder.priceView.setText(price);

                // Fills the mall_sale_num format string with getSaleNum() as its argument.
                holder.peopleView.setText(context.getString(R.string.mall_sale_num, goods.getSaleNum()));
            }

            // The position captured here stays aligned with goodsList because setData rebinds
            // every cell.
            holder.goodsLayout.setOnClickListener(e -> onItemClick(position, e));
        }

        /**
         * set item click
         * @param position position
         * @param onClickView onClickView
         */
        private void onItemClick(int position, View onClickView) {
            // Returns early when !ClickGuard.isFastClick() is false, so the listener is not called for
            // that tap.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (null != clickListener) {
                // Passes only the index, so the caller looks it up in the list it handed to
                // setData.
                clickListener.onItemClick(position);
            }
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }
    }

    /**
     * Views are found by id in my_mall_item_goods_list. A different view type in that layout
     * throws ClassCastException on the casts.
     */
    class MallGoodsHolder extends RecyclerView.ViewHolder {
        private LinearLayout goodsLayout;
        private ImageView goodsImage;
        private TextView titleView;
        private TextView priceView;
        private TextView peopleView;

        public MallGoodsHolder(@NonNull View itemView) {
            super(itemView);

            goodsLayout = (LinearLayout) itemView.findViewById(R.id.goods_ll);
            goodsImage = (ImageView) itemView.findViewById(R.id.goods_main_image_iv);
            titleView = (TextView) itemView.findViewById(R.id.goods_title_tv);
            priceView = (TextView) itemView.findViewById(R.id.goods_price_tv);
            peopleView = (TextView) itemView.findViewById(R.id.goods_many_people_tv);
        }
    }

    /**
     * 增加顶部间隙
     * @param linearLayout LinearLayout
     */
    private void setMargin(LinearLayout linearLayout, boolean firstRow) {
        // The cast requires the parent to have supplied MarginLayoutParams.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) linearLayout.getLayoutParams();
        // 12dp in pixels. At density 2, that is 24px. Other rows keep the layout's 0.
        marginLayoutParams.topMargin = firstRow ? DensityUtil2.dp2px(context, 12F) : 0;
        linearLayout.setLayoutParams(marginLayoutParams);
    }
    /**
     * 设置每个item的高度
     * @param imageView ImageView
     */
    private void setImageHeight(ImageView imageView) {
        // Recomputed on every bind from the current screen width, so it follows a change in that
        // width on the next rebind.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Splits the screen width minus 33dp across the two columns with integer division.
        // Example: a width of 1080 with dp2px returning 99 gives (1080 - 99) / 2 = 490 pixels.
        layoutParams.height = (DensityUtil2.getScreenWidth(context)
                - DensityUtil2.dp2px(context, 33)) / 2;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏view
     */
    private void setViewHidden(boolean hidden, View view) {
        // true hides the view with GONE so it takes no layout space, and false shows it with
        // VISIBLE.
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
