/*
 * Shows an order before it is placed: a ConfirmOrder passed in as JSON is parsed back, its goods
 * are listed shop by shop, and its total is shown. The address starts as the one that comes with
 * the order. Tapping it opens UsuallyAddressActivity in picking mode, and the result replaces it
 * through onActivityResult. Submitting requires an address and sends the ConfirmOrder id and the
 * address id. A loading dialog stays up until either callback runs.
 */
package com.sk.weichat.mall.buyer.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.AddressInfo;
import com.sk.weichat.mall.bean.ConfirmOrder;
import com.sk.weichat.mall.bean.OrderListItem;
import com.sk.weichat.mall.bean.ProductListItem;
import com.sk.weichat.mall.buyer.address.UsuallyAddressActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * Confirm order: the delivery address (tap to choose another), the goods of each shop and the
 * total; submitting creates the order on the server.
 */
public class CreateOrderActivity extends BaseActivity {
    /**
     * Tags the address-picking request so onActivityResult can recognise its answer.
     */
    private static final int REQUEST_ADDRESS = 1;
    /**
     * Parsed once in onCreate; submit later sends its id.
     */
    private ConfirmOrder confirmOrder;
    /**
     * The address that will be submitted; it changes only through showAddress, and null blocks
     * submitting.
     */
    private AddressInfo address;

    /**
     * Intent extras carry the ConfirmOrder as a JSON string, which onCreate parses back.
     */
    public static void start(Context context, ConfirmOrder confirmOrder) {
        context.startActivity(new Intent(context, CreateOrderActivity.class)
                .putExtra("confirmOrder", JSON.toJSONString(confirmOrder)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        initViews(getString(R.string.mall_confirm_order_title));
        confirmOrder = JSON.parseObject(getIntent().getStringExtra("confirmOrder"), ConfirmOrder.class);
        // Preselects the address that came with the order; if there is none, the hint asking for
        // an address is shown instead.
        showAddress(confirmOrder.getAddressDTO());
        StringBuilder goods = new StringBuilder();
        // A null shop list leaves the goods text empty rather than failing.
        if (confirmOrder.getList() != null) {
            for (OrderListItem shop : confirmOrder.getList()) {
                goods.append(shop.getShopName()).append('\n');
                for (ProductListItem item : shop.getProductList()) {
                    // One line per product, with name, attributes, price and quantity, under a
                    // line with its shop's name; the trim afterwards drops the final newline.
                    goods.append(getString(R.string.mall_order_goods_line, item.getProductName(),
                            item.getProductAttr(), item.getPrice(), item.getCartNum())).append('\n');
                }
            }
        }
        ((TextView) findViewById(R.id.order_goods_tv)).setText(goods.toString().trim());
        ((TextView) findViewById(R.id.order_total_tv)).setText(getString(R.string.mall_order_total, confirmOrder.getTotlePrice()));
        // Uses the Activity overload, so the picked address comes back to this activity's
        // onActivityResult.
        findViewById(R.id.order_address_tv).setOnClickListener(v -> UsuallyAddressActivity.startForSelect(this, REQUEST_ADDRESS));
        findViewById(R.id.order_submit_btn).setOnClickListener(v -> submit());
    }

    /**
     * Storing and displaying in one place keeps the address on screen the same as the address that
     * gets submitted.
     */
    private void showAddress(AddressInfo address) {
        this.address = address;
        ((TextView) findViewById(R.id.order_address_tv)).setText(address == null
                ? getString(R.string.mall_tip_add_address_please)
                : address.getUserName() + " " + address.getTelephone() + "\n" + address.getAreaCode() + " " + address.getDetail());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not match RESULT_OK, so the current address is kept.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
            // A null result intent parses to null, which clears the address and brings back the
            // hint.
            showAddress(UsuallyAddressActivity.parseAddress(data));
        }
    }

    private void submit() {
        // Without an address, the order is not sent and the hint is shown as a toast.
        if (address == null) {
            ToastUtil.showToast(mContext, R.string.mall_tip_add_address_please);
            return;
        }
        // The dialog is shown before the request and dismissed in both callbacks, so it never
        // outlives the call.
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.get().url(coreManager.getConfig().createOrderUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("confirmOrderId", confirmOrder.getId())
                .params("addressId", address.getId())
                .build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                // Dismissing comes first so the dialog closes even when the server reports a
                // failure.
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    ToastUtil.showToast(mContext, R.string.mall_order_created);
                    // Only a successful creation closes the screen; otherwise the buyer can retry.
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
