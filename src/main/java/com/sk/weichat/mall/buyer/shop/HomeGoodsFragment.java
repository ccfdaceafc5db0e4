/*
 * Shows a paged goods list from groupGoodsListUrl and, when a group id is given, a header grid of
 * that group's categories read from CategoryManager. On a forced update, initData builds the
 * views, the header and its adapter, wires the listeners and loads page 0. Refresh and load-more
 * change pageIndex and call loadGoods. Its callback clears goods on page 0, appends the new page
 * and pushes the list to GoodsListView. A failure restores pageIndex through rollbackPageIndex,
 * using the page onRefresh saved. The categories list is shared by HeaderAdapter for display and
 * by onCategoryClick, where index 9 is the "see more" slot.
 */
package com.sk.weichat.mall.buyer.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.category.Category;
import com.sk.weichat.db.dao.category.CategoryManager;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.GoodsListActivity;
import com.sk.weichat.mall.buyer.classification.ClassificationActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsListView;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomeGoodsFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private GoodsListView goodsListView;

    private int pageIndex;
    /**
     * The page reached when the latest refresh started. It is only read when a load at page 0
     * fails.
     */
    private int pageIndexBeforeRefresh;
    private RecyclerView headerRecyclerView;
    private HeaderAdapter headerAdapter;

    private List<Goods> goods = new ArrayList<>();
    /**
     * Holds at most 10 entries: up to 9 real categories, plus a blank Category at index 9 when the
     * group has 10 or more.
     */
    private List<Category> categories = new ArrayList<>();

    private String groupId;//根据分组id 筛选商品

    public HomeGoodsFragment() {
    }

    public HomeGoodsFragment(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean forceUpdate) {
        if (forceUpdate) {
            initViews();
            initListeners();

            loadGoods();
        }
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        goodsListView = (GoodsListView) findViewById(R.id.goods_lv);

        // categories and headerAdapter are only filled here, so without a group id headerAdapter
        // stays null and the header grid is never built.
        if (!TextUtils.isEmpty(groupId)) {
            List<Category> list = CategoryManager.getInstance().getCategories(groupId);
            // 只取前9个，第10个替换成查看更多
            if (list.size() >= 10) {
                for (int i = 0; i < list.size(); i++) {
                    if (i < 9) {// 取前9个
                        categories.add(list.get(i));
                    } else if (i == 9) {
                        // Only the position of this placeholder matters; onCategoryClick checks
                        // index 9 before reading any category fields, and onBindViewHolder does
                        // the same.
                        categories.add(new Category());// 第10个替换成查看更多
                    }
                }
            } else {
                categories.addAll(list);
            }
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mall_home_header, goodsListView, false);
            headerRecyclerView = (RecyclerView) header.findViewById(R.id.header_gd);
            headerAdapter = new HeaderAdapter();
            headerRecyclerView.setAdapter(headerAdapter);
            goodsListView.addHeaderView(header);
        }
    }

    private void initListeners() {
        // The adapter exists only when a group id was set, so without one there is no header to
        // wire.
        if (headerAdapter != null) {
            headerAdapter.setOnItemClickListener(this::onCategoryClick);
        }
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        goodsListView.setRefreshListener(this::onLoadMore);
        goodsListView.setClickListener(this::onGoodsClick);
    }

    private void onCategoryClick(int position) {
        // Index 9 exists only when the placeholder was added, so it opens the group's full
        // classification screen. Any other index passes that category's id and name to the goods
        // list.
        if (position == 9) {
            ClassificationActivity.start(getActivity(), groupId);
        } else {
            GoodsListActivity.startWithCategory(getActivity(), 1, categories.get(position).getId(), categories.get(position).getName());
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The old list stays on screen until a refresh succeeds, so the page it reached is kept in
        // case the refresh fails.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 0;
        loadGoods();
    }

    private void onLoadMore() {
        pageIndex++;
        loadGoods();
    }

    private void onGoodsClick(int position) {
        GoodsDetailActivity.start(getActivity(), goods.get(position).getId());
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);// 分组id
        }
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));

        HttpRequestBuilder.get().url(coreManager.getConfig().groupGoodsListUrl)
                .params(params)
                .build().execute(new ArrayCallback(Goods.class) {

            @Override
            public void onResponse(Object response) {
                handleResult((ArrayResult<Goods>) response);
            }

            public void handleResult(ArrayResult<Goods> result) {
                refreshLayout.finishRefresh();
                if (Result.checkSuccess(getActivity(), result)) {
                    // Page 0 replaces the list and later pages append to it, so goods always
                    // matches the positions GoodsListView reports on click.
                    if (pageIndex == 0) {
                        goods.clear();
                    }
                    List<Goods> newList = result.getData();
                    // A page shorter than the 20 requested turns off further load-more: 20 items
                    // keep it on, 13 turn it off.
                    goodsListView.setNeedPull(newList.size() >= 20);
                    goods.addAll(newList);
                    goodsListView.setData(goods);
                } else {
                    rollbackPageIndex();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                refreshLayout.finishRefresh();
                ToastUtil.showNetError(getActivity());
                rollbackPageIndex();
            }
        });
    }

    /**
     * Undoes the increment of a failed load, never going below 0. A failed refresh returns to the
     * page reached before it, since the old list is kept.
     */
    private void rollbackPageIndex() {
        // pageIndex 0 means a refresh or the first load failed. If pages 0–2 were loaded and the
        // refresh fails, pageIndex goes back to 2. If the first load fails, the saved value is
        // still the default 0.
        if (pageIndex == 0) {
            pageIndex = pageIndexBeforeRefresh;
            return;
        }
        // A failed load-more from page 2 to 3 comes back to 2.
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_home;
    }


    /**
     * Binds each entry of the fragment's categories list to an icon and title cell, and forwards
     * clicks to the listener set by initListeners.
     */
    class HeaderAdapter extends RecyclerView.Adapter<HeaderViewHolder> {
        private OnItemClickListener listener;

        @NonNull
        @Override
        public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.mall_item_home_header, parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
            ImageView icon = holder.icon;
            TextView title = holder.title;

            Category category = categories.get(position);
            // The "see more" slot gets a fixed icon and a string formatted with an empty argument.
            // Real categories load an image from imageBaseUrl plus the category's image name and
            // ".jpg".
            if (position == 9) {
                icon.setImageResource(R.mipmap.see_more_icon);
                title.setText(getString(R.string.search_result_more_place_holder, ""));
            } else {
                ImageLoader.getInstance().displayImage(ApiConfig.getConfig(MyApplication.getInstance()).imageBaseUrl + CategoryManager.getInstance().getImageName(category.getId()) + ".jpg", icon);
                title.setText(category.getName());
            }
            // The listener is set on every bind and captures that bind's position, so a recycled
            // view reports its current position.
            holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public long getItemId(int position) {
            // Items have no ids of their own, so the position is used as the id.
            return position;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        private void onItemClicked(int position, View view) {
            // Taps that ClickGuard reports as too fast are dropped before they reach the listener.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (null != listener) {
                listener.onItemClick(position);
            }
        }
    }

    /**
     * Looks up the icon and title views once per holder, so onBindViewHolder can set them without
     * searching the layout again.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.category_iv);
            title = itemView.findViewById(R.id.category_tv);
        }
    }


    interface OnItemClickListener {
        void onItemClick(int position);
    }
}
