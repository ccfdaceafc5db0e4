/*
 * Shows one group's goods as a two-column staggered grid, fetched 30 per page from the group goods
 * endpoint. Setup and the first request run only when initData is called with isVisibleToUser
 * true. A pull to refresh resets pageNo to 1, so the callback replaces the list. A load-more
 * raises pageNo before the request, so the callback appends the results. The same pageNo field is
 * changed by the listener, read when the request is built, and read and rolled back in the
 * callback, so a failed or empty page leaves the next load-more asking for it again.
 */
package com.sk.weichat.mall.view.newview;

import android.os.Bundle;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.R;
import com.sk.weichat.mall.a.GuessLikeAdapter;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.GridSpacingDecoration;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.List;

import okhttp3.Call;

public class GoodsListFragment extends BaseFragment {
    private String groupId;

    private SmartRefreshLayout refreshLayout;
    private GuessLikeAdapter adapter;
    private ImageView noDataView;
    private GridSpacingDecoration spacingDecoration;

    private int pageNo = 1;

    /**
     * Used by the system when it recreates the fragment; the group is then in the arguments.
     */
    public GoodsListFragment() {
        // Built once per instance, 8dp converted to pixels, so the same object can be removed and
        // re-added in initData.
        spacingDecoration = new GridSpacingDecoration(SmartUtil.dp2px(8.0F));
    }

    /**
     * The id goes into the arguments bundle rather than a field, because initData reads it from
     * there and only the arguments come back through the no-arg constructor.
     */
    public GoodsListFragment(String groupId) {
        this();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        setArguments(bundle);
    }


    @Override
    protected void initData(Bundle savedInstanceState, boolean isVisibleToUser) {
        groupId = getArguments().getString("groupId");
        if (isVisibleToUser) {
            refreshLayout = findViewById(R.id.refreshLayout);
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            noDataView = findViewById(R.id.tvNoData);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setItemAnimator(null);
            // Removing first keeps the 8dp spacing from stacking when initData runs again on the
            // same RecyclerView.
            recyclerView.removeItemDecoration(spacingDecoration);
            recyclerView.addItemDecoration(spacingDecoration);
            // A new adapter is created on each visible initData, so any earlier pages are dropped
            // and loading starts again from pageNo.
            adapter = new GuessLikeAdapter(getContext());
            recyclerView.setAdapter(adapter);
            refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    pageNo = 1;
                    loadGoods();
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // The page is advanced before the request, and the callback steps it back if
                    // the page comes back empty or the request fails.
                    pageNo += 1;
                    loadGoods();
                }
            });
            loadGoods();
        }
    }

    private void loadGoods() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().groupGoodsListUrl)
                .params("pageNo", String.valueOf(pageNo))
                .params("pageSize", "30")
                .params("groupId", groupId)
                .build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        // Both indicators are closed on every response, because either gesture may
                        // have started this request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (ObjectResult.checkSuccess(getContext(), result)) {
                            List<Goods> data = result.getData();
                            // Page 1 means a first load or a refresh, so the result replaces the
                            // list instead of being appended.
                            if (pageNo == 1) {
                                // An empty first page hides the whole refresh layout and shows the
                                // placeholder image in its place.
                                if (data == null || data.size() == 0) {
                                    noDataView.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    adapter.setGoods(data);
                                }
                            } else {
                                if (data == null || data.size() == 0) {
                                    // Example: load-more moves pageNo from 3 to 4, and page 4
                                    // comes back empty; the footer switches to no-more-data and
                                    // pageNo returns to 3.
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    pageNo -= 1;
                                } else {
                                    adapter.appendGoods(data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed load-more rolls pageNo back, so the next one asks for the same
                        // page again.
                        if (pageNo > 1) {
                            pageNo -= 1;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the refreshLayout, recyclerView and tvNoData ids looked up in
        // initData.
        return R.layout.new_goods_fragment_view;
    }
}
