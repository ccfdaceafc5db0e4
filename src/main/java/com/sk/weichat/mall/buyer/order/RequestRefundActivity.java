/*
 * Lets a buyer request a refund for one order with a written reason. The order arrives as a JSON
 * string extra and is parsed in onCreate; if parsing yields null, the screen closes at once. The
 * submit button checks that a reason was typed, then sends the access token, order id and reason
 * to the refund URL. On success it posts list-refresh events, sends the detail-close broadcast and
 * posts a DutyFreeRefreshEvent before finishing.
 */
package com.sk.weichat.mall.buyer.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.event.DutyFreeRefreshEvent;
import com.sk.weichat.bean.event.EventMallOrderRefreshPart;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 申请退款界面
 */
public class RequestRefundActivity extends BaseActivity {

    private MyOrder order;
    private EditText reasonInput;
    private Button submitButton;

    /**
     * orderString must be a JSON form of MyOrder, because onCreate parses it with fastjson into
     * that class.
     */
    public static void start(Context context, String orderString) {
        Intent starter = new Intent(context, RequestRefundActivity.class);
        starter.putExtra("order", orderString);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_request_refund);
        order = JSON.parseObject(getIntent().getStringExtra("order"), MyOrder.class);
        // Returning after finish keeps initViews and initListeners from running without an order,
        // since submitRefund later reads order.getId().
        if (order == null) {
            ToastUtil.showToast(mContext, getString(R.string.unknown));
            finish();
            return;
        }
        initTitleBar();
        initViews();
        initListeners();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.mall_order_status_request_refund));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        reasonInput = findViewById(R.id.mall_order_input_refund_reason_et);
        submitButton = findViewById(R.id.btnOk);
        ButtonHelper.applyStyle(mContext, (View) submitButton);
    }

    private void initListeners() {
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        String reason = reasonInput.getText().toString();
        // An empty reason stops here with a toast. Text made only of spaces is not empty and is
        // sent as it is.
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.showToast(mContext, getString(R.string.mall_order_input_refund_reason_not_null));
            return;
        }
        submitRefund(reason);
    }

    private void submitRefund(String reason) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        // The token comes from the logged-in state held by coreManager.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("orderId", order.getId());
        params.put("reason", reason);

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().orderRefundUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            // The add event carries this clone with its status set to 4. The
                            // modify event names the order only by its id, together with status 4.
                            MyOrder orderRefundRequesting = order.clone();
                            orderRefundRequesting.setOrderStatus(4);
                            // 通知订单列表刷新
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(true, 0, EventMallOrderRefreshPart.Refresh_Modify, order.getId(), 4, null));
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(true, 4, EventMallOrderRefreshPart.Refresh_Add, order.getId(), 0, orderRefundRequesting));
                            // 发送广播，关闭订单详情页面
                            sendBroadcast(new Intent("com.zswl.sjdsmall_order_detail_finish"));
                            // finish runs only after a successful result. A failed check or an
                            // error only dismisses the loading dialog and leaves the screen open
                            // with the typed reason.
                            EventBus.getDefault().post(new DutyFreeRefreshEvent());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

}
