/*
 * A two-column staggered grid of goods built on SwipeRecyclerView. setData swaps in a new list and
 * redraws it, and the type passed with it changes which fields each card shows. A scroll listener
 * calls the caller's down() whenever scrolling stops with the last item visible. Taps go through
 * ClickGuard and then to the click listener with the adapter position.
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
import com.sk.weichat.util.MallUrlUtils;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.util.DensityUtil2;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MemberGoodsListView extends SwipeRecyclerView {
    public static final int PAGE_SIZE = 20;
    private List<Goods> goodsList = new ArrayList<>();
    private GoodsAdapter adapter;
    private Context context;
    /**
     * Set by setData; bindGoods shows the gift line for types 4 and 5 and hides the sales count
     * for type 5.
     */
    private int type;


    /**
     * A reused buffer for the last visible position in each column. It is allocated on the first
     * idle scroll and sized to the span count, which is 2.
     */
    private int[] lastVisiblePositions;

    public MemberGoodsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MemberGoodsListView(Context context) {
        this(context, null);
    }

    public MemberGoodsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init(Context context) {
        this.context = context;


        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE leaves column gaps alone; the idle-scroll handler below calls
        // invalidateSpanAssignments to reassign items to columns instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {

                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                    if (layoutManager != null) {
                        // Clears the column assignments and requests a new layout each time
                        // scrolling stops, so gaps left by items of different heights get closed.
                        layoutManager.invalidateSpanAssignments();
                        if (lastVisiblePositions == null)
                            lastVisiblePositions = new int[layoutManager.getSpanCount()];
                        layoutManager.findLastVisibleItemPositions(lastVisiblePositions);// 最后一个可见的item位置
                        // 判断是否滚动到底部
                        if (MallUrlUtils.maxOf(lastVisiblePositions) == recyclerView.getLayoutManager().getItemCount() - 1) {
                            // needPull lets the caller turn paging off. down() fires on every idle
                            // stop at the bottom, so repeated stops there request again.
                            if (needPull && refreshListener != null) {
                                refreshListener.down();
                            }
                        }
                    }

                }
            }
        });



        adapter = new GoodsAdapter();
        setAdapter(adapter);
    }

    public void setData(List<Goods> goodsList, int type) {
        this.type = type;
        // The caller's list is stored by reference. A null list becomes an empty one, so
        // getItemCount returns 0 instead of throwing.
        this.goodsList = goodsList;
        if (this.goodsList == null) {
            this.goodsList = new ArrayList<>();
        }
        // Redraws every card, because the whole list may have changed.
        adapter.notifyDataSetChanged();
    }

    private GoodsLoadMoreListener refreshListener;

    public interface GoodsLoadMoreListener {
        void down();
    }

    private OnGoodsClickListener clickListener;

    public interface OnGoodsClickListener {
        void onGoodsClick(int position);
    }

    public void setRefreshListener(GoodsLoadMoreListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setClickListener(OnGoodsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Paging is on by default until setNeedPull(false) is called.
     */
    private boolean needPull = true;

    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    class GoodsAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
            GoodsViewHolder holder = (GoodsViewHolder) arg0;
            bindGoods(holder, arg1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            return createGoodsHolder(arg0, arg1);
        }

        public GoodsViewHolder createGoodsHolder(ViewGroup parent, int arg1) {
            View itemView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_member_goods_list, parent, false);
            GoodsViewHolder holder = new GoodsViewHolder(itemView);
            return holder;
        }

        public void bindGoods(GoodsViewHolder holder, final int position) {
            // Positions 0 and 1 form the first row of the two columns and get a 12dp top margin.
            // Every other position is set back to 0, because recycled holders keep the old margin.
            setMargin(holder.goodsLayout, position == 0 || position == 1);
            setImageHeight(holder.goodsImage);
            Goods goods = goodsList.get(position);
            // A null entry skips filling the card, so its views keep whatever a recycled holder
            // last showed; the click listener is still set.
            if (goods != null) {
                ImageLoader.getInstance().displayImage(goods.getProductPic(), holder.goodsImage);
                holder.titleView.setText(goods.getProductName());
                holder.priceView.setText(goods.getPrice());
                holder.peopleView.setText(context.getString(R.string.mall_sale_num, goods.getSaleNum()));
                if (type == 4 || type == 5) {
                    holder.giftView.setVisibility(View.VISIBLE);
                    holder.giftIcon.setVisibility(View.VISIBLE);
                    // The text is the gift label, a "+" and the goods' back-ticket number.
                    holder.giftView.setText(context.getString(R.string.gift) + "+" + goods.getBackTicketNum());
                } else {
                    holder.giftView.setVisibility(View.GONE);
                    holder.giftIcon.setVisibility(View.GONE);
                }
                if (type == 5) {
                    holder.peopleView.setVisibility(View.GONE);
                } else {
                    holder.peopleView.setVisibility(View.VISIBLE);
                }
                if (type == 5) {
                    holder.peopleView.setVisibility(View.GONE);
                } else {
                    holder.peopleView.setVisibility(View.VISIBLE);
                }
            }
            // The position captured at bind time is what the click listener receives.
            holder.goodsLayout.setOnClickListener(v -> onItemClick(position, v));
        }

        private void onItemClick(int position, View v) {
            // Rapid repeated taps are dropped so that the listener does not run twice.
            if (ClickGuard.isFastClick()) {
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
        private TextView titleView;
        private ImageView goodsImage;
        private TextView priceView;
        private TextView peopleView;
        private ImageView giftIcon;
        private TextView giftView;
        private LinearLayout goodsLayout;

        public GoodsViewHolder(View arg0) {
            super(arg0);
            goodsLayout = arg0.findViewById(R.id.goods_ll);
            goodsImage = arg0.findViewById(R.id.goods_main_image_iv);
            titleView = arg0.findViewById(R.id.goods_title_tv);
            priceView = arg0.findViewById(R.id.goods_price_tv);
            peopleView = arg0.findViewById(R.id.goods_many_people_tv);
            giftView = arg0.findViewById(R.id.gift_point_tv);
            giftIcon = arg0.findViewById(R.id.rc1_iv);
        }

    }


    private void setMargin(LinearLayout goodsLayout, boolean firstRow) {
        // Assumes the card's parent gives it margin-capable layout params; otherwise the cast
        // throws.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) goodsLayout.getLayoutParams();
        layoutParams.topMargin = firstRow ? DensityUtil2.dp2px(context, 12.0F) : 0;
        goodsLayout.setLayoutParams(layoutParams);
    }

    private void setImageHeight(ImageView goodsImage) {

        ViewGroup.LayoutParams params = goodsImage.getLayoutParams();
        // Makes each image as tall as a column is wide. For example, on a 1080px screen at density
        // 3, 33dp is 99px, and (1080 − 99) / 2 = 490px after integer division.
        int parentWidth = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 33)) / 2;
        params.height = parentWidth;
        goodsImage.setLayoutParams(params);
    }

    private void setHidden(boolean hide, View view) {
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
