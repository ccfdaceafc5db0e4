/*
 * Lists goods found either by keyword or by a group or category id, loading pages of 20 and
 * appending each to goodsList as the user scrolls. The launch extras decide the mode: start gives
 * a keyword search, while startWithCategory sets searchCategoryType and the id. loadGoods then
 * picks the matching parameter and endpoint from that value. The list has no refresh and is never
 * cleared, so pages only accumulate. Tapping the search field hands over to the search screen
 * instead of searching here.
 */
package com.sk.weichat.mall.buyer;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventNotifyByTag;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.cart.MyCartActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsListView;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class GoodsListActivity extends BaseActivity {
    /**
     * 1 sends the id as groupId and 2 sends it as categoryId. Anything else, including the default
     * 0 when launched through start, sends the keyword instead.
     */
    private int searchCategoryType;
    private String categoryId;
    private String keyword;

    private EditText searchEditText;
    private FloatingActionButton cartButton;
    private GoodsListView listView;

    private int pageIndex;
    private List<Goods> goodsList = new ArrayList<>();

    public static void start(Context context, String name) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    public static void startWithCategory(Context context, int searchCategoryType, String id, String name) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("searchCategoryType", searchCategoryType);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_list);

        searchCategoryType = getIntent().getIntExtra("searchCategoryType", 0);
        // categoryId is read only for a positive searchCategoryType, so a keyword search leaves it
        // null.
        if (searchCategoryType > 0) {
            categoryId = getIntent().getStringExtra("id");
        }
        // In category mode the "name" extra is still kept as keyword. The search box therefore
        // shows the category name, and onSearchClick passes it on.
        keyword = getIntent().getStringExtra("name");

        initTitleBar();
        initViews();
        initListeners();
        loadGoods();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        searchEditText = findViewById(R.id.search_product_et);
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
        }
        cartButton = findViewById(R.id.car_fab);
        cartButton.setBackgroundTintList(ColorStateList.valueOf(ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor()));
        listView = findViewById(R.id.goods_lv);
    }

    private void initListeners() {
        // This is the same view as searchEditText, so tapping it opens GoodsSearchActivity with
        // the current keyword and closes this screen.
        findViewById(R.id.search_product_et).setOnClickListener(this::onSearchClick);
        cartButton.setOnClickListener(this::onCartClick);
        listView.setRefreshListener(this::onLoadMore);
        listView.setClickListener(this::onItemClick);
    }

    private void onSearchClick(View view) {
        //关闭上个页面的搜索
        EventBus.getDefault().post(new EventNotifyByTag("Mall_Search_Finish"));
        GoodsSearchActivity.start(mContext, keyword);
        // finish follows the start, so this list is not left under the search screen.
        finish();
    }

    private void onCartClick(View view) {
        MyCartActivity.start(mContext);
    }

    private void onLoadMore() {
        // Incremented before the request so that loadGoods sends the next page; revertPage steps
        // it back if the load fails.
        pageIndex++;
        loadGoods();
    }

    private void onItemClick(int index) {
        // Passes the item's getId value as the goods id to the detail screen.
        GoodsDetailActivity.start(mContext, goodsList.get(index).getId());
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The same three-way choice sets both the filter parameter and the endpoint below. A group
        // search therefore always goes to groupGoodsListUrl with groupId, and a category search to
        // categoryGoodsListUrl with categoryId.
        if (searchCategoryType == 1) {
            params.put("groupId", categoryId);
        } else if (searchCategoryType == 2) {
            params.put("categoryId", categoryId);
        } else {
            params.put("keyword", keyword);
        }
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        String url = null;
        if (searchCategoryType == 1) {
            url = coreManager.getConfig().groupGoodsListUrl;
        } else if (searchCategoryType == 2) {
            url = coreManager.getConfig().categoryGoodsListUrl;
        } else {
            url = coreManager.getConfig().mallGoodsSearchUrl;
        }
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ArrayCallback<Goods>(Goods.class) {
            @Override
            public void onResponse(ArrayResult<Goods> result) {
                if (Result.checkSuccess(mContext, result)) {
                    List<Goods> goodsList = result.getData();
                    // A full page of 20 keeps load-more enabled, and fewer items turn it off. Each
                    // page is appended, since no path here resets the list.
                    listView.setNeedPull(goodsList.size() >= 20);
                    GoodsListActivity.this.goodsList.addAll(goodsList);
                    listView.setData(GoodsListActivity.this.goodsList);
                } else {
                    revertPage();
                }
            }

            @Override
            public void onError(final Call call, Exception e) {
                ToastUtil.showNetError(mContext);
                revertPage();
            }
        });
    }

    private void revertPage() {
        // Example: a load-more asks for page 2 and fails, so pageIndex returns to 1 and the next
        // scroll asks for 2 again. A failed first load gives -1, which is clamped to 0.
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }
}
