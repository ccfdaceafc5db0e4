/*
 * Shows a vertical list of GoodsTransfer rows, each with the user's avatar and name, the product's
 * main image and its description. init runs once from the constructor and sets up a
 * LinearLayoutManager, a divider, an idle-scroll check and the inner adapter. setData swaps the
 * data list, which the adapter reads for both its count and its binding. When scrolling stops on
 * the last row and needPull is true, the list calls GoodsTransferLoadMoreListener.down(). Row taps
 * report their index through GoodsTransferClickListener, which is read at tap time, so listeners
 * may be set before or after data.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.bean.GoodsTransfer;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GoodsTransferListView extends RecyclerView {
    public static final int PAGE_SIZE = 20;

    /**
     * The list the adapter reads for count and binding. It starts empty so getItemCount returns 0
     * before any setData call, and setData replaces it by reference.
     */
    private List<GoodsTransfer> data = new ArrayList<>();
    private GoodsTransferAdapter adapter;
    private Context context;
    private GoodsTransferLoadMoreListener refreshListener;
    private GoodsTransferClickListener clickListener;
    /**
     * Read only when scrolling settles, so clearing it after the last page stops further down()
     * calls.
     */
    private boolean needPull = true;  // 是否需要上拉加载更多

    public GoodsTransferListView(Context context) {
        this(context, null);
    }

    public GoodsTransferListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel here, and init runs right after super, so the layout
     * manager and adapter exist before a caller can reach setData.
     */
    public GoodsTransferListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化列表
     * @param context context
     */
    public void init(Context context) {
        // Each call adds another divider and scroll listener and installs a fresh adapter, so it
        // is meant to run once, from the constructor.
        this.context = context;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_mall_checkable_goods_list));
        addItemDecoration(itemDecoration);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acting only on SCROLL_STATE_IDLE makes the bottom check run once per stop rather
                // than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastPosition = -1;
                    if (layoutManager != null) {
                        // GridLayoutManager is tested first because it extends
                        // LinearLayoutManager. If neither type matches, lastPosition stays -1.
                        if (layoutManager instanceof GridLayoutManager) {
                            lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        } else if (layoutManager instanceof LinearLayoutManager) {
                            lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        }

                        // Example: with 20 items and index 19 as the last visible row, 19 == 20 -
                        // 1, so down() fires. With 0 items both sides are -1, so an empty list
                        // that comes to rest also triggers it.
                        if (lastPosition == layoutManager.getItemCount() - 1) {
                            // 如果不需要上拉加载更多，不调
                            if (needPull) {
                                if (null != refreshListener) {
                                    // This fires again on every later stop at the bottom until new
                                    // rows arrive or needPull is cleared, so the caller must skip
                                    // repeat requests itself.
                                    refreshListener.down();
                                }
                            }
                        }
                    }
                }
            }
        });

        adapter = new GoodsTransferAdapter();
        setAdapter(adapter);
    }

    /**
     * set data
     *
     * @param data data
     */
    public void setData(List<GoodsTransfer> data) {
        // A null list becomes an empty one, so getItemCount and bindHolder always have a list to
        // read.
        this.data = data;

        if (this.data == null) {
            this.data = new ArrayList<>();
        }

        // Every row is rebound, which also refreshes the positions captured by the click lambdas.
        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(GoodsTransferLoadMoreListener listener) {
        this.refreshListener = listener;
    }

    /**
     * set item click listener
     * @param listener listener
     */
    public void setClickListener(GoodsTransferClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * set need pull
     * @param need 是否需要上拉加载更多
     */
    public void setNeedPull(boolean need) {
        this.needPull = need;
    }

    public interface GoodsTransferLoadMoreListener {
        void down();
    }

    public interface GoodsTransferClickListener {
        void click(int position);
    }

    /**
     * A raw Adapter with a single view type: createHolder only ever returns GoodsTransferHolder,
     * and that is what makes the cast in onBindViewHolder hold.
     */
    class GoodsTransferAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final GoodsTransferHolder holder = (GoodsTransferHolder) viewHolder;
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
         * @return GoodsTransferHolder
         */
        public GoodsTransferHolder createHolder(ViewGroup viewGroup, int i) {
            // Inflating through the application context makes the row resolve theme attributes
            // against the application's theme. attachToRoot is false because RecyclerView attaches
            // the row itself.
            View itemView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.mall_item_goods_transfer_list, viewGroup, false);
            return new GoodsTransferHolder(itemView);
        }

        /**
         * bind data to recycler view holder.
         * @param holder GoodsTransferHolder
         * @param position position
         */
        public void bindHolder(GoodsTransferHolder holder, int position) {
            GoodsTransfer item = data.get(position);

            // A null element skips all field updates, so a recycled holder keeps whatever the
            // previous row showed. The click handler below is still set for it.
            if (null != item) {
                // 用户头像
                ImageLoader.getInstance().displayAvatar(item.getUsername(), item.getUserId(), holder.transferImage, false);
                // 用户名称
                holder.transferTitle.setText(item.getUsername());

                // 商品主图地址
                ImageLoader.getInstance().displayImage(item.getProductImg(), holder.mainImage);

                // 介绍
                holder.goodsTitle.setText(item.getDesc());
            }

            // The lambda captures the bind-time position. Rebinding on every setData keeps that
            // index aligned with the list.
            holder.goodsLayout.setOnClickListener(e -> onItemClick(position, e));
        }

        /**
         * set item click
         * @param position position
         * @param onClickView onClickView
         */
        private void onItemClick(int position, View onClickView) {
            if (null != clickListener) {
                // Only the index is reported, so the caller resolves it against the same list it
                // passed to setData.
                clickListener.click(position);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Caches the row's child views by id from mall_item_goods_transfer_list. The casts throw
     * ClassCastException if the layout's view types differ.
     */
    class GoodsTransferHolder extends RecyclerView.ViewHolder {
        private LinearLayout goodsLayout;
        private ImageView transferImage;
        private TextView transferTitle;
        private ImageView mainImage;
        private TextView goodsTitle;

        public GoodsTransferHolder(@NonNull View itemView) {
            super(itemView);

            goodsLayout = (LinearLayout) itemView.findViewById(R.id.goods_ll);
            transferImage = (ImageView) itemView.findViewById(R.id.goods_transfer_image_iv);
            transferTitle = (TextView) itemView.findViewById(R.id.goods_transfer_title_tv);
            mainImage = (ImageView) itemView.findViewById(R.id.goods_main_image_iv);
            goodsTitle = (TextView) itemView.findViewById(R.id.goods_title_tv);
        }
    }
}
