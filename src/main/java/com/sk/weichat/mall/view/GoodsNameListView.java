/*
 * Shows a list of name strings in a two-column vertical staggered grid and keeps one of them
 * highlighted as selected. setup, run by the constructor, installs the layout manager, a scroll
 * listener and NameAdapter; setData then swaps in the list and notifies the adapter. Tapping a
 * name moves selectedIndex to it, refreshes the row colours and reports the index to
 * OnNameClickListener. When scrolling settles on the last item and needPull is set,
 * OnNameLoadMoreListener.onLoadMore is called.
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
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GoodsNameListView extends SwipeRecyclerView {
    public static final int PAGE_SIZE = 20;

    private Context context;
    private List<String> names = new ArrayList<>();
    private OnNameLoadMoreListener loadMoreListener;
    private OnNameClickListener clickListener;
    private NameAdapter adapter;
    /**
     * Index of the highlighted name. It starts at 0, so the first row shows the highlight colour
     * before any tap, and setData leaves it unchanged.
     */
    private int selectedIndex;
    /**
     * Receives the last visible position of each span when scrolling goes idle.
     */
    private int[] lastPositions;
    private boolean needPull = true;

    public GoodsNameListView(Context context) {
        this(context, null);
    }

    public GoodsNameListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsNameListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Stores the context used later for colours and sizes, then installs a fixed two-column grid,
     * the end-of-list scroll listener and a new NameAdapter.
     */
    public void setup(Context context) {
        this.context = context;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.invalidateSpanAssignments();
                        // Created at the first idle, sized from the span count the manager has at
                        // that moment.
                        if (lastPositions == null)
                            lastPositions = new int[layoutManager.getSpanCount()];
                        layoutManager.findLastVisibleItemPositions(lastPositions);
                        // Load more fires only when the value maxOf takes from the per-span
                        // positions equals getItemCount() - 1, which is 9 for ten names.
                        if (MallUrlUtils.maxOf(lastPositions) == recyclerView.getLayoutManager().getItemCount() - 1) {
                            if (needPull && loadMoreListener != null)
                                loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
        adapter = new NameAdapter();
        setAdapter(adapter);
    }

    /**
     * Stores the list by reference and turns null into an empty list. selectedIndex is kept, so
     * the same position stays highlighted in the new list.
     */
    public void setData(List<String> names) {
        this.names = names;
        if (this.names == null)
            this.names = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(OnNameLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClickListener(OnNameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    class NameViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public NameViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

    class NameAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((NameViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public NameViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_goods_name_list, parent, false);
            return new NameViewHolder(view);
        }

        /**
         * Only non-null names get text, a colour and a click handler.
         */
        public void bindHolder(NameViewHolder holder, final int position) {
            String name = names.get(position);
            if (name != null) {
                holder.nameText.setText(name);
                // Both branches set a colour because a recycled holder may carry the highlight
                // from another row: alipay_bg marks the selected row and color_ff333 marks the
                // rest.
                if (position == selectedIndex)
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.alipay_bg));
                else
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff333));
                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the index and rebinds the rows so the highlight colours move at once.
                        selectedIndex = position;
                        notifyDataSetChanged();
                        if (clickListener != null)
                            clickListener.onItemClick(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }

    /**
     * Applies a fixed 12 dp top margin and writes the params back so it takes effect.
     */
    private void setMargin(LinearLayout linearLayout) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        params.topMargin = DensityUtil2.dp2px(context, 12.0F);
        linearLayout.setLayoutParams(params);
    }

    /**
     * The height is half of the screen width less 33 dp; a 720 px width where 33 dp gives 66 px
     * yields (720 - 66) / 2 = 327 px.
     */
    private void setImageHeight(ImageView goodsImage) {
        ViewGroup.LayoutParams params = goodsImage.getLayoutParams();
        int height = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 33)) / 2;
        params.height = height;
        goodsImage.setLayoutParams(params);
    }

    /**
     * GONE hides the view and frees its space; otherwise the view becomes VISIBLE.
     */
    private void setHidden(boolean isHidden, View view) {
        view.setVisibility(isHidden ? GONE : VISIBLE);
    }

    /**
     * Called when scrolling settles on the last name and needPull is true.
     */
    public interface OnNameLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives the tapped index after selectedIndex has been moved to it.
     */
    public interface OnNameClickListener {
        void onItemClick(int position);
    }

}
