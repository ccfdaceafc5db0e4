package com.sk.weichat.mall.buyer.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The buyer's orders: shop, total and state of each.
 */
public class BuyerOrderActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BuyerOrderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_order);
        initViews(getString(R.string.mall_my_orders));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.order_lv)).setAdapter(adapter);
        HttpRequestBuilder.get().url(coreManager.getConfig().buyerOrderListUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build().execute(new ArrayCallback<MyOrder>(MyOrder.class) {
            @Override
            public void onResponse(ArrayResult<MyOrder> result) {
                if (Result.checkSuccess(mContext, result)) {
                    String[] states = getResources().getStringArray(R.array.mall_order_states);
                    for (MyOrder order : result.getData()) {
                        adapter.add(order.getShopName() + "  " + order.getRealTotalMoney() + "  "
                                + states[Math.min(order.getOrderStatus(), states.length - 1)]);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
