/*
 * Shows one mall order to its buyer or its seller and offers the actions that fit the order's
 * status. The start method passes the role and the order id, and onCreate fetches the order
 * through loadOrderDetail. On success that stores the result in the order field and calls
 * bindOrder, which fills every section and then calls updateActionButtons to pick which of three
 * bottom buttons appear and what they do. Each action (cancel, pay, confirm receipt, delete) runs
 * its own request, then reloads the order or closes the screen, and posts
 * EventMallOrderRefreshPart events so order lists elsewhere can patch their rows. A broadcast with
 * the order-detail action also triggers a reload, so other screens can make this one refresh after
 * they change the order.
 */
package com.sk.weichat.mall.buyer.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.event.EventMallOrderRefreshPart;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.mall.bean.OrderForPay;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.business.order.RefundDetailActivity;
import com.sk.weichat.mall.business.order.ShipActivity;
import com.sk.weichat.mall.buyer.evaluate.AddEvaluateActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.money.OrderPayHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewHolderUtil;
import com.sk.weichat.view.MyListView;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Every view field is bound once in initViews and rewritten on each bindOrder, so repeated reloads
 * overwrite text, visibility and click listeners rather than stacking them.
 */
public class OrderDetailActivity extends BaseActivity {
    private TextView shopNameText;
    private ImageView statusImage;
    private TextView statusText;
    private LinearLayout autoReceiptLayout;
    private TextView autoReceiptText;
    private MyListView goodsList;
    private TextView goodsTotalPriceText;
    private TextView freightText;
    private LinearLayout trackLayout;
    private TextView trackResultText;
    private TextView trackTimeText;
    private TextView logisticsNameText;
    private TextView logisticsTelText;
    private TextView logisticsAddressText;
    private TextView orderIdText;
    private LinearLayout orderSumLayout;
    private LinearLayout payTimeLayout;
    private TextView payTimeText;
    private LinearLayout shipTimeLayout;
    private TextView shipTimeText;
    private LinearLayout receiptTimeLayout;
    private TextView receiptTimeText;
    private LinearLayout logisticsBuyerLayout;
    private TextView logisticsNumberText;
    private TextView logisticsCompanyText;
    private TextView remarkText;
    /**
     * statusLayout holds the whole button row, and statusLayout1 to statusLayout3 each wrap one of
     * the three buttons, ordered left to right; updateButtonVisibility only toggles these
     * wrappers, never the buttons themselves.
     */
    private LinearLayout statusLayout;
    private LinearLayout statusLayout1;
    private LinearLayout statusLayout2;
    private LinearLayout statusLayout3;
    private Button statusButton1;
    private Button statusButton2;
    private Button statusButton3;

    /**
     * Read from the launching intent and sent as the orderId parameter of the detail request, so
     * it must be set before loadOrderDetail runs.
     */
    private String orderId;
    /**
     * Chooses between the buyer and the seller button sets, and the status wording for statuses 5
     * and 6; it defaults to true when the intent carries no such extra.
     */
    private boolean isBuyer;
    /**
     * Null until the first successful detail response; bindOrder checks for that, but every click
     * handler reads it directly, and they are only reachable after bindOrder has wired them.
     */
    private MyOrder order;

    /**
     * Reloads the order whenever the matching action is broadcast, so a screen that changes this
     * order elsewhere can make this one refresh without restarting it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.zswl.sjdsmall_order_detail_finish")) {
                loadOrderDetail();
            }
        }
    };

    /**
     * Entry point used by other screens; both extras must match the keys read in onCreate, and an
     * omitted role would make the screen act as the buyer.
     */
    public static void start(Context context, boolean isBuyer, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("isBuyer", isBuyer);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_detail);
        // Extras are read before initViews and loadOrderDetail, because the request needs orderId
        // and the later binding needs isBuyer.
        isBuyer = getIntent().getBooleanExtra("isBuyer", true);
        orderId = getIntent().getStringExtra("orderId");
        initTitleBar();
        initViews();
        // The receiver is registered after the first load is started, and its registration is
        // paired with the unregister in onDestroy; dropping either side would leak the receiver or
        // fail when unregistering.
        loadOrderDetail();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zswl.sjdsmall_order_detail_finish");
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    private void initTitleBar() {
        // The system action bar is hidden because the layout supplies its own title bar with a
        // back arrow and a centred title.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> OrderDetailActivity.this.onBackClick(v));
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.mall_order_detail));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Looks up every view once; bindOrder later assumes none of these lookups returned null.
     */
    private void initViews() {
        shopNameText = findViewById(R.id.order_shop_name_tv);
        statusImage = findViewById(R.id.order_status_iv);
        statusText = findViewById(R.id.order_status_tv);
        ButtonHelper.applyTextColor(mContext, statusText);
        autoReceiptLayout = findViewById(R.id.llAutoReceiptTime);
        autoReceiptText = findViewById(R.id.tvAutoReceiptTime);
        goodsList = findViewById(R.id.order_list);
        goodsTotalPriceText = findViewById(R.id.order_goods_total_price_tv);
        freightText = findViewById(R.id.order_goods_freight_tv);
        trackLayout = findViewById(R.id.llOrderTrack);
        trackResultText = findViewById(R.id.tvOrderTrackResult);
        trackTimeText = findViewById(R.id.tvOrderTrackTime);
        logisticsNameText = findViewById(R.id.order_logistics_name_tv);
        logisticsTelText = findViewById(R.id.order_logistics_tel_tv);
        logisticsAddressText = findViewById(R.id.order_logistics_address_tv);
        orderIdText = findViewById(R.id.mall_order_id_tv);
        orderSumLayout = findViewById(R.id.mall_order_sum_ll);
        payTimeLayout = findViewById(R.id.mall_order_pay_time_ll);
        payTimeText = findViewById(R.id.mall_order_pay_time_tv);
        shipTimeLayout = findViewById(R.id.mall_order_ship_time_ll);
        shipTimeText = findViewById(R.id.mall_order_ship_time_tv);
        receiptTimeLayout = findViewById(R.id.mall_order_receipt_time_ll);
        receiptTimeText = findViewById(R.id.mall_order_receipt_time_tv);
        logisticsBuyerLayout = findViewById(R.id.order_logistics_buyer_ll);
        logisticsNumberText = findViewById(R.id.order_logistics_number_tv);
        logisticsCompanyText = findViewById(R.id.order_logistics_company_tv);
        remarkText = findViewById(R.id.remark_tv);
        statusLayout = findViewById(R.id.order_status_ll);
        statusLayout1 = findViewById(R.id.order_status_ll1);
        statusLayout2 = findViewById(R.id.order_status_ll2);
        statusLayout3 = findViewById(R.id.order_status_ll3);
        statusButton1 = findViewById(R.id.order_status_btn1);
        statusButton2 = findViewById(R.id.order_status_btn2);
        statusButton3 = findViewById(R.id.order_status_btn3);
        // The first two buttons are outlined in the theme accent colour by restroking their
        // GradientDrawable backgrounds, while the third gets a filled background, making it the
        // primary action on the right.
        statusButton1.setTextColor(ThemeUtils.getInstance(MyApplication.getInstance()).getAccentColor());
        ((GradientDrawable) statusButton1.getBackground()).setStroke(DensityUtil2.dp2px(MyApplication.getInstance(), 1.0F),
                ThemeUtils.getInstance(MyApplication.getInstance()).getAccentColor());
        statusButton2.setTextColor(ThemeUtils.getInstance(MyApplication.getInstance()).getAccentColor());
        ((GradientDrawable) statusButton2.getBackground()).setStroke(DensityUtil2.dp2px(MyApplication.getInstance(), 1.0F),
                ThemeUtils.getInstance(MyApplication.getInstance()).getAccentColor());
        ButtonHelper.applyBackground(MyApplication.getInstance(), statusButton3, R.drawable.mall_item_order_full_btn);
        // Lets the user select and copy the order number shown in this field.
        orderIdText.setTextIsSelectable(true);
    }

    /**
     * Fetches the order by id and, on success, replaces the order field and rebinds the whole
     * screen; a failed check leaves the previous order and views untouched, and a network error
     * only shows a toast. The loading dialog is dismissed on both paths.
     */
    private void loadOrderDetail() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().orderDetailUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<MyOrder>(MyOrder.class) {
                    @Override
                    public void onResponse(ObjectResult<MyOrder> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            order = result.getData();
                            bindOrder();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Rebuilds the whole screen from the order field; doing nothing when it is null keeps a reload
     * from crashing before any response has arrived.
     */
    public void bindOrder() {
        if (this.order != null) {
            remarkText.setText(order.getOrderRemarks());
            int orderStatus = order.getStatus();
            // The tracking row is hidden for status values 1, 2 and 7, read here through
            // getStatus; every other section below reads getOrderStatus instead.
            if (orderStatus == 1 || order.getStatus() == 2 || order.getStatus() == 7) {
                trackLayout.setVisibility(View.GONE);
            } else {
                trackLayout.setVisibility(View.VISIBLE);
                if (order.getLogisticsInfo() != null && order.getLogisticsInfo().size() > 0) {
                    // The last entry of the logistics list is shown as the latest tracking step;
                    // with three entries this reads index 2 for both status and time.
                    trackResultText.setText(order.getLogisticsInfo().get(order.getLogisticsInfo().size() - 1).getStatus());
                    trackTimeText.setText(order.getLogisticsInfo().get(order.getLogisticsInfo().size() - 1).getTime());
                    // The row opens the tracking screen only when there is at least one entry;
                    // with an empty list it shows the empty-trace text, hides the time and gets no
                    // click listener here.
                    trackLayout.setOnClickListener(v -> OrderDetailActivity.this.onTrackClick(v));
                } else {
                    trackResultText.setText(R.string.mall_tip_trace_empty_yet);
                    trackTimeText.setVisibility(View.INVISIBLE);
                }
            }

            if (order.getAddress() != null) {
                logisticsNameText.setText(order.getAddress().getUserName());
                // Builds the phone line from area code and number, so area code 86 with number
                // 12345 reads "+86 12345".
                logisticsTelText.setText("+" + order.getAddress().getAreaCode() + " " + order.getAddress().getTelephone());
                logisticsAddressText.setText(order.getAddress().getDetail());
            }

            shopNameText.setText(order.getShopName());
            ImageViewCompat.setImageTintList(statusImage, ColorStateList.valueOf(ThemeUtils.getInstance(MyApplication.getInstance()).getAccentColor()));
            // getStatusText also sets the status icon as a side effect, so the tint applied just
            // above and this call together decide how the header looks.
            statusText.setText(getStatusText(order.getOrderStatus()));
            if (order.getOrderStatus() == 3) {
                autoReceiptLayout.setVisibility(View.VISIBLE);
                // The auto-confirm time is in seconds, so it is scaled to milliseconds before the
                // current time is subtracted; for a deadline 3,600 seconds ahead this passes about
                // 3,600,000 ms to formatRemainingTime.
                autoReceiptText.setText(getString(R.string.mall_auto_receipt_time,
                        TimeUtil.formatRemainingTime((int) (order.getAutoConfirmTime() * 1000L - TimeUtil.currentTimeMillis()))));
            } else {
                autoReceiptLayout.setVisibility(View.GONE);
            }

            // A fresh adapter is built on each bind, so the product list always mirrors the latest
            // response.
            OrderProductAdapter orderProductAdapter = new OrderProductAdapter();
            orderProductAdapter.setProducts(order.getOrderProducts());
            goodsList.setAdapter(orderProductAdapter);
            goodsList.setOnItemClickListener((parent, view, position, id) -> OrderDetailActivity.this.onGoodsItemClick(parent, view, position, id));

            freightText.setText(order.getDeliverMoney());
            goodsTotalPriceText.setText(order.getRealTotalMoney());
            orderIdText.setText(order.getOrderNo());
            // The time summary depends on how far the order has gone: 1 and 7 hide it, any value
            // above 3 shows pay, ship and receipt times, 3 shows pay and ship, and 2 shows pay
            // only. For example status 5 falls into the first "greater than 3" branch. A value of
            // 0 or below matches no branch and leaves the rows as they were.
            if (order.getOrderStatus() == 1 || order.getOrderStatus() == 7) {
                orderSumLayout.setVisibility(View.GONE);
            } else if (order.getOrderStatus() > 3) {
                orderSumLayout.setVisibility(View.VISIBLE);
                payTimeLayout.setVisibility(View.VISIBLE);
                shipTimeLayout.setVisibility(View.VISIBLE);
                receiptTimeLayout.setVisibility(View.VISIBLE);
                // Stored times are in seconds and are multiplied by 1000 before formatting as
                // milliseconds.
                payTimeText.setText(TimeUtil.formatDateTime(order.getPayTime() * 1000L));
                shipTimeText.setText(TimeUtil.formatDateTime(order.getDeliveryTime() * 1000L));
                receiptTimeText.setText(TimeUtil.formatDateTime(order.getReceiveTime() * 1000L));
            } else if (order.getOrderStatus() > 2) {
                orderSumLayout.setVisibility(View.VISIBLE);
                payTimeLayout.setVisibility(View.VISIBLE);
                shipTimeLayout.setVisibility(View.VISIBLE);
                receiptTimeLayout.setVisibility(View.GONE);
                payTimeText.setText(TimeUtil.formatDateTime(order.getPayTime() * 1000L));
                shipTimeText.setText(TimeUtil.formatDateTime(order.getDeliveryTime() * 1000L));
            } else if (order.getOrderStatus() > 1) {
                orderSumLayout.setVisibility(View.VISIBLE);
                payTimeLayout.setVisibility(View.VISIBLE);
                shipTimeLayout.setVisibility(View.GONE);
                receiptTimeLayout.setVisibility(View.GONE);
                payTimeText.setText(TimeUtil.formatDateTime(order.getPayTime() * 1000L));
            }

            // The courier number and company rows are shown only while status is 3, the same
            // status that shows the auto-confirm countdown.
            logisticsBuyerLayout.setVisibility(order.getOrderStatus() == 3 ? View.VISIBLE : View.GONE);
            logisticsNumberText.setText(order.getExpressNo());
            logisticsCompanyText.setText(order.getExpressId());
            // Runs last so the buttons always reflect the status of the order that has just been
            // bound.
            updateActionButtons();
        }
    }

    /**
     * Passes the order id, courier number and company, delivery status and the first product's
     * picture to the tracking screen.
     */
    private void onTrackClick(View v) {
        OrderTrackActivity.start(mContext, order.getId(), order.getExpressNo(), order.getExpressId(), order.getDeliverystatus(),
                order.getOrderProducts().get(0).getProductPic());
    }

    /**
     * The list position maps straight to the product list order, because the adapter shows the
     * products in the same order.
     */
    private void onGoodsItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodsDetailActivity.start(mContext, order.getOrderProducts().get(position).getProductId());
    }

    /**
     * Returns the label for a status code and sets the matching icon as a side effect. Codes 5 and
     * 6 have different wording for buyer and seller. Any code outside 1 to 8 returns an empty
     * string and leaves the icon as it was.
     */
    private String getStatusText(int orderStatus) {
        String statusTxt = "";
        if (orderStatus == 1) {
            statusImage.setImageResource(R.mipmap.unpaid);
            statusTxt = getString(R.string.mall_order_status_pending_payment);
        } else if (orderStatus == 2) {
            statusImage.setImageResource(R.mipmap.shipped);
            statusTxt = getString(R.string.mall_order_status_to_be_delivered);
        } else if (orderStatus == 3) {
            statusImage.setImageResource(R.mipmap.transit);
            statusTxt = getString(R.string.mall_order_status_to_be_received);
        } else if (orderStatus == 4) {
            statusImage.setImageResource(R.mipmap.result);
            statusTxt = getString(R.string.mall_order_status_pending_refund);
        } else if (orderStatus == 5) {
            statusImage.setImageResource(R.mipmap.successfully);
            statusTxt = isBuyer ? getString(R.string.mall_order_status_refund_successful) : getString(R.string.mall_order_status_refund_agree);
        } else if (orderStatus == 6) {
            statusImage.setImageResource(R.mipmap.failed);
            statusTxt = isBuyer ? getString(R.string.mall_order_status_refund_failed) : getString(R.string.mall_order_status_refund_refund);
        } else if (orderStatus == 7) {
            statusImage.setImageResource(R.mipmap.close);
            statusTxt = getString(R.string.mall_order_status_transaction_close);
        } else if (orderStatus == 8) {
            statusImage.setImageResource(R.mipmap.received);
            statusTxt = getString(R.string.mall_order_status_transaction_success);
        }
        return statusTxt;
    }

    /**
     * Chooses how many buttons show and assigns each shown one its text and handler. The buttons
     * fill from the right, so a single action always lands on the third, filled button. Statuses
     * with no branch hide the whole row.
     */
    private void updateActionButtons() {
        int orderStatus = order.getOrderStatus();
        // Buyer side: status 1 offers contact, cancel and pay; status 2 offers contact and cancel;
        // status 3 offers confirm receipt; and status 8 depends on the review window and review
        // state below.
        if (isBuyer) {
            if (orderStatus == 1) {
                updateButtonVisibility(3);
                statusButton1.setText(getString(R.string.mall_order_status_contact_business));
                statusButton2.setText(getString(R.string.mall_order_status_transaction_cancel));
                statusButton3.setText(getString(R.string.rp_payment));
                statusButton1.setOnClickListener(v -> OrderDetailActivity.this.onContactShopClick(v));
                statusButton2.setOnClickListener(v -> OrderDetailActivity.this.onCancelOrderClick(v));
                statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onPayClick(v));
            } else if (orderStatus == 2) {
                updateButtonVisibility(2);
                statusButton2.setText(getString(R.string.mall_order_status_contact_business));
                statusButton3.setText(getString(R.string.mall_order_status_transaction_cancel));
                statusButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailActivity.this.contactShop(order.getShopId(), order.getOrderProducts().get(0));
                    }
                });
                statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onCancelOrderRequestClick(v));
            } else if (orderStatus == 3) {
                updateButtonVisibility(1);
                statusButton3.setText(getString(R.string.mall_order_status_sure_get));
                statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onConfirmReceiptClick(v));
            } else if (orderStatus == 8) {
                // The review window is seven days, 7*24*60*60 = 604,800 seconds, measured from the
                // receipt time in seconds. With receiveTime 1,000,000 and the current time
                // 1,700,000 seconds, the gap of 700,000 exceeds the limit and timeout is true. A
                // receipt time of 0 keeps timeout false.
                boolean timeout = false;
                if (order.getReceiveTime() != 0) {
                    long duration = TimeUtil.currentTimeMillis() / 1000 - order.getReceiveTime();
                    timeout = duration > 7 * 24 * 60 * 60;
                }
                boolean reviewed = order.getIsComment() == 1;
                // Outside the window and already reviewed leaves only delete. Outside the window
                // but not reviewed offers delete and review. Inside the window and reviewed offers
                // delete and refund. Inside the window and not reviewed offers delete, refund and
                // review.
                if (timeout && reviewed) {
                    updateButtonVisibility(1);
                    statusButton3.setText(getString(R.string.mall_order_status_delete));
                    statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onDeleteClick(v));
                } else if (timeout) {
                    updateButtonVisibility(2);
                    statusButton2.setText(getString(R.string.mall_order_status_delete));
                    statusButton3.setText(getString(R.string.mall_order_status_reviews));
                    statusButton2.setOnClickListener(v -> OrderDetailActivity.this.onRemoveOrderClick(v));
                    statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onEvaluateClick(v));
                } else if (reviewed) {
                    updateButtonVisibility(2);
                    statusButton2.setText(getString(R.string.mall_order_status_delete));
                    statusButton3.setText(getString(R.string.mall_order_status_request_refund));
                    statusButton2.setOnClickListener(v -> OrderDetailActivity.this.onDeleteOrderClick(v));
                    statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onRefundRequestClick(v));
                } else {
                    updateButtonVisibility(3);
                    statusButton1.setText(getString(R.string.mall_order_status_delete));
                    statusButton2.setText(getString(R.string.mall_order_status_request_refund));
                    statusButton3.setText(getString(R.string.mall_order_status_reviews));
                    statusButton1.setOnClickListener(v -> OrderDetailActivity.this.onRemoveClick(v));
                    statusButton2.setOnClickListener(v -> OrderDetailActivity.this.onRefundClick(v));
                    statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onReviewClick(v));
                }
            } else {
                updateButtonVisibility(0);
            }
        } else {
            // Seller side: status 1 offers contact buyer, status 2 offers cancel and ship, status
            // 4 offers the refund detail, and every other status shows no buttons.
            if (orderStatus == 1) {
                updateButtonVisibility(1);
                statusButton3.setText(getString(R.string.mall_order_status_contact_buyer));
                statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onContactBuyerClick(v));
            } else if (orderStatus == 2) {
                updateButtonVisibility(2);
                statusButton2.setText(getString(R.string.mall_order_status_transaction_cancel));
                statusButton3.setText(getString(R.string.mall_order_status_go_push));
                statusButton2.setOnClickListener(v -> OrderDetailActivity.this.onCancelClick(v));
                statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onShipClick(v));
            } else if (orderStatus == 4) {
                updateButtonVisibility(1);
                statusButton3.setText(getString(R.string.mall_order_status_refund_detail));
                statusButton3.setOnClickListener(v -> OrderDetailActivity.this.onRefundDetailClick(v));
            } else {
                updateButtonVisibility(0);
            }
        }
    }

    /**
     * Contacts the shop about the first product of the order; that product becomes the goods card
     * sent into the chat.
     */
    private void onContactShopClick(View v) {
        contactShop(order.getShopId(), order.getOrderProducts().get(0));
    }

    private void onCancelOrderClick(View v) {
        cancelOrder(order);
    }

    private void onPayClick(View v) {
        payOrder(order);
    }

    private void onCancelOrderRequestClick(View v) {
        cancelOrder(order);
    }

    private void onConfirmReceiptClick(View v) {
        confirmReceipt(order);
    }

    private void onDeleteClick(View v) {
        deleteOrder(order);
    }

    private void onRemoveOrderClick(View v) {
        deleteOrder(order);
    }

    /**
     * The evaluation screen gets the shop id, order id and the product list serialised as JSON
     * text.
     */
    private void onEvaluateClick(View v) {
        AddEvaluateActivity.start(mContext, order.getShopId(), order.getId(), JSON.toJSONString(order.getOrderProducts()));
    }

    private void onDeleteOrderClick(View v) {
        deleteOrder(order);
    }

    /**
     * The refund screen receives the whole order serialised to JSON rather than just its id.
     */
    private void onRefundRequestClick(View v) {
        RequestRefundActivity.start(mContext, JSON.toJSONString(order));
    }

    private void onRemoveClick(View v) {
        deleteOrder(order);
    }

    private void onRefundClick(View v) {
        RequestRefundActivity.start(mContext, JSON.toJSONString(order));
    }

    private void onReviewClick(View v) {
        AddEvaluateActivity.start(mContext, order.getShopId(), order.getId(), JSON.toJSONString(order.getOrderProducts()));
    }

    /**
     * Opens a chat with the buyer of this order. A stored contact whose status is 23 is reset to 0
     * first, and a missing contact is created from the order's user id and name. If that still
     * yields nothing, only an unknown-error toast is shown.
     */
    private void onContactBuyerClick(View v) {
        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), order.getUserId());
        if (friend != null && friend.getStatus() == 23) {
            FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), 0);
        }
        if (friend == null) {
            friend = FriendDao.getInstance().createFriend(order.getUserId(), order.getUserName());
        }
        if (friend == null) {
            ToastUtil.showToast(mContext, getString(R.string.unknown));
            return;
        }
        ChatActivity.start(mContext, friend);
    }

    private void onCancelClick(View v) {
        cancelOrder(order);
    }

    /**
     * The ship screen receives the whole order as JSON; this screen sees the result only when it
     * is reloaded, for example through the broadcast receiver.
     */
    private void onShipClick(View v) {
        ShipActivity.start(mContext, JSON.toJSONString(order));
    }

    private void onRefundDetailClick(View v) {
        RefundDetailActivity.start(mContext, JSON.toJSONString(order));
    }

    /**
     * Maps a button count to wrapper visibility. Unused slots on the left become INVISIBLE rather
     * than GONE, so they keep their space and the shown buttons stay right-aligned. A count of 0
     * hides the whole row, and any count other than 0 to 3 changes nothing.
     */
    private void updateButtonVisibility(int buttonsCount) {
        if (buttonsCount == 0) {
            statusLayout.setVisibility(View.GONE);
        } else if (buttonsCount == 1) {
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout1.setVisibility(View.INVISIBLE);
            statusLayout2.setVisibility(View.INVISIBLE);
            statusLayout3.setVisibility(View.VISIBLE);
        } else if (buttonsCount == 2) {
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout1.setVisibility(View.INVISIBLE);
            statusLayout2.setVisibility(View.VISIBLE);
            statusLayout3.setVisibility(View.VISIBLE);
        } else if (buttonsCount == 3) {
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout1.setVisibility(View.VISIBLE);
            statusLayout2.setVisibility(View.VISIBLE);
            statusLayout3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the cancel request with the user's access token. On success it reloads this screen and
     * posts a modify event for index 0 carrying 7, the value getStatusText labels as closed, plus
     * remove events for index 2, and for index 1 when the viewer is the buyer. On error only the
     * loading dialog is closed.
     */
    private void cancelOrder(MyOrder order) {
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("orderId", order.getId());
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().cancelOrderUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            OrderDetailActivity.this.loadOrderDetail();
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(isBuyer, 0, EventMallOrderRefreshPart.Refresh_Modify,
                                    order.getId(), 7, null));
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(isBuyer, 2, EventMallOrderRefreshPart.Refresh_Remove,
                                    order.getId(), 0, null));
                            if (isBuyer) {
                                EventBus.getDefault().post(new EventMallOrderRefreshPart(isBuyer, 1, EventMallOrderRefreshPart.Refresh_Remove,
                                        order.getId(), 0, null));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    /**
     * Fetches the payment data for the order and hands it, with the real total and a key built
     * from the order, to OrderPayHelper; the result comes back through the PayCallback. The
     * response error code 600103 is routed to the same no-op as a failed payment.
     */
    private void payOrder(MyOrder order) {
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", order.getId());
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().orderPayInfoUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<OrderForPay>(OrderForPay.class) {
                    @Override
                    public void onResponse(ObjectResult<OrderForPay> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            OrderPayHelper.startOrderPay(OrderDetailActivity.this, order.getRealTotalMoney(),
                                    result.getData(), OrderPayHelper.buildMyOrderKey(order), new OrderPayHelper.PayCallback() {
                                        @Override
                                        public void onPaySuccess() {
                                            // After a successful payment the screen reloads, and
                                            // list events are posted. A clone of the order is
                                            // edited with the current time in seconds as pay time
                                            // and status 2, leaving the order object itself
                                            // unchanged. That clone is sent as the row added at
                                            // index 2, while index 0 gets a modify event carrying
                                            // 2 and index 1 a remove event.
                                            OrderDetailActivity.this.loadOrderDetail();
                                            MyOrder myOrder = order.clone();
                                            myOrder.setPayTime(TimeUtil.currentTimeMillis() / 1000);
                                            myOrder.setOrderStatus(2);
                                            EventBus.getDefault().post(new EventMallOrderRefreshPart(isBuyer, 0, EventMallOrderRefreshPart.Refresh_Modify,
                                                    order.getId(), 2, null));
                                            EventBus.getDefault().post(new EventMallOrderRefreshPart(isBuyer, 1, EventMallOrderRefreshPart.Refresh_Remove,
                                                    order.getId(), 0, null));
                                            EventBus.getDefault().post(new EventMallOrderRefreshPart(isBuyer, 2, EventMallOrderRefreshPart.Refresh_Add,
                                                    order.getId(), 0, myOrder));
                                        }

                                        @Override
                                        public void onPayFailure() {
                                            OrderDetailActivity.this.onPayCancelled();
                                        }
                                    });
                        } else if (Result.checkError(result, 600103)) {
                            OrderDetailActivity.this.onPayCancelled();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(mContext);
                    }
                });
    }

    /**
     * Shared target for a failed payment and for error code 600103; it leaves the screen
     * unchanged.
     */
    private void onPayCancelled() {
        // do nothing
    }

    /**
     * The shop record is fetched first because the chat partner is the shop's user id, which the
     * order does not hold. The contact lookup then follows the same reset, create, or toast steps
     * as contacting the buyer, and the chat opens with a goods card built from the product and
     * shop name.
     */
    private void contactShop(String shopId, MyOrder.OrderProductsBean product) {
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().MALL_SHOP_DETAIL)
                .params(params)
                .build()
                .execute(new ObjectCallback<Shop>(Shop.class) {
                    @Override
                    public void onResponse(ObjectResult<Shop> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            Shop shopResult = result.getData();
                            Friend shopUser = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), shopResult.getUserId());
                            if (shopUser != null && shopUser.getStatus() == 23) {
                                FriendDao.getInstance().updateFriendStatus(shopUser.getOwnerId(), shopUser.getUserId(), 0);
                            }
                            if (shopUser == null) {
                                shopUser = FriendDao.getInstance().createFriend(shopResult.getUserId(), shopResult.getUserName());
                            }
                            if (shopUser == null) {
                                ToastUtil.showToast(mContext, getString(R.string.unknown));
                                return;
                            }
                            ChatActivity.start(mContext, shopUser, JSON.toJSONString(new Goods(product.getProductId(),
                                    product.getProductName(), product.getProductPic(), shopResult.getShopName())));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    /**
     * On success the order is reloaded, index 0 gets a modify event carrying 8, the value shown as
     * transaction success, and index 3 gets a remove event. A failed check or network error only
     * closes the loading dialog.
     */
    private void confirmReceipt(MyOrder order) {
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("orderId", order.getId());
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().confirmReceiptUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            OrderDetailActivity.this.loadOrderDetail();
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(isBuyer, 0, EventMallOrderRefreshPart.Refresh_Modify,
                                    order.getId(), 8, null));
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(isBuyer, 3, EventMallOrderRefreshPart.Refresh_Remove,
                                    order.getId(), 0, null));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    /**
     * On success a remove event for index 0 is posted and the screen closes, so no reload is
     * needed; on failure the screen stays open with the same order.
     */
    private void deleteOrder(MyOrder order) {
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("orderId", order.getId());
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().deleteOrderUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(isBuyer, 0, EventMallOrderRefreshPart.Refresh_Remove,
                                    order.getId(), 0, null));
                            OrderDetailActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    /**
     * Adapter for the products inside the order. It must receive setProducts before the list asks
     * for a count, because the product list starts out null.
     */
    class OrderProductAdapter extends BaseAdapter {
        private List<MyOrder.OrderProductsBean> productList;

        public void setProducts(List<MyOrder.OrderProductsBean> products) {
            // A null product list from the response becomes an empty list, so the count is 0
            // instead of throwing.
            this.productList = products == null ? new ArrayList<>() : products;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, matching how onGoodsItemClick indexes the product list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new one only when it
            // does not.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_goods_order, parent, false);
            }

            ImageView productImage = (ImageView) ViewHolderUtil.get(convertView, R.id.order_goods_image_iv);
            TextView productTitle = (TextView) ViewHolderUtil.get(convertView, R.id.order_goods_title_tv);
            TextView productNum = (TextView) ViewHolderUtil.get(convertView, R.id.order_goods_num_tv);
            TextView productSize = (TextView) ViewHolderUtil.get(convertView, R.id.order_goods_size_tv);
            TextView productPrice = (TextView) ViewHolderUtil.get(convertView, R.id.order_goods_single_price_tv);

            MyOrder.OrderProductsBean product = productList.get(position);
            if (product != null) {
                ImageLoader.getInstance().displayImage(product.getProductPic(), productImage);
                productTitle.setText(product.getProductName());
                productTitle.setText(product.getProductName());
                // Quantity is shown with an "x" prefix, so a quantity of 2 reads "x2".
                productNum.setText("x" + product.getProductNum());
                productSize.setText(product.getProductAttr());
                productPrice.setText(product.getPrice());
            }
            return convertView;
        }
    }
}
