/*
 * Shows the seller's own shop: a header with avatar, name and announcement, plus entries for goods
 * on sale, taken-off goods, publishing, performance, deposit, shop group and pickup point.
 * loadShop fetches the shop with the access token, stores it in shop, copies its reward strategy
 * into a static field on SearchState, fills the header and then calls checkPublishable.
 * checkPublishable needs the loaded shop's ids and decides whether the publish entry is clickable.
 * Entries that use shop data check that shop is not null, which stays the case until a load
 * succeeds. A RESULT_OK for request code REQUEST_REFRESH reloads everything.
 */
package com.sk.weichat.mall.business.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.business.AchievementsActivity;
import com.sk.weichat.mall.business.goods.OffSaleActivity;
import com.sk.weichat.mall.business.goods.OnSaleActivity;
import com.sk.weichat.mall.business.publish.PublishGoodsActivity;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.groupchat.CreateShopGroupActivity;
import com.sk.weichat.ui.me.apply.SettledInfoEntryActivity;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的店铺
 */
public class MyShop extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult answers by reloading the shop; a screen started with it
     * must return RESULT_OK for the reload to happen.
     */
    public static final int REQUEST_REFRESH = 1;

    /**
     * Null until loadShop succeeds and replaced on each successful reload; the header click,
     * showShopInfo and the shop-dependent click cases check it first.
     */
    private Shop shop;

    private ImageView avatarImg;
    private TextView shopNameTv;
    private TextView announcementTv;
    private LinearLayout pickPointLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_shop_activity);
        initStatusBar();
        initTitleBar();
        initViews();
        // Clicks are bound whether or not the shop has loaded yet, so handlers that read shop must
        // check it for null.
        loadShop();

        // setOnClickListener also marks each view clickable, so a setClickable(false) from
        // checkPublishable only holds if it lands after this call.
        bindClicks();
    }

    private void initStatusBar() {
        getSupportActionBar().hide();
        setStatusBarLight(false);
        ThemeUtils colors = ThemeUtils.getInstance(mContext);
        findViewById(R.id.tool_bar).setBackgroundColor(colors.getThemeColor());
        findViewById(R.id.rlInfoBackground).setBackgroundColor(colors.getThemeColor());
    }


    private void onTitleLeftClick(View v) {
        finish();
    }

    private void initTitleBar() {
        findViewById(R.id.iv_title_left).setOnClickListener(this::onTitleLeftClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.mall_my_shop));
    }

    private void initViews() {
        this.avatarImg = (ImageView) findViewById(R.id.avatar_img);
        this.shopNameTv = (TextView) findViewById(R.id.name_tv);
        this.announcementTv = (TextView) findViewById(R.id.notice_tv);
        pickPointLayout = findViewById(R.id.pickPoint);
        // The entry stays hidden until showShopInfo sees branchType 1; INVISIBLE, unlike GONE,
        // keeps its space in the layout.
        pickPointLayout.setVisibility(View.INVISIBLE);
        pickPointLayout.setOnClickListener(this);
    }

    private void loadShop() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get().url(coreManager.getConfig().shopInfoUrl).params(params).build()
                .execute(new ObjectCallback(Shop.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<Shop>) response);
                    }

                    public void handleResult(ObjectResult<Shop> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            shop = result.getData();
                            // Stores the reward strategy in a static field on SearchState, which
                            // outlives this activity; every successful load overwrites it.
                            com.sk.weichat.mall.buyer.SearchState.keptValueFirst = shop.getRewardStrategy();
                            showShopInfo();
                            // Must run after shop is assigned because it reads shop's shopId and
                            // userId; a failed load never reaches it, so the publish entry keeps
                            // its default clickability.
                            checkPublishable();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error only clears the indicator; shop keeps its previous value
                        // (null on the first load), and no message is shown.
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    private void checkPublishable() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shop.getShopId());
        params.put("userId", shop.getUserId());
        HttpRequestBuilder.get().url(coreManager.getConfig().MALL_CHECK_PUBLISH).params(params).build()
                .execute(new ObjectCallback(String.class) {

                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<String>) response);
                    }

                    public void handleResult(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            // The answer is a string: "false" in any letter case disables the
                            // publish entry, and any other value enables it. Example: "FALSE"
                            // disables it, while "true" or "0" enables it.
                            if (result.getData().equalsIgnoreCase("false")) {
                                findViewById(R.id.mall_publish_goods_ll).setClickable(false);
                            } else {
                                findViewById(R.id.mall_publish_goods_ll).setClickable(true);
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }


    private void bindClicks() {
        findViewById(R.id.rl).setOnClickListener(this::onShopInfoClick);
        findViewById(R.id.mall_in_stock_ll).setOnClickListener(this);
        findViewById(R.id.mall_take_off_ll).setOnClickListener(this);
        findViewById(R.id.mall_publish_goods_ll).setOnClickListener(this);
        findViewById(R.id.mall_my_performance_ll).setOnClickListener(this);
        findViewById(R.id.security_deposit_ll).setOnClickListener(this);
        findViewById(R.id.shopGroup).setOnClickListener(this);
    }

    private void onShopInfoClick(View v) {
        // Tapping the header does nothing until a shop has loaded; the entry screen is then
        // started with a fixed SettledInfoBean, not with values from shop.
        if (shop != null) {
            SettledInfoEntryActivity.start(mContext, new SettledInfoBean(1, true));
        }
    }


    private void showShopInfo() {
        if (shop != null) {
            ImageLoader.getInstance().displayImage(shop.getShopImg(), avatarImg);
            shopNameTv.setText(shop.getShopName());
            announcementTv.setText(shop.getAnnouncement());
            // Only branchType 1 reveals the pickup-point entry; any other value leaves it
            // invisible, and no later reload hides it again once shown.
            if (shop.getBranchType() == 1) {
                pickPointLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mall_in_stock_ll: {
                //待售商品
                if (shop == null) {
                    break;
                }
                String backIncomeNum = shop.getBackIncomeNum();
                // An empty or null backIncomeNum is sent as "0", together with the reward
                // strategy; the publish case below follows the same rule.
                OnSaleActivity.startWithIncome(this, TextUtils.isEmpty(backIncomeNum) ? "0" : backIncomeNum, shop.getRewardStrategy());
                break;
            }
            case R.id.mall_publish_goods_ll: {
                //发布商品
                if (shop == null) {
                    break;
                }
                String backIncomeNum = shop.getBackIncomeNum();
                PublishGoodsActivity.startWithIncome(mContext, TextUtils.isEmpty(backIncomeNum) ? "0" : backIncomeNum, shop.getRewardStrategy());
                break;
            }

            // Taken-off goods and performance need no shop data, so they open even while shop is
            // null.
            case R.id.mall_take_off_ll:
                //下架商品
                OffSaleActivity.start((Context) this);
                break;
            case R.id.mall_my_performance_ll: {
                //我的业绩
                AchievementsActivity.start(mContext);
                break;
            }
            case R.id.security_deposit_ll: {
                // 保证金
                ClickGuard.showTip(mContext, getString(R.string.in_development), "2");
                break;
            }
            case R.id.shopGroup: {
                // 店铺群组
                if (shop != null && !TextUtils.isEmpty(shop.getShopId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", shop.getShopId());
                    ActivityJumper.jump(this, CreateShopGroupActivity.class, bundle, false);
                }
                break;
            }
            case R.id.pickPoint:
                //跳转到自提点申请页面
                DutyFreeWebViewActivity.start(mContext, coreManager.getConfig().MALL_PICK_POINT_APPLY);
                break;
            default: {
                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold; any other request code or a cancelled result keeps the
        // current data. A reload also runs checkPublishable again.
        if (requestCode == REQUEST_REFRESH && resultCode == RESULT_OK) {
            loadShop();
        }
    }
}
