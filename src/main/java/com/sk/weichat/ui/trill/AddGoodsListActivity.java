/*
 * Lets the user pick goods from one of three server lists (their collection, their shop's goods,
 * or a group goods list) and hands the checked items back to the caller. onCreate wires the views
 * and then fetches the shop info; the shopId it returns feeds every shop-goods request. Tab clicks
 * and pull-down refresh reset pageIndex to 0 and call the loader for the current listType, while
 * load-more increments it. Each loader asks for pages of 20, replaces goodsList on page 0, appends
 * otherwise, and steps the page back on failure. Check state lives on the Goods objects in
 * goodsList, which select-all, toggle, delete and check-out read and update.
 */
package com.sk.weichat.ui.trill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.holder.MutableIntBox;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.AddShopsListView;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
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

/**
 * The activity is its own click listener for the tabs and buttons, and also receives the per-item
 * callbacks from AddShopsListView through the OnGoodsClickListener methods at the end.
 */
public class AddGoodsListActivity extends BaseActivity implements View.OnClickListener ,
        AddShopsListView.OnGoodsClickListener {

    /**
     * Chooses which loader refresh and load-more call: 0 is the collection list, 1 the shop's
     * goods, 2 the group list. Being static, it outlives this instance and is shared with any
     * other, which is why initViews sets it back to 1.
     */
    public static int listType=1;
    /**
     * Backing list for the view; each element's check flag is the only record of what is selected.
     * It is never reassigned, so the null checks below always pass.
     */
    private List<Goods> goodsList=new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private AddShopsListView goodsListView;
    private TextView goodsTab,checkNumText, shopsTab, selectionTab;


    /**
     * Zero-based page sent to the server. Refresh and tab switches set it to 0, load-more
     * increments it, and rollbackPage undoes the increment when a request fails.
     */
    private int pageIndex;
    /**
     * Set only by loadShopInfo; while it is empty the shop tab shows an empty list instead of
     * making a request.
     */
    private String shopId;
    /**
     * Sent as the type parameter of the collection-list request.
     */
    private final String initialType="0";
    /**
     * Tab code returned by checkOut and sent with a collection cancel: 0 for the collection tab, 1
     * for shops, 3 for the group tab, which differs from its listType of 2.
     */
    private int tabType=0;
    private Button checkOutButton;
    private LinearLayout deleteLayout;
    private CheckBox selectAllCheckBox;
    /**
     * Toggle state of the select-all box; tab switches set it back to false along with the
     * unchecked icon.
     */
    private boolean allChecked=false;

    /**
     * Launches with plain startActivity and no request code, so the result set in checkOut is not
     * returned to this call site.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, AddGoodsListActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_list);
        // Registered before any request starts and unregistered in onDestroy, pairing the
        // subscription with the activity's lifetime.
        EventBus.getDefault().register(this);

        initViews();
        initRefreshLayout();
        // Must follow initRefreshLayout, because the listeners are attached to refreshLayout and
        // goodsListView, which are looked up there.
        initRefreshListeners();
        // Runs last so the views the response fills in already exist; on success it chains into
        // the first shop-goods page.
        loadShopInfo();
    }

    @Override
    protected void onDestroy() {
        // Drops the bus's reference to this activity before it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        // Resets the shared static so a value left by an earlier instance does not pick the wrong
        // loader; the screen opens on the shop list.
        listType=1;
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.add_products));
        goodsTab=findViewById(R.id.goods_tv);
        shopsTab = (TextView) findViewById(R.id.shops_tv);
        checkNumText = (TextView) findViewById(R.id.check_num_tv);
        selectAllCheckBox=findViewById(R.id.cbSelectAll);
        selectionTab = (TextView) findViewById(R.id.selection_center_tv);
        checkOutButton=findViewById(R.id.btnCheckOut);
        deleteLayout=findViewById(R.id.llDelete);
        // Starts the counter at zero selected, passing it through Html.fromHtml so markup in the
        // string resource renders.
        checkNumText.setText(Html.fromHtml(String.format(getString(R.string.select_num), "0")));
        ButtonHelper.applyStyle(mContext,checkOutButton);
        goodsTab.setOnClickListener(this);
        shopsTab.setOnClickListener(this);
        selectionTab.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        checkOutButton.setOnClickListener(this);
    }
    private void onBackClick(View view) {
        finish();
    }
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        goodsListView = findViewById(R.id.goods_lv);
    }
    private void initRefreshListeners() {
        // Pull-down refresh restarts at page 0 and reloads whichever list listType selects.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                pageIndex = 0;
                if(listType ==0) {
                    loadAllGoods();
                }else if(listType ==1) {
                    // With no shop id there is nothing to request, so the list is emptied and the
                    // spinner stopped here, since no response callback will call finishRefresh.
                    if(TextUtils.isEmpty(shopId)) {
                        if(goodsList !=null) {
                            goodsList.clear();
                            goodsListView.setData(goodsList);
                            refreshLayout.finishRefresh();
                        }
                    }else {
                        loadShopGoods();
                    }
                } else {
                    loadGroupGoods();
                }
            }
        });
        // Load-more moves to the next page; the loaders append its items because pageIndex is no
        // longer 0. For example, after page 0 returns 20 items, this asks for page 1.
        goodsListView.setRefreshListener(new AddShopsListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex++;
                if(listType ==0) {
                    loadAllGoods();
                }
                else if(listType ==1) {
                    if(TextUtils.isEmpty(shopId)) {
                        if(goodsList !=null) {
                            goodsList.clear();
                            goodsListView.setData(goodsList);
                            refreshLayout.finishRefresh();
                        }
                    }
                    else {
                        loadShopGoods();
                    }
                }
                else {
                    loadGroupGoods();
                }
            }
        });
        // Routes item taps, buy, delete and check toggles from the list view to the listener
        // methods at the end of this activity.
        goodsListView.setClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheckOut:
                checkOut();
                break;
            case R.id.cbSelectAll:
               // Flips the flag and icon first, then marks or unmarks every item and updates the
               // counter.
               if(allChecked){
                   allChecked=false;
                   selectAllCheckBox.setBackgroundResource(R.mipmap.circle_pic);
                   unselectAll();
               }else {
                 allChecked=true;
                   selectAllCheckBox.setBackgroundResource(R.mipmap.blue_right);
                   selectAll();

               }
                break;
            // Switching tabs clears the select-all state and counter, highlights the tab, and
            // loads page 0 of the collection list.
            case R.id.goods_tv:
                allChecked=false;
                selectAllCheckBox.setBackgroundResource(R.mipmap.circle_pic);
                checkNumText.setText(String.format(getString(R.string.select_num), "0"));
                updateTabColors(1);
                tabType=0;
                listType=0;
                pageIndex = 0;
                allChecked=false;
                loadAllGoods();
                break;
            case  R.id.llDelete:
                deleteChecked();
                break;
            case R.id.selection_center_tv:
                allChecked=false;
                selectAllCheckBox.setBackgroundResource(R.mipmap.circle_pic);
                checkNumText.setText(String.format(getString(R.string.select_num), "0"));
                updateTabColors(3);
                tabType=3;
                pageIndex = 0;
                listType=2;
                loadGroupGoods();
                break;
            case R.id.shops_tv:
                allChecked=false;
                selectAllCheckBox.setBackgroundResource(R.mipmap.circle_pic);
                checkNumText.setText(String.format(getString(R.string.select_num), "0"));
                updateTabColors(2);
                tabType=1;
                listType=1;
                pageIndex = 0;
                allChecked=false;
                // Same empty-shop rule as refresh: without a shop id the list is cleared instead
                // of requested.
                if(TextUtils.isEmpty(shopId)) {
                    if(goodsList !=null) {
                        goodsList.clear();
                        goodsListView.setData(goodsList);
                    }
                }else {
                    loadShopGoods();
                }
                break;
        }
    }
    /**
     * Sets all three tabs to the default color, then highlights the one for type: 1 goods, 2
     * shops, 3 selection; any other value leaves none highlighted.
     */
    private void updateTabColors(int type) {
        goodsTab.setTextColor(getResources().getColor(R.color.room_group_tab_text_color));
        shopsTab.setTextColor(getResources().getColor(R.color.room_group_tab_text_color));
        selectionTab.setTextColor(getResources().getColor(R.color.room_group_tab_text_color));
        if (type == 1) {
            goodsTab.setTextColor(getResources().getColor(R.color.video_text_size));
        } else if (type == 2) {
            shopsTab.setTextColor(getResources().getColor(R.color.video_text_size));
        } else if (type == 3) {
            selectionTab.setTextColor(getResources().getColor(R.color.video_text_size));
        }
    }

    //Triggered on check out
    public void checkOut(){
        // Does nothing on an empty list, so the screen stays open; with items but none checked, it
        // still finishes and returns an empty list.
        if(goodsList !=null&&goodsList.size()>0){
            // Collects the checked items in list order into an ArrayList, which putSerializable
            // needs because it accepts only a Serializable.
            ArrayList<Goods>goods=new ArrayList<>();
            for(int x=0;x<goodsList.size();x++){
                if(goodsList.get(x).isCheck()){
                    goods.add(goodsList.get(x));
                }
            }
            Bundle bundle=new Bundle();
            Intent intent=new Intent();
            bundle.putSerializable("goods",goods);
            bundle.putInt("type",this.tabType);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    // Triggered on select all
    public void selectAll(){
        // Sets the flag on every item, then counts and shows them all; with three items the
        // counter reads 3.
        if(goodsList !=null&&goodsList.size()>0){
            List<Goods>newGoods=new ArrayList<>();
            for(int x=0;x<goodsList.size();x++){
                goodsList.get(x).setCheck(true);
            }
            newGoods.addAll(goodsList);
              checkNumText.setText(String.format(getString(R.string.select_num),  String.valueOf(newGoods.size())));
            goodsListView.setData(newGoods);
        }
    }
    //Triggered on delete all the checked items
    public void deleteChecked(){
        if(goodsList !=null&&goodsList.size()>0){
            List<Goods>newGoods=new ArrayList<>();
            // Walks backwards so removing index x never shifts the positions of items not yet
            // visited. For example, with items 0 and 1 both checked, 1 goes first and 0 is still
            // at index 0.
            for(int x=goodsList.size()-1;x>=0;x--){
                // Removal is local to goodsList only; no request is sent to the server here.
                if(goodsList.get(x).isCheck()){
                    goodsList.remove(x);
                }
            }
            newGoods.addAll(goodsList);
            checkNumText.setText(String.format(getString(R.string.select_num),  String.valueOf(newGoods.size())));
            goodsListView.setData(newGoods);
        }
    }
    public void unselectAll(){
        if(goodsList !=null&&goodsList.size()>0){
            List<Goods>newGoods=new ArrayList<>();
            for(int x=0;x<goodsList.size();x++){
                goodsList.get(x).setCheck(false);
            }
            newGoods.addAll(goodsList);
            goodsListView.setData(newGoods);
        }
          // Sits outside the empty-list check, so the counter is reset to zero even when there is
          // nothing to unselect.
          checkNumText.setText(String.format(getString(R.string.select_num), "0"));
    }

    private void loadShopInfo() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        // Asks for the shop of the account behind the current access token.
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().shopInfoUrl)
                .params(params).build()
                .execute(new ObjectCallback<Shop>(Shop.class) {
                    @Override
                    public void onResponse(ObjectResult<Shop> result) {
                        handleShop(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error only the loading dialog is closed; shopId stays empty
                        // and the shop tab stays blank.
                        LoadingHelper.dismissLoading();
                    }

                    private void handleShop(ObjectResult<Shop> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            Shop shop = result.getData();
                            if (shop != null) {
                                shopId = shop.getShopId();
                                // Only a non-empty id triggers the first goods page, and pageIndex
                                // is still 0 then, so the list is filled rather than appended.
                                if(!TextUtils.isEmpty(shopId)) {
                                    loadShopGoods();
                                }
                            }
                        }
                    }
                });
    }

    private void loadShopGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        params.put("pageIndex", String.valueOf(pageIndex));
        // Page size 20 matches the threshold below that decides whether more pages may exist.
        params.put("pageSize", String.valueOf(20));

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().MALL_SHOP_GOODS_LIST)
                .params(params).build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        handleGoods(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(mContext);
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again.
                        rollbackPage();
                    }

                    private void handleGoods(ArrayResult<Goods> result) {
                        refreshLayout.finishRefresh();
                        if (Result.checkSuccess(mContext, result)) {
                            // Page 0 replaces the current items, so a refresh or tab switch shows
                            // only fresh data; later pages append.
                            if (pageIndex == 0) {
                                goodsList.clear();
                            }
                            List<Goods> list = result.getData();
                            // A full page of 20 suggests more remain, so load-more stays enabled;
                            // a short page, such as 7 items, turns it off.
                            goodsListView.setNeedPull(list.size() >= 20);
                            goodsList.addAll(list);
                            goodsListView.setData(goodsList);
                        } else {
                            rollbackPage();
                        }
                    }
                });
    }

    //Show collect for all
    private void loadAllGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        params.put("type", initialType);

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().collectionListUrl)
                .params(params).build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        handleGoods(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(mContext);
                        rollbackPage();
                    }

                    private void handleGoods(ArrayResult<Goods> result) {
                        refreshLayout.finishRefresh();
                        if (Result.checkSuccess(mContext, result)) {
                            if (pageIndex == 0) {
                                goodsList.clear();
                            }
                            List<Goods> list = result.getData();
                            goodsListView.setNeedPull(list.size() >= 20);
                            goodsList.addAll(list);
                            goodsListView.setData(goodsList);
                        } else {
                            rollbackPage();
                        }
                    }
                });
    }
    //Show group list
    private void loadGroupGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", "");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().groupGoodsListUrl)
                .params(params).build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        handleGoods(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(mContext);
                        rollbackPage();
                    }

                    private void handleGoods(ArrayResult<Goods> result) {
                        refreshLayout.finishRefresh();
                        if (Result.checkSuccess(mContext, result)) {
                            if (pageIndex == 0) {
                                goodsList.clear();
                            }
                            List<Goods> list = result.getData();
                            goodsListView.setNeedPull(list.size() >= 20);
                            goodsList.addAll(list);
                            goodsListView.setData(goodsList);
                        } else {
                            rollbackPage();
                        }
                    }
                });
    }

    /**
     * Steps back one page after a failed request, never going below 0: a failed load-more from 0
     * to 1 returns to 0, and a failed refresh at 0 stays at 0.
     */
    private void rollbackPage() {
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }
    //Collection cancel
    private void cancelCollection(String collectionId) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("id", collectionId);
        params.put("type", "" + tabType);
        String url = coreManager.getConfig().MALL_COLLECTION_CANCEL;
        HttpRequestBuilder.get()
                .url(url)
                .params(params).build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        handleCancel(result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(mContext);
                    }

                    private void handleCancel(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            // Posts MutableIntBox(2) on the bus; this activity's own onEvent also
                            // receives it.
                            EventBus.getDefault().post(new MutableIntBox(2));
                            ToastUtil.showToast(mContext, getString(R.string.tip_collection_canceled));
                            // The reload always uses the collection loader, whatever tab is
                            // showing.
                            pageIndex = 0;
                            loadAllGoods();
                        }
                    }
                });
    }
    @Override
    public void onGoodsClick(int position) {
        if(TextUtils.isEmpty(goodsList.get(position).getProductId())) {
            GoodsDetailActivity.start(mContext, goodsList.get(position).getId());
        }else {
            GoodsDetailActivity.start(mContext, goodsList.get(position).getProductId());
        }
    }

    @Override
    public void onBuyClick(int position) {
        if(TextUtils.isEmpty(goodsList.get(position).getProductId())) {
            GoodsDetailActivity.start(mContext, goodsList.get(position).getId());
        }else {
            GoodsDetailActivity.start(mContext, goodsList.get(position).getProductId());
        }
    }

    @Override
    public void onDeleteClick(int position) {
        if(goodsList !=null&&goodsList.size()>0) {
            // The shop id loaded at startup stays for later shop-list requests.
            cancelCollection(goodsList.get(position).getId());
        }
    }

    @Override
    public void onCheckClick(int position) {
        if(goodsList !=null&&goodsList.size()>0) {
            //If checked
            if(goodsList.get(position).isCheck()){
             selectAllCheckBox.setBackgroundResource(R.mipmap.circle_pic);
            }
            List<Goods>newList=new ArrayList<>();


            for(int x=0;x<goodsList.size();x++){
                if(position==x){
                    if(goodsList.get(x).isCheck()){
                        goodsList.get(x).setCheck(false);
                    }else {
                        goodsList.get(x).setCheck(true);
                    }
                }
            }
            int checked=0;
            for(int x=0;x<goodsList.size();x++) {
                if (goodsList.get(x).isCheck()) {
                    checked++;
                }
            }
            checkNumText.setText(String.format(getString(R.string.select_num), String.valueOf(checked)));
            // When every item is checked, the select-all icon turns on. For example, with 3 items
            // and 2 checked, checking the third gives 3 == 3.
            if(goodsList.size()==checked){
                selectAllCheckBox.setBackgroundResource(R.mipmap.blue_right);
            }
            newList.addAll(goodsList);
            goodsListView.setData(newList);
        }
    }

    /**
     * Runs on the main thread for each MutableIntBox posted on the default bus, including the one
     * posted after a cancel, and does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MutableIntBox event) {

    }

}
