package com.sk.weichat.mall.buyer.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.mall.business.order.BusinessOrderActivity;

/**
 * The buyer's orders: the same status tabs of MallOrderFragment as the seller's, on the buyer's side.
 */
public class BuyerOrderActivity extends BusinessOrderActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BuyerOrderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set after super.onCreate so that tv_title_center can be found, and so this
        // text is the one left showing.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.mall_my_orders);
    }

    @Override
    protected boolean isBuyer() {
        return true;
    }
}
