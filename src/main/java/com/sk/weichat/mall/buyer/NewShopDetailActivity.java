/*
 * Shows a mall shop page. It loads the shop's details from the server, fills in the header
 * (avatar, name and HTML announcement), and then hosts three fragment pages in a pager whose tab
 * headers stay in step with swipes. The shop id comes from the launch intent or from a
 * goods-detail JSON, and an optional parent id and invite code go with the shop-detail request; a
 * server code asking for an invite code opens an input dialog that retries the load. Collection
 * state is checked on start and toggled with add or cancel requests, and the returned id is kept
 * for later cancels. Sharing fetches a share code, builds a URL, and shows a dialog whose rendered
 * view is captured as a bitmap to save, post, upload to a chat or pass to other share targets,
 * while a chat button opens a conversation with the shop owner that carries the goods the page was
 * opened from.
 */
package com.sk.weichat.mall.buyer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.example.qrcode.utils.QRCodeEncoder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.view.ShareSender;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.FileSender;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.holder.MutableIntBox;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.GoodsDetail;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
import com.sk.weichat.mall.buyer.shop.ShopCategoryFragment;
import com.sk.weichat.mall.buyer.shop.ShopGoodsFragment;
import com.sk.weichat.mall.buyer.shop.ShopIndexFragment;
import com.sk.weichat.mall.view.GoodsListView;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoImageActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.BitmapFileUtils;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.log.LogUtils;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.VerifyDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The start methods differ only in which extras they set, and onCreate reads all of them. The shop
 * must be loaded before the pager adapter, sharing, chat or collection can use it.
 */
public class NewShopDetailActivity extends BaseActivity {

    /**
     * Shop id that every request sends; when the page is opened from a goods detail, the goods
     * detail's shop id replaces it.
     */
    private String shopId;
    /**
     * Optional; sent with the shop-detail and share-code requests only when it is non-empty.
     */
    private String parentId;
    /**
     * Optional invite code from the intent or from the invite dialog, read each time loadShopInfo
     * builds its request.
     */
    private String inviteCode;

    private SmartRefreshLayout refreshLayout;
    private GoodsListView goodsListView;
    private ExpandableTextView announcementTv;
    private FloatingActionButton carFab;
    private ImageView avatarImg;
    private TextView collectionTv;
    private TextView nameTv;

    /**
     * Null until the shop-detail request succeeds; sharing, chat, collection and the pager adapter
     * all check for it or are only set up after it is set.
     */
    private Shop shop;
    /**
     * Zero-based page to request next from the goods list; a refresh resets it to 0 and each
     * load-more adds one before requesting.
     */
    private int pageIndex;
    // Zero-based page whose items were last added to the list.
    private int loadedPageIndex;
    private Context appContext;

    /**
     * Goods gathered across pages; cleared only when page 0 loads successfully, and indexed by the
     * list view's click position.
     */
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * Set only when the page is opened through startByGoodsDetail; it decides whether the chat
     * button is visible and supplies the goods card sent into the chat.
     */
    private GoodsDetail goodsDetail;

    /**
     * Id returned by the collection check and sent as the id of a cancel request; an add request
     * sends the shop id instead.
     */
    private String collectId;
    private boolean isCollected;

    private Dialog dialog = null;
    /**
     * Shop share URL built from the share code; it is encoded into the QR code, copied by the
     * copy-link button and sent along with uploaded images.
     */
    private String url;
    /**
     * Paths handed to the file uploader; the send-to-friends handler clears it first, so it holds
     * only the latest captured image.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Pixel size from DensityUtil2, used as both the width and the height of the share QR code.
     */
    private int qrCodeSize;
    private TextView webTv;
    private TextView webLine;
    private TextView goodsTv;
    private TextView goodsLine;
    private TextView mallClassifyTv;
    private TextView mallClassifyLine;

    private ViewPager contentPager;
    /**
     * Zero-based pager page; the tab header methods take this page plus one, so page 0 matches tab
     * 1.
     */
    private int currentPage = 0;
    /**
     * Pager page order is 0 index, 1 goods, 2 category, which matches the three tab click handlers
     * and the page listener's tab offset.
     */
    private String[] fragmentClassNames = new String[]{ShopIndexFragment.class.getName(), ShopGoodsFragment.class.getName(), ShopCategoryFragment.class.getName()};

    private ShopPagerAdapter pagerAdapter = null;
    /**
     * Expansion state for the announcement view; bindShopInfo uses only key 0.
     */
    private SparseBooleanArray expandStates = null;

    /**
     * Passes the whole goods detail as JSON. onCreate parses it and takes the shop id from it,
     * which also keeps the chat button visible.
     */
    public static void startByGoodsDetail(Context ctx, String goodsDetailJson) {
        Intent intent = new Intent(ctx, NewShopDetailActivity.class);
        intent.putExtra("goodsDetail", goodsDetailJson);
        ctx.startActivity(intent);
    }

    public static void startByShopId(Context ctx, String shopId) {
        Intent intent = new Intent(ctx, NewShopDetailActivity.class);
        intent.putExtra("shopId", shopId);
        ctx.startActivity(intent);
    }

    public static void startByShopAndParent(Context ctx, String shopId, String parentId) {
        Intent intent = new Intent(ctx, NewShopDetailActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("parentId", parentId);
        ctx.startActivity(intent);
    }

    public static void startByShopAndInvite(Context ctx, String shopId, String inviteCode) {
        Intent intent = new Intent(ctx, NewShopDetailActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("inviteCode", inviteCode);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mall_shop_detail);
        appContext = this;
        shopId = getIntent().getStringExtra("shopId");
        parentId = getIntent().getStringExtra("parentId");
        inviteCode = getIntent().getStringExtra("inviteCode");

        String goodsDetailJson = getIntent().getStringExtra("goodsDetail");
        // When a goods-detail JSON is given, its shop id overrides any shopId extra.
        if (!TextUtils.isEmpty(goodsDetailJson)) {
            goodsDetail = JSON.parseObject(goodsDetailJson, GoodsDetail.class);
            // If parsing fails, a toast shows and onCreate returns before any view or listener is
            // set up, so nothing loads.
            if (goodsDetail == null) {
                ToastUtil.showToast(mContext, getString(R.string.unknown));
                return;
            }
            shopId = goodsDetail.getShopId();
        }

        qrCodeSize = DensityUtil2.getQrCodeSize(mContext);

        initTitleAndTabs();
        initViews();

        initListeners();

        initViewPager();

        // Shop info and collection state load in parallel. The goods list here is filled only by
        // pull-to-refresh or load-more, not on start.
        loadShopInfo();
        loadCollectId();
    }

    private void initViewPager() {
        contentPager = findViewById(R.id.vpContainer);
    }


    private void initTitleAndTabs() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        webTv = (TextView) findViewById(R.id.web_tv);
        webLine = (TextView) findViewById(R.id.web_line);
        goodsTv = (TextView) findViewById(R.id.goods_tv);
        goodsLine = (TextView) findViewById(R.id.goods_line);
        mallClassifyTv = (TextView) findViewById(R.id.mall_classify_tv);
        mallClassifyLine = (TextView) findViewById(R.id.mall_classify_line);

        tvTitle.setText(getString(R.string.mall_shop_detail));
        findViewById(R.id.iv_title_right).setOnClickListener(this::onShareClick);

        // 首页，商品，分类
        findViewById(R.id.webLl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabState(1);
                currentPage = 0;
                contentPager.setCurrentItem(currentPage);
            }
        });

        findViewById(R.id.goodsLl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabState(2);
                currentPage = 1;
                contentPager.setCurrentItem(currentPage);
            }
        });

        findViewById(R.id.mall_classify_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabState(3);
                currentPage = 2;
                contentPager.setCurrentItem(currentPage);
            }
        });

        // 搜索商品
        findViewById(R.id.fl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search with an empty keyword, limited to this shop; tapping the search
                // field below does the same.
                ShopGoodsSearchActivity.start(mContext, "", shopId);

            }
        });

        // 搜索商品
        findViewById(R.id.search_product_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopGoodsSearchActivity.start(mContext, "", shopId);

            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }


    private void onShareClick(View view) {
        // Ignores rapid repeat taps, and does nothing until the shop has loaded, because the share
        // dialog shows the shop's image and name.
        if (ClickGuard.isFastClick()) return;

        if (shop == null) return;
        loadShareInfo();
    }

    private void initViews() {
        expandStates = new SparseBooleanArray();
        avatarImg = findViewById(R.id.avatar_img);
        nameTv = findViewById(R.id.name_tv);
        carFab = findViewById(R.id.car_fab);
        // Tints the chat button with the app theme color.
        carFab.setBackgroundTintList(ColorStateList.valueOf(ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor()));
        refreshLayout = findViewById(R.id.refreshLayout);
        goodsListView = findViewById(R.id.goods_lv);
        goodsListView = findViewById(R.id.goods_lv);
        collectionTv = findViewById(R.id.ivCollection);
        announcementTv = findViewById(R.id.expand_text_view);
        collectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the request answers; the response and error
                // callbacks both re-enable it, so two toggles never overlap.
                if (shop == null) return;
                collectionTv.setClickable(false);
                toggleCollection();

            }
        });
        // Without a goods detail the chat button is hidden, since startChat builds its goods card
        // from goodsDetail.
        if (goodsDetail == null) {
            carFab.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets all three tabs to the inactive color and a hidden underline, then highlights the one
     * given by the 1-based position; any other value leaves every tab inactive.
     */
    private void updateTabState(int position) {
        webTv.setTextColor(getResources().getColor(R.color.text_value));
        goodsTv.setTextColor(getResources().getColor(R.color.text_value));
        mallClassifyTv.setTextColor(getResources().getColor(R.color.text_value));

        webLine.setVisibility(View.INVISIBLE);
        goodsLine.setVisibility(View.INVISIBLE);
        mallClassifyLine.setVisibility(View.INVISIBLE);


        if (position == 1) {
            webTv.setTextColor(getResources().getColor(R.color.BLACK));
            webLine.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            goodsTv.setTextColor(getResources().getColor(R.color.BLACK));
            goodsLine.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            mallClassifyTv.setTextColor(getResources().getColor(R.color.BLACK));
            mallClassifyLine.setVisibility(View.VISIBLE);
        }
    }

    private void onChatClick(View view) {
        startChat();
    }

    private void initListeners() {
        carFab.setOnClickListener(this::onChatClick);
        // Pull-to-refresh restarts from page 0, and the list view's own load-more trigger moves
        // forward one page.
        refreshLayout.setOnRefreshListener((layout) -> this.onRefresh(layout));
        goodsListView.setRefreshListener(() -> this.loadMoreGoods());
        goodsListView.setClickListener(this::onGoodsItemClick);
    }

    private void onRefresh(RefreshLayout layout) {
        pageIndex = 0;
        loadGoods();
    }

    private void loadMoreGoods() {
        pageIndex++;
        loadGoods();
    }

    private void onGoodsItemClick(int position) {
        // The position indexes goodsList, which is the list last passed to setData.
        GoodsDetailActivity.startWithShop(mContext, goodsList.get(position).getId(), shopId);
    }


    /**
     * Sends an add when not collected and a cancel when collected. For example, when not collected
     * it sends the shopId to MALL_COLLECTION_ADD; when collected it sends the collectId to
     * MALL_COLLECTION_CANCEL. The type is "1" here and in the check request.
     */
    private void toggleCollection() {

        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("id", !isCollected ? shopId : collectId);
        params.put("type", "1");
        String url = !isCollected ? coreManager.getConfig().MALL_COLLECTION_ADD : coreManager.getConfig().MALL_COLLECTION_CANCEL;
        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        collectionTv.setClickable(true);
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            // Both lines read isCollected before updateCollectState flips it: an
                            // add posts 1 and shows the success toast, and a cancel posts 2 and
                            // shows the canceled toast.
                            EventBus.getDefault().post(new MutableIntBox(isCollected ? 2 : 1));
                            ToastUtil.showToast(mContext, getString(!isCollected ? R.string.collection_success : R.string.tip_collection_canceled));
                            updateCollectState();
                            // After an add the new collection's id is not yet known, so the check
                            // runs again to fetch it for a later cancel.
                            if (isCollected) {
                                loadCollectId();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        collectionTv.setClickable(true);
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void loadCollectId() {

        Map<String, String> params = new HashMap<>();
        params.put("id", shopId);
        params.put("type", "1");
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().MALL_COLLECTION_CHECK)
                .params(params)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Result code 400102 is skipped with no checkSuccess call and no change of
                        // state; every other result goes through checkSuccess.
                        if (result == null || result.getResultCode() != 400102) {
                            if (Result.checkSuccess(mContext, result)) {
                                // A successful query sets isCollected, so the query can run again
                                // after a new collection, and the returned data becomes the id
                                // that a later cancel request sends.
                                isCollected = true;
                                collectionTv.setText(getString(R.string.cancel_attention));
                                collectId = result.getData();
                                String data = result.getData();
                                LogUtils.log("log-->>", "data = " + data);
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void updateCollectState() {
        // Flips the flag rather than setting it, so each successful add or cancel must call this
        // exactly once.
        isCollected = !isCollected;
        // Example: after a successful cancel, isCollected becomes false and the label shows the
        // star text.
        collectionTv.setText(getString(!isCollected ? R.string.star : R.string.cancel_attention));
    }

    /**
     * Confirming stores the entered code and reloads the shop; cancelling does nothing further, so
     * shop stays null.
     */
    private void showInviteCodeDialog() {
        VerifyDialog dialog = new VerifyDialog(mContext);
        dialog.setVerifyClickListener(getString(R.string.mall_search_input_invited_code_title),
                getString(R.string.mall_search_input_invited_code),
                new VerifyDialog.VerifyClickListener() {
                    @Override
                    public void onConfirm(String code) {
                        inviteCode = code;
                        loadShopInfo();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        dialog.show();
    }


    private void loadShopInfo() {
        LoadingHelper.showLoading(this);

        String url;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        if (!TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }

        // A local copy lets the request change the shop id it sends without touching the field
        // that other requests use.
        String shopId = this.shopId;
        if (!TextUtils.isEmpty(inviteCode)) {
            // The literal code "500" sends an empty shop id and no invite code; any other
            // non-empty code is sent along with the shop id.
            if (inviteCode.equals("500")) {
                shopId = "";
            } else {
                params.put("inviteCode", inviteCode);
            }
        }

        params.put("shopId", shopId);
        url = coreManager.getConfig().MALL_SHOP_DETAIL;
        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new ObjectCallback<Shop>(Shop.class) {
                    @Override
                    public void onResponse(ObjectResult<Shop> result) {
                        LoadingHelper.dismissLoading();
                        // A successful load fills the header, then builds a new pager adapter, so
                        // the fragments' getItem can read the shop; this happens again on each
                        // success, for example after an invite-code retry.
                        if (Result.checkSuccess(mContext, result) && result.getData() != null) {
                            shop = result.getData();
                            bindShopInfo();
                            pagerAdapter = new ShopPagerAdapter(getSupportFragmentManager(), mContext);
                            contentPager.setAdapter(pagerAdapter);
                            contentPager.setOnPageChangeListener(pageChangeListener);
                            contentPager.setCurrentItem(currentPage);
                        } else if (result.getResultCode() == 1040108) {
                            // 店铺需要邀请码时弹出输入框
                            showInviteCodeDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error only the loading indicator is closed; no message is
                        // shown and nothing retries.
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    private void loadGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        params.put("pageIndex", String.valueOf(pageIndex));
        // The page size of 20 must match the threshold checked in the response below.
        params.put("pageSize", String.valueOf(20));
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().MALL_SHOP_GOODS_LIST)
                .params(params)
                .build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        refreshLayout.finishRefresh();
                        if (Result.checkSuccess(mContext, result)) {
                            // Only a successful page 0 replaces the list; later pages are
                            // appended.
                            if (pageIndex == 0) {
                                goodsList.clear();
                            }
                            loadedPageIndex = pageIndex;
                            // This local name shadows the field, so the lines below reach the
                            // field through NewShopDetailActivity.this.
                            List<Goods> goodsList = result.getData();
                            // A full page keeps load-more enabled; for example, page 1 returning 7
                            // items turns it off.
                            goodsListView.setNeedPull(goodsList.size() >= 20);
                            NewShopDetailActivity.this.goodsList.addAll(goodsList);
                            goodsListView.setData(NewShopDetailActivity.this.goodsList);
                        } else {
                            // A failure reported by the server resets the page index the same way
                            // as a network error.
                            rollbackPageIndex();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        ToastUtil.showError(mContext);
                        rollbackPageIndex();
                    }
                });
    }


    /**
     * The share code depends on the shop and on the parent id when there is one; only a successful
     * answer opens the dialog.
     */
    private void loadShareInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        if (!TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().mallShopShareCode)
                .params(params)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // Uses the shopId field, so the URL matches the shop the code was
                            // requested for.
                            url = MallUrlUtils.buildShopUrl(shopId, result.getData());
                            showShareDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private static int screenWidth;
    private static int screenHeight;

    private void showShareDialog() {

        dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window is sized and given content, so getWindow returns
        // the live window and these attributes apply to it.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置宽度为屏幕宽度
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels * 1;
        window.setAttributes(lp);

        window.setContentView(R.layout.shop_dialog);
        // Turning on the decor view's drawing cache lets each share action read the rendered
        // dialog as a bitmap through getDrawingCache.
        window.getDecorView().setDrawingCacheEnabled(true);
        window.getDecorView().buildDrawingCache();

        // 商城，图片，图片，我的shop，二维码
        RelativeLayout bgLl = (RelativeLayout) window.findViewById(R.id.bg_ll);
        TextView savePicTv = (TextView) window.findViewById(R.id.save_pic_tv);
        TextView zhishiFriendsTv = (TextView) window.findViewById(R.id.zhishi_friends_tv);
        TextView weichatShareTv = (TextView) window.findViewById(R.id.weichat_share_tv);
        TextView qqFriendsTv = (TextView) window.findViewById(R.id.qq_friends_tv);
        TextView friendsCircleTv = (TextView) window.findViewById(R.id.friends_circle_tv);
        TextView copyLinkTv = (TextView) window.findViewById(R.id.copy_link_tv);

        // 背景块布局，取消
        LinearLayout allBottomLl = (LinearLayout) window.findViewById(R.id.all_bottom_ll);
        TextView cancelTv = (TextView) window.findViewById(R.id.cancel_tv);

        // 顶部布局
        RoundedImageView picIv = (RoundedImageView) window.findViewById(R.id.pic_iv);
        TextView mallNameTv = (TextView) window.findViewById(R.id.name_tv);
        ImageView codeIv = (ImageView) window.findViewById(R.id.code_iv);
        // 个人信息
        ImageView avatarImg = (ImageView) window.findViewById(R.id.avatar_img);
        TextView nickNameTv = (TextView) window.findViewById(R.id.nick_name_tv);
        TextView phoneNumTv = (TextView) window.findViewById(R.id.phone_number_tv);

        // 要截屏的布局
        TextView zhishiCircleTv = (TextView) window.findViewById(R.id.zhishi_circle_tv);
        LinearLayout llDialog = (LinearLayout) window.findViewById(R.id.ll_dialog);

        // The signed-in user's avatar, nickname and phone are filled in before the shop check
        // below.
        ImageLoader.getInstance().displayAvatar(ApiConfig.requireSelf(mContext).getUserId(), avatarImg, true);

        nickNameTv.setText(ApiConfig.requireSelf(mContext).getNickName());

        String telephone = ApiConfig.requireSelf(mContext).getTelephoneNoAreaCode();

        // Masks the phone as its first two characters, four asterisks and its last character, for
        // example "12345678" becomes "12****8". Numbers of three characters or fewer leave the
        // field unset.
        if (!TextUtils.isEmpty(telephone) && telephone.length() > 3) {
            phoneNumTv.setText(telephone.substring(0, 2) + "****" + telephone.substring(telephone.length() - 1, telephone.length()));
        }

        // Without a shop the method returns here, before the QR code, the shop image, the name and
        // the button listeners are set.
        if (shop == null) {
            return;
        }
        // The QR code encodes the share url as a square of qrCodeSize pixels.
        codeIv.setImageBitmap(QRCodeEncoder.createQRCode(url, qrCodeSize, qrCodeSize));
        ImageLoader.getInstance().displayImage(shop.getShopImg(), picIv);
        mallNameTv.setText(shop.getShopName());

        final View decorView = window.getDecorView();
        // 保存至圈子
        zhishiCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each capture action switches to the share background and clears the dialog
                // background before reading the drawing cache. The circle, friends and save
                // actions hide the bottom bar with GONE, while the three that call saveShareImage
                // use INVISIBLE.
                bgLl.setBackgroundResource(R.mipmap.share_back);
                allBottomLl.setVisibility(View.GONE);
                llDialog.setBackgroundResource(R.color.transparent);

                screenWidth = DensityUtil2.getScreenWidth(mContext);
                screenHeight = DensityUtil2.getScreenHeight(mContext);
                Bitmap bitmap = decorView.getDrawingCache();
                if (bitmap != null) {
                    // The saved image's URI goes to the post-image screen as a string extra.
                    Uri uri = BitmapFileUtils.saveShareImageUri(appContext, bitmap);
                    Intent intent = new Intent();
                    intent.setClass(mContext, SendShuoshuoImageActivity.class);
                    intent.putExtra("imageUri", uri.toString());
                    startActivity(intent);
                }
            }
        });
        // 保存至好友
        zhishiFriendsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLl.setBackgroundResource(R.mipmap.share_back);
                allBottomLl.setVisibility(View.GONE);
                llDialog.setBackgroundResource(R.color.transparent);

                screenWidth = DensityUtil2.getScreenWidth(mContext);
                screenHeight = DensityUtil2.getScreenHeight(mContext);
                Bitmap bitmap = decorView.getDrawingCache();
                if (bitmap != null) {
                    Uri uri = BitmapFileUtils.saveShareImageUri(appContext, bitmap);
                    // The saved image's file path goes into imagePaths, which the upload task
                    // sends as a list; each tap replaces the earlier path.
                    File file = getFileFromUri(uri);
                    String upload_file = file.getPath();
                    imagePaths.clear();
                    imagePaths.add(upload_file);
                    new ShareImageUploadTask().execute();
                }
            }
        });
        // 保存至本地
        savePicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLl.setBackgroundResource(R.mipmap.share_back);
                allBottomLl.setVisibility(View.GONE);
                llDialog.setBackgroundResource(R.color.transparent);

                screenWidth = DensityUtil2.getScreenWidth(mContext);
                screenHeight = DensityUtil2.getScreenHeight(mContext);
                Bitmap bitmap = decorView.getDrawingCache();
                if (bitmap != null) {
                    // Hands the captured bitmap to BitmapFileUtils.shareImage; a null cache does
                    // nothing.
                    BitmapFileUtils.shareImage(appContext, bitmap);
                }
            }
        });
        // 保存至微信好友
        weichatShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLl.setBackgroundResource(R.mipmap.share_back);
                llDialog.setBackgroundResource(R.color.transparent);
                saveShareImage(allBottomLl, decorView);
            }
        });
        // 保存至qq好友
        qqFriendsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLl.setBackgroundResource(R.mipmap.share_back);
                llDialog.setBackgroundResource(R.color.transparent);
                saveShareImage(allBottomLl, decorView);
            }
        });
        // 保存至朋友圈
        friendsCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLl.setBackgroundResource(R.mipmap.share_back);
                llDialog.setBackgroundResource(R.color.transparent);
                saveShareImage(allBottomLl, decorView);
            }
        });
        // 复制链接
        copyLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the share url built in loadShareInfo.
                ClickGuard.copyToClipboard(appContext, url);
            }
        });
        // 取消
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field points at the dialog most recently created by showShareDialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Hides the bottom bar (INVISIBLE keeps its space in the layout), captures the dialog's
     * drawing cache and hands the bitmap to ShareSender; if the cache is null nothing is sent.
     */
    private void saveShareImage(LinearLayout allBottomLl, View decorView) {
        allBottomLl.setVisibility(View.INVISIBLE);

        screenWidth = DensityUtil2.getScreenWidth(mContext);
        screenHeight = DensityUtil2.getScreenHeight(mContext);
        Bitmap bitmap = decorView.getDrawingCache();
        if (bitmap != null) {
            ShareSender.sendImage(appContext, bitmap);
        }
    }


    // 上传分享图片
    private class ShareImageUploadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Loading shows on the UI thread before the upload starts, and onPostExecute closes it
            // for every result code.
            LoadingHelper.showLoading(mContext);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Result codes: 1 means no network, 2 means any upload or response failure, 3 means
            // the image was uploaded and sent.
            if (!NetworkHelper.isNetworkAvailable()) {
                return 1;
            }
            Map<String, String> map = new HashMap<>();
            map.put("access_token", coreManager.getSelfStatus().accessToken);
            map.put("userId", "" + coreManager.getSelf().getUserId());
            // validTime is sent as the string "-1", built by string concatenation like userId.
            map.put("validTime", "" + (-1));
            String respStr = new FileUploader().upload(coreManager.getConfig().uploadUrl, map, imagePaths);

            if (TextUtils.isEmpty(respStr)) {
                return 2;
            }
            UploadFileResult respEntity = JSON.parseObject(respStr, UploadFileResult.class);

            if (!Result.checkSuccess(mContext, respEntity)) {
                return 2;
            } else if (respEntity.getSuccess() != respEntity.getTotal()) {
                return 2;
            } else if (respEntity.getData() != null) {
                UploadFileResult.Data data = respEntity.getData();
                if (data.getImages() != null && data.getImages().size() > 0) {
                    // Only the first image's original URL is sent, together with the share url,
                    // through FileSender.
                    String http_url = data.getImages().get(0).getOriginalUrl();
                    FileSender.sendSystemTransfer(mContext, coreManager, http_url, url);
                    return 3;
                } else {
                    return 2;
                }
            } else {
                return 2;
            }
        }

        @Override
        protected void onPostExecute(Integer r) {
            super.onPostExecute(r);
            // Loading is dismissed for results 1, 2 and the sent case (3).
            if (r == 1) {
                LoadingHelper.dismissLoading();
            } else if (r == 2) {
                LoadingHelper.dismissLoading();
            } else if (r == 3) {
                LoadingHelper.dismissLoading();
            }
        }
    }

    private void startChat() {
        if (shop == null) return;
        // The owner of the shop cannot open a chat with it.
        if (TextUtils.equals(coreManager.getSelf().getUserId(), shop.getUserId())) {
            ToastUtil.showToast(mContext, getString(R.string.mall_cannot_talk_self));
            return;
        }

        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Fetches the shop again by shopId alone, without the parent id or invite code, and uses
        // the fresh owner id and name.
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
                            Shop shop = result.getData();
                            // Looks up the friend record between the current user and the shop
                            // owner.
                            Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), shop.getUserId());
                            // A friend with status 23 is set to status 0 before the chat opens.
                            if (friend != null && friend.getStatus() == 23) {
                                FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), 0);
                            }
                            // When there is no record, one is created from the owner's id and
                            // name; if that also yields null, a toast shows and no chat opens.
                            if (friend == null) {
                                friend = FriendDao.getInstance().createFriend(shop.getUserId(), shop.getUserName());
                            }
                            if (friend == null) {
                                ToastUtil.showToast(mContext, getString(R.string.unknown));
                                return;
                            }
                            // The chat opens with a goods card in JSON holding the goods id, the
                            // name, the first product image URL (null when there are no images)
                            // and the shop name.
                            ChatActivity.start(mContext, friend,
                                    JSON.toJSONString(new Goods(goodsDetail.getId(), goodsDetail.getProductName(),
                                            goodsDetail.getProductImg().isEmpty() ? null : goodsDetail.getProductImg().get(0).getUrl(), shop.getShopName())));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    private void bindShopInfo() {

        if (shop != null) {
            ImageLoader.getInstance().displayImage(shop.getShopImg(), avatarImg);
            nameTv.setText(shop.getShopName());

            Spanned spannedXString;
            // From API 24 the legacy HTML mode flag is passed; older versions use the one-argument
            // fromHtml. An empty announcement becomes an empty Spanned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spannedXString = TextUtils.isEmpty(shop.getAnnouncement()) ? Html.fromHtml("",
                        Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(shop.getAnnouncement(),
                        Html.FROM_HTML_MODE_LEGACY);
            } else {
                spannedXString = TextUtils.isEmpty(shop.getAnnouncement()) ? Html.fromHtml(""):
                        Html.fromHtml(shop.getAnnouncement());
            }
            announcementTv.setText(spannedXString, expandStates, 0);

            // The shop's owner sees no collect button.
            if (coreManager.getSelf().getUserId().equals(shop.getUserId())) {
                collectionTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the page index to the last page shown after a failed load, so a failed refresh keeps
     * paging after the list that is still shown.
     */
    private void rollbackPageIndex() {
        // Example: loadedPageIndex is 2, a load-more raises pageIndex to 3 and fails, so pageIndex
        // goes back to 2 and the next load-more asks for page 3 again.
        pageIndex = loadedPageIndex;
        // Keeps the index at 0 or above.
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    //根据Uri得到File
    private File getFileFromUri(Uri uri) {
        File file;
        String filePath = null;
        // Reads the media store DATA column for the URI; when the query gives no cursor, the URI's
        // own path is used instead.
        Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            filePath = uri.getPath();
        } else {
            int column_data_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row of the cursor is read.
            cursor.moveToFirst();
            filePath = cursor.getString(column_data_index);
        }
        file = new File(filePath);
        return file;
    }

    /**
     * Builds the three shop pages on demand for the pager; it is created only after the shop has
     * loaded.
     */
    class ShopPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        public ShopPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            // Each page is created by class name from fragmentClassNames and given the shopId,
            // rewardStrategy and shopImg; reading shop here depends on the adapter existing only
            // after a successful shop load.
            Fragment fragment = Fragment.instantiate(context, fragmentClassNames[position]);
            Bundle bundle = new Bundle();
            bundle.putString("shopId", shopId);
            bundle.putInt("rewardStrategy", shop.getRewardStrategy());
            bundle.putString("shopImg", shop.getShopImg());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Always three pages, matching the three tabs.
            return fragmentClassNames.length;
        }
    }


    /**
     * Keeps the tabs in step with swipes, for example selecting page 1 highlights tab 2 and stores
     * 1 as the current page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            updateTabState(currentPage + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
