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
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class BringGoodsListView extends SwipeRecyclerView {
    /**
     * Single-column list of goods with a buy action that asks for more data when scrolling stops
     * at the last item.
     */
    public static final int PAGE_SIZE = 20;
    private Context context;
    private int[] lastVisiblePositions;
    private List<Goods> goodsList = new ArrayList<>();
    private BringGoodsListView.GoodsAdapter adapter;
    private BringGoodsListView.OnRefreshListener refreshListener;
    private BringGoodsListView.OnGoodsClickListener clickListener;
    private boolean needPull = true;

    public BringGoodsListView(Context context) {
        this(context, null);
    }

    public BringGoodsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BringGoodsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // A staggered grid with one span acts as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more is only checked once scrolling comes to rest, not on every scroll
                // step.
                if (newState == SCROLL_STATE_IDLE) {
                    //不滚动的时候
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Re-lays spans so that gaps left after items change do not stay behind.
                        layoutManager.invalidateSpanAssignments();
                        // The array is sized once from the span count; it is reused on every idle
                        // check.
                        if (lastVisiblePositions == null) {
                            lastVisiblePositions = new int[layoutManager.getSpanCount()];
                        }
                        layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                        int lastVisiblePosition = MallUrlUtils.getMax(lastVisiblePositions);
                        //屏幕中最后一个可见子项的position
                        int lastVisibleItemPositions = recyclerView.getLayoutManager().getItemCount() - 1;
                        //列表最后一项的position
                        if (lastVisiblePosition == lastVisibleItemPositions && needPull) {
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        }
                    }
                }
            }
        });
        adapter = new BringGoodsListView.GoodsAdapter();
        setAdapter(adapter);
    }

    /**
     * A null list becomes an empty list so getItemCount always has a list to measure. The list
     * passed in is kept by reference, not copied.
     */
    public void setData(List<Goods> list) {
        goodsList = list;
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(BringGoodsListView.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setClickListener(BringGoodsListView.OnGoodsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Turn this off once the last page has loaded, to stop further onRefresh calls.
     */
    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    private void setMargin(LinearLayout goodsLayout) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) goodsLayout.getLayoutParams();
        params.topMargin = DensityUtil2.dp2px(context, 12.0F);
        goodsLayout.setLayoutParams(params);
    }

    private void setImageHeight(ImageView goodsImage) {
        ViewGroup.LayoutParams params = goodsImage.getLayoutParams();
        int imageWidth = (DensityUtil2.getScreenWidth(context)
                - DensityUtil2.dp2px(context, 11 * 3)) / 2;
        params.height = imageWidth;
        goodsImage.setLayoutParams(params);
    }

    private void setViewHidden(boolean hidden, View view) {
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    class GoodsAdapter extends Adapter<BringGoodsListView.GoodsViewHolder> {


        @NonNull
        @Override
        public BringGoodsListView.GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the application context rather than the parent's context.
            View itemView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.item_check_goods_shops_list, parent, false);
            return new BringGoodsListView.GoodsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BringGoodsListView.GoodsViewHolder holder, int position) {
            Goods goods = goodsList.get(position);
            // A null item leaves the recycled views showing their old content, but click handlers
            // are still bound below.
            if (goods != null) {
                ImageLoader.getInstance().displayImage(goods.getProductPic(), holder.goodsImage);
                holder.titleView.setText(goods.getProductName());
                holder.priceView.setText("¥ " + goods.getPrice());
            }
            // Clicks report the adapter position captured at bind time, throttled through
            // ClickUtil.canClick.
            holder.buyView.setOnClickListener(v -> onBuyClick(position, v));
            holder.goodsLayout.setOnClickListener(v -> onGoodsClick(position, v));
        }

        private void onBuyClick(int position, View v) {
            if (!ClickUtil.canClick()) {
                return;
            }
            if (clickListener != null) {
                clickListener.onBuyClick(position);
            }
        }

        private void onGoodsClick(int position, View v) {
            if (!ClickUtil.canClick()) {
                return;
            }
            if (clickListener != null) {
                clickListener.onGoodsClick(position);
            }
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout goodsLayout;
        private ImageView goodsImage;
        private TextView titleView;
        private TextView priceView;
        private LinearLayout buyView;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.goods_main_image_iv);
            titleView = itemView.findViewById(R.id.goods_title_tv);
            priceView = itemView.findViewById(R.id.goods_price_tv);
            buyView = itemView.findViewById(R.id.buy_goods_tv);
            goodsLayout = itemView.findViewById(R.id.goods_ll);
        }
    }

    /**
     * Callbacks receive adapter positions into the list given to setData.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(int position);

        void onBuyClick(int position);
    }
}
