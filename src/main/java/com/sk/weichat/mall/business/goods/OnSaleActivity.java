/*
 * Lists the seller's on-sale goods (isSale 1) in a paged, checkable list, and lets the user take
 * selected goods off sale, delete them, or open one for editing. A LoadableList pager calls
 * loadPage on this activity and feeds the results into goodsList, which is both its adapter and
 * its bound RecyclerView. pager.refresh is issued after each successful action, on pull-to-refresh
 * and on restart. incomeNum and strategy come from the launching intent and are passed on
 * unchanged to PublishGoodsActivity when an item is edited.
 */
package com.sk.weichat.mall.business.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.LoadableList;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.business.publish.PublishGoodsActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.CheckableGoodsList;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OnSaleActivity extends BaseActivity implements LoadableList.PageLoadListener<CheckableGoodsList.GoodsItem> {

    /**
     * Intent keys shared by startWithIncome, which writes them, and onCreate, which reads them.
     */
    public static final String EXTRA_INCOME_NUM = "KEY_INCOME_NUM";
    public static final String EXTRA_STRATEGY = "KEY_STRATEGY";

    /**
     * incomeNum is null and strategy is 0 when the screen is opened through start(), since no
     * extras are set there.
     */
    private String incomeNum;
    private int strategy;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, OnSaleActivity.class));
    }

    /**
     * Launches with the values that onItemEdit later forwards to the publish screen.
     */
    public static void startWithIncome(Context mContext, String incomeNum, int strategy) {
        Intent intent = new Intent(mContext, OnSaleActivity.class);
        intent.putExtra(EXTRA_INCOME_NUM, incomeNum);
        intent.putExtra(EXTRA_STRATEGY, strategy);
        mContext.startActivity(intent);
    }

    private SmartRefreshLayout refreshLayout;
    private CheckableGoodsList goodsList;
    private CheckBox selectAllBox;

    private LoadableList<CheckableGoodsList.GoodsItem> pager = new LoadableList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_sale);
        initViews();

        // Read from the intent in onCreate; getIntExtra falls back to 0 when the extra is absent.
        incomeNum = getIntent().getStringExtra(EXTRA_INCOME_NUM);
        strategy = getIntent().getIntExtra(EXTRA_STRATEGY, 0);

        refreshLayout = findViewById(R.id.refreshLayout);
        goodsList = findViewById(R.id.rvGoods);
        selectAllBox = findViewById(R.id.cbSelectAll);
        goodsList.setOnItemClickListener(item -> onItemClick(item));
        goodsList.setOnItemCheckedChangeListener(item -> onItemChecked(item));
        // Only this list has an edit action. The position argument is received but only the item
        // is used to open the editor.
        goodsList.setOnItemEditClickListener((item, position) -> onItemEdit(item, position));
        selectAllBox.setButtonTintList(ThemeUtils.getInstance(mContext).getCheckBoxTintList());
        selectAllBox.setOnClickListener(view -> onSelectAllClick(view));
        findViewById(R.id.tvAction).setOnClickListener(v -> onPutOffSaleClick(v));
        findViewById(R.id.tvDelete).setOnClickListener(v -> onDeleteClick(v));
        // The cast selects the OnRefreshListener overload of setOnRefreshListener for this lambda.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshEvent -> onRefresh(refreshEvent));
        // Source, adapter and list are all set before the first refresh(), so the first page has a
        // list to land in.
        pager.setDataSource(this);
        pager.setAdapter(goodsList);
        pager.bindRecyclerView(goodsList);
        pager.refresh();
    }

    private void onItemClick(CheckableGoodsList.GoodsItem item) {
        GoodsDetailActivity.start(mContext, item.itemId);
    }

    private void onItemChecked(CheckableGoodsList.GoodsItem item) {
        // Checked only if the changed item became selected and every item is selected; any uncheck
        // clears select-all.
        selectAllBox.setChecked(item.selected && goodsList.isAllSelected());
    }

    private void onItemEdit(CheckableGoodsList.GoodsItem item, int position) {
        // Opens the editor for this item with the intent's incomeNum and strategy. Any changes
        // show after returning, through the reload in onRestart.
        PublishGoodsActivity.start(mContext, item.itemId, incomeNum, strategy);
    }

    private void onSelectAllClick(View view) {
        // onClick fires after the toggle, so isChecked is the new state and is applied to every
        // item.
        if (selectAllBox.isChecked()) {
            goodsList.selectAll();
        } else {
            goodsList.deselectAll();
        }
    }

    private void onDeleteClick(View view) {
        deleteGoods(goodsList.getSelectedItemList());
    }

    private void onPutOffSaleClick(View view) {
        putOffSale(goodsList.getSelectedItemList());
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        pager.refresh();
    }

    /**
     * Returns true for an empty selection, after a hint toast, and callers return early. No
     * request is sent for zero items.
     */
    private boolean checkNotEmpty(List<CheckableGoodsList.GoodsItem> goodsItemList) {
        if (goodsItemList.isEmpty()) {
            ToastUtil.showToast(mContext, R.string.mall_tip_goods_selecte_empty);
            return true;
        }
        return false;
    }

    private void deleteGoods(List<CheckableGoodsList.GoodsItem> goodsItemList) {
        if (checkNotEmpty(goodsItemList)) {
            return;
        }
        // Ids are comma-joined; for example, "a1" and "b2" give "a1,b2", sent as the ids query
        // parameter.
        String ids = TextUtils.join(",", toIdList(goodsItemList));
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        HttpRequestBuilder.get().url(coreManager.getConfig().mallGoodsDeleteUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(OnSaleActivity.this.mContext, result)) {
                            ToastUtil.showToast(OnSaleActivity.this.mContext, R.string.mall_tip_delete_success);
                            // Reloading removes the deleted goods and resets every check, because
                            // loadPage always creates items unselected.
                            pager.refresh();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(OnSaleActivity.this.mContext);
                    }
                });
    }

    private void putOffSale(List<CheckableGoodsList.GoodsItem> goodsItemList) {
        if (checkNotEmpty(goodsItemList)) {
            return;
        }
        String ids = TextUtils.join(",", toIdList(goodsItemList));
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        // isSale 0 takes the goods off sale. Because this screen requests isSale 1, they vanish
        // from the list on the following refresh.
        params.put("isSale", String.valueOf(0));
        HttpRequestBuilder.get().url(coreManager.getConfig().mallGoodsSaleStatusUrl)
                .params(params).build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(OnSaleActivity.this.mContext, result)) {
                            ToastUtil.showToast(OnSaleActivity.this.mContext, R.string.mall_tip_put_off_sale_success);
                            pager.refresh();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(OnSaleActivity.this.mContext);
                    }
                });
    }

    /**
     * Returns ids in the order the selection list gives them, one per item.
     */
    private List<String> toIdList(List<CheckableGoodsList.GoodsItem> goodsItemList) {
        List<String> idList = new ArrayList<>(goodsItemList.size());
        for (CheckableGoodsList.GoodsItem item : goodsItemList) {
            idList.add(item.itemId);
        }
        return idList;
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, LoadableList.PageCallback<CheckableGoodsList.GoodsItem> callback) {
        LoadingHelper.showLoading(mContext);

        Map<String, String> params = new HashMap<>();
        // isSale 1 restricts the listing to goods currently on sale.
        params.put("isSale", String.valueOf(1));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        HttpRequestBuilder.get().url(coreManager.getConfig().mallGoodsListUrl)
                .params(params).build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(OnSaleActivity.this.mContext, result)) {
                            List<CheckableGoodsList.GoodsItem> itemList = new ArrayList<>();
                            for (Goods goods : result.getData()) {
                                CheckableGoodsList.GoodsItem goodsItem = new CheckableGoodsList.GoodsItem();
                                goodsItem.itemId = goods.getId();
                                goodsItem.coverUrl = goods.getProductPic();
                                goodsItem.price = goods.getPrice();
                                goodsItem.selected = false;
                                goodsItem.title = goods.getProductName();
                                // number carries the sale count reported by the server.
                                goodsItem.number = goods.getSaleNum();
                                itemList.add(goodsItem);
                            }
                            callback.onData(itemList);
                            // Recomputed after each load because the new items are unselected,
                            // which would otherwise leave a stale checked box.
                            selectAllBox.setChecked(goodsList.isAllSelected());
                        }
                        // Called after both a passing and a failing checkSuccess, and in onError
                        // too, so the refresh spinner always stops.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(OnSaleActivity.this.mContext);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the activity returns to the foreground, including after editing an item
        // in the publish screen.
        pager.refresh();
    }

    private void initViews() {
        // The action bar is hidden because the layout draws its own title bar, whose left icon
        // finishes the activity.
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_title_center);
        title.setText(getString(R.string.mall_title_on_sale));
    }
}
