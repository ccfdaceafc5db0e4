/*
 * A SwipeRecyclerView that shows ZhiDot records in a single column, each with a formatted time, a
 * title and a signed, colored amount, and asks for more data when scrolled to the end. init sets a
 * one-span StaggeredGridLayoutManager, adds the scroll listener and attaches the inner
 * DetailAdapter, which reads the outer data list directly. setData swaps in a new list and redraws
 * every row. The LoadMoreListener given to setRefreshListener receives down() when scrolling stops
 * with the last row in view while needPull is true.
 */
package com.sk.weichat.ui.zhidian.adapter;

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
import com.sk.weichat.ui.zhidian.bean.MyZhidianInfoBean;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ZhidianDetailListView extends SwipeRecyclerView {
    public static final int PAGE_SIZE = 20;
    private DetailAdapter adapter;
    private ItemClickListener clickListener;
    /**
     * Never left null, because setData replaces null with a new list, so getItemCount can always
     * read its size.
     */
    private List<MyZhidianInfoBean.ZhiDotRecordsBean> data = new ArrayList<>();
    /**
     * Allocated on the first idle scroll with one slot per span and reused on every later one.
     */
    private int[] lastVisiblePositions;
    private LoadMoreListener loadMoreListener;
    private Context mContext;
    private boolean needPull = true;

    public interface ItemClickListener {
        void onItemAction(int i);

        void onItemClick(int i);

        void onItemLongClick(int i);
    }

    public interface LoadMoreListener {
        void down();
    }

    public ZhidianDetailListView(Context context) {
        this(context, null);
    }

    public ZhidianDetailListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ZhidianDetailListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(staggeredGridLayoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Clears the cached span assignments so the next layout recomputes them.
                        // It then reads each span's last visible position into the shared array.
                        layoutManager.invalidateSpanAssignments();
                        if (ZhidianDetailListView.this.lastVisiblePositions == null) {
                            ZhidianDetailListView.this.lastVisiblePositions = new int[layoutManager.getSpanCount()];
                        }
                        layoutManager.findLastVisibleItemPositions(ZhidianDetailListView.this.lastVisiblePositions);
                        // request the next page once the last item is visible
                        if (MallUrlUtils.maxOf(ZhidianDetailListView.this.lastVisiblePositions) == recyclerView.getLayoutManager().getItemCount() - 1
                                && ZhidianDetailListView.this.needPull && ZhidianDetailListView.this.loadMoreListener != null) {
                            // Fires on each idle state that finds the last row in view. Stopping
                            // at the bottom twice calls down() twice unless setNeedPull(false) has
                            // been called in between.
                            ZhidianDetailListView.this.loadMoreListener.down();
                        }
                    }
                }
            }
        });
        this.adapter = new DetailAdapter();
        setAdapter(this.adapter);
    }

    public void setData(List<MyZhidianInfoBean.ZhiDotRecordsBean> list) {
        // Keeps the given list itself, not a copy. The full notify redraws every row because no
        // finer change is known.
        this.data = list;
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * False only blocks the scroll listener from calling down(); scrolling itself is unaffected.
     */
    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    private void setMargin(LinearLayout linearLayout) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        // Sets a 12dp top margin converted by DensityUtil2. The cast requires the layout's parent
        // to give it MarginLayoutParams.
        marginLayoutParams.topMargin = DensityUtil2.dp2px(this.mContext, 12.0f);
        linearLayout.setLayoutParams(marginLayoutParams);
    }

    private void setImageHeight(ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is half of what remains of the screen width after 33dp. If the conversion
        // gives 99 pixels on a 1080-pixel screen, the height is (1080 - 99) / 2 = 490, with
        // integer division dropping the half pixel.
        layoutParams.height = (DensityUtil2.getScreenWidth(this.mContext) - DensityUtil2.dp2px(this.mContext, 33)) / 2;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * True hides the view, false shows it.
     */
    private void setViewHidden(boolean hidden, View view) {
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    class DetailAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindHolder((DetailViewHolder) holder, i);
        }

        public DetailViewHolder createHolder(ViewGroup viewGroup, int i) {
            // Inflates with the application instance as the context rather than the view's
            // mContext.
            return new DetailViewHolder(LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_zhidian_detail, viewGroup, false));
        }

        public void bindHolder(DetailViewHolder detailViewHolder, int i) {
            // Indexes into the same outer list that getItemCount sizes, so rows always match
            // whatever setData last stored.
            MyZhidianInfoBean.ZhiDotRecordsBean zhiDotRecordsBean = (MyZhidianInfoBean.ZhiDotRecordsBean) ZhidianDetailListView.this.data.get(i);
            if (zhiDotRecordsBean != null) {
                detailViewHolder.timeTv.setText(TimeUtil.formatDateTime(zhiDotRecordsBean.getCreateTime()));
                detailViewHolder.nameTv.setText(zhiDotRecordsBean.getTitle());
                int status = zhiDotRecordsBean.getStatus();
                // status 1 and 3 are deductions, everything else is income
                if (status != 1 && status != 3) {
                    detailViewHolder.moneyTv.setTextColor(ZhidianDetailListView.this.mContext.getResources().getColor(R.color.color_FF494E));
                    detailViewHolder.moneyTv.setText("+" + zhiDotRecordsBean.getZhiDotCount());
                    return;
                }
                // Both branches set color and text, so a recycled holder does not keep the
                // previous row's sign or color.
                detailViewHolder.moneyTv.setTextColor(ZhidianDetailListView.this.mContext.getResources().getColor(R.color.color_32AF2F));
                detailViewHolder.moneyTv.setText("-" + zhiDotRecordsBean.getZhiDotCount());
            }
        }

        @Override
        public int getItemCount() {
            return ZhidianDetailListView.this.data.size();
        }
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView moneyTv;
        private TextView nameTv;
        private TextView timeTv;

        public DetailViewHolder(View view) {
            super(view);
            // Looks up the three text views once when the holder is created, and every later bind
            // reuses them.
            this.nameTv = (TextView) view.findViewById(R.id.name_tv);
            this.timeTv = (TextView) view.findViewById(R.id.time_tv);
            this.moneyTv = (TextView) view.findViewById(R.id.money_tv);
        }
    }

}
