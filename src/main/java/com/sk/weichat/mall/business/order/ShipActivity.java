/*
 * Collects a courier and a tracking number for one order and sends them to the server. start
 * passes the order as JSON in the "order" extra. onCreate parses it, makes the courier field open
 * ExpressDeliveryActivity for a result, and makes the submit button check both fields and send the
 * request. On success it posts EventMallOrderRefresh for listeners and closes, while
 * onActivityResult writes the picked courier name into the field.
 */
package com.sk.weichat.mall.business.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventMallOrderRefresh;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * The seller ships an order: the courier and the tracking number go to the server.
 */
public class ShipActivity extends BaseActivity {
    /**
     * Request code that ties the courier picker's result back to onActivityResult.
     */
    private static final int PICK_EXPRESS = 1;

    public static void start(Context context, String orderJson) {
        context.startActivity(new Intent(context, ShipActivity.class).putExtra("order", orderJson));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship);
        initViews(getString(R.string.mall_ship_title));
        // Parsed once here and captured by the submit handler, which sends order.getId().
        MyOrder order = JSON.parseObject(getIntent().getStringExtra("order"), MyOrder.class);
        findViewById(R.id.ship_express_et).setOnClickListener(v ->
                startActivityForResult(new Intent(mContext, ExpressDeliveryActivity.class), PICK_EXPRESS));
        findViewById(R.id.ship_submit_btn).setOnClickListener(v -> {
            String express = ((EditText) findViewById(R.id.ship_express_et)).getText().toString().trim();
            String number = ((EditText) findViewById(R.id.ship_number_et)).getText().toString().trim();
            // Both values are trimmed first, so a field of only spaces counts as empty and stops
            // the request with a toast.
            if (TextUtils.isEmpty(express) || TextUtils.isEmpty(number)) {
                ToastUtil.showToast(mContext, R.string.mall_ship_incomplete);
                return;
            }
            // A GET with token, order id, courier name and tracking number as parameters.
            HttpRequestBuilder.get().url(coreManager.getConfig().orderShipUrl)
                    .params("access_token", coreManager.getSelfStatus().accessToken)
                    .params("orderId", order.getId()).params("expressName", express).params("expressNo", number)
                    .build().execute(new ObjectCallback<Void>(Void.class) {
                @Override
                public void onResponse(ObjectResult<Void> result) {
                    // checkSuccess gates both the event and finish, so on a failed result the
                    // screen stays open with what was typed.
                    if (Result.checkSuccess(mContext, result)) {
                        EventBus.getDefault().post(new EventMallOrderRefresh(false, 0));
                        finish();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showNetError(mContext);
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK are checked, so backing out of the picker leaves the
        // field unchanged; the name comes from the "name" extra.
        if (requestCode == PICK_EXPRESS && resultCode == RESULT_OK) {
            ((EditText) findViewById(R.id.ship_express_et)).setText(data.getStringExtra("name"));
        }
    }
}
