/*
 * Lays out goods as a two-column staggered grid and asks for more data when scrolling stops at the
 * end. The inner adapter is not static and reads the outer goods list, context and listeners
 * directly, so setData only swaps the list and notifies. After each scroll stop, the last visible
 * positions across both columns are compared with the last index, and OnRefreshListener.down is
 * called if pulling is enabled. Each card gets a top margin only in the first row, an image height
 * derived from the screen width, and a reward badge for some reward strategies.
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

public class GoodsListView extends SwipeRecyclerView {

    /**
     * 每页个数
     */
    public static final int PAGE_SIZE = 20;

    private List<Goods> goods = new ArrayList<>();
    private GoodsAdapter adapter;
    private OnRefreshListener refreshListener;
    private OnGoodsClickListener clickListener;
    /**
     * One slot per column, allocated on the first scroll stop and reused after that.
     */
    private int[] lastPositions;
    /**
     * While false, reaching the end never calls down().
     */
    private boolean needPull = true;
    private Context context;

    public GoodsListView(Context context) {
        this(context, null);
    }

    public GoodsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, items keep their columns, and the scroll-stop handler calls
        // invalidateSpanAssignments itself.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 根据newState判断开始和停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 根据RecyclerView实例获取StaggeredGridLayoutManager实例，后者是网格
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                            .getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.invalidateSpanAssignments();

                        if (lastPositions == null)
                            lastPositions = new int[layoutManager.getSpanCount()];

                        // For example, with 20 items and columns whose last visible items are 18
                        // and 19, the larger is 19, which equals 20 - 1, so down() runs. It runs
                        // again on every later stop at the bottom, so the caller may get repeated
                        // requests for the same page.
                        layoutManager.findLastVisibleItemPositions(lastPositions);
                        // 最后一项可见时通知加载更多
                        if (MallUrlUtils.maxOf(lastPositions) == recyclerView.getLayoutManager()
                                .getItemCount() - 1)
                            if (needPull && refreshListener != null)
                                refreshListener.down();
                    }
                }
            }
        });
        adapter = new GoodsAdapter();
        setAdapter(adapter);
    }

    /**
     * Keeps the caller's list itself, not a copy. A null list becomes an empty list.
     */
    public void setData(List<Goods> _goods) {
        goods = _goods;
        if (goods == null) {
            goods = new ArrayList<>();
        }
        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setClickListener(OnGoodsClickListener listener) {
        clickListener = listener;
    }

    public void setNeedPull(boolean _needPull) {
        needPull = _needPull;
    }

    /**
     * The margin is set to 0 outside the first row so a recycled holder does not keep the 12dp
     * margin.
     */
    private void setMargin(LinearLayout view, boolean firstRow) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        p.topMargin = firstRow ? DensityUtil2.dp2px(context, 12.0F) : 0;
        view.setLayoutParams(p);
    }

    private void setImageHeight(ImageView imageView) {
        ViewGroup.LayoutParams p = imageView.getLayoutParams();
        // For a 1080px screen at density 3, 33dp is 99px, so the height is (1080 - 99) / 2 = 490px
        // using integer division, making images square-ish per column.
        p.height = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 33)) / 2;
        imageView.setLayoutParams(p);
    }

    private void setVisibilityGone(boolean isGone, View view) {
        view.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    public interface OnGoodsClickListener {
        void click(int position);
    }

    public interface OnRefreshListener {
        void down();
    }

    class GoodsAdapter extends RecyclerView.Adapter<GoodsItemViewHolder> {

        @Override
        public void onBindViewHolder(GoodsItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public GoodsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return holder(parent, viewType);
        }

        public GoodsItemViewHolder holder(ViewGroup parent, int viewType) {
            // Inflates with the application instance as the inflater context, while the parent is
            // still used for layout params.
            View itemView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.mall_item_goods_list, parent, false);
            return new GoodsItemViewHolder(itemView);
        }

        public void bindItem(GoodsItemViewHolder holder, int position) {
            // Positions 0 and 1 are the first row of the two columns and get a top margin.
            setMargin(holder.layout, position == 0 || position == 1);
            setImageHeight(holder.image);
            Goods goodsData = goods.get(position);
            // A null entry gets only margin, image height and the click handler. Its text and
            // image are not set.
            if (goodsData != null) {
                ImageLoader.getInstance().displayImage(goodsData.getProductPic(), holder.image);
                holder.title.setText(goodsData.getProductName());
                holder.price.setText(goodsData.getPrice());
                holder.peopleCount.setText(context.getString(R.string.mall_sale_num, goodsData.getSaleNum()));
                // 送积分
                int type = goodsData.getRewardStrategy();
                // Only strategies 4 and 5 show the badge. Shop area "0" shows the ticket price,
                // "1" shows the gift label and the returned ticket count, and any other area sets
                // no text.
                if (type == 4 || type == 5) {
                    holder.giftPoint.setVisibility(View.VISIBLE);
                    holder.rewardIcon.setVisibility(View.VISIBLE);
                    String shopArea = goodsData.getShopArea();
                    if (shopArea.equals("0")) {
                        //赠送花币
                        holder.giftPoint.setText("+" + goodsData.getTicketPrice());
                    } else if (shopArea.equals("1")) {
                        // 赠送购物券
                        holder.giftPoint.setText(context.getString(R.string.gift) + "+" + goodsData.getBackTicketNum());
                    }
                } else {
                    holder.giftPoint.setVisibility(View.GONE);
                    holder.rewardIcon.setVisibility(View.GONE);
                }
            }
            // The lambda captures the position at bind time, which is the value reported to the
            // listener.
            holder.layout.setOnClickListener(v -> onItemClick(position, v));
        }

        /**
         * 注意：position是从0开始的
         */
        private void onItemClick(int position, View v) {
            // Clicks that ClickGuard reports as too fast are dropped before the listener is
            // called.
            if (ClickGuard.isFastClick()) {
                return;
            }

            if (clickListener != null) {
                clickListener.click(position);
            }
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }
    }

    class GoodsItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView image;
        private TextView title;
        private TextView price;
        private TextView peopleCount;
        private TextView giftPoint;
        private ImageView rewardIcon;

        public GoodsItemViewHolder(View itemView) {
            super(itemView);
            // The casts require goods_ll to be a LinearLayout, because setMargin takes one.
            layout = (LinearLayout) itemView.findViewById(R.id.goods_ll);
            image = (ImageView) itemView.findViewById(R.id.goods_main_image_iv);
            title = (TextView) itemView.findViewById(R.id.goods_title_tv);
            price = (TextView) itemView.findViewById(R.id.goods_price_tv);
            peopleCount = (TextView) itemView.findViewById(R.id.goods_many_people_tv);
            giftPoint = (TextView) itemView.findViewById(R.id.gift_point_tv);
            rewardIcon = (ImageView) itemView.findViewById(R.id.rc1_iv);
        }
    }
}
