/*
 * Shows a shop's goods filtered by category: a side list of category names, with an added All
 * entry first, and a paged goods list for the selected category. Choosing a category resets paging
 * and raises a generation counter, so that replies to requests for the previous category are
 * ignored. Goods load 20 per page; pull-up advances the page and failures roll it back. Tapping a
 * goods row opens a duty-free web page or the normal goods detail screen, and the floating button
 * opens the cart.
 */
package com.sk.weichat.mall.buyer.shop;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.category.Category;
import com.sk.weichat.db.dao.category.CategoryManager;
import com.sk.weichat.mall.a.CategoryAdapter;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.cart.MyCartActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsTypeListView;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShopCategoryFragment extends BaseFragment implements CategoryAdapter.OnCategoryListener {
    private ListView listView;
    private GoodsTypeListView typeListView;
    private FloatingActionButton fabCart;

    private CategoryAdapter categoryAdapter;
    private List<String> categoryNames = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private List<Goods> goods = new ArrayList<>();
    private List<Category> categories;
    private String groupId;
    private String shopId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_classification;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isFirstLoad) {
        if (isFirstLoad) {
            // The arguments must hold the shop id under shopId; every goods request sends it.
            shopId = getArguments().getString("shopId");
            initViews();
            initListeners();
            loadGoods();
        }
    }

    private void initViews() {
        listView = findViewById(R.id.mall_stl);
        typeListView = findViewById(R.id.goods_lv);
        fabCart = findViewById(R.id.car_fab);
        fabCart.setBackgroundTintList(ColorStateList.valueOf(ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor()));

        // The All entry goes in at index 0 so that list positions match indexes in categories. The
        // first load uses its id as groupId.
        categories = CategoryManager.getInstance().getCategories();
        Category category = new Category();
        category.setName(getString(R.string.all));
        category.setEn(getString(R.string.all));
        categories.add(0, category);
        groupId = categories.get(0).getId();

        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
            fragments.add(new GroupGoodsFragment(categories.get(i).getId()));
        }
        categoryAdapter = new CategoryAdapter(getContext(), categoryNames);
        listView.setAdapter(categoryAdapter);
        categoryAdapter.setOnCategoryListener(this);
        typeListView.setClickListener(position -> {
            // Duty-free goods open the duty-free detail page by id with mode 2; other goods open
            // the goods detail screen.
            if (goods.get(position).isDutyFreeGoods()) {
                DutyFreeWebViewActivity.startWithParams(getContext(), coreManager.getConfig().dutyFreeDetailUrl,
                        goods.get(position).getId(), 2);
            } else {
                GoodsDetailActivity.start(getActivity(), goods.get(position).getId());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Remembers the first visible category row so that a selection can restore the
                // list position.
                scrollPosition = firstVisibleItem;
            }
        });
    }

    /**
     * Builds one map per category name, with the name under the key text, in list order. Returns
     * an empty list when there are no names.
     */
    public List<Map<String, Object>> getCategoryMaps() {
        List<Map<String, Object>> items = new ArrayList<>();
        if (categoryNames != null && categoryNames.size() > 0) {
            for (int i = 0; i < categoryNames.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("text", categoryNames.get(i));
                items.add(map);
            }
        }
        return items;
    }

    private void initListeners() {
        typeListView.setRefreshListener(this::loadMore);
        fabCart.setOnClickListener(this::openCart);
    }

    private int pageIndex;
    /**
     * Counts category switches. Each goods request captures the value when it is sent, and its
     * callbacks return early if the value has changed since.
     */
    private int requestGeneration;

    private void loadMore() {
        pageIndex++;
        loadGoods();
    }

    private void openCart(View v) {
        MyCartActivity.start(getActivity());
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        // groupId is sent only when non-empty, so an entry without an id requests the shop's goods
        // with no group filter.
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        params.put("shopId", shopId);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        final int generation = requestGeneration;
        HttpRequestBuilder.get().url(coreManager.getConfig().MALL_SHOP_GOODS_LIST).params(params).build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        // Example: a request sent for category A captures generation 0. Choosing B
                        // raises requestGeneration to 1, so A's late reply is dropped instead of
                        // overwriting B's list. Pull-up does not change the generation, so later
                        // pages of the same category are kept.
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (Result.checkSuccess(getActivity(), result)) {
                            // Page 0 replaces the list; later pages append.
                            if (pageIndex == 0) {
                                goods.clear();
                            }
                            List<Goods> goodsList = result.getData();
                            // A page shorter than 20 ends pull-up; a full page keeps it on.
                            if (goodsList.size() < 20) {
                                typeListView.setNeedPull(false);
                            } else {
                                typeListView.setNeedPull(true);
                            }
                            goods.addAll(goodsList);
                            typeListView.setData(goods);
                        } else {
                            rollbackPage();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        ToastUtil.showNetError(getActivity());
                        rollbackPage();
                    }
                });
    }

    /**
     * Undoes one page increment after a failure and never goes below 0.
     */
    private void rollbackPage() {
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    private int scrollPosition;

    @Override
    public void onCategorySelected(int position) {
        // Switching category starts again at page 0.
        groupId = categories.get(position).getId();
        pageIndex = 0;
        requestGeneration++;
        // Restores the category list to its remembered scroll position and redraws it so the new
        // selection shows.
        listView.setSelection(scrollPosition);
        categoryAdapter.notifyDataSetInvalidated();
        loadGoods();
    }
}
