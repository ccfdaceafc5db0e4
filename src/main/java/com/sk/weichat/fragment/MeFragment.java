/*
 * Builds the signed-in user's profile page: avatar, nickname and phone, a buyer or business mall
 * panel with counters, and rows that open wallet, circle, settings, shop and supplier screens. On
 * the main visible pass, initData applies the theme colour, binds views, registers a broadcast
 * receiver and wires one shared click handler, then asks the server which merchant and supplier
 * rows to show. Broadcasts reread the profile, copy counters from SearchState static fields, or
 * rerun the shop entry logic. Shop-related taps first fetch the shop record from shopInfoUrl, and
 * its null-ness and status string decide which dialog, error or screen follows; the shop field
 * carries the last fetched record into handleShopEntry.
 */
package com.sk.weichat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.weichat.R;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.bean.event.MessageEventHongdian;
import com.sk.weichat.course.LocalCourseActivity;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.RealNameHelper;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.business.order.BusinessOrderActivity;
import com.sk.weichat.mall.business.shop.GoodsTransferActivity;
import com.sk.weichat.mall.business.shop.MyShop;
import com.sk.weichat.mall.buyer.CollectionListActivity;
import com.sk.weichat.mall.buyer.SearchState;
import com.sk.weichat.mall.buyer.cart.MyCartActivity;
import com.sk.weichat.mall.buyer.order.BuyerOrderActivity;
import com.sk.weichat.mall.buyer.relation.RelationActivity;
import com.sk.weichat.mall.buyer.relation.RelationChildActivity;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.circle.BusinessCircleActivity;
import com.sk.weichat.ui.circle.PublishMenuPopup;
import com.sk.weichat.ui.circle.range.NewZanActivity;
import com.sk.weichat.ui.circle.range.SendAudioActivity;
import com.sk.weichat.ui.circle.range.SendFileActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.circle.range.SendVideoActivity;
import com.sk.weichat.ui.groupchat.SelectContactsActivity;
import com.sk.weichat.ui.live.LiveActivity;
import com.sk.weichat.ui.me.BasicInfoEditActivity;
import com.sk.weichat.ui.me.MyCollection;
import com.sk.weichat.ui.me.SettingActivity;
import com.sk.weichat.ui.me.apply.SettledInfoEntryActivity;
import com.sk.weichat.ui.me.apply.SettledIntroduceActivity;
import com.sk.weichat.ui.me.apply.StoreListActivity;
import com.sk.weichat.ui.me.apply.contract.ContractListActivity;
import com.sk.weichat.ui.me.redpacket.MyWalletActivity;
import com.sk.weichat.ui.me.zbeans.ZbeansActivity;
import com.sk.weichat.ui.redemption.MyCouponActivity;
import com.sk.weichat.ui.tool.SingleImagePreviewActivity;
import com.sk.weichat.ui.zhidian.MyKnowledgeActivity;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.view.TipAlertDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的
 * <p/>
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView avatarImg;
    private TextView nickNameTv;
    private TextView phoneNumberTv;
    private TextView entranceTv;
    private TextView buyerShopCarTv;
    private TextView buyerCollectedTv;
    private TextView businessOrderShipTv;
    private TextView businessOrderShipedTv;
    private TextView businessOrderRefundTv;
    /**
     * Starts false, so the buyer panels are what the layout shows first; only handleShopEntry
     * flips it, and only when the shop status is "1". The relation row reads it to choose between
     * the shop-scoped and the personal relation screen.
     */
    private boolean isBusinessMode;
    private RelativeLayout myRedemptionRl;
    private RelativeLayout myKnowledgeRl;
    /**
     * Replaced by a new popup on every tap of the add icon; kept so popupClickListener can dismiss
     * whichever one is open.
     */
    private PublishMenuPopup publishPopup;
    /**
     * Set only by checkShopEntrance from the server reply, possibly to null; null means the user
     * has no shop and makes handleShopEntry offer an application. A shop-notify broadcast reuses
     * whatever value was fetched last.
     */
    private Shop shop;

    /**
     * Shared by every item of the publish popup; it dismisses the popup before starting anything
     * so the popup does not stay over the new screen. An id that matches no case only dismisses.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (publishPopup != null) {
                publishPopup.dismiss();
            }

            // This one Intent serves the four send cases, which differ only in the target class;
            // the comment case builds its own intent because it adds an extra.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.new_comment:
                    Intent commentIntent = new Intent(getActivity(), NewZanActivity.class);
                    commentIntent.putExtra("OpenALL", true);
                    startActivity(commentIntent);
                    // Posted after the activity is started, carrying 0 to any EventBus subscriber
                    // of MessageEventHongdian.
                    EventBus.getDefault().post(new MessageEventHongdian(0));
                    break;
                case R.id.btn_send_picture:
                    intent.setClass(getActivity(), SendShuoshuoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_send_video:
                    intent.setClass(getActivity(), SendVideoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_send_voice:
                    intent.setClass(getActivity(), SendAudioActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_send_file:
                    intent.setClass(getActivity(), SendFileActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Registered in initViews for three actions and unregistered in onDestroy. Dispatch is by
     * exact string match; TextUtils.equals accepts a null action, which matches no branch and does
     * nothing.
     */
    private BroadcastReceiver shopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.zswl.sjdssync_self_data_notify")) {
                refreshUserInfo();
            } else if (TextUtils.equals(action, "com.zswl.sjdsmall_me_fragment_num_notify")) {
                refreshCounts();
            } else if (TextUtils.equals(action, "com.zswl.sjdsmall_me_fragment_shop_notify")) {
                handleShopEntry();
            }
        }
    };

    /**
     * Setup runs only when isMainVisible is true; otherwise no view is bound and the null checks
     * in refreshUserInfo and refreshCounts keep later calls harmless. initViews must come before
     * initListeners, because avatarImg, myRedemptionRl and myKnowledgeRl are assigned there and
     * dereferenced in initListeners.
     */
    @Override
    protected void initData(Bundle savedInstanceState, boolean isMainVisible) {
        if (isMainVisible) {
            applyTheme();
            initViews();
            initListeners();
            loadRoleVisibility();
        }
    }

    /**
     * ApiConfig is refreshed only on the transition to visible, after the superclass has recorded
     * the new hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ApiConfig.refresh();
        }
    }

    /**
     * Covers show and hide transactions, which do not go through setUserVisibleHint; the refresh
     * happens only when the fragment becomes shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            ApiConfig.refresh();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Rereads the profile on every resume so edits made in other screens appear on return; before
     * initViews has run, the view fields are null and refreshUserInfo changes nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        ApiConfig.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initViews on the same host activity.
        getActivity().unregisterReceiver(shopReceiver);
    }

    /**
     * Toolbar and info header both take the same theme colour read from ThemeUtils.
     */
    private void applyTheme() {
        ThemeUtils theme = ThemeUtils.getInstance(requireContext());
        findViewById(R.id.tool_bar).setBackgroundColor(theme.getThemeColor());
        findViewById(R.id.rlInfoBackground).setBackgroundColor(theme.getThemeColor());
    }

    /**
     * Two config flags can hide the wallet row and the more section before any view is bound. The
     * method ends by filling the profile text and counters once, so the page is populated without
     * waiting for a broadcast.
     */
    private void initViews() {
        if (!coreManager.getConfig().walletEnabled) {
            findViewById(R.id.my_monry).setVisibility(View.GONE);
        }
        if (coreManager.getConfig().hideMore) {
            findViewById(R.id.ll_more).setVisibility(View.GONE);
        }

        avatarImg = (ImageView) findViewById(R.id.avatar_img);
        nickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        phoneNumberTv = (TextView) findViewById(R.id.phone_number_tv);

        entranceTv = (TextView) findViewById(R.id.entrance_tv);
        buyerShopCarTv = (TextView) findViewById(R.id.buyer_shop_car_tv);
        buyerCollectedTv = (TextView) findViewById(R.id.buyer_collected_tv);
        businessOrderShipTv = (TextView) findViewById(R.id.business_order_ship_tv);
        businessOrderShipedTv = (TextView) findViewById(R.id.business_order_shiped_tv);
        businessOrderRefundTv = (TextView) findViewById(R.id.business_order_refund_tv);

        myRedemptionRl = (RelativeLayout) findViewById(R.id.my_redemption_rl);
        myKnowledgeRl = (RelativeLayout) findViewById(R.id.myKnowledgeRL);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zswl.sjdssync_self_data_notify");
        filter.addAction("com.zswl.sjdsmall_me_fragment_num_notify");
        filter.addAction("com.zswl.sjdsmall_me_fragment_shop_notify");
        // The receiver is registered on the host activity, so it keeps getting broadcasts until
        // onDestroy unregisters it.
        getActivity().registerReceiver(shopReceiver, filter);

        refreshUserInfo();
        refreshCounts();
    }

    /**
     * The add icon and the avatar get their own lambdas; every other row routes to onClick, which
     * switches on the view id. Any new row needs both a registration here and a case there.
     */
    private void initListeners() {
        findViewById(R.id.iv_title_add).setOnClickListener((view) -> showAddMenu(view));
        avatarImg.setOnClickListener(v -> openAvatarPreview(v));
        findViewById(R.id.info_rl).setOnClickListener(this);

        findViewById(R.id.my_monry).setOnClickListener(this);
        findViewById(R.id.my_space_rl).setOnClickListener(this);
        findViewById(R.id.my_collection_rl).setOnClickListener(this);
        findViewById(R.id.local_course_rl).setOnClickListener(this);
        findViewById(R.id.rlRelation).setOnClickListener(this);

        findViewById(R.id.entrance_ll).setOnClickListener(this);
        findViewById(R.id.buyer_shop_car_ll).setOnClickListener(this);
        findViewById(R.id.buyer_collected_ll).setOnClickListener(this);
        findViewById(R.id.order_buyer_rl).setOnClickListener(this);

        findViewById(R.id.business_order_ship_ll).setOnClickListener(this);
        findViewById(R.id.business_order_shiped_ll).setOnClickListener(this);
        findViewById(R.id.business_order_refund_ll).setOnClickListener(this);
        findViewById(R.id.shop_rl).setOnClickListener(this);
        findViewById(R.id.order_business_rl).setOnClickListener(this);
        findViewById(R.id.transfer_product_rl).setOnClickListener(this);

        findViewById(R.id.meeting_rl).setOnClickListener(this);
        findViewById(R.id.live_rl).setOnClickListener(this);
        findViewById(R.id.setting_rl).setOnClickListener(this);
        findViewById(R.id.rlMerchants).setOnClickListener(this);
        findViewById(R.id.rlSupplier).setOnClickListener(this);
        findViewById(R.id.rlContract).setOnClickListener(this);
        findViewById(R.id.zbeansLayout).setOnClickListener(this);
        myRedemptionRl.setOnClickListener(this);
        myKnowledgeRl.setOnClickListener(this);
    }

    /**
     * A fresh popup is created on each call, and its content is measured with UNSPECIFIED specs so
     * its width is known before it is shown. The x offset is -(popupWidth - anchorWidth / 2 - 40):
     * for a 300 px popup under an 80 px anchor that is -(300 - 40 - 40) = -220, which puts the
     * popup's right edge 40 px right of the anchor's centre.
     */
    private void showAddMenu(View view) {
        publishPopup = new PublishMenuPopup(getActivity(), popupClickListener);
        publishPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        publishPopup.showAsDropDown(
                view,
                -(publishPopup.getContentView().getMeasuredWidth()
                        - view.getWidth() / 2 - 40), 0);
    }

    /**
     * The extra named image_uri carries the user id, not a URI; the preview screen receives that
     * id.
     */
    private void openAvatarPreview(View view) {
        Intent intent = new Intent(getActivity(), SingleImagePreviewActivity.class);
        intent.putExtra("image_uri", coreManager.getSelf().getUserId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A tap that follows the last one too fast is dropped.
        // This guards every entry below, including those that start network requests.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.info_rl:
                // 我的资料
                startActivityForResult(new Intent(getActivity(), BasicInfoEditActivity.class), 1);
                break;
            case R.id.my_monry:
                // 我的钱包
                MyWalletActivity.start(requireContext());
                break;
            case R.id.my_redemption_rl:
                // 我的优惠券
                MyCouponActivity.launch(getContext());
                break;
            case R.id.my_space_rl:
                // 会员圈
                Intent intent = new Intent(getActivity(), BusinessCircleActivity.class);
                intent.putExtra("circle_type", 1);
                startActivity(intent);
                break;
            case R.id.my_collection_rl:
                // 我的收藏
                startActivity(new Intent(getActivity(), MyCollection.class));
                break;
            case R.id.local_course_rl:
                // 本地课程
                startActivity(new Intent(getActivity(), LocalCourseActivity.class));
                break;
            case R.id.rlRelation:
                // 我的关系
                if (isBusinessMode) {
                    // In business mode the shop is fetched first; flag 3 makes openShopPage open
                    // the relation screen for that shop's id.
                    openShopPage(3, 0);
                } else {
                    // 普通个人模式
                    RelationActivity.start(requireContext());
                }
                break;

            case R.id.entrance_ll:
                // 商城入口
                checkShopEntrance();
                break;
            case R.id.buyer_shop_car_ll:
                // 购物车
                MyCartActivity.start(requireContext());
                break;
            case R.id.buyer_collected_ll:
                // 商品收藏
                CollectionListActivity.start(getActivity());
                break;
            case R.id.order_buyer_rl:
                BuyerOrderActivity.start(getActivity());
                break;

            case R.id.business_order_ship_ll:
                //待发货
                openShopPage(1, 2);
                break;
            case R.id.business_order_shiped_ll:
                //已发货
                openShopPage(1, 3);
                break;
            case R.id.business_order_refund_ll:
                //订单售后
                openShopPage(1, 4);
                break;
            case R.id.shop_rl:
                //我的店铺
                startActivity(new Intent(getActivity(), MyShop.class));
                break;
            case R.id.order_business_rl:
                //我的订单
                openShopPage(1, 0);
                break;
            case R.id.transfer_product_rl:
                //货物转移
                openShopPage(2, 0);
                break;
            case R.id.meeting_rl:
                //我的会议
                SelectContactsActivity.start(requireContext());
                break;
            case R.id.live_rl:
                //我的直播
                startActivity(new Intent(getActivity(), LiveActivity.class));
                break;
            case R.id.setting_rl:
                //设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rlMerchants:// 我的商家
                checkMerchantEntry();
                break;
            case R.id.rlSupplier:// 申请商家
                handleSupplierEntry();
                break;
            case R.id.rlContract:
                // 电子合同
                ContractListActivity.start(getContext());
                break;
            case R.id.zbeansLayout:
                // 我的Z币
                ZbeansActivity.start(getContext());
                break;
            case R.id.myKnowledgeRL:
                //我的知典
                startActivity(new Intent(getActivity(), MyKnowledgeActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // True for request code 1 with any result, and for any request that returns RESULT_OK;
        // either way the profile is reread.
        if (requestCode == 1 || resultCode == Activity.RESULT_OK) {
            refreshUserInfo();
        }
    }

    /**
     * Each view is null-checked because broadcasts and onResume can arrive before initViews binds
     * them. Values are read from coreManager.getSelf() on every call, so they reflect the
     * currently cached user.
     */
    private void refreshUserInfo() {
        if (avatarImg != null) {
            ImageLoader.getInstance().displayAvatar(coreManager.getSelf().getUserId(), avatarImg, true);
        }
        if (nickNameTv != null) {
            nickNameTv.setText(coreManager.getSelf().getNickName());
        }
        if (phoneNumberTv != null) {
            String phone = coreManager.getSelf().getTelephoneNoAreaCode();
            phoneNumberTv.setText(phone);
        }
    }

    /**
     * Copies five static SearchState values into the counter labels: the cart label shows
     * pageCount, the collection label totalCount, and the three business labels resetValueFirst,
     * resetValueSecond and resetValueThird. Nothing is fetched here; the labels show whatever
     * other code stored last.
     */
    private void refreshCounts() {
        if (buyerShopCarTv != null) {
            buyerShopCarTv.setText(String.valueOf(SearchState.pageCount));
        }
        if (buyerCollectedTv != null) {
            buyerCollectedTv.setText(String.valueOf(SearchState.totalCount));
        }
        if (businessOrderShipTv != null) {
            businessOrderShipTv.setText(String.valueOf(SearchState.resetValueFirst));
        }
        if (businessOrderShipedTv != null) {
            businessOrderShipedTv.setText(String.valueOf(SearchState.resetValueSecond));
        }
        if (businessOrderRefundTv != null) {
            businessOrderRefundTv.setText(String.valueOf(SearchState.resetValueThird));
        }
    }

    /**
     * Three outcomes depend on the shop field. With no shop, a dialog whose text and confirm
     * action depend on the real-name state read once when it is built. With a status other than
     * "1", a message or the resubmission screen. With status "1", a switch between buyer and
     * business panels. getShopStatus() must not return null, since equals is called on it.
     */
    private void handleShopEntry() {
        if (shop == null) {
            // 申请开店
            boolean isRealNamed = RealNameHelper.isRealNamed(requireContext());
            String tip;
            if (isRealNamed) {
                tip = getString(R.string.mall_apply_shop_tip);
            } else {
                tip = getString(R.string.mall_tip_real_name_first);
            }
            SelectionFrame frame = new SelectionFrame(getActivity());
            frame.setContent(null, tip, new SelectionFrame.SelectionFrameListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    if (isRealNamed) {
                        // 已实名
                        SettledIntroduceActivity.start(getContext(), new SettledInfoBean(1));
                    } else {
                        // 未实名
                        RealNameHelper.startRealName(getActivity());
                        // Real-name verification is started and a callback is handed over that
                        // opens the settlement introduction with the merchant bean.
                        RealNameHelper.verifyRealName(getActivity(), coreManager, new Runnable() {
                            @Override
                            public void run() {
                                SettledIntroduceActivity.start(getContext(), new SettledInfoBean(1));
                            }
                        });
                    }
                }
            });
            frame.show();
            return;
        }
        String status = shop.getShopStatus();
        if (!status.equals("1")) {
            // 非审核通过
            if (status.equals("0")) {
                // 正在审核中
                String msg = getString(R.string.mall_tip_shop_under_review);
                LoadingHelper.showError(requireContext(), msg);
            } else if (status.equals("-1")) {
                // 拒绝
                String msg = getString(R.string.mall_tip_shop_reject);
                // A rejected shop goes straight to the entry screen with the resubmission bean (1,
                // true) and no confirmation dialog.
                SettledInfoEntryActivity.start(getContext(), new SettledInfoBean(1, true));
            } else if (status.equals("-2")) {
                // 限制操作
                String msg = getString(R.string.mall_tip_shop_ban);
                LoadingHelper.showError(requireContext(), msg);
            } else {
                // 未知
                String msg = getString(R.string.mall_tip_shop_illegal_status);
                LoadingHelper.showError(requireContext(), msg);
            }
            return;
        }
        // Example: from false to true, both buyer panels are hidden, both business panels are
        // shown, and the entry label shows the buyer-entrance text, so the next tap leads back.
        isBusinessMode = !isBusinessMode;
        findViewById(R.id.buyer_ll).setVisibility(isBusinessMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_buyer_mall).setVisibility(isBusinessMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.business_ll).setVisibility(isBusinessMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_business_mall).setVisibility(isBusinessMode ? View.VISIBLE : View.GONE);
        entranceTv.setText(getString(isBusinessMode ? R.string.mall_buyer_entrance : R.string.mall_business_entrance));
    }

    /**
     * GETs the shop record with the access token. On a successful result with data, the reward
     * strategy is stored in SearchState.keptValueFirst, then the flag picks the target: 1 for
     * order management at tab index, 3 for the relation screen, anything else for goods transfer.
     * index matters only for flag 1. Network errors show nothing; a null record shows a toast.
     */
    private void openShopPage(int flag, int index) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().shopInfoUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Shop>(Shop.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(ObjectResult<Shop> shop) {
                        if (Result.checkSuccess(getActivity(), shop)) {
                            Shop mShop = shop.getData();
                            if (mShop != null) {
                                SearchState.keptValueFirst = mShop.getRewardStrategy();
                                if (flag == 1) { //订单管理
                                    BusinessOrderActivity.start(getActivity(), mShop.getShopId(), index);
                                } else if (flag == 3) { //我的关系
                                    RelationChildActivity.start(requireContext(), mShop.getShopId());
                                } else { //货物转移
                                    GoodsTransferActivity.start(getActivity(), mShop.getShopId());
                                }
                            } else {
                                Toast.makeText(getActivity(), "服务端没有返回shopId", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * The loading indicator is dismissed in both callbacks so it never stays up after a reply or
     * failure. On success the record, possibly null, is stored in the shop field before
     * handleShopEntry reads it.
     */
    private void checkShopEntrance() {
        LoadingHelper.showLoading(getContext());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().shopInfoUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Shop>(Shop.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }

                    @Override
                    public void onResponse(ObjectResult<Shop> shop) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(getContext(), shop)) {
                            // MeFragment.this is needed because the callback parameter named shop
                            // hides the field.
                            MeFragment.this.shop = shop.getData();
                            handleShopEntry();
                        }
                    }
                });
    }

    /**
     * Bean type 2 marks the supplier path; the merchant paths in this fragment use 1. An
     * unverified user gets a dialog whose confirm starts real-name verification.
     */
    private void handleSupplierEntry() {
        if (RealNameHelper.isRealNamed(requireContext())) {
            // 已实名，开店
            StoreListActivity.start(getContext(), new SettledInfoBean(2));
        } else {
            // 未实名
            new TipAlertDialog(getContext())
                    .setMessage(getString(R.string.mall_tip_real_name_first))
                    .setOnConfirmListener(v -> onSupplierVerifyClick(v))
                    .show();
        }
    }

    private void onSupplierVerifyClick(View v) {
        RealNameHelper.startRealName(getContext());
        // The callback handed to verifyRealName opens the supplier store list.
        RealNameHelper.verifyRealName(getContext(), coreManager, () -> openSupplierStoreList());
    }

    private void openSupplierStoreList() {
        StoreListActivity.start(getContext(), new SettledInfoBean(2));
    }

    /**
     * Same endpoint as checkShopEntrance but sent as POST; the record is passed straight to
     * handleMerchantShop and is not stored in the shop field. A network error dismisses the loader
     * and shows a network toast.
     */
    private void checkMerchantEntry() {
        LoadingHelper.showLoading(getContext());

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().shopInfoUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Shop>(Shop.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(getContext());
                    }

                    @Override
                    public void onResponse(ObjectResult<Shop> shop) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(getContext(), shop)) {
                            handleMerchantShop(shop.getData());
                        }
                    }
                });
    }

    /**
     * A null record means no shop, which leads to the application path through a real-name check.
     * Otherwise the status string picks the action; it must not be null, because a switch on a
     * null String throws. Unlike handleShopEntry, a rejected shop ("-1") asks for confirmation
     * before reopening the entry screen.
     */
    private void handleMerchantShop(Shop shop) {
        if (shop == null) {
            // 开店
            if (RealNameHelper.isRealNamed(requireContext())) {
                // 已实名，开店
                SettledIntroduceActivity.start(getContext(), new SettledInfoBean(1));
            } else {
                // 未实名
                new TipAlertDialog(getContext())
                        .setMessage(getString(R.string.mall_tip_real_name_first))
                        .setOnConfirmListener(v -> onMerchantVerifyClick(v))
                        .show();
            }
            return;
        }

        String shopStatus = shop.getShopStatus();
        switch (shopStatus) {
            case "1":
                // Status "1" opens the shop page; "0" and "-2" show errors, and any other value
                // gets the illegal-status message.
                startActivity(new Intent(getActivity(), MyShop.class));
                break;
            case "0":
                LoadingHelper.showError(requireContext(), getString(R.string.mall_tip_shop_under_review));
                break;
            case "-1":
                new TipAlertDialog(getContext())
                        .setMessage("开店申请已被拒绝，是否重新提交入驻资料？")
                        .setOnConfirmListener(v -> onShopRejectedRetry(v))
                        .show();
                break;
            case "-2":
                LoadingHelper.showError(requireContext(), getString(R.string.mall_tip_shop_ban));
                break;
            default:
                LoadingHelper.showError(requireContext(), getString(R.string.mall_tip_shop_illegal_status));
                break;
        }
    }

    private void onMerchantVerifyClick(View v) {
        RealNameHelper.startRealName(getContext());
        // The callback handed to verifyRealName opens the merchant settlement introduction with
        // bean type 1.
        RealNameHelper.verifyRealName(getContext(), coreManager, () -> openMerchantIntroduce());
    }

    private void openMerchantIntroduce() {
        SettledIntroduceActivity.start(getContext(), new SettledInfoBean(1));
    }

    private void onShopRejectedRetry(View v) {
        // The bean (1, true) is the same one handleShopEntry uses for a rejected shop.
        SettledInfoEntryActivity.start(getContext(), new SettledInfoBean(1, true));
    }

    /**
     * POSTs to roleUrl with no parameters, and the returned string sets the two rows: "1" shows
     * only the supplier row, "2" only the merchant row, "3" both, and any other value hides both.
     * On a network error or an unsuccessful result the rows keep their layout visibility. The
     * returned data must not be null, because a switch on a null String throws.
     */
    private void loadRoleVisibility() {
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().roleUrl)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                    }

                    @Override
                    public void onResponse(ObjectResult<String> role) {
                        if (Result.checkSuccess(getContext(), role)) {
                            switch (role.getData()) {
                                case "1":
                                    findViewById(R.id.rlMerchants).setVisibility(View.GONE);
                                    findViewById(R.id.rlSupplier).setVisibility(View.VISIBLE);
                                    break;

                                case "2":
                                    findViewById(R.id.rlMerchants).setVisibility(View.VISIBLE);
                                    findViewById(R.id.rlSupplier).setVisibility(View.GONE);
                                    break;

                                case "3":
                                    findViewById(R.id.rlMerchants).setVisibility(View.VISIBLE);
                                    findViewById(R.id.rlSupplier).setVisibility(View.VISIBLE);
                                    break;

                                default:
                                    findViewById(R.id.rlMerchants).setVisibility(View.GONE);
                                    findViewById(R.id.rlSupplier).setVisibility(View.GONE);
                                    break;
                            }
                        }
                    }
                });
    }
}
