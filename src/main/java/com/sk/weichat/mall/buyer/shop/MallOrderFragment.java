/*
 * Shows a paged list of mall orders for one side, buyer or seller, and one status tab (status 0
 * lists every order), and runs the action chosen on each row. Pages of 20 come from the order list
 * URL; pull-up advances pageIndex and a failed request rolls it back. Row actions either open
 * another screen with the order serialized as JSON, or call a server endpoint and then patch the
 * local list. Each tab is its own instance, so an action in one tab posts
 * EventMallOrderRefreshPart events that let the matching tab of the same side add, remove or
 * update that order. An EventMallOrderRefresh reloads every tab of that side from page 0.
 */
package com.sk.weichat.mall.buyer.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.event.EventMallOrderRefresh;
import com.sk.weichat.bean.event.EventMallOrderRefreshPart;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.mall.bean.OrderForPay;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.business.order.RefundDetailActivity;
import com.sk.weichat.mall.business.order.ShipActivity;
import com.sk.weichat.mall.buyer.evaluate.AddEvaluateActivity;
import com.sk.weichat.mall.buyer.order.RequestRefundActivity;
import com.sk.weichat.mall.money.OrderPayHelper;
import com.sk.weichat.mall.view.OrderListView;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.EventBusHelper;
import com.sk.weichat.util.TimeUtil;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MallOrderFragment extends BaseFragment {

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private OrderListView orderListView;

    private boolean buyer;  // true 买家 false 卖家
    private int status;  // 订单分类，0 为全部
    /**
     * Sent as the shopId parameter only on the seller side; buyer lists are queried without it.
     */
    private String shopId;

    public MallOrderFragment() {

    }

    /**
     * Leaves shopId null, which fits the buyer side because loadOrders only sends shopId when
     * buyer is false.
     */
    public MallOrderFragment(boolean buyer, int status) {
        this.buyer = buyer;
        this.status = status;
    }

    public MallOrderFragment(boolean buyer, int status, String shopId) {
        this.buyer = buyer;
        this.status = status;
        this.shopId = shopId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean isFirstLoad) {
        // Views and listeners must be set up before loadOrders, because its callback writes to
        // emptyLayout and orderListView.
        if (isFirstLoad) {
            initViews();
            initListeners();
            loadOrders();
            EventBusHelper.register(this);
        }
    }

    private void initViews() {
        emptyLayout = findViewById(R.id.noDataLayout);
        emptyImage = findViewById(R.id.ivNoDataImg);
        orderListView = findViewById(R.id.order_lv);
        orderListView.setBuyer(buyer);
    }

    private void initListeners() {
        // Pull-up on the list fetches the next page.
        orderListView.setRefreshListener(this::loadMore);
        // Every callback gets an adapter position and indexes straight into orders, so the list
        // view must show exactly the orders list last passed to setData or refreshed.
        orderListView.setClickListener(new OrderListView.OrderActionListener() {
            @Override
            public void onDeliver(int position) {
                ShipActivity.start(getActivity(), JSON.toJSONString(orders.get(position)));
            }

            @Override
            public void onCancelOrder(int position) {
                closeOrder(orders.get(position));
            }

            @Override
            public void onPay(int position) {
                payOrder(orders.get(position));
            }

            @Override
            public void onRefundDetail(int position) {
                RefundDetailActivity.start(getActivity(), JSON.toJSONString(orders.get(position)));
            }

            @Override
            public void onContactBusiness(int position) {
                contactSeller(orders.get(position));
            }

            @Override
            public void onConfirmReceipt(int position) {
                confirmReceipt(orders.get(position));
            }

            @Override
            public void onDeleteOrder(int position) {
                deleteOrder(orders.get(position));
            }

            @Override
            public void onVerify(int position) {
                // Both verification actions open the same duty-free order page for this order id,
                // with the same mode argument 5.
                DutyFreeWebViewActivity.startWithParams(getContext(), coreManager.getConfig().DUTY_FREE_ORDER_URL,
                        orders.get(position).getId(), 5);
            }

            @Override
            public void onRequestRefund(int position) {
                RequestRefundActivity.start(getActivity(), JSON.toJSONString(orders.get(position)));
            }

            @Override
            public void onCancelVerification(int position) {
                DutyFreeWebViewActivity.startWithParams(getContext(), coreManager.getConfig().DUTY_FREE_ORDER_URL,
                        orders.get(position).getId(), 5);
            }

            @Override
            public void onReview(int position) {
                MyOrder order = orders.get(position);
                // The review screen gets the shop id, the order id and the order's products as a
                // JSON string.
                AddEvaluateActivity.start(getActivity(), order.getShopId(), order.getId(), JSON.toJSONString(order.getOrderProducts()));
            }

            @Override
            public void onOrderClick(int position) {
            }

            @Override
            public void onContactBuyer(int position) {
                MyOrder order = orders.get(position);
                // Looks up the buyer in the signed-in user's friend table. A stored status 23 is
                // reset to 0, and a missing entry is created from the order's user id and name, so
                // chat can open with someone not yet in the table.
                Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), order.getUserId());
                if (friend != null && friend.getStatus() == 23) {
                    FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), 0);
                }
                if (friend == null) {
                    friend = FriendDao.getInstance().createFriend(order.getUserId(), order.getUserName());
                }
                // If no friend record could be obtained, a toast is shown and chat is not opened.
                if (friend == null) {
                    ToastUtil.showToast(getActivity(), getString(R.string.unknown));
                    return;
                }
                ChatActivity.start(getActivity(), friend);
            }
        });
    }

    /**
     * Zero-based page number of the current list. A full refresh resets it to 0, and rollbackPage
     * lowers it when a page request fails, so the next pull-up asks for the same page again.
     */
    private int pageIndex;

    private void loadMore() {
        // 上拉加载更多
        pageIndex++;
        loadOrders();
    }

    /**
     * Requests page pageIndex, size 20, for this side and status. Page 0 replaces the list and
     * chooses between the empty layout and the list; later pages append. Example: with 45 matching
     * orders, pages 0 and 1 return 20 each and keep pull-up on, then page 2 returns 5 and turns it
     * off, leaving 45 orders shown.
     */
    private void loadOrders() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("status", String.valueOf(status));
        if (!buyer) {
            params.put("shopId", shopId);
        }
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));
        HttpRequestBuilder.get().url(coreManager.getConfig().MALL_ORDER_LIST).params(params).build()
                .execute(new ArrayCallback<MyOrder>(MyOrder.class) {
                    @Override
                    public void onResponse(ArrayResult<MyOrder> result) {
                        if (Result.checkSuccess(getActivity(), result)) {
                            List<MyOrder> ordersTemp = result.getData();
                            // Only the first page clears old rows and turns pull-up back on, since
                            // an earlier short page may have turned it off.
                            if (pageIndex == 0) {
                                orders.clear();
                                orderListView.setNeedPull(true);
                                if (ordersTemp == null || ordersTemp.size() == 0) {
                                    // 若状况为下拉刷新 && 结果为空，则显示空页面
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    orderListView.setVisibility(View.GONE);
                                    if (buyer) {
                                        emptyImage.setImageResource(R.mipmap.buy_no_order);
                                    } else {
                                        emptyImage.setImageResource(R.mipmap.sell_no_order);
                                    }
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                    orderListView.setVisibility(View.VISIBLE);
                                }
                            }
                            // 加载更多无数据，则停止上拉
                            if (ordersTemp == null || ordersTemp.size() < 20) {
                                orderListView.setNeedPull(false);
                            }
                            if (ordersTemp != null) {
                                orders.addAll(ordersTemp);
                            }
                            // After every page the whole accumulated list goes back to the view.
                            orderListView.setData(orders);
                        } else {
                            // A rejected page leaves orders unchanged and undoes the increment
                            // made by loadMore.
                            rollbackPage();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getActivity());
                        rollbackPage();
                    }
                });
    }

    /**
     * Undoes one pageIndex increment, clamped at 0 so that a failed first page, for which nothing
     * was incremented, cannot make the index negative.
     */
    private void rollbackPage() {
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    /**
     * Rows shown by orderListView. Row actions look up their position in it, and part-refresh
     * events look up order ids in it.
     */
    private List<MyOrder> orders = new ArrayList<>();

    /**
     * Full reload for every tab of the same side, whatever its status.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onOrderRefresh(EventMallOrderRefresh event) {
        if (event.isBuyer == buyer) {
            pageIndex = 0;
            loadOrders();
        }
    }

    /**
     * Applies a single-order change posted by another tab, and only when both the side and the
     * status match. For example, an event for buyer status 2 is handled by the buyer's status-2
     * tab and ignored by the buyer's status-0 tab and by every seller tab.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onOrderRefreshPart(EventMallOrderRefreshPart event) {
        if (event.isBuyer == buyer && event.status == status) {
            if (event.refresh == EventMallOrderRefreshPart.Refresh_Add) {
                orders.add(event.order);
                // The new order is appended at the end, so the list is re-sorted by createTime,
                // newest first.
                Collections.sort(orders, (o1, o2) -> (int) (o2.getCreateTime() - o1.getCreateTime()));
                orderListView.refresh();
            } else if (event.refresh == EventMallOrderRefreshPart.Refresh_Remove) {
                // Drops each entry whose id matches the event's order id.
                for (int i = 0; i < orders.size(); i++) {
                    if (TextUtils.equals(orders.get(i).getId(), event.orderId)) {
                        orders.remove(i);
                        orderListView.refresh();
                    }
                }
            } else if (event.refresh == EventMallOrderRefreshPart.Refresh_Modify) {
                // If the event carries a full order, the matching entry is replaced at the same
                // index: the new order is inserted before it and the old one, now at i + 1, is
                // removed. Without an order only the entry's status is set to the event's
                // changeStatus.
                for (int i = 0; i < orders.size(); i++) {
                    if (TextUtils.equals(orders.get(i).getId(), event.orderId)) {
                        if (event.order != null) {
                            orders.add(i, event.order);
                            orders.remove(i + 1);
                            orderListView.refresh();
                        } else {
                            orders.get(i).setOrderStatus(event.changeStatus);
                            orderListView.refresh();
                        }
                    }
                }
            }
            // Any part change can empty or refill the list, so the empty layout and its
            // side-specific image are checked again each time.
            emptyLayout.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            orderListView.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
            emptyImage.setImageResource(buyer ? R.mipmap.buy_no_order : R.mipmap.sell_no_order);
        }
    }

    /**
     * Calls the cancel endpoint, then updates this tab and notifies the tab that still holds the
     * order. In the all tab (status 0) the row stays and gets status 7, and the specific tab is
     * told to drop it. In a specific tab the row is removed here, and the all tab gets a Modify
     * that sets status 7.
     */
    private void closeOrder(MyOrder myOrder) {
        // Each request in this class that shows the loading dialog dismisses it in both onResponse
        // and onError.
        LoadingHelper.showLoading(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("orderId", myOrder.getId());
        HttpRequestBuilder.get().url(coreManager.getConfig().cancelOrderUrl).params(params).build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (!Result.checkSuccess(getActivity(), result)) {
                            return;
                        }
                        if (buyer) {
                            if (status == 0) {
                                // For the buyer, the order's current status picks the tab to
                                // clear: an order in status 1 is removed from tab 1, any other
                                // from tab 2.
                                if (myOrder.getOrderStatus() == 1) {
                                    EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 1, EventMallOrderRefreshPart.Refresh_Remove, myOrder.getId(), 0, null));
                                } else {
                                    EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 2, EventMallOrderRefreshPart.Refresh_Remove, myOrder.getId(), 0, null));
                                }
                                // The row keeps its place in the all list; only its status
                                // changes.
                                myOrder.setOrderStatus(7);
                                orderListView.refresh();
                            } else {
                                orders.remove(myOrder);
                                orderListView.refresh();
                                // No order object is sent, so the all tab only sets status 7 on
                                // its own entry.
                                EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 0, EventMallOrderRefreshPart.Refresh_Modify, myOrder.getId(), 7, null));
                            }
                        } else {
                            // On the seller side the order is removed from tab 2 without checking
                            // its current status.
                            if (status == 0) {
                                // 若为全部，对当前订单的状态标为"已关闭"
                                myOrder.setOrderStatus(7);
                                orderListView.refresh();
                                EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 2, EventMallOrderRefreshPart.Refresh_Remove, myOrder.getId(), 0, null));
                            } else {
                                // 若为各状态，则从当前列表中移除订单
                                orders.remove(myOrder);
                                orderListView.refresh();
                                EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 0, EventMallOrderRefreshPart.Refresh_Modify, myOrder.getId(), 7, null));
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
     * Fetches payment info for the order and hands it to OrderPayHelper, together with the order's
     * real total and a key built from the order. Result code 600103 goes to the same path as a
     * failed payment.
     */
    private void payOrder(MyOrder myOrder) {
        LoadingHelper.showLoading(requireContext());
        Map<String, String> params = new HashMap<>();
        params.put("orderId", myOrder.getId());
        HttpRequestBuilder.get().url(coreManager.getConfig().orderPayInfoUrl).params(params).build()
                .execute(new ObjectCallback<OrderForPay>(OrderForPay.class) {
                    @Override
                    public void onResponse(ObjectResult<OrderForPay> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(requireContext(), result)) {
                            OrderPayHelper.startOrderPay(requireActivity(), myOrder.getRealTotalMoney(),
                                    result.getData(), OrderPayHelper.buildMyOrderKey(myOrder),
                                    new OrderPayHelper.PayCallback() {
                                        @Override
                                        public void onPaySuccess() {
                                            // In the all tab the row is updated in place to status
                                            // 2 with a pay time. The order is removed from tab 1,
                                            // and the object returned by clone() is added to tab
                                            // 2.
                                            if (status == 0) {
                                                // 若为全部，对当前订单的状态标为"待接单（待发货）"
                                                myOrder.setPayTime(TimeUtil.currentTimeMillis() / 1000);
                                                myOrder.setOrderStatus(2);
                                                orderListView.refresh();
                                                EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 1, EventMallOrderRefreshPart.Refresh_Remove,
                                                        myOrder.getId(), 0, null));
                                                EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 2, EventMallOrderRefreshPart.Refresh_Add,
                                                        myOrder.getId(), 0, myOrder.clone()));
                                            } else {
                                                // 若为各状态，则从当前列表中移除订单，并插入修改后的订单到待接单（待发货）状态
                                                MyOrder temp = myOrder.clone();
                                                temp.setPayTime(TimeUtil.currentTimeMillis() / 1000);
                                                temp.setOrderStatus(2);
                                                // The row is dropped here. The all tab gets status 2
                                                // through a Modify with no order object, and tab 2
                                                // receives the updated clone with its pay time.
                                                orders.remove(myOrder);
                                                orderListView.refresh();
                                                EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 0, EventMallOrderRefreshPart.Refresh_Modify,
                                                        myOrder.getId(), 2, null));
                                                EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 2, EventMallOrderRefreshPart.Refresh_Add,
                                                        temp.getId(), 0, temp));
                                            }
                                        }

                                        @Override
                                        public void onPayFailure() {
                                            onPayCancelled();
                                        }
                                    });
                        } else if (Result.checkError(result, 600103)) {
                            onPayCancelled();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(requireContext());
                    }
                });
    }

    private void onPayCancelled() {

    }

    /**
     * Opens a chat with the seller through contactShop and attaches the order's first product, so
     * the order must contain at least one product.
     */
    private void contactSeller(MyOrder order) {
        MyOrder.OrderProductsBean product = order.getOrderProducts().get(0);
        contactShop(order.getShopId(), product);
    }

    @Deprecated
    private void contactShop(String shopId, MyOrder.OrderProductsBean product) {
        LoadingHelper.showLoading(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        HttpRequestBuilder.get().url(coreManager.getConfig().MALL_SHOP_DETAIL).params(params).build()
                .execute(new ObjectCallback<Shop>(Shop.class) {
                    @Override
                    public void onResponse(ObjectResult<Shop> result) {
                        LoadingHelper.dismissLoading();
                        if (!Result.checkSuccess(getActivity(), result)) {
                            return;
                        }
                        Shop shop = result.getData();
                        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), shop.getUserId());
                        if (friend != null && friend.getStatus() == 23) {
                            FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), 0);
                        }
                        if (friend == null) {
                            friend = FriendDao.getInstance().createFriend(shop.getUserId(), shop.getUserName());
                        }
                        if (friend != null) {
                            ChatActivity.start(getActivity(), friend, JSON.toJSONString(new Goods(product.getProductId(), product.getProductName(),
                                    product.getProductPic(), shop.getShopName())));
                        } else {
                            ToastUtil.showToast(getActivity(), getString(R.string.unknown));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    /**
     * Confirms receipt on the server. In the all tab it sets status 8 and a receive time in
     * seconds, and removes the order from tab 3. In a specific tab it removes the row and asks the
     * all tab to set status 8.
     */
    private void confirmReceipt(MyOrder myOrder) {
        LoadingHelper.showLoading(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("orderId", myOrder.getId());
        HttpRequestBuilder.get().url(coreManager.getConfig().confirmReceiptUrl).params(params).build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (!Result.checkSuccess(getActivity(), result)) {
                            return;
                        }
                        if (status == 0) {
                            // 若为全部，对当前订单的状态标为"待评价"
                            myOrder.setOrderStatus(8);
                            myOrder.setReceiveTime(TimeUtil.currentTimeMillis() / 1000);
                            orderListView.refresh();
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 3, EventMallOrderRefreshPart.Refresh_Remove, myOrder.getId(), 0, null));
                        } else {
                            // 若为各状态，则从当前列表中移除订单
                            orders.remove(myOrder);
                            orderListView.refresh();
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(buyer, 0, EventMallOrderRefreshPart.Refresh_Modify, myOrder.getId(), 8, null));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    /**
     * Deletes the order on the server and removes it only from this tab's list; no event is posted
     * to other tabs.
     */
    private void deleteOrder(MyOrder myOrder) {
        LoadingHelper.showLoading(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("orderId", myOrder.getId());
        HttpRequestBuilder.get().url(coreManager.getConfig().deleteOrderUrl).params(params).build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (!Result.checkSuccess(getActivity(), result)) {
                            return;
                        }
                        orders.remove(myOrder);
                        orderListView.refresh();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }
}
