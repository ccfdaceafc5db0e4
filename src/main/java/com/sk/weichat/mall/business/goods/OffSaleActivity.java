/*
 * Lists the seller's off-sale goods (isSale 0) in a paged, checkable list, and lets the user put
 * selected goods back on sale or delete them. A LoadableList pager ties the parts together: this
 * activity is its data source through loadPage, and goodsList is both its adapter and the
 * RecyclerView it is bound to. Successful actions, pull-to-refresh and each return to the activity
 * all call pager.refresh, so the list follows server state. The select-all checkbox and per-item
 * checks are kept in step by the item and click listeners.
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

/**
 * Implements PageLoadListener so the pager can ask this activity for pages through loadPage.
 */
public class OffSaleActivity extends BaseActivity implements LoadableList.PageLoadListener<CheckableGoodsList.GoodsItem> {

    private SmartRefreshLayout refreshLayout;
    private CheckableGoodsList goodsList;
    private CheckBox selectAllBox;

    /**
     * Created with the activity. onCreate wires it to this data source and to goodsList before the
     * first refresh.
     */
    private LoadableList<CheckableGoodsList.GoodsItem> pager = new LoadableList<>();

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, OffSaleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_sale);
        initViews();
        refreshLayout = findViewById(R.id.refreshLayout);
        goodsList = findViewById(R.id.rvGoods);
        selectAllBox = findViewById(R.id.cbSelectAll);
        // Tapping a row opens its detail screen; checking a row updates the select-all box.
        goodsList.setOnItemClickListener(item -> onItemClick(item));
        goodsList.setOnItemCheckedChangeListener(item -> onItemChecked(item));
        selectAllBox.setButtonTintList(ThemeUtils.getInstance(mContext).getCheckBoxTintList());
        selectAllBox.setOnClickListener(v -> onSelectAllClick(v));
        findViewById(R.id.tvAction).setOnClickListener(v -> onPutOnSaleClick(v));
        findViewById(R.id.tvDelete).setOnClickListener(v -> onDeleteClick(v));
        // The cast selects the OnRefreshListener overload of setOnRefreshListener for this lambda.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshEvent -> onRefresh(refreshEvent));
        // The pager gets its source, adapter and list before the first refresh(), so the first
        // page's results have somewhere to go.
        pager.setDataSource(this);
        pager.setAdapter(goodsList);
        pager.bindRecyclerView(goodsList);
        pager.refresh();
    }

    private void onItemClick(CheckableGoodsList.GoodsItem item) {
        // itemId holds the Goods id copied in loadPage.
        GoodsDetailActivity.start(mContext, item.itemId);
    }

    private void onItemChecked(CheckableGoodsList.GoodsItem item) {
        // Select-all is checked only when this change was a check and every item is now selected.
        // Unchecking any item always clears the box.
        selectAllBox.setChecked(item.selected && goodsList.isAllSelected());
    }

    private void onSelectAllClick(View view) {
        // onClick runs after the CheckBox has toggled, so isChecked is already the new state, and
        // that state is pushed to all items.
        if (selectAllBox.isChecked()) {
            goodsList.selectAll();
        } else {
            goodsList.deselectAll();
        }
    }

    private void onPutOnSaleClick(View view) {
        putOnSale(goodsList.getSelectedItemList());
    }

    private void onDeleteClick(View view) {
        deleteGoods(goodsList.getSelectedItemList());
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        pager.refresh();
    }

    /**
     * Returns true when nothing is selected, after showing a hint toast. Callers stop on true and
     * send no request.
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
        // Selected ids are joined with commas; for example, "a1" and "b2" become "a1,b2".
        String ids = TextUtils.join(",", toIdList(goodsItemList));
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        // The deletion is a GET request with the ids passed as a query parameter.
        HttpRequestBuilder.get().url(coreManager.getConfig().mallGoodsDeleteUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(OffSaleActivity.this.mContext, result)) {
                            ToastUtil.showToast(OffSaleActivity.this.mContext, R.string.mall_tip_delete_success);
                            // Reloading drops the deleted goods and clears the selection, since
                            // loadPage builds every item with selected false.
                            pager.refresh();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(OffSaleActivity.this.mContext);
                    }
                });
    }

    private void putOnSale(List<CheckableGoodsList.GoodsItem> goodsItemList) {
        if (checkNotEmpty(goodsItemList)) {
            return;
        }
        String ids = TextUtils.join(",", toIdList(goodsItemList));
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        // isSale 1 puts the goods on sale. This screen lists isSale 0, so those goods drop out on
        // the following refresh.
        params.put("isSale", String.valueOf(1));
        HttpRequestBuilder.get().url(coreManager.getConfig().mallGoodsSaleStatusUrl)
                .params(params).build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(OffSaleActivity.this.mContext, result)) {
                            ToastUtil.showToast(OffSaleActivity.this.mContext, R.string.mall_tip_put_on_sale_success);
                            pager.refresh();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(OffSaleActivity.this.mContext);
                    }
                });
    }

    /**
     * Keeps the selection order; the capacity is preset to the number of selected items.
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
        // isSale 0 limits the listing to off-sale goods.
        params.put("isSale", String.valueOf(0));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        HttpRequestBuilder.get().url(coreManager.getConfig().mallGoodsListUrl)
                .params(params).build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(OffSaleActivity.this.mContext, result)) {
                            List<CheckableGoodsList.GoodsItem> itemList = new ArrayList<>();
                            for (Goods goods : result.getData()) {
                                CheckableGoodsList.GoodsItem goodsItem = new CheckableGoodsList.GoodsItem();
                                goodsItem.itemId = goods.getId();
                                goodsItem.coverUrl = goods.getProductPic();
                                goodsItem.price = goods.getPrice();
                                goodsItem.selected = false;
                                goodsItem.title = goods.getProductName();
                                // The item's number is the sale count, not a stock quantity.
                                goodsItem.number = goods.getSaleNum();
                                itemList.add(goodsItem);
                            }
                            callback.onData(itemList);
                            // New items arrive unselected, so the box is re-read from the list
                            // instead of keeping its earlier state.
                            selectAllBox.setChecked(goodsList.isAllSelected());
                        }
                        // Runs whether or not checkSuccess passed, so the pull-to-refresh spinner
                        // always stops. onError does the same.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(OffSaleActivity.this.mContext);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        pager.refresh();
    }

    private void initViews() {
        // The layout supplies its own title bar, whose left icon finishes the activity.
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_title_center);
        title.setText(getString(R.string.mall_title_off_sale));
    }
}
