/*
 * Shows a vertically scrolling list of mall orders with one row per MyOrder, for either the buyer
 * or the seller side as chosen by setBuyer. setData stores the shared orders list, and the inner
 * OrderAdapter binds each row through OrderViewHolder. The holder fills the shop, status,
 * products, price and logistics views, then picks which of three action buttons to show for the
 * order's status. Button and row taps go to OrderActionListener with the row's adapter position,
 * while a tap on a product opens a detail or duty-free web page directly. When scrolling stops
 * with the last row visible and pulling is enabled, LoadMoreListener.down is called.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.mall.buyer.order.OrderDetailActivity;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ViewHolderUtil;
import com.sk.weichat.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListView extends RecyclerView {
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Read directly by the adapter for counting and binding. It starts empty and setData turns
     * null into an empty list, so it is never null.
     */
    private List<MyOrder> orders = new ArrayList<>();
    private OrderAdapter adapter;
    private OrderActionListener actionListener;
    private LoadMoreListener loadMoreListener;
    /**
     * Chooses buyer or seller status texts, buttons, detail URLs and visible blocks. It is read at
     * bind time, so after changing it rows already on screen only update after refresh().
     */
    private boolean isBuyer;

    private Context context;
    /**
     * Defaults to true. When false, reaching the bottom of the list no longer calls
     * LoadMoreListener.down.
     */
    private boolean needPull = true;

    public OrderListView(Context context) {
        this(context, null);
    }

    public OrderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from the three-argument constructor, which the other two constructors delegate to. It
     * installs a vertical LinearLayoutManager, the bottom-reached scroll listener and the adapter.
     * Calling it again would add a second scroll listener and replace the adapter.
     */
    public void init(Context context) {
        this.context = context;
        LayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only checks once scrolling has settled, so down() fires at most once per stop
                // rather than on every scroll frame.
                if (newState == SCROLL_STATE_IDLE) {
                    LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Holds the layout manager's total item count, not the number on screen,
                        // so the test below means the last row of the whole list is visible.
                        // Example: with 20 orders it passes when position 19 is the last visible
                        // one.
                        int visibleItemCount = layoutManager.getItemCount();
                        int lastVisibleItemPosition = -1;
                        // GridLayoutManager is tested first because it extends
                        // LinearLayoutManager. Any other layout manager leaves -1 here.
                        if (layoutManager instanceof GridLayoutManager) {
                            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        } else if (layoutManager instanceof LinearLayoutManager) {
                            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        }
                        // With an empty list both sides are -1, because
                        // findLastVisibleItemPosition returns NO_POSITION and the count minus one
                        // is -1. In that case down() is still called.
                        if (lastVisibleItemPosition == visibleItemCount - 1) {
                            if (needPull && loadMoreListener != null) {
                                loadMoreListener.down();
                            }
                        }
                    }
                }
            }
        });
        adapter = new OrderAdapter();
        setAdapter(adapter);
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it appear after
     * refresh(). Null becomes an empty list so that getItemCount never throws.
     */
    public void setData(List<MyOrder> data) {
        orders = data;
        if (orders == null) {
            orders = new ArrayList<>();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds every row against the current orders list, for example after the caller changed the
     * list passed to setData or called setBuyer.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setRefreshListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setClickListener(OrderActionListener listener) {
        actionListener = listener;
    }

    public void setBuyer(boolean buyer) {
        isBuyer = buyer;
    }

    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    /**
     * Has no list of its own. It always shows whatever orders list setData stored last.
     */
    class OrderAdapter extends Adapter<OrderViewHolder> {

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot set to false because RecyclerView attaches the row view
            // itself.
            View itemView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_order, parent, false);
            return new OrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            // The position passed here is the one each click listener in the row later reports.
            holder.bind(orders.get(position), position);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    class OrderViewHolder extends ViewHolder {

        private LinearLayout orderLayout;
        private TextView shopNameText;
        private TextView statusText;
        private MyListView goodsList;
        private TextView totalPriceTipText;
        private TextView totalPriceText;
        private RelativeLayout freightLayout;
        private TextView freightText;
        private LinearLayout logisticsBusinessLayout;
        private TextView logisticsNameText;
        private TextView logisticsTelText;
        private TextView logisticsAddressText;
        private LinearLayout logisticsBuyerLayout;
        private View logisticsView;
        private TextView logisticsNumberText;
        private TextView logisticsCompanyText;
        private LinearLayout statusLayout;
        private LinearLayout statusLayout1;
        private Button actionButton1;
        private LinearLayout statusLayout2;
        private Button actionButton2;
        private LinearLayout statusLayout3;
        private Button actionButton3;
        private TextView payTimeText;

        /**
         * Looks up all row views once per holder and styles the buttons. The first two buttons get
         * theme-colored text and a 1 dp theme-colored outline; the third gets a filled background
         * through ButtonHelper.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);
            orderLayout = itemView.findViewById(R.id.order_ll);
            shopNameText = itemView.findViewById(R.id.order_shop_name_tv);
            statusText = itemView.findViewById(R.id.order_status_tv);
            goodsList = itemView.findViewById(R.id.order_list);
            totalPriceTipText = itemView.findViewById(R.id.order_goods_total_price_tip_tv);
            totalPriceText = itemView.findViewById(R.id.order_goods_total_price_tv);
            freightLayout = itemView.findViewById(R.id.order_goods_freight_rl);
            freightText = itemView.findViewById(R.id.order_goods_freight_tv);
            logisticsBusinessLayout = itemView.findViewById(R.id.order_logistics_business_ll);
            logisticsNameText = itemView.findViewById(R.id.order_logistics_name_tv);
            logisticsTelText = itemView.findViewById(R.id.order_logistics_tel_tv);
            logisticsAddressText = itemView.findViewById(R.id.order_logistics_address_tv);
            logisticsBuyerLayout = itemView.findViewById(R.id.order_logistics_buyer_ll);
            logisticsView = itemView.findViewById(R.id.order_logistics_view);
            logisticsNumberText = itemView.findViewById(R.id.order_logistics_number_tv);
            logisticsCompanyText = itemView.findViewById(R.id.order_logistics_company_tv);
            statusLayout = itemView.findViewById(R.id.order_status_ll);
            statusLayout1 = itemView.findViewById(R.id.order_status_ll1);
            actionButton1 = itemView.findViewById(R.id.order_status_btn1);
            statusLayout2 = itemView.findViewById(R.id.order_status_ll2);
            actionButton2 = itemView.findViewById(R.id.order_status_btn2);
            statusLayout3 = itemView.findViewById(R.id.order_status_ll3);
            actionButton3 = itemView.findViewById(R.id.order_status_btn3);
            payTimeText = itemView.findViewById(R.id.mall_order_pay_time_tv);

            actionButton1.setTextColor(ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor());
            // The cast requires the button background from the layout to be a GradientDrawable;
            // any other drawable type throws ClassCastException here.
            GradientDrawable drawable1 = (GradientDrawable) actionButton1.getBackground();
            drawable1.setStroke(DensityUtil2.dp2px(MyApplication.getInstance(), 1.0F), ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor());
            actionButton2.setTextColor(ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor());
            GradientDrawable drawable2 = (GradientDrawable) actionButton2.getBackground();
            drawable2.setStroke(DensityUtil2.dp2px(MyApplication.getInstance(), 1.0F), ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor());
            ButtonHelper.applyBackground(MyApplication.getInstance(), actionButton3, R.drawable.mall_item_order_full_btn);
        }

        /**
         * Rows are recycled, so every view set here must be set on every path; fields left out on
         * some paths keep a previous order's values (see pay time below). A null order
         * leaves the whole row showing stale content.
         */
        public void bind(final MyOrder order, final int position) {
            if (order != null) {
                shopNameText.setText(order.getShopName());
                // Status text depends on status, product type, return type and the buyer/seller
                // side; see getStatusText.
                statusText.setText(getStatusText(order.getOrderStatus(), order.getProductType(), order.getReturnType()));
                // A new product adapter is made on each bind, so the nested list never shows a
                // previous order's goods.
                OrderProductAdapter productAdapter = new OrderProductAdapter();
                productAdapter.setProducts(order.getOrderProducts());
                goodsList.setAdapter(productAdapter);
                // Product taps bypass actionListener and navigate directly. Duty-free orders open
                // a web page whose URL depends on whether the order is a reorder and on the side;
                // other orders open OrderDetailActivity.
                goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (order.isDutyFreeOrder()) {
                            String url;
                            if (order.isDutyFreeReorderOrder()) {
                                url = isBuyer ? ApiConfig.getInstance(context).getConfig().dutyFreeBuyerReorderUrl : ApiConfig.getInstance(context).getConfig().dutyFreeSellerReorderUrl;
                            } else {
                                url = isBuyer ? ApiConfig.getInstance(context).getConfig().DUTY_FREE_ORDER_URL : ApiConfig.getInstance(context).getConfig().dutyFreeSellerOrderUrl;
                            }
                            DutyFreeWebViewActivity.startWithParams(context, url, order.getId(), 5);
                        } else {
                            OrderDetailActivity.start(context, isBuyer, order.getId());
                        }
                    }
                });
                // Buyers see the total right-aligned with no freight or recipient block. Sellers
                // see the total left-aligned with freight and recipient details.
                totalPriceTipText.setGravity(isBuyer ? Gravity.RIGHT : Gravity.LEFT);
                totalPriceText.setText(order.getRealTotalMoney());
                freightLayout.setVisibility(isBuyer ? View.GONE : View.VISIBLE);
                logisticsBusinessLayout.setVisibility(isBuyer ? View.GONE : View.VISIBLE);
                freightText.setText(order.getDeliverMoney());
                // With no address the three logistics fields are cleared, so a recycled row does
                // not keep the previous order's name, phone and address.
                if (order.getAddress() != null) {
                    logisticsNameText.setText(order.getAddress().getUserName());
                    // Formatted as "+", area code, a space, then the number, e.g. area code 44 and
                    // 123456 give "+44 123456".
                    logisticsTelText.setText("+" + order.getAddress().getAreaCode() + " " + order.getAddress().getTelephone());
                    logisticsAddressText.setText(order.getAddress().getDetail());
                } else {
                    logisticsNameText.setText("");
                    logisticsTelText.setText("");
                    logisticsAddressText.setText("");
                }
                // The shipment block shows only for status 3. Its tracking number and company are
                // still set on every bind, even when the block is hidden.
                logisticsBuyerLayout.setVisibility(order.getOrderStatus() == 3 ? View.VISIBLE : View.GONE);
                if (order.getOrderStatus() == 3 && !isBuyer) {
                    // Inside this branch the condition is always true, so a seller's status-3 row
                    // hides logisticsView. Every other case leaves its visibility unchanged.
                    logisticsView.setVisibility(order.getOrderStatus() == 3 && !isBuyer ? View.GONE : View.VISIBLE);
                }
                logisticsNumberText.setText(order.getExpressNo());
                logisticsCompanyText.setText(order.getExpressId());
                // Pay time is multiplied by 1000 before formatting, so it is treated as seconds:
                // 1,000 becomes 1,000,000 ms. A value of 0 shows blank, and only statuses of 1 and
                // above set this field.
                if (order.getOrderStatus() > 1) {
                    if (order.getPayTime() == 0) {
                        payTimeText.setText("");
                    } else {
                        payTimeText.setText(TimeUtil.formatDateTime(order.getPayTime() * 1000));
                    }
                } else if (order.getOrderStatus() == 1) {
                    payTimeText.setText("");
                }
                // Runs after the other views are filled. It decides which action buttons are shown
                // and sets their texts and listeners.
                bindActions(order, position);
                // Row taps report the bind-time position, so the caller looks up the order in its
                // own list.
                orderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRootClick(position, v);
                    }
                });
            }
        }

        /**
         * Does nothing when no listener is set, like every click helper in this holder.
         */
        private void onRootClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onOrderClick(position);
            }
        }

        /**
         * Reads strings from the application resources, so this does not depend on the holder's
         * view context.
         */
        private String getString(@StringRes int textId) {
            return MyApplication.getInstance().getString(textId);
        }

        /**
         * 获取订单状态文本
         */
        private String getStatusText(int orderStatus, int productType, int returnType) {
            String text;
            if (orderStatus == 1) {
                text = getString(R.string.mall_order_status_pending_payment);
            } else if (orderStatus == 2) {
                boolean checkFree = (productType == 3 || productType == 4) && returnType != 3;
                text = checkFree ? getString(R.string.to_pick_goods) : getString(R.string.mall_order_status_to_be_delivered);
            } else if (orderStatus == 3) {
                text = getString(R.string.mall_order_status_to_be_received);
            } else if (orderStatus == 4) {
                text = getString(R.string.mall_order_status_pending_refund);
            } else if (orderStatus == 5) {
                text = getString(isBuyer ? R.string.mall_order_status_refund_successful : R.string.mall_order_status_refund_agree);
            } else if (orderStatus == 6) {
                text = getString(isBuyer ? R.string.mall_order_status_refund_failed : R.string.mall_order_status_refund_refund);
            } else if (orderStatus == 7) {
                text = getString(R.string.mall_order_status_transaction_close);
            } else if (orderStatus == 8) {
                text = getString(R.string.mall_order_status_transaction_success);
            } else {
                text = "";
            }
            return text;
        }

        /**
         * Buttons fill from the right: one button uses only actionButton3, two use actionButton2
         * and 3, and three use all of them. Each button shown gets a new listener here. A hidden
         * button keeps the listener from its last bind.
         */
        private void bindActions(final MyOrder order, final int position) {
            int orderStatus = order.getOrderStatus();
            if (isBuyer) {
                // Buyer side: status 1 offers contact, cancel and pay; status 2 offers contact and
                // cancel; status 3 offers confirm receipt; status 8 depends on age and review; any
                // other status shows no buttons.
                if (orderStatus == 1) {
                    setButtonsVisible(3);
                    actionButton1.setText(getString(R.string.mall_order_status_contact_business));
                    actionButton2.setText(getString(R.string.mall_order_status_transaction_cancel));
                    actionButton3.setText(getString(R.string.rp_payment));
                    actionButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onContactBusinessClick(position, v);
                        }
                    });
                    actionButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCancelClick(position, v);
                        }
                    });
                    actionButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPayClick(position, v);
                        }
                    });
                } else if (orderStatus == 2) {
                    setButtonsVisible(2);
                    actionButton2.setText(getString(R.string.mall_order_status_contact_business));
                    actionButton3.setText(getString(R.string.mall_order_status_transaction_cancel));
                    actionButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPaidContactBusinessClick(position, v);
                        }
                    });
                    actionButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCancelOrderClick(position, v);
                        }
                    });
                } else if (orderStatus == 3) {
                    setButtonsVisible(1);
                    actionButton3.setText(getString(R.string.mall_order_status_sure_get));
                    actionButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onConfirmReceiptClick(position, v);
                        }
                    });
                } else if (orderStatus == 8) {
                    // Over time means the order was received more than 604,800 seconds (3600*24*7)
                    // ago, comparing receiveTime with the current time in seconds. A receiveTime
                    // of 0 never counts. Example: received at 1,000,000 with now at 1,700,000
                    // gives 700,000, which exceeds 604,800.
                    boolean overTime = order.getReceiveTime() != 0 && (TimeUtil.currentTimeMillis() / 1000 - order.getReceiveTime() > 3600 * 24 * 7);
                    boolean isComment = order.getIsComment() == 1;
                    // Outcomes: over time and reviewed shows delete only; over time and not
                    // reviewed shows delete and review; reviewed within the window shows delete
                    // and refund; otherwise delete, refund and review are all shown. So refund is
                    // offered only within the seven days.
                    if (overTime && isComment) {
                        setButtonsVisible(1);
                        actionButton3.setText(getString(R.string.mall_order_status_delete));
                        actionButton3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDeleteClick(position, v);
                            }
                        });
                    } else if (overTime) {
                        setButtonsVisible(2);
                        actionButton2.setText(getString(R.string.mall_order_status_delete));
                        actionButton3.setText(getString(R.string.mall_order_status_reviews));
                        actionButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDeleteReviewClick(position, v);
                            }
                        });
                        actionButton3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onReviewClick(position, v);
                            }
                        });
                    } else if (isComment) {
                        setButtonsVisible(2);
                        actionButton2.setText(getString(R.string.mall_order_status_delete));
                        actionButton3.setText(getString(R.string.mall_order_status_request_refund));
                        actionButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDeleteRefundClick(position, v);
                            }
                        });
                        actionButton3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRefundRequestClick(position, v);
                            }
                        });
                    } else {
                        setButtonsVisible(3);
                        actionButton1.setText(getString(R.string.mall_order_status_delete));
                        actionButton2.setText(getString(R.string.mall_order_status_request_refund));
                        actionButton3.setText(getString(R.string.mall_order_status_reviews));
                        actionButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDeleteOrderClick(position, v);
                            }
                        });
                        actionButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRefundClick(position, v);
                            }
                        });
                        actionButton3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRefundableReviewClick(position, v);
                            }
                        });
                    }
                } else {
                    setButtonsVisible(0);
                }
                // Runs after the generic branch so duty-free rules can overwrite the buttons
                // chosen above. It only changes them for status 2.
                if (order.isDutyFreeOrder()) {
                    bindDutyFreeBuyer(order, position);
                }
            } else {
                // Seller side: status 1 offers contact buyer, status 2 offers deliver, status 4
                // offers refund detail, and any other status shows no buttons.
                if (orderStatus == 1) {
                    setButtonsVisible(1);
                    actionButton3.setText(getString(R.string.mall_order_status_contact_buyer));
                    actionButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onContactBuyerClick(position, v);
                        }
                    });
                } else if (orderStatus == 2) {
                    setButtonsVisible(1);
                    actionButton3.setText(getString(R.string.mall_order_status_go_push));
                    actionButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPushClick(position, v);
                        }
                    });
                } else if (orderStatus == 4) {
                    setButtonsVisible(1);
                    actionButton3.setText(getString(R.string.mall_order_status_refund_detail));
                    actionButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefundDetailClick(position, v);
                        }
                    });
                } else {
                    setButtonsVisible(0);
                }
                //商家端的免税订单逻辑
                if (order.isDutyFreeOrder()) {
                    // Can replace the status-2 deliver button set just above.
                    bindDutyFreeSeller(order, position);
                }
            }
        }

        /**
         * Each click helper below ignores the view and forwards only the bind-time position to one
         * OrderActionListener method. Several helpers share a target; for example, all four delete
         * helpers end in onDeleteOrder.
         */
        private void onContactBusinessClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onContactBusiness(position);
            }
        }

        private void onCancelClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onCancelOrder(position);
            }
        }

        private void onPayClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onPay(position);
            }
        }

        /**
         * Same target as onContactBusinessClick, but used by actionButton2 for status-2 orders.
         */
        private void onPaidContactBusinessClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onContactBusiness(position);
            }
        }

        private void onCancelOrderClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onCancelOrder(position);
            }
        }

        private void onConfirmReceiptClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onConfirmReceipt(position);
            }
        }

        private void onDeleteClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onDeleteOrder(position);
            }
        }

        private void onDeleteReviewClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onDeleteOrder(position);
            }
        }

        private void onReviewClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onReview(position);
            }
        }

        private void onDeleteRefundClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onDeleteOrder(position);
            }
        }

        private void onRefundRequestClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onRequestRefund(position);
            }
        }

        private void onDeleteOrderClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onDeleteOrder(position);
            }
        }

        private void onRefundClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onRequestRefund(position);
            }
        }

        private void onRefundableReviewClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onReview(position);
            }
        }

        private void onContactBuyerClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onContactBuyer(position);
            }
        }

        private void onPushClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onDeliver(position);
            }
        }

        private void onRefundDetailClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onRefundDetail(position);
            }
        }

        /**
         * 绑定买家端免税订单状态按钮
         */
        private void bindDutyFreeBuyer(final MyOrder order, final int position) {
            if (order.getOrderStatus() == 2 && order.getReturnType() != 3) {
                setButtonsVisible(3);
                actionButton1.setText(getString(R.string.mall_order_status_contact_business));
                actionButton2.setText(getString(R.string.mall_order_status_transaction_cancel));
                actionButton3.setText(getString(R.string.cancel_after_verification));
                actionButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDutyFreeContactBusinessClick(position, v);
                    }
                });
                actionButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelAfterVerifyClick(position, v);
                    }
                });
                actionButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelVerifyClick(position, v);
                    }
                });
            }
        }

        private void onDutyFreeContactBusinessClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onContactBusiness(position);
            }
        }

        /**
         * Bound to actionButton2, which carries the cancel text, and forwards to onCancelOrder.
         */
        private void onCancelAfterVerifyClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onCancelOrder(position);
            }
        }

        /**
         * Bound to actionButton3, which carries the cancel_after_verification text, and forwards
         * to onCancelVerification.
         */
        private void onCancelVerifyClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onCancelVerification(position);
            }
        }

        /**
         * 绑定商家端免税订单状态按钮
         */
        private void bindDutyFreeSeller(final MyOrder order, final int position) {
            if (order.getOrderStatus() == 2) {
                if (order.getProductType() == 3) {
                    if (order.getReturnType() != 3) {
                        setButtonsVisible(1);
                        actionButton3.setText(R.string.after_verification);
                        actionButton3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAfterVerifyClick(position, v);
                            }
                        });
                    } else {
                        setButtonsVisible(1);
                        actionButton3.setText(getString(R.string.mall_order_status_go_push));
                        actionButton3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPushDutyFreeClick(position, v);
                            }
                        });
                    }
                } else if (order.getProductType() == 4) {
                    setButtonsVisible(0);
                }
            }
        }

        private void onAfterVerifyClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onVerify(position);
            }
        }

        private void onPushDutyFreeClick(int position, View v) {
            if (actionListener != null) {
                actionListener.onDeliver(position);
            }
        }

        /**
         * A count of 0 hides the whole bar. Counts 1 to 3 show the bar and reveal that many slots
         * counted from the right. INVISIBLE is used rather than GONE, so hidden slots keep their
         * space and the shown buttons do not shift. Any other count leaves visibility unchanged.
         */
        private void setButtonsVisible(int count) {
            if (count == 0) {
                statusLayout.setVisibility(View.GONE);
            } else if (count == 1) {
                statusLayout.setVisibility(View.VISIBLE);
                statusLayout1.setVisibility(View.INVISIBLE);
                statusLayout2.setVisibility(View.INVISIBLE);
                statusLayout3.setVisibility(View.VISIBLE);
            } else if (count == 2) {
                statusLayout.setVisibility(View.VISIBLE);
                statusLayout1.setVisibility(View.INVISIBLE);
                statusLayout2.setVisibility(View.VISIBLE);
                statusLayout3.setVisibility(View.VISIBLE);
            } else if (count == 3) {
                statusLayout.setVisibility(View.VISIBLE);
                statusLayout1.setVisibility(View.VISIBLE);
                statusLayout2.setVisibility(View.VISIBLE);
                statusLayout3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Backs the product list nested in each order row. setProducts must run before the list asks
     * for getCount, since products is null until then; bind calls it before setAdapter.
     */
    class OrderProductAdapter extends BaseAdapter {

        private List<MyOrder.OrderProductsBean> products;

        public void setProducts(List<MyOrder.OrderProductsBean> products) {
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            this.products = products == null ? new ArrayList<MyOrder.OrderProductsBean>() : products;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given and inflates a new one only when none
            // is.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_goods_order, parent, false);
            }
            ImageView goodsImageIv = (ImageView) ViewHolderUtil.get(convertView, R.id.order_goods_image_iv);
            TextView goodsTitleTv = (TextView) ViewHolderUtil.get(convertView, R.id.order_goods_title_tv);
            TextView goodsNumTv = (TextView) ViewHolderUtil.get(convertView, R.id.order_goods_num_tv);
            TextView goodsSizeTv = (TextView) ViewHolderUtil.get(convertView, R.id.order_goods_size_tv);
            TextView goodsSinglePriceTv = (TextView) ViewHolderUtil.get(convertView, R.id.order_goods_single_price_tv);
            MyOrder.OrderProductsBean orderProductsBean = products.get(position);

            // A null product skips all setters, so a recycled row keeps the previous product's
            // image and texts.
            if (orderProductsBean != null) {
                ImageLoader.getInstance().displayImage(orderProductsBean.getProductPic(), goodsImageIv);
                goodsTitleTv.setText(orderProductsBean.getProductName());
                goodsTitleTv.setText(orderProductsBean.getProductName());
                // Quantity is prefixed with "x", e.g. 2 shows "x2".
                goodsNumTv.setText("x" + orderProductsBean.getProductNum());
                goodsSizeTv.setText(orderProductsBean.getProductAttr());
                goodsSinglePriceTv.setText(orderProductsBean.getPrice());
            }
            return convertView;
        }
    }

    /**
     * Every callback receives the adapter position rather than the order, so implementers look up
     * the order in the list they passed to setData.
     */
    public interface OrderActionListener {
        void onOrderClick(int position);

        void onCancelOrder(int position);

        void onPay(int position);

        void onContactBusiness(int position);

        void onConfirmReceipt(int position);

        void onDeleteOrder(int position);

        void onRequestRefund(int position);

        void onReview(int position);

        void onContactBuyer(int position);

        void onDeliver(int position);

        void onRefundDetail(int position);

        void onCancelVerification(int position);

        void onVerify(int position);
    }

    /**
     * down() is called when scrolling stops with the last row visible and needPull is true.
     */
    public interface LoadMoreListener {
        void down();
    }
}
