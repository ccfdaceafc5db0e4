/*
 * Shows one shop's goods in a paged list, under a header with sort tabs, a one- or two-column
 * switch, a member-entry image, a commission entry and the shop's group chat. initData reads the
 * shop arguments, builds the header, wires the refresh, load-more and item-click listeners, then
 * requests the first goods page and the shop's room list. Paging state is shared through pageIndex
 * and loadedPageIndex: refresh and each sort change reset pageIndex to 0, load-more increments it,
 * and loadGoods either refills or appends to the goods list, rolling pageIndex back on failure.
 * For member shops, membership is fetched into isMember, which decides whether a goods tap opens
 * the detail screen.
 */
package com.sk.weichat.mall.buyer.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.event.EventCreateGroupFriend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.BroadcastActions;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.buyer.MemberGoodsActivity;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.view.GoodsListViewTwo;
import com.sk.weichat.mall.view.GoodsShopsListView;
import com.sk.weichat.mall.view.newview.DutyFreeWebViewActivity;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.ui.me.redpacket.CommissionsActivity;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.TipCommissionDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShopIndexFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private GoodsListViewTwo goodsListView;
    private View headerView = null;
    private ImageView priceSortIv;
    private TextView sortComprehensiveTv;
    private TextView salesTv;
    private TextView mallPriceTv;
    private LinearLayout mallPriceLl;
    /**
     * Backing list for the grid. A page 0 response replaces its content and later pages append,
     * and onGoodsClick indexes it with the clicked position.
     */
    private List<Goods> goods = new ArrayList<>();
    /**
     * Starts false. Until loadMemberStatus responds, a tap on a non-duty-free item in a member
     * shop goes to the activation dialog.
     */
    private boolean isMember = false;
    /**
     * Zero-based page the next loadGoods call requests. It is sent as the pageIndex parameter with
     * a page size of 20.
     */
    private int pageIndex;
    // Zero-based page whose items were last added to the list.
    private int loadedPageIndex;
    private String shopId;
    private int rewardStrategy;
    /**
     * Sent as sortType: 0 for comprehensive, 1 for sales, 2 for price. The header tabs highlight
     * through highlightSortTab positions 1, 2 and 3 for these.
     */
    private int sortType = 0;
    /**
     * Price direction, starting at 1. It toggles between 1 and 0 only while sortType is 2, yet it
     * is sent with every goods request.
     */
    private int upOrDown = 1;
    private ImageView activateMemberIv;
    /**
     * rewardStrategy values 3, 4 and 5 mark a member shop, and each member check in this class
     * compares against all three.
     */
    private int strategyMemberA = 3;
    private int strategyMemberB = 4;
    private int strategyMemberC = 5;
    /**
     * Sent as shopArea with every goods request. initData sets it once: "0" for the three member
     * strategies, "-1" otherwise.
     */
    private String shopArea = "";
    private ImageView showStateIv;
    private LinearLayout extractLayout;


    //店铺群信息
    private LinearLayout groupLl; //点击进入群聊按钮
    private TextView nameTv;    //群名称
    private TextView noticeTv;  // 群成员数
    private RoundedImageView goodsMainImage;//店铺图片
    private Handler handler = new Handler();
    /**
     * First entry of the room-list response. It stays null when the shop has no rooms, and groupLl
     * is only made visible once a room is found.
     */
    private MucRoom room = null;
    private String roomId;
    private String roomJid;
    private String shopImg;
    private String userId;
    private String nickName;
    private Friend friend;
    private GoodsShopsListView shopsListView;
    private boolean loaded = false;

    @Override
    protected void initData(Bundle savedInstanceState, boolean isVisibleToUser) {
        shopId = getArguments().getString("shopId");
        rewardStrategy = getArguments().getInt("rewardStrategy");
        shopImg = getArguments().getString("shopImg");

        // Example: rewardStrategy 4 gives shopArea "0", while rewardStrategy 1 gives "-1".
        if (rewardStrategy == strategyMemberA || rewardStrategy == strategyMemberB || rewardStrategy == strategyMemberC) {
            shopArea = "0";
        } else {
            shopArea = "-1";   //普通店铺
        }
        // Cached for the owner comparison in createGroupChat and for the friend lookup in
        // loadRoom.
        userId = coreManager.getSelf().getUserId();
        nickName = coreManager.getSelf().getNickName();


        // Static field set through the class, so each time this fragment initialises it resets the
        // grid to two columns, whatever the last toggle was.
        GoodsListViewTwo.spanCount = 2;
        initHeaderView();
        initListeners();
        // The goods and room requests run independently, and each response calls finishRefresh.
        loadGoods();

        loadRoom();

    }

    /**
     * Looks up the refresh layout and list on every call, but inflates, wires and adds the header
     * only while headerView is null, so a repeat call adds no second header. The member image, the
     * membership request and the extract layout's visibility are re-evaluated from rewardStrategy
     * each time.
     */
    private void initHeaderView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        goodsListView = (GoodsListViewTwo) findViewById(R.id.goods_lv);
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shop_index_header, goodsListView, false);
            priceSortIv = headerView.findViewById(R.id.price_sort_iv);
            sortComprehensiveTv = headerView.findViewById(R.id.comprehensive_sorting_tv);
            salesTv = headerView.findViewById(R.id.sales_tv);
            mallPriceLl = headerView.findViewById(R.id.mall_price_ll);
            mallPriceTv = headerView.findViewById(R.id.mall_price_tv);
            showStateIv = headerView.findViewById(R.id.show_state);
            nameTv = headerView.findViewById(R.id.tvName);
            noticeTv = headerView.findViewById(R.id.tvNotice);
            groupLl = headerView.findViewById(R.id.groupLl);
            goodsMainImage = headerView.findViewById(R.id.goods_main_image_iv);

            activateMemberIv = headerView.findViewById(R.id.activate_member_iv);
            sortComprehensiveTv.setOnClickListener(this);
            salesTv.setOnClickListener(this);
            mallPriceLl.setOnClickListener(this);
            priceSortIv.setOnClickListener(this);
            activateMemberIv.setOnClickListener(this);
            groupLl.setOnClickListener(this);

            showStateIv.setOnClickListener(this);
            goodsListView.addHeaderView(headerView);
            //提取
            extractLayout = headerView.findViewById(R.id.extractLayout);
            //佣金
            headerView.findViewById(R.id.btnYongJin).setOnClickListener(this);
        }
        // Only member strategies show the member-entry image and fetch membership. Other shops
        // leave isMember false, which onGoodsClick does not consult because it checks the strategy
        // first.
        if (rewardStrategy == strategyMemberA || rewardStrategy == strategyMemberB || rewardStrategy == strategyMemberC) {
            activateMemberIv.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(R.mipmap.members_only_pic2)
                    .fitCenter()
                    .into(activateMemberIv);
            loadMemberStatus();
        } else {
            activateMemberIv.setVisibility(View.GONE);
        }

        // The extract layout holding the commission button is shown only for strategy 5,
        // strategyMemberC.
        if (rewardStrategy == strategyMemberC) {
            extractLayout.setVisibility(View.VISIBLE);
        } else {
            extractLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // Pull-to-refresh reloads from page 0, while the list's own callback triggers load-more.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> onRefresh(refreshLayout1));

        goodsListView.setRefreshListener(() -> onLoadMore());

        goodsListView.setClickListener(position -> onGoodsClick(position));

    }

    /**
     * Resetting to page 0 makes the response clear the list. Only goods and, for member shops,
     * membership are reloaded here; room info is not.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 0;
        loadGoods();
        if (rewardStrategy == strategyMemberA || rewardStrategy == strategyMemberB || rewardStrategy == strategyMemberC) {
            loadMemberStatus();
        }
    }

    /**
     * Advances before requesting. If the request fails, decrementPage moves it back to the last
     * loaded page, so the next load-more asks for the same page again.
     */
    private void onLoadMore() {
        pageIndex += 1;
        loadGoods();
    }


    /**
     * Duty-free goods open the web view with the configured detail URL and the item id, regardless
     * of membership. Other goods in a member shop need isMember true to reach the detail screen.
     */
    private void onGoodsClick(int position) {
        if (goods.get(position).isDutyFreeGoods()) {
            DutyFreeWebViewActivity.startWithParams(getContext(), coreManager.getConfig().dutyFreeDetailUrl, goods.get(position).getId(), 2);
        } else {
            if (!isMember && (rewardStrategy == strategyMemberA || rewardStrategy == strategyMemberB || rewardStrategy == strategyMemberC)) {
                showActivateDialog();
            } else {
                GoodsDetailActivity.startWithShop(getContext(), (goods.get(position)).getId(), shopId);
            }
        }


    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btnYongJin: {
                showCommissionDialog();
            }
            break;
            case R.id.price_sort_iv: {
                // Direction only applies to the price sort (sortType 2). Clicks in other sort
                // modes are ignored. The reload starts again from page 0.
                if (sortType == 2) { //当前选中了价格，才能改变排序
                    if (upOrDown == 0) {
                        upOrDown = 1;
                    } else {
                        upOrDown = 0;
                    }
                    pageIndex = 0;
                    loadGoods();
                }
            }
            break;
            case R.id.comprehensive_sorting_tv: {
                highlightSortTab(1);
                pageIndex = 0;
                sortType = 0;
                loadGoods();
            }
            break;
            case R.id.sales_tv: {
                highlightSortTab(2);
                pageIndex = 0;
                sortType = 1;
                loadGoods();
            }
            break;
            case R.id.mall_price_ll: {
                highlightSortTab(3);
                pageIndex = 0;
                sortType = 2;
                loadGoods();
            }
            break;
            case R.id.activate_member_iv: {
                bundle = new Bundle();
                bundle.putString("shopId", shopId);
                bundle.putInt("rewardStrategy", rewardStrategy);
                ActivityJumper.jump(getContext(), MemberGoodsActivity.class, bundle, false);
            }
            break;
            case R.id.show_state: {
                // Flips between 2 and 1 columns and rebinds the current list without a network
                // request.
                if (GoodsListViewTwo.spanCount == 2) {
                    GoodsListViewTwo.spanCount = 1;
                } else {
                    GoodsListViewTwo.spanCount = 2;
                }
                goodsListView.setData(goods, rewardStrategy);
            }
            break;
            case R.id.groupLl: {
                createGroupChat();
            }
            break;
        }
    }

    /**
     * The dialog passes the chosen position on to CommissionsActivity, together with the shop id.
     */
    private void showCommissionDialog() {
        new TipCommissionDialog(getContext()).setOnSelectListener(position -> openCommissions(position)).show();
    }

    private void openCommissions(int position) {
        CommissionsActivity.start(getContext(), shopId, position);
    }

    /**
     * Resets all three tabs to the normal colour first, so at most one stays highlighted. A
     * position outside 1 to 3 leaves none highlighted.
     */
    private void highlightSortTab(int position) {
        sortComprehensiveTv.setTextColor(getResources().getColor(R.color.text_value));
        salesTv.setTextColor(getResources().getColor(R.color.text_value));
        mallPriceTv.setTextColor(getResources().getColor(R.color.text_value));
        if (position == 1) {
            sortComprehensiveTv.setTextColor(getResources().getColor(R.color.video_text_size));
        } else if (position == 2) {
            salesTv.setTextColor(getResources().getColor(R.color.video_text_size));
        } else if (position == 3) {
            mallPriceTv.setTextColor(getResources().getColor(R.color.video_text_size));
        }
    }

    /**
     * The confirm button dismisses the dialog and opens MemberGoodsActivity with the same shopId
     * and rewardStrategy extras as the member-entry image.
     */
    private void showActivateDialog() {
        final Dialog activateDialog = new Dialog(getContext(), R.style.MyDialog);
        Window window = ClickGuard.initDialogWindow(getContext(), activateDialog, 0.9);
        window.setContentView(R.layout.dialog_activate_member);
        TextView confirm = window.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activateDialog != null) {
                    activateDialog.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("shopId", shopId);
                bundle.putInt("rewardStrategy", rewardStrategy);
                ActivityJumper.jump(getContext(), MemberGoodsActivity.class, bundle, false);
            }
        });
    }

    /**
     * Also finishes the refresh indicator, because onRefresh calls this together with loadGoods.
     */
    private void loadMemberStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().shopMemberCheckUrl)      // 会员状态
                .params(params)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        refreshLayout.finishRefresh();

                        // Only result code 300106 marks a non-member, and any other code sets
                        // isMember true. On a network error isMember keeps its previous value.
                        if (result.getResultCode() == 300106) { // 不是会员不能购买
                            isMember = false;
                        } else {
                            isMember = true;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    /**
     * Sends type 1 when the current user owns the room and 2 otherwise. Both a result code other
     * than 1 and a network error reset MyApplication.currentRoomJid to "compatible".
     */
    private void createGroupChat() {
        LoadingHelper.showLoading(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);

        if (room.getUserId().equals(userId)) { // 拥有者
            params.put("type", "1");
        } else { // 其他用户
            params.put("type", "2");
        }
        // Set before the join request is sent, so it already holds the room's jid while the
        // request runs.
        MyApplication.currentRoomJid = room.getJid();
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().ROOM_JOIN)   //群聊接口
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        // On success, posts EventCreateGroupFriend with the room, then uses the
                        // fragment's handler to open the chat 500 ms later, with the room jid and
                        // name.
                        if (result.getResultCode() == 1) {
                            EventBus.getDefault().post(new EventCreateGroupFriend(room));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openChat(room.getJid(), room.getName());
                                }
                            }, 500);
                        } else {
                            // 加入失败时恢复默认值
                            MyApplication.currentRoomJid = "compatible";
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(getActivity());
                        MyApplication.currentRoomJid = "compatible";
                    }
                });
    }

    private void loadRoom() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Asks for up to 1000 rooms from page 0, but only the first one is used.
        params.put("type", "0");
        params.put("pageIndex", "0");
        params.put("shopId", shopId);
        params.put("pageSize", "1000");

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().SHOP_ROOM_LIST)
                .params(params)
                .build()
                .execute(new ArrayCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        refreshLayout.finishRefresh();
                        List<MucRoom> rooms = result.getData();
                        if (rooms != null && rooms.size() > 0) {
                            groupLl.setVisibility(View.VISIBLE);
                            room = rooms.get(0);
                            if (room != null) {
                                roomId = room.getId();
                                roomJid = room.getJid();
                                // Local friend record for this room, looked up by the current
                                // user's id and the room jid.
                                friend = FriendDao.getInstance().getFriend(userId, roomJid);
                                nameTv.setText(room.getName());
                                String members = getContext().getString(R.string.members_num);
                                // Fills the members_num template with the member count as text.
                                // For example, a room of 12 users fills it with "12".
                                noticeTv.setText(String.format(members, String.valueOf(room.getUserSize())));
                                ImageLoader.getInstance().displayImage(shopImg, goodsMainImage);
                            }
                        }
                    }


                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(getContext());
                    }
                });
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopArea", shopArea);
        params.put("shopId", shopId);
        params.put("sortType", String.valueOf(sortType));
        params.put("upOrDown", String.valueOf(upOrDown));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().shopGoodsUrl)      //商品列表
                .params(params)
                .build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        refreshLayout.finishRefresh();
                        // Reads pageIndex when the response arrives: page 0 clears the list before
                        // adding, and any other page appends.
                        if (Result.checkSuccess(getContext(), result)) {
                            if (pageIndex == 0) {
                                goods.clear();
                            }
                            loadedPageIndex = pageIndex;
                            List<Goods> list = result.getData();
                            // A full page of 20 keeps load-more enabled. A short page, for example
                            // 13 items, turns it off, treating that page as the last.
                            goodsListView.setNeedPull(list.size() >= 20);
                            goods.addAll(list);
                            // Rebinds the whole accumulated list with rewardStrategy after every
                            // successful page.
                            goodsListView.setData(goods, rewardStrategy);
                        } else {
                            // A failed result leaves the list as it is and rolls pageIndex back,
                            // the same as a network error.
                            decrementPage();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showNetError(getContext());
                        decrementPage();
                    }
                });
    }

    /**
     * Passes the room jid as userId and the room name as nickName, with isGroupChat true, then
     * broadcasts a UI update.
     */
    private void openChat(String roomJid, String roomName) {
        Intent chatIntent = new Intent(getContext(), MucChatActivity.class);
        chatIntent.putExtra("userId", roomJid);
        chatIntent.putExtra("nickName", roomName);
        chatIntent.putExtra("isGroupChat", true);
        startActivity(chatIntent);

        BroadcastActions.broadcastUiUpdate(getContext());
    }

    /**
     * Returns pageIndex to the last page shown after a failed load. For example, a failure on
     * page 3 leaves 2, and a failed refresh keeps paging after the list that is still shown.
     */
    private void decrementPage() {
        pageIndex = loadedPageIndex;
        // Clamps to 0, so a later request never asks for a negative page.
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_index;
    }
}
