/*
 * Lists MucShop entries in a single-column StaggeredGridLayoutManager on a SwipeRecyclerView, each
 * row showing the shop's name, description and formatted creation time. setData replaces shopList,
 * which the inner adapter reads for both its count and its binding. When scrolling stops, the span
 * positions from findLastVisibleItemPositions go through MallUrlUtils.maxOf and are compared with
 * the last index. A match calls GroupShopsLoadMoreListener.down(), but only while needPull is
 * true. Taps on a row's group_rl layout are first screened by ClickGuard.isFastClick() before
 * reaching GroupShopsClickListener.onItemClick with the index.
 */
package com.sk.weichat.mall.view;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.message.MucShop;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.view.HeadView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GroupShopsListView extends SwipeRecyclerView {
    public static final int PAGE_SIZE = 20;

    /**
     * Empty until setData, so getItemCount returns 0. Afterwards it refers to the caller's own
     * list object.
     */
    private List<MucShop> shopList = new ArrayList<>();
    private GroupShopsAdapter adapter;
    private Context context;
    private GroupShopsLoadMoreListener loadMoreListener;
    private GroupShopsClickListener clickListener;
    /**
     * Sized from the span count on the first idle stop and then reused, which saves allocating an
     * array on every stop.
     */
    private int[] spanLastPositions;
    private boolean needPull = true;  // 是否需要上拉加载更多

    public GroupShopsListView(Context context) {
        this(context, null);
    }

    public GroupShopsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupShopsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs immediately after super, so the adapter exists before any caller can reach
        // setData.
        init(context);
    }

    /**
     * 初始化列表
     * @param context context
     */
    public void init(Context context) {
        // Each call adds another scroll listener and installs a fresh adapter, so it should run
        // once, from the constructor.
        this.context = context;

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the manager leaves span gaps as they are instead of moving items
        // to fill them.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast assumes the manager set in init is still installed. Any other type
                    // throws ClassCastException.
                    final StaggeredGridLayoutManager staggeredGridLayoutManager =
                            (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (null != staggeredGridLayoutManager) {
                        // Each stop clears the span assignments and requests a relayout before the
                        // last visible positions are collected.
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                        if (null == spanLastPositions) {
                            spanLastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        }

                        staggeredGridLayoutManager.findLastVisibleItemPositions(spanLastPositions);
                        // Example: with one span the array holds {19}, and with 20 shops 19 == 20
                        // - 1, so down() fires. Any later stop at the bottom fires it again while
                        // needPull is true.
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

        adapter = new GroupShopsAdapter();
        setAdapter(adapter);
    }

    /**
     * set data
     *
     * @param data data
     */
    public void setData(List<MucShop> data) {
        // Stored by reference. A null argument becomes an empty list so the adapter never reads
        // null.
        shopList = data;

        if (shopList == null) {
            shopList = new ArrayList<>();
        }

        // Rebinds every row, which also keeps the positions captured by the click lambdas current.
        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(GroupShopsLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * set item click listener
     * @param listener listener
     */
    public void setClickListener(GroupShopsClickListener listener) {
        clickListener = listener;
    }

    /**
     * set need pull
     * @param need 是否需要上拉加载更多
     */
    public void setNeedPull(boolean need) {
        this.needPull = need;
    }

    public interface GroupShopsLoadMoreListener {
        void down();
    }

    public interface GroupShopsClickListener {
        void onItemClick(int position);
    }

    /**
     * A raw adapter with a single view type: createHolder returns only GroupShopsHolder, which is
     * why the downcast in onBindViewHolder holds.
     */
    class GroupShopsAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final GroupShopsHolder holder = (GroupShopsHolder) viewHolder;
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
         * @return GroupShopsHolder
         */
        public GroupShopsHolder createHolder(ViewGroup viewGroup, int i) {
            // Uses the application context for inflation, so theme attributes resolve against the
            // application theme. attachToRoot is false because RecyclerView attaches the row.
            View itemView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.mall_item_group_shops_list, viewGroup, false);
            return new GroupShopsHolder(itemView);
        }

        /**
         * bind data to recycler view holder.
         * @param holder GroupShopsHolder
         * @param position position
         */
        public void bindHolder(GroupShopsHolder holder, int position) {
            MucShop mucShop = shopList.get(position);

            // When the element is null the text views keep the recycled holder's earlier values,
            // while the click handler below is still attached.
            if (null != mucShop) {
                // 名称
                holder.nameView.setText(mucShop.getName());
                // 描述
                holder.msgView.setText(mucShop.getDesc());
                // 创建时间
                holder.timeView.setText(TimeUtil.formatTime(context, mucShop.getCreateTime()));
            }

            // The click target is the row's group_rl layout, and the index captured at bind time
            // is the one sent to the listener.
            holder.groupLayout.setOnClickListener(e -> onItemClick(position, e));
        }

        /**
         * set item click
         * @param position position
         * @param onClickView onClickView
         */
        private void onItemClick(int position, View onClickView) {
            // Clicks are dropped whenever !ClickGuard.isFastClick() returns false, before the listener
            // is checked.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (null != clickListener) {
                // Only the index is passed on, so the caller resolves it against the list it gave
                // setData.
                clickListener.onItemClick(position);
            }
        }

        @Override
        public int getItemCount() {
            return shopList.size();
        }
    }

    /**
     * Caches views by id from mall_item_group_shops_list. A mismatched view type in that layout
     * makes a cast throw ClassCastException.
     */
    class GroupShopsHolder extends RecyclerView.ViewHolder {
        private HeadView headImage; // 头像
        private TextView nameView; // 名称
        private TextView msgView; // 描述
        private TextView timeView; // 时间
        private RelativeLayout groupLayout; // 点击事件

        public GroupShopsHolder(@NonNull View itemView) {
            super(itemView);

            headImage = (HeadView) itemView.findViewById(R.id.headImg);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            msgView = (TextView) itemView.findViewById(R.id.tvMsg);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            groupLayout = (RelativeLayout) itemView.findViewById(R.id.group_rl);
        }
    }

    /**
     * 增加顶部间隙
     * @param linearLayout LinearLayout
     */
    private void setMargin(LinearLayout linearLayout) {
        // The cast requires the parent layout to have given the view MarginLayoutParams, or it
        // throws ClassCastException.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) linearLayout
                .getLayoutParams();
        // Sets the top margin unconditionally to the pixel value DensityUtil2.dp2px gives for
        // 12dp.
        marginLayoutParams.topMargin = DensityUtil2.dp2px(context, 12F);
        // The params are reassigned so the view requests a new layout with the changed margin.
        linearLayout.setLayoutParams(marginLayoutParams);
    }

    /**
     * 设置每个item的高度
     * @param imageView ImageView
     */
    private void setImageHeight(ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Half of the screen width left after subtracting 33dp, using integer division. Example: a
        // width of 1080 with dp2px returning 99 gives (1080 - 99) / 2 = 490.
        layoutParams.height = (DensityUtil2.getScreenWidth(context)
                - DensityUtil2.dp2px(context, 33)) / 2;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏view
     */
    private void setViewHidden(boolean hidden, View view) {
        // true makes the view GONE, so it takes no layout space, and false makes it VISIBLE.
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
