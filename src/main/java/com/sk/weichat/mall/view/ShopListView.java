/*
 * Vertical list of shops built on a SwipeRecyclerView, with an inner adapter and view holder that
 * read from a list held by the outer view. Callers hand over data through setData, which swaps the
 * list and refreshes the whole adapter. A tap on a row reaches the item click listener as a
 * position. When scrolling comes to rest with the last row visible, the refresh listener's down is
 * called so the caller can load more. A styleable attribute, read once at construction, decides
 * whether rows show the enter button.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.view.ClickGuard;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户列表
 */
public class ShopListView extends SwipeRecyclerView {
    /**
     * Read directly by the inner adapter for its count and items. setData replaces this reference
     * with the caller's list and does not copy it.
     */
    private List<Shop> shopList = new ArrayList<>();

    private ShopListAdapter adapter;

    private OnItemClickListener clickListener;
    private OnRefreshListener refreshListener;

    public final static int PAGE_SIZE = 20;

    /**
     * When false, reaching the bottom no longer calls the refresh listener. It is changed through
     * setNeedPull.
     */
    private boolean needPull = true;

    public ShopListView(Context context) {
        super(context);
        init(context,null);
    }

    public ShopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ShopListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private Context context;
    /**
     * Called from every constructor. Index 0 of the ShopListView styleable is read as whether to
     * show the enter button, defaulting to false. The adapter is built with that value, so it
     * cannot change afterwards.
     */
    public void init(Context context,AttributeSet attrs) {
        this.context = context;
        boolean showEnterButton = false;
        if (attrs!=null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShopListView);
            showEnterButton = a.getBoolean(0, false);
            a.recycle();
        }



        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bottom check runs only when scrolling settles, so a fling produces at most
                // one down call each time the list comes to rest at the end. The cast relies on
                // the LinearLayoutManager set in init still being in place. With an empty list
                // both sides of the comparison are -1 and also match.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    //判断是否滑动到底部
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                        if (needPull) {
                            if (refreshListener != null) {
                                refreshListener.down();
                            }
                        }
                    }
                }
            }
        });
        adapter = new ShopListAdapter(showEnterButton);
        setAdapter(adapter);
    }

    /**
     * A null list is swapped for an empty one, so getItemCount and onBindViewHolder never see
     * null.
     */
    public void setData(List<Shop> shopList) {
        this.shopList = shopList;
        if (this.shopList == null)
            this.shopList = new ArrayList<>();

        adapter.notifyDataSetChanged();
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    class ShopListAdapter extends RecyclerView.Adapter<ShopViewHolder> {

        private boolean showEnterButton;
        public ShopListAdapter(boolean showEnterButton) {
            this.showEnterButton = showEnterButton;
        }

        @NonNull
        @Override
        public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the application instance's context rather than the parent's. The
            // parent is passed only for layout params, not attached.
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_shop_list, parent, false);
            return new ShopViewHolder(view,showEnterButton);
        }

        @Override
        public void onBindViewHolder(@NonNull ShopViewHolder holder, int position) {
            final Shop shop = shopList.get(position);
            ImageLoader.getInstance().displayImage(shop.getShopImg(), holder.avatarView);
            holder.nameView.setText(shop.getShopName());
            holder.noticeView.setText(shop.getAnnouncement());
            // The lambda captures the position from this binding, and each rebind replaces it.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }


        private void onItemClick(int position, View v) {
            // Taps that ClickGuard.isFastClick flags are dropped before they reach the listener.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null) {
                clickListener.click(position);
            }
        }

        @Override
        public int getItemCount() {
            return shopList.size();
        }
    }

    static class ShopViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView noticeView;
        private View enterButton;

        /**
         * Looks up the row views for binding. The enter button's background is tinted with the
         * theme's button tint list, and the button is shown only when canEnter is true, otherwise
         * it is GONE.
         */
        public ShopViewHolder(@NonNull View view,boolean canEnter) {
            super(view);
            avatarView = view.findViewById(R.id.ivHead);
            nameView = view.findViewById(R.id.tvName);
            noticeView = view.findViewById(R.id.tvNotice);
            enterButton = view.findViewById(R.id.btnEnter);

            //背景色 染色
            ViewCompat.setBackgroundTintList(enterButton, ThemeUtils.getInstance(itemView.getContext()).getButtonTintList());

            if (canEnter) {
                enterButton.setVisibility(View.VISIBLE);
            } else {
                enterButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Called when the list settles with its last item visible and needPull is true.
     */
    public interface OnRefreshListener {
        void down();
    }

    /**
     * Receives the adapter position of the tapped row as it was at bind time.
     */
    public interface OnItemClickListener {
        void click(int i);
    }

    private void setViewGone(boolean gone, View view) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }
}
