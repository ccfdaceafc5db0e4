/*
 * Loads the user's coupons per shop once, when the screen opens, and shows them in one list.
 * Tapping a shop asks the server for that shop's coupon history and shows it in a second list.
 * coupons holds the shop rows in list order, so a tapped position gives its shop id.
 */
package com.sk.weichat.ui.redemption;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.redemption.bean.RedemptionCouponBean;
import com.sk.weichat.ui.redemption.bean.RedemptionDetailBean;
import com.sk.weichat.ui.redemption.view.RedemptionCouponDetailListView;
import com.sk.weichat.ui.redemption.view.RedemptionCouponListView;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * My coupons: the coupons left per shop; tapping a shop lists how its coupons came and went.
 */
public class MyCouponActivity extends BaseActivity {
    /**
     * Filled once in onCreate; positions from the list's click listener index into it.
     */
    private final List<RedemptionCouponBean> coupons = new ArrayList<>();
    private RedemptionCouponDetailListView detailListView;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyCouponActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initViews(getString(R.string.my_coupon));
        RedemptionCouponListView couponListView = findViewById(R.id.coupon_lv);
        detailListView = findViewById(R.id.detail_lv);
        // Pulling is turned off on both lists, since each one is filled by a single request rather
        // than by paging.
        couponListView.setNeedPull(false);
        detailListView.setNeedPull(false);
        // A tap before the list has loaded cannot happen, since rows only exist once coupons is
        // filled.
        couponListView.setClickListener(position -> loadDetail(coupons.get(position).getShopId()));
        HttpRequestBuilder.get().url(coreManager.getConfig().couponListUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new ArrayCallback<RedemptionCouponBean>(RedemptionCouponBean.class) {
                    @Override
                    public void onResponse(ArrayResult<RedemptionCouponBean> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // addAll rather than replace is enough here, because the list is
                            // loaded only once per screen and so starts empty.
                            coupons.addAll(result.getData());
                            couponListView.setData(coupons);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Sends the tapped shop's id and shows the returned history in the detail list; each tap makes
     * a new request.
     */
    private void loadDetail(String shopId) {
        HttpRequestBuilder.get().url(coreManager.getConfig().couponDetailUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("shopId", shopId)
                .build()
                .execute(new ArrayCallback<RedemptionDetailBean>(RedemptionDetailBean.class) {
                    @Override
                    public void onResponse(ArrayResult<RedemptionDetailBean> result) {
                        // A failed check leaves the detail list as it was.
                        if (Result.checkSuccess(mContext, result)) {
                            detailListView.setData(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
