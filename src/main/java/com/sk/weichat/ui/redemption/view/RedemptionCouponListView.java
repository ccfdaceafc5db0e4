/*
 * Shows a single-column list of redemption coupons, each row with a shop image, shop name and
 * available ticket balance, and reports taps on a row by adapter position to a registered
 * OnItemClickListener. Construction ends in init, which sets up the layout manager, an end-of-list
 * scroll listener and the inner adapter. All of them read the items field, which setData replaces.
 * When scrolling stops on the last row and needPull is true, OnLoadMoreListener.down() is called.
 * The view fetches nothing itself, so new rows arrive only through setData.
 */
package com.sk.weichat.ui.redemption.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.redemption.bean.RedemptionCouponBean;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RedemptionCouponListView extends SwipeRecyclerView {

    /**
     * Starts as an empty list so the adapter can report zero rows before the first setData call.
     */
    private List<RedemptionCouponBean> items = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    /**
     * Buffer of last visible positions, one slot per span, created lazily on the first idle scroll
     * and reused after that.
     */
    private int[] lastVisiblePositions;
    private OnItemClickListener clickListener;
    private Adapter adapter;
    /**
     * While false, settling on the last row no longer triggers down().
     */
    private boolean needPull = true;
    public static final int PAGE_SIZE = 20;



    private Context context;

    public RedemptionCouponListView(@NonNull Context context) {
        this(context, null);
    }

    public RedemptionCouponListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once whether the view is built in
     * code or inflated from XML.
     */
    public RedemptionCouponListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // A single vertical span makes this a one-column list; GAP_HANDLING_NONE keeps the manager
        // from reshuffling items across spans.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(staggeredGridLayoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is checked, so the end test happens once per scroll stop
                // instead of on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    // Span assignments are recomputed before the last positions are queried.
                    layoutManager.invalidateSpanAssignments();

                    if (null == lastVisiblePositions) {
                        lastVisiblePositions = new int[layoutManager.getSpanCount()];
                    }
                    // Writes each span's last visible adapter position into the buffer.
                    layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                    // Compares the reported last visible position with the last adapter index;
                    // with 20 coupons, 19 equals 20 - 1 and down() fires, while 17 does not.
                    if (MallUrlUtils.maxOf(lastVisiblePositions) ==
                            recyclerView.getLayoutManager().getItemCount() - 1 && needPull) {
                        // 执行loadMore操作
                        if (loadMoreListener != null)
                            loadMoreListener.down();
                    }
                }
            }


        });
        adapter = new Adapter();
        setAdapter(adapter);

    }

    public void setData(List<RedemptionCouponBean> data) {
        // The passed list is held by reference, not copied; null is swapped for an empty list so
        // size() is always safe to call.
        items = data;
        if (null == items) {
            items = new ArrayList<>();
        }
        // Every row is rebound because the list may have been replaced wholesale.
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the child views found once when a row is inflated, so each bind reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout goodsLayout;
        private ImageView shopImageView;

        private TextView titleText;
        private TextView balanceText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsLayout = itemView.findViewById(R.id.goods_ll);
            shopImageView = itemView.findViewById(R.id.goods_main_image_iv);
            titleText = itemView.findViewById(R.id.title_tv);
            balanceText = itemView.findViewById(R.id.balance_tv);
        }
    }

    class Adapter extends RecyclerView.Adapter {


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Safe cast: onCreateViewHolder returns only this ViewHolder type.
            bindViewHolder((ViewHolder) viewHolder, i);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            return inflateViewHolder(viewGroup, i);
        }

        public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without attaching, so RecyclerView adds the row itself; the view type
            // argument is not used.
            View inflate = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.mall_item_redemption_list, viewGroup, false);
            return new ViewHolder(inflate);
        }

        public void bindViewHolder(ViewHolder viewHolder, int position) {
            // The position is within range because getItemCount returns items.size().
            RedemptionCouponBean item = items.get(position);
            if (item != null) {
                // Loads the shop image from getShopImg() into this row's image view, which is
                // reused as rows recycle.
                ImageLoader.getInstance().displayImage(item.getShopImg(), viewHolder.shopImageView);
                viewHolder.titleText.setText(item.getShopName());
                String use = context.getString(R.string.available_balance);
                // Joins the localized available_balance label and the ticket count with one space;
                // a label of Balance and a count of 3 display as Balance 3.
                viewHolder.balanceText.setText(use + " " + item.getTicketNum());
            }
            // The tap handler is set even when item is null and passes the position given at this
            // bind to onItemClick.
            viewHolder.goodsLayout.setOnClickListener(v -> onItemClicked(position, v));

        }

        private void onItemClicked(int position, View v) {
            // ignore clicks that come too quickly after the previous one
            if (ClickGuard.isFastClick()) {
                return;
            } else {
                // With no listener registered, a tap that passes the guard does nothing.
                if (clickListener != null)
                    clickListener.onItemClick(position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * The scroll listener calls the stored callback; passing null disables load-more.
     */
    public void setRefreshListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    private void setMargin(LinearLayout linearLayout) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtil2.dp2px(context, 12.0F);
        linearLayout.setLayoutParams(layoutParams);
    }

    private void setImageHeight(ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height is half of the screen width left after subtracting dp2px(33); a width of 1080
        // with dp2px returning 99 yields (1080 - 99) / 2 = 490 under integer division.
        layoutParams.height = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 11 * 3)) / 2;
        imageView.setLayoutParams(layoutParams);
    }

    private void setViewHidden(boolean hidden, View view) {
        // GONE drops the view from layout entirely, whereas VISIBLE restores it and its space.
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }





    /**
     * down() takes no arguments, so the listener keeps its own paging state.
     */
    public interface OnLoadMoreListener {
        void down();
    }

    /**
     * Receives the adapter position of the tapped row after the fast-click guard has passed.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
