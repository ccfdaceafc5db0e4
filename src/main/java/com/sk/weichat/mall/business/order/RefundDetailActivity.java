/*
 * Lets a seller review one order's refund request. It shows when and why the refund was requested,
 * can open a chat with the buyer, and sends an agree or refuse decision to the server. The order
 * arrives as a JSON string extra and is parsed in onCreate; if parsing yields nothing, the screen
 * closes before any view is set up. loadRefundDetail fills in the time and reason from the server.
 * Both decision buttons lead into submitRefundStatus, which on success posts order-list refresh
 * events and a finish broadcast and then closes the screen.
 */
package com.sk.weichat.mall.business.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.event.DutyFreeRefreshEvent;
import com.sk.weichat.bean.event.EventMallOrderRefreshPart;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.mall.bean.RefundDetail;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RefundDetailActivity extends BaseActivity {
    private TextView refundTimeText;
    private TextView refundReasonText;
    private Button contactBuyerBtn;
    private Button refuseBtn;
    private Button agreeBtn;
    private MyOrder order;

    public static void start(Context ctx, String orderStr) {
        Intent starter = new Intent(ctx, RefundDetailActivity.class);
        starter.putExtra("order", orderStr);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_refund_detail);
        // If parsing yields null, the early return below skips initViews and both requests, all of
        // which dereference order.
        order = JSON.parseObject(getIntent().getStringExtra("order"),MyOrder.class);
        if (order == null){
            ToastUtil.showToast(mContext,getString(R.string.unknown));
            finish();
            return;
        }
        setupTitleBar();
        initViews();
        initListeners();
        loadRefundDetail();
    }

    private void setupTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView mTitleTV = (TextView) findViewById(R.id.tv_title_center);
        mTitleTV.setText(getString(R.string.mall_order_refund_detail));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        refundTimeText = (TextView) findViewById(R.id.mall_order_refund_time_tv);
        refundReasonText = (TextView) findViewById(R.id.mall_order_refund_reason_tv);
        contactBuyerBtn = (Button) findViewById(R.id.mall_order_contact_buyer);
        refuseBtn = (Button) findViewById(R.id.refuse_btn);
        agreeBtn = (Button) findViewById(R.id.agree_btn);

        //变颜色
        contactBuyerBtn.setTextColor(ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor());
        // The cast assumes the button's layout background is a GradientDrawable. Its stroke is
        // recoloured to the theme colour at 1 dp so the outline matches the text.
        GradientDrawable contactBuyerBtnDrawable = (GradientDrawable) contactBuyerBtn.getBackground();
        contactBuyerBtnDrawable.setStroke(DensityUtil2.dp2px(MyApplication.getInstance(), 1f), ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor());//设置边框粗细颜色

        refuseBtn.setTextColor(ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor());
        GradientDrawable refuseBtnDrawable = (GradientDrawable) refuseBtn.getBackground();
        refuseBtnDrawable.setStroke(DensityUtil2.dp2px(MyApplication.getInstance(), 1f), ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor());//设置边框粗细颜色

        ButtonHelper.applyBackground(MyApplication.getInstance(), agreeBtn, R.drawable.mall_item_order_refund_agree);

    }

    private void initListeners() {
        contactBuyerBtn.setOnClickListener(this::onContactBuyerClick);
        refuseBtn.setOnClickListener(this::onRefuseClick);
        agreeBtn.setOnClickListener(this::onAgreeClick);
    }

    private void onContactBuyerClick(View v) {
        // Looks up the buyer among the current user's friends. A record with status 23 is reset to
        // status 0 in the database, and if no record exists, one is created from the order's user
        // id and name.
        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), order.getUserId());
        if (friend != null && friend.getStatus() == 23) {
            FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), 0);
        }
        if (friend == null){
            friend = FriendDao.getInstance().createFriend(order.getUserId(), order.getUserName());
        }
        // createFriend can still return null; in that case no chat opens and a generic unknown
        // message is shown.
        if (friend == null){
            ToastUtil.showToast(mContext, getString(R.string.unknown));
            return;
        }
        ChatActivity.start(mContext,friend);
    }

    private void onRefuseClick(View v) {
        submitRefundStatus(-1);
    }

    private void onAgreeClick(View v) {
        submitRefundStatus(1);
    }

    private void loadRefundDetail() {
        // The loading indicator is dismissed on both success and error, so every path through the
        // callback clears it.
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("orderId", order.getId());

        HttpRequestBuilder.get().url(coreManager.getConfig().orderRefundDetail).params(params).build()
                .execute(new ObjectCallback<RefundDetail>(RefundDetail.class) {
                    @Override
                    public void onResponse(ObjectResult<RefundDetail> result) {
                        LoadingHelper.dismissLoading();
                        // When checkSuccess fails, the time and reason views keep their layout
                        // defaults.
                        if (Result.checkSuccess(mContext, result)) {
                            RefundDetail refundData = result.getData();
                            // createTime is multiplied by 1000 before formatting, so 1700 becomes
                            // 1700000. The long literal keeps the product in long arithmetic even
                            // if createTime is an int.
                            refundTimeText.setText(TimeUtil.formatDateTime(refundData.getCreateTime() * 1000L));
                            refundReasonText.setText(refundData.getReason());

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    // 商家审核
    private void submitRefundStatus(final int status) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("orderId", order.getId());
        // status：-1为不同意退款，1为同意退款。
        params.put("status", String.valueOf(status));

        HttpRequestBuilder.get().url(coreManager.getConfig().orderRefundSubmit).params(params).build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            // On success, two partial refreshes are posted. Under index 0 the
                            // order is modified in place, with new status 5 if the refund was
                            // agreed (status 1) or 6 if it was refused (status -1). Under index 4
                            // the order is removed. The indices 0 and 4 match the positions of the
                            // all and pending-refund tabs built in BusinessOrderActivity.
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(false, 0, EventMallOrderRefreshPart.Refresh_Modify, order.getId(), (status == 1) ? 5 : 6, null));
                            EventBus.getDefault().post(new EventMallOrderRefreshPart(false, 4, EventMallOrderRefreshPart.Refresh_Remove, order.getId(), 0, null));
                            // Listeners for this broadcast action and for DutyFreeRefreshEvent are
                            // notified before the screen closes. If the check fails, the screen
                            // stays open so the seller can try again.
                            sendBroadcast(new Intent("com.zswl.sjds" + "mall_order_detail_finish"));
                            EventBus.getDefault().post(new DutyFreeRefreshEvent());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error only hides the loading indicator; nothing is posted and
                        // the screen stays open.
                        LoadingHelper.dismissLoading();
                    }
                });
    }
}
