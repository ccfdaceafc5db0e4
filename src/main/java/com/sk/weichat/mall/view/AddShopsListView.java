/*
 * Goods list in one vertical column, where each row has a checkbox, a buy button and a swipe
 * delete view. setData swaps in the list the adapter reads. When scrolling stops with the last
 * item visible and needPull is true, OnRefreshListener is called so the owner can load more. Row
 * taps that get past ClickGuard are forwarded as adapter positions to OnGoodsClickListener.
 * Whether a row shows a buy button with its price or only a sale count depends on the static
 * CollectionListActivity.tabType when the row is bound.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.sk.weichat.mall.buyer.CollectionListActivity;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class AddShopsListView extends SwipeRecyclerView {
    public static final int PAGE_SIZE = 20;
    /**
     * Buffer for findLastVisibleItemPositions with one slot per span. It is allocated on the first
     * idle scroll and reused after that.
     */
    private int[] lastVisiblePositions;
    private Context context;
    private List<Goods> goodsList = new ArrayList<>();
    private AddShopsListView.GoodsAdapter adapter;
    private AddShopsListView.OnRefreshListener refreshListener;
    private AddShopsListView.OnGoodsClickListener clickListener;
    /**
     * When false, the idle-at-bottom check never calls the refresh listener.
     */
    private boolean needPull = true;

    public AddShopsListView(Context context) {
        this(context, null);
    }

    public AddShopsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddShopsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // With one span the staggered grid lays items out as a plain vertical list, and
        // GAP_HANDLING_NONE stops the manager from moving items to close span gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {
                    //不滚动的时候
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.invalidateSpanAssignments();
                        if (lastVisiblePositions == null) {
                            lastVisiblePositions = new int[layoutManager.getSpanCount()];
                        }
                        layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                        // The value from MallUrlUtils.maxOf is compared with the last index. With
                        // 20 items loaded, a result of 19 equals getItemCount() - 1 and onRefresh
                        // fires.
                        int lastVisiblePosition = MallUrlUtils.maxOf(lastVisiblePositions);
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
        adapter = new GoodsAdapter();
        setAdapter(adapter);
    }

    public void setData(List<Goods> list) {
        // The given list is kept by reference, not copied. Null becomes an empty list so
        // getItemCount never reads null.
        goodsList = list;
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        adapter.notifyDataSetChanged();
    }


    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setClickListener(OnGoodsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    private void setMargin(LinearLayout goodsLayout, boolean firstRow) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) goodsLayout.getLayoutParams();
        // 12 dp above the row when firstRow is true, otherwise zero. It is set on every bind
        // because recycled views keep their earlier params.
        params.topMargin = firstRow ? DensityUtil2.dp2px(context, 12.0F) : 0;
        goodsLayout.setLayoutParams(params);
    }

    private void setImageHeight(ImageView goodsImage) {
        ViewGroup.LayoutParams params = goodsImage.getLayoutParams();
        // Square image side: half the screen width after 33 dp of spacing. On a 1080 px screen
        // where 33 dp is 99 px, (1080 - 99) / 2 gives 490 by integer division.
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

    class GoodsAdapter extends Adapter<GoodsViewHolder> {


        @NonNull
        @Override
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the application context and not attached to parent (false), so the
            // RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.mall_item_add_shops_list, parent, false);
            return new GoodsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
            // The 12 dp top margin is applied to the first two rows only; other rows get none.
            setMargin(holder.goodsLayout, position == 0 || position == 1);
            // position is within range because getItemCount returns goodsList.size().
            Goods goods = goodsList.get(position);
            if (goods != null) {
                ImageLoader.getInstance().displayImage(goods.getProductPic(), holder.goodsImage);
                holder.titleView.setText(goods.getProductName());
                holder.peopleCountView.setText(context.getString(R.string.mall_sale_num, goods.getSaleNum()));
                // tabType is a static field read at bind time. Rows already bound keep their look
                // until they are bound again.
                if (CollectionListActivity.tabType == 0) {
                    holder.buyView.setVisibility(View.VISIBLE);
                    holder.priceView.setTextColor(getResources().getColor(R.color.color_FF494E));
                    holder.priceView.setText("¥ " + goods.getPrice());
                } else {
                    holder.priceView.setTextColor(getResources().getColor(R.color.text_color));
                    holder.buyView.setVisibility(View.GONE);
                    String stick = getResources().getString(R.string.sale_num);
                    // sale_num is a format string that takes the sale count, turned into a string,
                    // as its argument.
                    String num = String.format(stick, String.valueOf(goods.getSaleNum()));
                    holder.priceView.setText(num);
                }
                // The check image only mirrors goods.isCheck(). The click handlers below report
                // the position and leave the flag unchanged.
                if (goods.isCheck()) {
                    holder.checkBox.setBackgroundResource(R.mipmap.blue_right);
                } else {
                    holder.checkBox.setBackgroundResource(R.mipmap.circle_pic);
                }
            }
            // New listeners are made on every bind, and each one captures the position of that
            // bind.
            holder.goodsLayout.setOnClickListener(v -> onGoodsClick(position, v));
            holder.buyView.setOnClickListener(v -> onBuyClick(position, v));
            holder.deleteView.setOnClickListener(v -> onDeleteClick(position, v));
            holder.checkLayout.setOnClickListener(v -> onCheckLayoutClick(position, v));
            holder.checkBox.setOnClickListener(v -> onCheckBoxClick(position, v));
        }

        private void onGoodsClick(int position, View v) {
            // Taps that ClickGuard.isFastClick() flags are dropped, so a quick double tap gives at
            // most one callback.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null) {
                clickListener.onGoodsClick(position);
            }
        }

        private void onBuyClick(int position, View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null) {
                clickListener.onBuyClick(position);
            }
        }

        private void onDeleteClick(int position, View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null) {
                clickListener.onDeleteClick(position);
            }
        }

        private void onCheckLayoutClick(int position, View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null) {
                // The check area and the checkbox itself both produce onCheckClick, so the
                // listener sees the same event for either target.
                clickListener.onCheckClick(position);
            }
        }

        private void onCheckBoxClick(int position, View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null) {
                clickListener.onCheckClick(position);
            }
        }

        @Override
        public int getItemCount() {
            // Follows goodsList, which setData never leaves null.
            return goodsList.size();
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout goodsLayout;
        private ImageView goodsImage;
        private TextView titleView;
        private TextView priceView;
        private TextView peopleCountView;
        private ImageView buyView;
        private TextView deleteView;
        private CheckBox checkBox;

        private LinearLayout checkLayout;

        /**
         * Finds the row views in mall_item_add_shops_list; deleteView is the swipe_delete view,
         * and check_ll and cbSelected make up the check area.
         */
        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsLayout = itemView.findViewById(R.id.goods_ll);
            goodsImage = itemView.findViewById(R.id.goods_main_image_iv);
            titleView = itemView.findViewById(R.id.goods_title_tv);
            priceView = itemView.findViewById(R.id.goods_price_tv);
            peopleCountView = itemView.findViewById(R.id.goods_many_people_tv);
            buyView = itemView.findViewById(R.id.buy_goods_tv);
            deleteView = itemView.findViewById(R.id.swipe_delete);
            checkBox = itemView.findViewById(R.id.cbSelected);
            checkLayout = itemView.findViewById(R.id.check_ll);
        }
    }

    /**
     * Each callback gets the adapter position, which indexes the list last passed to setData.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(int position);

        void onBuyClick(int position);

        void onDeleteClick(int position);

        void onCheckClick(int position);
    }
}
