/*
 * Shows the signed-in user's collections, either goods or shops, in one paged list fed from
 * collectionListUrl, with two tabs that switch the type. onCreate registers for EventBus and loads
 * the first page of goods. It also calls loadCounts once per type, so both tab titles show a
 * number before either tab is chosen. Paging runs through pageIndex, loadedPageIndex and
 * goodsList: a page-0 response replaces the list, later pages are appended, and a failed load
 * rolls pageIndex back. Cancelling a collection, or any MutableIntBox event, reloads from page 0.
 */
package com.sk.weichat.mall.buyer;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.holder.MutableIntBox;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsShopsListView;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CollectionListActivity extends BaseActivity implements View.OnClickListener
        , GoodsShopsListView.OnShopClickListener {

    private TextView goodsTab;
    private TextView shopsTab;
    private SmartRefreshLayout refreshLayout;
    private GoodsShopsListView listView;

    /**
     * Page to request next. Refresh, tab switches and reloads set it to 0, and each load-more
     * raises it by one before the request is sent.
     */
    private int pageIndex;
    // Zero-based page whose items were last added to the list.
    private int loadedPageIndex;
    /**
     * Items of the current tab across all pages received since the last page-0 response. Positions
     * reported by the list view index into it.
     */
    private List<Goods> goodsList = new ArrayList<>();
    private boolean isRefreshing;

    /**
     * goodsType and shopsType are the "type" values sent for goods and for shops. collectType
     * holds the same choice as an int, 0 or 1, and is turned into "0" or "1" with String.valueOf
     * when compared or sent.
     */
    private final String goodsType = "0";
    private final String shopsType = "1";
    private int collectType = 0;
    private String selectedId;
    /**
     * Mirrors collectType and is reset to 0 in every onCreate. Being static, it is shared by all
     * instances of this activity rather than kept per screen.
     */
    public static int tabType;


    public static void start(Context context) {
        Intent intent = new Intent(context, CollectionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_collection_list);

        // Registered here and unregistered in onDestroy, so that EventBus drops its reference to
        // the activity once it is destroyed.
        EventBus.getDefault().register(this);
        tabType = 0;

        initTitleBar();
        initViews();
        initListeners();
        loadGoods();
        // Both counts are requested with pageIndex still 0, separately from the list load, so the
        // two tab titles fill in whichever order the responses arrive.
        loadCounts(goodsType);
        loadCounts(shopsType);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);

        TextView titleTextView = findViewById(R.id.tv_title_center);
        titleTextView.setText(getString(R.string.my_collection));
        goodsTab = findViewById(R.id.goods_tv);
        shopsTab = findViewById(R.id.shops_tv);
        goodsTab.setOnClickListener(this);
        shopsTab.setOnClickListener(this);


    }

    private void onBackClick(View view) {
        finish();
    }


    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.goods_lv);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh(layout));
        listView.setRefreshListener(this::onLoadMore);
        listView.setClickListener(this);
    }

    private void onRefresh(RefreshLayout layout) {
        pageIndex = 0;
        loadGoods();
    }

    private void onLoadMore() {
        pageIndex++;
        loadGoods();
    }


    @Override
    public void onClick(View v) {
        // Each tab resets pageIndex to 0 so the response clears the other type's items before
        // adding the new ones. collectType must be set before loadGoods because the request reads
        // it.
        switch (v.getId()) {
            case R.id.goods_tv:
                updateTabColor(1);
                collectType = 0;
                tabType = 0;
                pageIndex = 0;
                loadGoods();
                break;
            case R.id.shops_tv:
                updateTabColor(2);
                collectType = 1;
                pageIndex = 0;
                tabType = 1;
                loadGoods();
                break;
        }

    }

    /**
     * type 1 highlights the goods tab and 2 the shops tab. Both are first reset to the normal
     * color so only one stays highlighted; any other value leaves neither highlighted.
     */
    private void updateTabColor(int type) {
        goodsTab.setTextColor(getResources().getColor(R.color.room_group_tab_text_color));
        shopsTab.setTextColor(getResources().getColor(R.color.room_group_tab_text_color));
        if (type == 1) {
            goodsTab.setTextColor(getResources().getColor(R.color.video_text_size));
        } else if (type == 2) {
            shopsTab.setTextColor(getResources().getColor(R.color.video_text_size));
        }
    }


    // Only updates the tab title with the number of collected items of the given type
    private void loadCounts(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The number shown is the size of the list returned for pageIndex 0 and pageSize 20, not a
        // separate total.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        params.put("type", type);

        String url = coreManager.getConfig().collectionListUrl;
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ArrayCallback<Goods>(Goods.class) {

            @Override
            public void onResponse(ArrayResult<Goods> result) {
                refreshLayout.finishRefresh();
                if (Result.checkSuccess(mContext, result)) {
                    List<Goods> goodsList = result.getData();
                    if (String.valueOf(type).equals("0")) {
                        String content = getString(R.string.goods_collect);
                        if (goodsList == null) {
                            goodsTab.setText(String.format(content, "0"));
                        } else {
                            goodsTab.setText(String.format(content, String.valueOf(goodsList.size())));
                        }

                    } else {
                        String content = getString(R.string.shops_collect);
                        if (goodsList == null) {
                            shopsTab.setText(String.format(content, "0"));
                        } else {
                            shopsTab.setText(String.format(content, String.valueOf(goodsList.size())));
                        }

                    }


                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        params.put("type", String.valueOf(collectType));
        String url = coreManager.getConfig().collectionListUrl;
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ArrayCallback<Goods>(Goods.class) {
            @Override
            public void onResponse(ArrayResult<Goods> result) {
                // finishRefresh runs before the success check, so a rejected result also stops the
                // spinner; onError does the same.
                refreshLayout.finishRefresh();
                if (Result.checkSuccess(mContext, result)) {
                    // Clearing happens only on a successful page-0 response, so a failed refresh
                    // leaves the old items visible.
                    if (pageIndex == 0) {
                        goodsList.clear();
                    }
                    // Recorded only on success, so revertPage gets the last page that actually
                    // reached the list.
                    loadedPageIndex = pageIndex;
                    List<Goods> goodsList = result.getData();
                    // The current tab's title is rewritten with the size of the page just
                    // received. The local goodsList here shadows the field, which is why the field
                    // is reached through CollectionListActivity.this below.
                    if (String.valueOf(collectType).equals("0")) {
                        String content = getString(R.string.goods_collect);
                        if (goodsList == null) {
                            goodsTab.setText(String.format(content, "0"));
                        } else {
                            goodsTab.setText(String.format(content, String.valueOf(goodsList.size())));
                        }

                    } else {
                        String content = getString(R.string.shops_collect);
                        if (goodsList == null) {
                            shopsTab.setText(String.format(content, "0"));
                        } else {
                            shopsTab.setText(String.format(content, String.valueOf(goodsList.size())));
                        }

                    }

                    // Load-more stays enabled only after a full page. A page of 20 items means
                    // another page may exist, while 7 items or a null list turns it off.
                    listView.setNeedPull(goodsList != null && goodsList.size() >= 20);
                    if (goodsList != null) {
                        CollectionListActivity.this.goodsList.addAll(goodsList);
                    }
                    listView.setData(CollectionListActivity.this.goodsList);

                } else {
                    revertPage();
                }
            }

            @Override
            public void onError(final Call call, Exception e) {
                refreshLayout.finishRefresh();
                ToastUtil.showNetError(mContext);
                revertPage();
            }
        });
    }

    /**
     * Undoes a failed load so a retry asks for the page after the last one shown; a failed refresh
     * returns to the last page shown, since the old list is kept.
     */
    private void revertPage() {
        // Example: pages 0 to 2 are shown and loadedPageIndex is 2. A load-more asks for 3 and
        // fails, so pageIndex returns to 2 and the next load-more asks for 3 again.
        pageIndex = loadedPageIndex;
    }

    /**
     * Sends the entry chosen in onDeleteClick, via selectedId, together with the current tab type
     * to MALL_COLLECTION_CANCEL. On success it reloads from page 0 so the removed entry drops out
     * of the list.
     */
    private void cancelCollection() {
        LoadingHelper.showLoading(this);

        Map<String, String> params = new HashMap<>();
        params.put("id", selectedId);
        params.put("type", String.valueOf(collectType));
        String url = coreManager.getConfig().MALL_COLLECTION_CANCEL;
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    // This activity is itself registered for MutableIntBox, so the posted event
                    // also reaches onEvent here, which starts a page-0 load in addition to the one
                    // below.
                    EventBus.getDefault().post(new MutableIntBox(2));
                    ToastUtil.showToast(mContext, getString(R.string.tip_collection_canceled));
                    pageIndex = 0;
                    loadGoods();
                }
            }

            @Override
            public void onError(final Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showError(mContext);
            }
        });
    }


    @Override
    public void onItemClick(int index) {
        // On the goods tab, duty-free goods open the duty-free web page for the product and other
        // goods open the goods detail screen. On the shops tab, the entry's getProductId value is
        // passed as the shop id.
        if (String.valueOf(collectType).equals("0")) {
            if (goodsList.get(index).isDutyFreeGoods()) {
                DutyFreeWebViewActivity.startWithParams(mContext, coreManager.getConfig().dutyFreeDetailUrl, goodsList.get(index).getProductId(), 4);
            } else {
                GoodsDetailActivity.start(mContext, goodsList.get(index).getProductId());
            }
        } else {
            NewShopDetailActivity.startByShopId(mContext, goodsList.get(index).getProductId());
        }

    }

    @Override
    public void onBuyClick(int index) {
        // Chooses the screen from the item alone, without checking the current tab.
        if (goodsList.get(index).isDutyFreeGoods()) {
            DutyFreeWebViewActivity.startWithParams(mContext, coreManager.getConfig().dutyFreeDetailUrl, goodsList.get(index).getProductId(), 4);
        } else {
            GoodsDetailActivity.start(mContext, goodsList.get(index).getProductId());
        }
    }

    @Override
    public void onDeleteClick(int index) {
        // An empty list makes the click do nothing. Otherwise the entry's getId value, not its
        // product id, becomes the id to cancel.
        if (null != goodsList && goodsList.size() > 0) {
            selectedId = goodsList.get(index).getId();
            cancelCollection();
        }
    }

    /**
     * Any MutableIntBox posted on the bus, whatever number it carries, reloads the current tab
     * from page 0 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MutableIntBox mutableIntBox) {

        pageIndex = 0;
        loadGoods();
    }
}
