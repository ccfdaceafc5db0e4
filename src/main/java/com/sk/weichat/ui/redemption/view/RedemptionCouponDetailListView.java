/*
 * Shows a vertical, single-column list of redemption ticket records, each row giving a remark, a
 * formatted time and a signed ticket count whose colour depends on the record type. Every
 * constructor ends in init, which installs the layout manager, an end-of-list scroll listener and
 * the inner adapter. The adapter reads the shared items field, which setData replaces. When
 * scrolling stops with the last row visible and needPull is true, the scroll listener calls the
 * registered OnLoadMoreListener's down(). The view loads nothing itself, so new rows appear only
 * through setData.
 */
package com.sk.weichat.ui.redemption.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.redemption.bean.RedemptionDetailBean;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.sk.weichat.util.TimeUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RedemptionCouponDetailListView extends SwipeRecyclerView {

    /**
     * Read by the adapter for both count and binding; it starts empty so getItemCount works before
     * any setData call.
     */
    private List<RedemptionDetailBean> items = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    /**
     * Reused buffer for the last visible position of each span, allocated on the first idle scroll
     * with length equal to the span count, which is 1 here.
     */
    private int[] lastVisiblePositions;
    private OnItemClickListener clickListener;
    private Adapter adapter;
    /**
     * Gate for load-more: while false, reaching the end of the list makes no down() call.
     */
    private boolean needPull = true;
    public static final int PAGE_SIZE = 20;


    private Context context;

    public RedemptionCouponDetailListView(@NonNull Context context) {
        this(context, null);
    }

    public RedemptionCouponDetailListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both delegate here, so init runs exactly once
     * whichever is used, including inflation from XML.
     */
    public RedemptionCouponDetailListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // One span in vertical orientation gives a plain single-column list; GAP_HANDLING_NONE
        // stops the manager from moving items between spans to fill gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(staggeredGridLayoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end check runs only when scrolling comes to rest, once per stop rather than
                // on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    // Makes the manager recompute span assignments before the positions below are
                    // read.
                    layoutManager.invalidateSpanAssignments();

                    if (null == lastVisiblePositions) {
                        lastVisiblePositions = new int[layoutManager.getSpanCount()];
                    }
                    // Fills the buffer with each span's last visible adapter position.
                    layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                    // Fires when the reported last visible position equals the final index; with
                    // 20 items a last visible position of 19 matches 20 - 1 and down() is called,
                    // while 18 does not.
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

    public void setData(List<RedemptionDetailBean> data) {
        // Keeps the caller's list object itself rather than a copy, so binding reads whatever that
        // list holds at the time; null becomes an empty list so getItemCount never dereferences
        // null.
        items = data;
        if (null == items) {
            items = new ArrayList<>();
        }
        // Rebinds every row because the whole list may have been swapped.
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row so binding does not search the view
     * tree again.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout goodsLayout;
        private TextView nameText;

        private TextView timeText;
        private TextView balanceText;
        private TextView stateText;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsLayout = itemView.findViewById(R.id.goods_ll);
            balanceText = itemView.findViewById(R.id.balance_tv);
            nameText = itemView.findViewById(R.id.textview_name);
            timeText = itemView.findViewById(R.id.textview_time);
            stateText = itemView.findViewById(R.id.money_state_tv);
        }
    }

    class Adapter extends RecyclerView.Adapter {


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only ever returns DetailViewHolder; the
            // adapter has a single view type.
            bindViewHolder((DetailViewHolder) viewHolder, i);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            return inflateViewHolder(viewGroup, i);
        }

        public DetailViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false so RecyclerView itself adds the row to its parent; the view
            // type argument is not used.
            View inflate = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.redemption_detail_item, viewGroup, false);
            return new DetailViewHolder(inflate);
        }

        public void bindViewHolder(DetailViewHolder viewHolder, int position) {
            // The position is in range because getItemCount reports items.size().
            RedemptionDetailBean item = items.get(position);
            if (item != null) {
                viewHolder.nameText.setText(item.getRemark());
                //时间戳 单位  秒
                String time = TimeUtil.formatDateTime(item.getCreateTime() * 1000L);
                viewHolder.timeText.setText(time);
                // Type 1 shows a credit such as +5 in start_text_color; every other type shows a
                // debit such as -5 in color_ff333.
                if (item.getType() == 1) {
                    viewHolder.balanceText.setText("+" + item.getTicketNum());
                    viewHolder.balanceText.setTextColor(context.getResources().getColor(R.color.start_text_color));
                } else {
                    viewHolder.balanceText.setText("-" + item.getTicketNum());
                    viewHolder.balanceText.setTextColor(context.getResources().getColor(R.color.color_ff333));
                }
                // Clears any text a recycled holder still carries from an earlier row.
                viewHolder.stateText.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Stores the callback that the scroll listener invokes; passing null turns load-more off.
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
        // Takes half of what remains after subtracting dp2px(33) from the screen width; a width of
        // 1080 with dp2px returning 99 gives (1080 - 99) / 2 = 490 after integer division.
        layoutParams.height = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 11 * 3)) / 2;
        imageView.setLayoutParams(layoutParams);
    }

    private void setViewHidden(boolean hidden, View view) {
        // GONE removes the view from layout entirely instead of keeping its space as INVISIBLE
        // would.
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }





    /**
     * down() carries no position or page number, so the listener decides what to load next.
     */
    public interface OnLoadMoreListener {
        void down();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
