/*
 * Shows one mall goods and handles every action on it. onCreate and onNewIntent read the goods,
 * transfer and shop ids from the intent, then start two requests at once: loadGoodsDetail fills
 * the banner, price, gift, sold, spec, comment and optional web description, and
 * loadCollectionStatus sets the favourite state. The goods field stays null until a detail
 * response succeeds, so most buttons do nothing before then; that response also replaces shopId
 * with the server's shop id. Sharing first fetches a code into shareLink, then showShareDialog
 * draws a poster whose drawing cache is saved, sent, or uploaded and forwarded as a system
 * transfer.
 */
package com.sk.weichat.mall.buyer.goods;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.qrcode.utils.QRCodeEncoder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.view.ShareSender;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.FileSender;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.mall.bean.AttributesItem;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.GoodsDetail;
import com.sk.weichat.mall.bean.ProductComment;
import com.sk.weichat.mall.bean.ProductImgItem;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.bean.UpdateGoodDetail;
import com.sk.weichat.mall.buyer.MemberGoodsActivity;
import com.sk.weichat.mall.buyer.NewShopDetailActivity;
import com.sk.weichat.mall.buyer.cart.MyCartActivity;
import com.sk.weichat.mall.buyer.evaluate.EvaluateListActivity;
import com.sk.weichat.mall.view.GridSpacingDecoration;
import com.sk.weichat.mall.view.PriceDynamicSizeTextView;
import com.sk.weichat.mall.view.banner.BannerView;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoImageActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.util.BitmapFileUtils;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UrlUtils;
import com.sk.weichat.view.CheckableImageView;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends BaseActivity {
    /**
     * Intent extra keys read in both onCreate and onNewIntent; an extra the launching intent lacks
     * comes back as null.
     */
    public static final String EXTRA_GOODS_ID = "KEY_GOODS_ID";
    /**
     * 商品分享关联ID
     */
    public static final String EXTRA_GOODS_TRANSFER_ID = "KEY_GOODS_TRANSFER_ID";
    /**
     * Only startWithShop sets this extra; a successful detail load overwrites the field anyway.
     */
    public static final String EXTRA_SHOP_ID = "KEY_SHOP_ID";
    /**
     * Null until the first successful detail response; click handlers that need shop id, product
     * type or images return early while it is null.
     */
    private GoodsDetail goods;
    private BannerView bannerView;
    private TextView titleView;
    private CheckableImageView collectionIcon;
    private TextView collectionText;
    /**
     * Local mirror of the favourite state, changed only through updateCollectionState;
     * toggleCollection reads it to choose between the add and cancel URLs.
     */
    private boolean isCollected;
    private TextView detailTitleView;
    private TextView detailEndView;
    private TextView priceView;
    private TextView freightView;
    private TextView specificationsView;
    private TextView soldView;
    private RecyclerView detailRecyclerView;
    private DetailImageAdapter detailAdapter;
    private NestedScrollView scrollView;
    /**
     * Header overlay whose transparency follows the scroll position through setHeaderAlpha.
     */
    private View mergerStatusView;

    private String goodsId;
    /**
     * Sent as parentId in the detail and share requests and passed to the specification dialogs;
     * null when the page was opened with start or startWithShop.
     */
    private String transferId;
    private String shopId;
    private TextView giftPointView;
    private PriceDynamicSizeTextView marketPriceView;
    private ImageView giftIcon;
    private WebView webView;
    /**
     * Opens the page with a known shop id, so the share button works before the detail loads; no
     * transfer id is set.
     */
    public static void startWithShop(Context context, String goodsId, String shopId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        intent.putExtra(EXTRA_SHOP_ID, shopId);
        context.startActivity(intent);
    }


    /**
     * Only the goods id is set, so shopId stays null and a share tap does nothing until the detail
     * response supplies the shop id.
     */
    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a shared goods; the transfer id is later sent as parentId so the server
     * can link this view to the share.
     */
    public static void startWithTransfer(Context context, String goodsId, String transferId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        intent.putExtra(EXTRA_GOODS_TRANSFER_ID, transferId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before the rest because setHeaderAlpha needs mergerStatusView, and the QR
        // size is the screen width minus 200 pixels, for example 1080 gives an 880 by 880 bitmap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        initViews();

        appContext = GoodsDetailActivity.this;
        EventBus.getDefault().register(this);
        qrCodeSize = DensityUtil2.getScreenWidth(mContext) - 200;

        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        transferId = getIntent().getStringExtra(EXTRA_GOODS_TRANSFER_ID);
        shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
        // scrollView must be assigned before bindClickListeners, which attaches the scroll
        // listener to it.
        scrollView = findViewById(R.id.scrollView);
        bannerView = findViewById(R.id.bannerView);
        titleView = findViewById(R.id.tvTitle);
        collectionIcon = findViewById(R.id.ivCollection);
        collectionText = findViewById(R.id.tvCollection);
        detailTitleView = findViewById(R.id.tvDetailTitle);
        detailEndView = findViewById(R.id.tvDetailEnd);
        priceView = findViewById(R.id.tvPrice);
        soldView = findViewById(R.id.tvSold);
        freightView = findViewById(R.id.tvFreight);
        marketPriceView = findViewById(R.id.market_price_tv);
        specificationsView = findViewById(R.id.tvSpecifications);
        giftPointView = findViewById(R.id.gift_point_tv);
        detailRecyclerView = findViewById(R.id.rvDetail);
        giftIcon = findViewById(R.id.rc1_iv);
        webView = findViewById(R.id.mWebView);
        // The adapter is attached before the request so the response callback has a target for
        // setImages.
        detailAdapter = new DetailImageAdapter();
        detailRecyclerView.setAdapter(detailAdapter);
        bannerView.setTextIndexShow(true);
        setupWebView();
        bindClickListeners();
        // The two requests are independent and may finish in either order; neither reads the
        // other's result.
        loadGoodsDetail();
        loadCollectionStatus();
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // setIntent comes first so the getIntent calls below read the new extras instead of the
        // launching ones.
        setIntent(data);
        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        transferId = getIntent().getStringExtra(EXTRA_GOODS_TRANSFER_ID);
        shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
        // Flipping only when the flag is set leaves it false, so a later successful status check
        // flips it to true and not back to false.
        if (isCollected) {
            updateCollectionState();
        }
        loadGoodsDetail();
        loadCollectionStatus();
    }

    private void initViews() {
        // The action bar is hidden because the layout draws its own header, which starts fully
        // transparent.
        getSupportActionBar().hide();
        findViewById(R.id.ivLowBack).setOnClickListener(this::onLowBackClick);
        findViewById(R.id.iv_title_left).setOnClickListener(this::onTitleBackClick);
        mergerStatusView = findViewById(R.id.mergerStatus);
        setHeaderAlpha(0);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.mall_title_product_detail));
    }


    private void onLowBackClick(View v) {
        finish();
    }

    private void onTitleBackClick(View v) {
        finish();
    }

    private void bindClickListeners() {

        findViewById(R.id.llCollection).setOnClickListener(this::onCollectionClick);
        findViewById(R.id.llTransfer).setOnClickListener(this::onTransferClick);
        findViewById(R.id.rlComment).setOnClickListener(this::onCommentClick);
        findViewById(R.id.llShop).setOnClickListener(this::onShopClick);
        findViewById(R.id.llService).setOnClickListener(this::onServiceClick);
        findViewById(R.id.llCart).setOnClickListener(this::onCartClick);
        findViewById(R.id.tvAddCart).setOnClickListener(this::onAddCartClick);
        findViewById(R.id.tvBuy).setOnClickListener(this::onBuyClick);
        findViewById(R.id.rlSpecifications).setOnClickListener(this::onSpecificationClick);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                // Maps scroll distance to header opacity: scrollY is clamped to 0..500 and divided
                // by 500, so 250 gives 0.5, 800 gives 1 and a negative overscroll value gives 0.
                int change = 500;
                float percent = Math.min(change, Math.max(0, scrollY)) * 1f / change;
                setHeaderAlpha(percent);
            }
        });
    }

    private void onCollectionClick(View v) {
        toggleCollection();
    }

    private void onTransferClick(View v) {
        // A share needs a shop id; the fast-click guard drops repeated taps so one tap sends one
        // share-code request.
        if (!TextUtils.isEmpty(shopId)) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            requestShareLink();
        }
    }

    private void onCommentClick(View v) {
        if (goods == null) {
            return;
        }
        // The comment list is keyed by the shop id taken from the loaded goods, not the shopId
        // field.
        EvaluateListActivity.start(mContext, goods.getShopId(), goodsId);
    }

    private void onShopClick(View v) {
        if (goods != null) {
            // The shop page receives the whole loaded detail serialized as JSON.
            NewShopDetailActivity.startByGoodsDetail(mContext, JSON.toJSONString(goods));
        }
    }

    private void onServiceClick(View v) {
        if (goods != null) {
            openChatWithShop(goods.getShopId());
        }
    }

    private void onCartClick(View v) {
        MyCartActivity.start(mContext);
    }

    /**
     * Add-cart, buy and specification taps share one rule: product type 0 opens
     * GoodsSpecificationSelectDialog and any other value opens NewGoodsSpecificationSelectDialog,
     * each in the mode matching the button and carrying the transfer id.
     */
    private void onAddCartClick(View v) {
        if (goods == null) {
            return;
        }
        // 调转普通的商品规格选择器
        if (goods.getProductType() == 0) {
            GoodsSpecificationSelectDialog.show(GoodsDetailActivity.this, GoodsSpecificationSelectDialog.Mode.ADD_CART, goods, transferId);
        } else {
            // 其他类型商品的规格选择器
            NewGoodsSpecificationSelectDialog.show(GoodsDetailActivity.this, NewGoodsSpecificationSelectDialog.Mode.ADD_CART, goods, transferId);

        }
    }

    private void onBuyClick(View v) {
        if (goods == null) {
            return;
        }
        // 调转普通的商品规格选择器
        if (goods.getProductType() == 0) {
            GoodsSpecificationSelectDialog.show(GoodsDetailActivity.this, GoodsSpecificationSelectDialog.Mode.BUY, goods, transferId);
        } else {
            // 其他类型商品的规格选择器
            NewGoodsSpecificationSelectDialog.show(GoodsDetailActivity.this, NewGoodsSpecificationSelectDialog.Mode.BUY, goods, transferId);
        }

    }

    private void onSpecificationClick(View v) {
        if (goods == null) {
            return;
        }
        // 调转普通的商品规格选择器
        if (goods.getProductType() == 0) {
            GoodsSpecificationSelectDialog.show(GoodsDetailActivity.this, GoodsSpecificationSelectDialog.Mode.DEFAULT, goods, transferId);
        } else {
            // 其他类型商品的规格选择器
            NewGoodsSpecificationSelectDialog.show(GoodsDetailActivity.this, NewGoodsSpecificationSelectDialog.Mode.DEFAULT, goods, transferId);
        }

    }

    /**
     * A zero-length AlphaAnimation with fillAfter holds the view at the given opacity without
     * touching its alpha property; each call replaces the previous animation.
     */
    private void setHeaderAlpha(float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        mergerStatusView.startAnimation(animation);
    }

    /**
     * Methods marked with JavascriptInterface for page scripts: setWebHeight only logs the value
     * it gets, and getTextSize returns 14 sp converted to pixels for the current density.
     */
    public class JsBridge {
        @JavascriptInterface
        public void setWebHeight(int height) {
            Log.d("info", "============" + height);
        }
        @JavascriptInterface
        public int getTextSize() {
            return DensityUtil2.sp2px(mContext, 14);
        }
    }

    private void loadGoodsDetail() {
        // The loading dialog is dismissed in both onResponse and onError, so each request closes
        // the one it opened.
        LoadingHelper.showLoading(GoodsDetailActivity.this);

        Map<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        // parentId is sent only when a transfer id exists; an empty string counts as absent.
        if (!TextUtils.isEmpty(transferId)) {
            params.put("parentId", transferId);
        }

        HttpRequestBuilder.get()
                .url(coreManager.getConfig().goodsDetailUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<GoodsDetail>(GoodsDetail.class) {
                    @Override
                    public void onResponse(ObjectResult<GoodsDetail> result) {
                        LoadingHelper.dismissLoading();
                        if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(
                                GoodsDetailActivity.this.mContext, result)) {
                            GoodsDetail goodsDetail = result.getData();
                            goods = goodsDetail;
                            // Replacing shopId lets later share and member requests use the shop
                            // the server reports, even when the intent carried none.
                            shopId = goodsDetail.getShopId();
                            freightView.setText(goodsDetail.getFare());
                            priceView.setText(goodsDetail.getPrice());
                            soldView.setText(getString(R.string.mall_sold_place_holder, goodsDetail.getSaleNum()));
                            titleView.setText(goodsDetail.getProductName());
                            detailTitleView.setText(goodsDetail.getProductDescTitle());
                            detailEndView.setText(goodsDetail.getProductDescEnd());
                            String marketPrice = goodsDetail.getMarketPrice();
                            // Only the exact string "0" counts as zero here; a value such as
                            // "0.00" is shown struck through.
                            if (TextUtils.isEmpty(marketPrice) || marketPrice.equals("0")) {
                                marketPriceView.setVisibility(View.GONE);
                            } else {
                                marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                marketPriceView.setText(goodsDetail.getMarketPrice());
                            }
                            // shopArea 为 1 时显示赠送数量，并隐藏购物车入口
                            String productArea = goods.getShopArea();
                            // For shopArea "1" the gift text shows the back-ticket count and the
                            // cart views become INVISIBLE, which keeps their space in the row; the
                            // else branch restores them because onNewIntent can reuse these views
                            // for goods of the other kind.
                            if (productArea.equals("1")) {
                                giftIcon.setVisibility(View.VISIBLE);
                                giftPointView.setVisibility(View.VISIBLE);
                                giftPointView.setText(getString(R.string.gift) + " +" + goodsDetail.getBackTicketNum());

                                // 隐藏加入购物车和购物车
                                findViewById(R.id.tvAddCart).setVisibility(View.INVISIBLE);
                                findViewById(R.id.llCart).setVisibility(View.INVISIBLE);
                                // 加入购物车和购物车设置为不可点击
                                findViewById(R.id.tvAddCart).setClickable(false);
                                findViewById(R.id.llCart).setClickable(false);
                                findViewById(R.id.tvBuy).setBackgroundResource(R.drawable.red_btn);


                            } else {
                                giftIcon.setVisibility(View.VISIBLE);
                                giftPointView.setVisibility(View.VISIBLE);
                                giftPointView.setText(" +" + goodsDetail.getTicketPrice());

                                findViewById(R.id.tvAddCart).setVisibility(View.VISIBLE);
                                findViewById(R.id.llCart).setVisibility(View.VISIBLE);
                                findViewById(R.id.tvAddCart).setClickable(true);
                                findViewById(R.id.llCart).setClickable(true);
                                findViewById(R.id.tvBuy).setBackgroundResource(R.drawable.mall_btn_buy_bg);
                            }
                            // This decides the final gift visibility whatever the branch above
                            // set: reward strategy 4 or 5 keeps the icon and text, any other value
                            // hides both.
                            int productMode = goods.getRewardStrategy();
                            if (productMode == 4 || productMode == 5) {
                                giftIcon.setVisibility(View.VISIBLE);
                                giftPointView.setVisibility(View.VISIBLE);
                            } else {
                                giftIcon.setVisibility(View.GONE);
                                giftPointView.setVisibility(View.GONE);
                            }
                            // Sold count is hidden only when strategy is 5 and shopArea is "1"
                            // together; strategy 5 alone still shows it.
                            if (productMode == 5 && productArea.equals("1")) {
                                // 奖励策略为 5 且 shopArea 为 1 时不显示已售数量
                                soldView.setVisibility(View.GONE);
                            } else {
                                soldView.setVisibility(View.VISIBLE);
                            }
                            if (productMode == 5 && productArea.equals("1")) {
                                // 奖励策略为 5 且 shopArea 为 1 时不显示已售数量
                                soldView.setVisibility(View.GONE);
                            } else {
                                soldView.setVisibility(View.VISIBLE);
                            }
                            // One URL list feeds both the banner and the detail image list, in the
                            // server's order.
                            List<String> imageUrls = new ArrayList<>();
                            for (ProductImgItem imgItem : goodsDetail.getProductImg()) {
                                imageUrls.add(imgItem.getUrl());
                            }
                            bannerView.setData(imageUrls);
                            detailAdapter.setImages(imageUrls);// 商品详情，即轮播图下的图片
                            //  商品详情
                            if (goods.getProductType() > 0) {
                                if (!TextUtils.isEmpty(goodsDetail.getProductDescTitle())) {
                                    if (UrlUtils.isUrl(goodsDetail.getProductDescTitle())) {
                                        findViewById(R.id.oldLayout).setVisibility(View.GONE);
                                        webView.setVisibility(View.VISIBLE);
                                        webView.loadUrl(goodsDetail.getProductDescTitle());
                                    }
                                }
                            }


                            // The spec row joins attribute names with ";", so names Red and XL
                            // give "Red;XL" and an empty list gives an empty string.
                            List<String> attributes = new ArrayList<>();
                            for (AttributesItem attribute : goodsDetail.getAttributes()) {
                                String attributeValue;
                                attributeValue = attribute.getName();
                                attributes.add(attributeValue);
                            }
                            specificationsView.setText(TextUtils.join(";", attributes));
                            bindComment(goodsDetail.getProductComment());
                            // isSale 0 switches the page to the off-sale state after everything
                            // else is bound.
                            if (goodsDetail.getIsSale() == 0) {
                                disableOffSale();
                            }
                        } else {
                            // Result code 300106 is the one failure that opens the member dialog;
                            // other failures rely on checkSuccess for feedback.
                            if (result.getResultCode() == 300106) {
                                showActivateMemberDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(GoodsDetailActivity.this.mContext);
                    }
                });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // JavaScript and DOM storage are on, wide viewport with overview mode fits the page to the
        // screen width, and LOAD_NO_CACHE makes each load fetch the page again.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        // 将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        //缩放操作
        settings.setSupportZoom(false); //禁止缩放
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件
        settings.setDisplayZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Both purchase buttons are disabled, the specification row removed and the off-sale tip
     * shown, so no dialog can be opened for this goods.
     */
    private void disableOffSale() {
        findViewById(R.id.tvBuy).setEnabled(false);
        findViewById(R.id.tvAddCart).setEnabled(false);
        findViewById(R.id.rlSpecifications).setVisibility(View.GONE);
        findViewById(R.id.tvOffSaleTip).setVisibility(View.VISIBLE);
    }


    private void showActivateMemberDialog() {
        // The window is sized through ClickGuard at 0.9; confirm dismisses the dialog and opens
        // MemberGoodsActivity with the current shopId in a bundle.
        Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        Window window = ClickGuard.initDialogWindow(mContext, dialog, 0.9);
        window.setContentView(R.layout.dialog_activate_member);
        window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putString("shopId", shopId);
                ActivityJumper.jump(mContext, MemberGoodsActivity.class, bundle, true);
            }
        });
    }

    private void bindComment(ProductComment comment) {
        // With no comment or no comment id the views stay as the layout defines them, so the
        // no-comment row remains visible.
        if (comment == null || TextUtils.isEmpty(comment.getCommentId())) {
            return;
        }
        // 评论时间为秒级时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The seconds value is multiplied by 1000 for Date, for example "120" becomes 120000 ms,
        // and formatted in the device time zone; a non-numeric string makes parseLong throw.
        String beginDate = sdf.format(new Date(Long.parseLong(comment.getCommentCreateTime()) * 1000));

        CommentData commentData = new CommentData();
        commentData.content = comment.getCommentContent();
        commentData.userId = comment.getCommentUserId();
        commentData.username = comment.getCommentUsername();
        commentData.time = beginDate;
        commentData.images = comment.getCommentImages();
        showComment(commentData);
    }

    private void showComment(CommentData data) {
        // The single comment slot is a fixed view, not a list item, so it is wrapped in a
        // CommentViewHolder just to reuse the binding code.
        findViewById(R.id.rlNoComment).setVisibility(View.GONE);
        findViewById(R.id.llRootComment).setVisibility(View.VISIBLE);
        View commentItem = findViewById(R.id.llCommentItem);
        CommentViewHolder commentViewHolder = new CommentViewHolder(commentItem);
        commentViewHolder.bind(data);
    }

    private void loadCollectionStatus() {
        Map<String, String> params = new HashMap<>();
        // type "0" is sent with the goods id here and in toggleCollection, so both calls address
        // the same favourite record.
        params.put("id", goodsId);
        params.put("type", "0");

        HttpRequestBuilder.get().url(coreManager.getConfig().MALL_COLLECTION_CHECK).params(params).build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                // Code 400102 returns before checkSuccess so no message is shown for it and the
                // state stays as it is.
                if (result != null && result.getResultCode() == 400102) {
                    return;
                }
                if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(GoodsDetailActivity.this.mContext, result)) {
                    // 已收藏过
                    updateCollectionState();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(GoodsDetailActivity.this.mContext);
            }
        });
    }

    /**
     * The URL is chosen from isCollected before the request, and the toast reads the flag again
     * before updateCollectionState flips it, so the message matches the action just performed.
     */
    private void toggleCollection() {
        LoadingHelper.showLoading(GoodsDetailActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("type", "0");

        final String url;
        // 收藏/取消收藏
        if (!isCollected) {
            url = coreManager.getConfig().MALL_COLLECTION_ADD;
        } else {
            url = coreManager.getConfig().MALL_COLLECTION_CANCEL;
        }

        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(
                                GoodsDetailActivity.this.mContext, result)) {
                            ToastUtil.showToast(GoodsDetailActivity.this.mContext,
                                    getString(!isCollected ? R.string.collection_success :
                                            R.string.tip_collection_canceled));
                            updateCollectionState();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(GoodsDetailActivity.this.mContext);
                    }
                });
    }

    // 分享
    private void requestShareLink() {
        // shopId may still be null here only if the click guard in onTransferClick is bypassed;
        // the returned code is joined with the goods id into shareLink, which must be set before
        // showShareDialog because the QR image and copy button read it.
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("productId", goodsId);
        if (!TextUtils.isEmpty(transferId)) {
            params.put("parentId", transferId);
        }
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().goodsShareCodeUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(
                                GoodsDetailActivity.this.mContext, result)) {
                            shareLink = MallUrlUtils.buildGoodsDetailUrl(goodsId, result.getData());
                            showShareDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(GoodsDetailActivity.this.mContext);
                    }
                });
    }

    /**
     * Side length in pixels of the square QR bitmap, computed in onCreate.
     */
    private int qrCodeSize;
    private String shareLink;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private Dialog shareDialog = null;
    /**
     * Files handed to FileUploader by ShareImageUploadTask; the share handler refills it before
     * each upload.
     */
    private ArrayList<String> sharePaths = new ArrayList<>();

    private void showShareDialog() {
        // A new dialog is built on each share, and the field keeps the latest one for the cancel
        // button.
        shareDialog = new Dialog(mContext, R.style.MyDialog);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams wm = window.getAttributes();
        // The dialog is widened to the full display width so the captured poster spans the screen.
        wm.width = 1 * mContext.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wm);
        window.setContentView(R.layout.shop_goods_dialog);
        // Drawing cache is enabled on the decor view up front so later getDrawingCache calls
        // return the rendered poster.
        window.getDecorView().setDrawingCacheEnabled(true);
        window.getDecorView().buildDrawingCache();
        RelativeLayout bgLayout = (RelativeLayout) window.findViewById(R.id.bg_ll);
        TextView savePicTv = (TextView) window.findViewById(R.id.save_pic_tv);
        TextView zhishiFriendsTv = (TextView) window.findViewById(R.id.zhishi_friends_tv);
        TextView weichatShareTv = (TextView) window.findViewById(R.id.weichat_share_tv);
        TextView qqFriendsTv = (TextView) window.findViewById(R.id.qq_friends_tv);
        TextView friendsCircleTv = (TextView) window.findViewById(R.id.friends_circle_tv);
        TextView copyLinkTv = (TextView) window.findViewById(R.id.copy_link_tv);
        LinearLayout allBottomLayout = (LinearLayout) window.findViewById(R.id.all_bottom_ll);
        LinearLayout dialogLayout = (LinearLayout) window.findViewById(R.id.ll_dialog);
        TextView cancelTv = (TextView) window.findViewById(R.id.cancel_tv);
        RoundedImageView picIv = (RoundedImageView) window.findViewById(R.id.pic_iv);
        TextView tvName = (TextView) window.findViewById(R.id.name_tv);
        TextView tvIntegralPrice = (TextView) window.findViewById(R.id.price_tv);
        ImageView codeIv = (ImageView) window.findViewById(R.id.code_iv);

        // 当前用户的头像、昵称和手机号
        ImageView circleLL = (ImageView) window.findViewById(R.id.avatar_img);
        TextView memberNickTv = (TextView) window.findViewById(R.id.nick_name_tv);
        TextView memberPhoneTv = (TextView) window.findViewById(R.id.phone_number_tv);
        TextView zhishiCircleTv = (TextView) window.findViewById(R.id.zhishi_circle_tv);

        //绑定数据


        ImageLoader.getInstance().displayAvatar(ApiConfig.requireSelf(GoodsDetailActivity.this.mContext).getUserId(), circleLL, true);
        memberNickTv.setText(ApiConfig.requireSelf(GoodsDetailActivity.this.mContext).getNickName());

        String telephone = ApiConfig.requireSelf(GoodsDetailActivity.this.mContext).getTelephoneNoAreaCode();

        // The phone is masked to its first two characters, four stars and its last character, and
        // only when longer than three characters: "12345678" becomes "12****8".
        if (!TextUtils.isEmpty(telephone) && telephone.length() > 3) {
            memberPhoneTv.setText(telephone.substring(0, 2) +
                    "****" + telephone.substring(telephone.length() - 1, telephone.length()));
        }

        // Everything below needs the loaded goods, so the QR code, product image and share buttons
        // are set up only after it exists.
        if (goods == null) {
            return;
        }

        // 生成二维码
        codeIv.setImageBitmap(QRCodeEncoder.createQRCode(shareLink, qrCodeSize, qrCodeSize));

        List<ProductImgItem> imgs = goods.getProductImg();
        if (imgs != null && imgs.size() > 0) {
            ProductImgItem img = imgs.get(0);
            ImageLoader.getInstance().displayImage(img.getUrl(), picIv);
        }

        tvName.setText(goods.getProductName());
        tvIntegralPrice.setText(goods.getPrice());


        // The decor view is captured once so every handler below screenshots the same window.
        View decorView = window.getDecorView();
        //点击事件
        zhishiCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                allBottomLayout.setVisibility(View.GONE);
                dialogLayout.setBackgroundResource(R.color.transparent);

                //获取手机尺寸
                screenWidth = DensityUtil2.getScreenWidth(mContext);
                screenHeight = DensityUtil2.getScreenHeight(mContext);

                // 获得当前页截屏
                Bitmap bitmap = decorView.getDrawingCache();
                if (bitmap != null) {
                    Uri imageUri = BitmapFileUtils.saveShareImageUri(appContext, bitmap);
                    Intent intent = new Intent();
                    intent.setClass(mContext, SendShuoshuoImageActivity.class);
                    intent.putExtra("imageUri", imageUri.toString());
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Captures the poster like the other buttons, resolves the saved Uri to a file path and
        // uploads it in the background; the upload task then forwards the image URL with
        // shareLink.
        zhishiFriendsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                allBottomLayout.setVisibility(View.GONE);
                dialogLayout.setBackgroundResource(R.color.transparent);
                //获取手机尺寸
                screenWidth = DensityUtil2.getScreenWidth(mContext);
                screenHeight = DensityUtil2.getScreenHeight(mContext);

                // 获得当前页截屏
                Bitmap bitmap = decorView.getDrawingCache();
                if (bitmap != null) {
                    Uri imageUri = BitmapFileUtils.saveShareImageUri(appContext, bitmap);
                    String path = getFileFromUri(imageUri).getPath();
                    // sharePaths is cleared first, so each tap uploads only the new screenshot.
                    sharePaths.clear();
                    sharePaths.add(path);

                    new ShareImageUploadTask().execute();
                }
            }
        });

        //保存到手机
        savePicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                allBottomLayout.setVisibility(View.GONE);
                dialogLayout.setBackgroundResource(R.color.transparent);

                //获取手机尺寸
                screenWidth = DensityUtil2.getScreenWidth(mContext);
                screenHeight = DensityUtil2.getScreenHeight(mContext);
                // 获得当前页截屏
                Bitmap bitmap = decorView.getDrawingCache();
                if (bitmap != null) {
                    BitmapFileUtils.shareImage(appContext, bitmap);
                }

            }
        });

        //微信分享
        weichatShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                dialogLayout.setBackgroundResource(R.color.transparent);
                saveScreenshot(allBottomLayout, decorView);

            }
        });

        // QQ好友
        qqFriendsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                dialogLayout.setBackgroundResource(R.color.transparent);
                saveScreenshot(allBottomLayout, decorView);
            }

        });

        //朋友圈分享
        friendsCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                dialogLayout.setBackgroundResource(R.color.transparent);
                saveScreenshot(allBottomLayout, decorView);

            }
        });

        //复制链接
        copyLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickGuard.copyToClipboard(appContext, shareLink);
            }
        });

        //退出
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    /**
     * Set to this activity in onCreate and used by the share handlers to save and send bitmaps.
     */
    private Context appContext;

    /**
     * Runs the upload off the main thread: onPreExecute shows loading, doInBackground returns 1
     * with no network, 2 for any upload or response failure and 3 after the transfer was sent, and
     * onPostExecute hands the code to onUploadResult.
     */
    private class ShareImageUploadTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingHelper.showLoading(mContext);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return uploadImages(voids);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onUploadResult(result);
        }

        protected Integer uploadImages(Void... voids) {
            if (!NetworkHelper.isNetworkAvailable()) {
                return 1;
            }

            Map<String, String> params = new HashMap<>();
            params.put("access_token", GoodsDetailActivity.this.coreManager.getSelfStatus().accessToken);
            params.put("userId", "" + GoodsDetailActivity.this.coreManager.getSelf().getUserId());
            // validTime "-1" is sent with the token and user id as the upload's validity setting.
            params.put("validTime", "-1");
            FileUploader fileUploader = new FileUploader();
            String response = fileUploader.upload(GoodsDetailActivity.this.coreManager.getConfig().uploadUrl, params, GoodsDetailActivity.this.sharePaths);

            if (TextUtils.isEmpty(response)) {
                return 2;
            } else {
                UploadFileResult result = JSON.parseObject(response, UploadFileResult.class);
                if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, result)) {
                    // A partial upload, where the success count differs from the total, is treated
                    // as failure even though the call succeeded.
                    if (result.getSuccess() != result.getTotal()) {
                        return 2;
                    } else {
                        if (result.getData() != null) {
                            UploadFileResult.Data data = result.getData();
                            if (data.getImages() != null && data.getImages().size() > 0) {
                                // Only the first returned image is forwarded; its original URL and
                                // shareLink go to FileSender.sendSystemTransfer from the
                                // background thread.
                                UploadFileResult.Sources originalSource = data.getImages().get(0);
                                String url = originalSource.getOriginalUrl();
                                FileSender.sendSystemTransfer(mContext, GoodsDetailActivity.this.coreManager, url, shareLink);
                            } else {
                                return 2;
                            }
                        } else {
                            return 2;
                        }
                    }
                } else {
                    return 2;
                }
            }
            return 3;
        }

        protected void onUploadResult(Integer resultCode) {
            // Codes 1, 2 and 3 each dismiss the progress dialog here.
            super.onPostExecute(resultCode);
            if (resultCode == 1) {
                LoadingHelper.dismissLoading();
            } else if (resultCode == 2) {
                LoadingHelper.dismissLoading();
            } else if (resultCode == 3) {
                LoadingHelper.dismissLoading();
            }
        }
    }

    /**
     * Resolves a Uri to a file by reading the MediaStore DATA column of the first row, or the
     * Uri's own path when the query returns no cursor.
     */
    private File getFileFromUri(Uri uri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(actual_image_column_index);
        }
        File file = new File(path);
        return file;
    }

    private void saveScreenshot(LinearLayout small, View decorView) {
        // INVISIBLE keeps the bottom bar's space, so the poster keeps its position in the captured
        // image.
        small.setVisibility(View.INVISIBLE);

        //获取手机尺寸
        screenWidth = DensityUtil2.getScreenWidth(mContext);
        screenHeight = DensityUtil2.getScreenHeight(mContext);

        // 获得当前页截屏
        Bitmap bitmap = decorView.getDrawingCache();
        if (bitmap != null) {
            ShareSender.sendImage(appContext, bitmap);
        }
    }

    /**
     * This only flips the local flag; the callers call it after a successful add or cancel,
     * after a status check that reports the item as collected, or to clear the state before
     * another goods is loaded.
     */
    private void updateCollectionState() {
        isCollected = !isCollected;
        collectionText.setText(getString(!isCollected ? R.string.collection : R.string.cancel_collection));
        collectionIcon.setChecked(isCollected);
    }

    /**
     * Fetches the shop with the access token to learn its owner, refuses a chat with oneself, then
     * finds or creates the owner as a friend and opens the chat with a goods card.
     */
    private void openChatWithShop(String shopId) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);

        HttpRequestBuilder.get().url(coreManager.getConfig().MALL_SHOP_DETAIL).params(params).build().execute(new ObjectCallback<Shop>(Shop.class) {
            @Override
            public void onResponse(ObjectResult<Shop> result) {
                LoadingHelper.dismissLoading();
                if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(GoodsDetailActivity.this.mContext, result)) {
                    Shop shop = result.getData();
                    if (TextUtils.equals(GoodsDetailActivity.this.coreManager.getSelf().getUserId(), shop.getUserId())) { // 商家不能和自己聊天
                        ToastUtil.showToast(mContext, getString(R.string.mall_cannot_talk_self));
                    } else {
                        Friend friend = FriendDao.getInstance().getFriend(GoodsDetailActivity.this.coreManager.getSelf().getUserId(), shop.getUserId());
                        // A friend stored with status 23 is set to status 0 before the chat is
                        // opened.
                        if (friend != null && friend.getStatus() == 23) {
                            FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), 0);
                        }
                        // A missing friend record is created from the shop's user id and name; a
                        // failed creation shows the unknown-error toast.
                        if (friend == null) {
                            friend = FriendDao.getInstance().createFriend(shop.getUserId(), shop.getUserName());
                        }
                        if (friend == null) {
                            ToastUtil.showToast(mContext, getString(R.string.unknown));
                        } else {
                            // The chat card uses the first product image, or no image when the
                            // image list is empty.
                            Goods data = new Goods(goods.getId(), goods.getProductName(),
                                    goods.getProductImg().isEmpty() ? null : (goods.getProductImg().get(0)).getUrl(),
                                    shop.getShopName());
                            ChatActivity.start(mContext, friend, JSON.toJSONString(data));
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showError(GoodsDetailActivity.this.mContext);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; this page handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters what onCreate registered so EventBus keeps no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread when an UpdateGoodDetail event is posted, for example from a
     * specification dialog; only the price text changes, the goods object is not updated.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)

    public void onGoodDetailUpdated(UpdateGoodDetail event) {
        priceView.setText(event.getPrice());
    }

    /**
     * Binds one comment row: avatar, name, time, text and an image grid whose decoration uses span
     * value 3 and a 6 dp gap converted to pixels.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView usernameView;
        private TextView timeView;
        private TextView contentView;
        private final CommentImageAdapter imageAdapter;
        private RecyclerView imagesView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.ivHeadImage);
            usernameView = itemView.findViewById(R.id.tvCommentUsername);
            timeView = itemView.findViewById(R.id.tvCommentTime);
            contentView = itemView.findViewById(R.id.tvCommentContent);
            imagesView = itemView.findViewById(R.id.rvCommentImage);
            imageAdapter = new CommentImageAdapter();
            imagesView.setAdapter(imageAdapter);
            imagesView.addItemDecoration(new GridSpacingDecoration(3, DensityUtil2.dp2px(itemView.getContext(), 6), false));
        }

        public void bind(GoodsDetailActivity.CommentData data) {
            // The avatar loads only when a user id exists, so a comment without one keeps the
            // layout's default image.
            if (!TextUtils.isEmpty(data.userId)) {
                ImageLoader.getInstance().displayAvatar(data.username, data.userId, avatarView, true);
            }
            usernameView.setText(data.username);
            timeView.setText(data.time);
            contentView.setText(data.content);
            imageAdapter.setImages(data.images);
            // Each bind replaces the listener, so a tap previews this comment's images starting at
            // the tapped position.
            imageAdapter.setListener(position -> {
                onImageClick(data, position);
            });
        }

        private void onImageClick(GoodsDetailActivity.CommentData data, int position) {
            MultiImagePreviewActivity.start(itemView.getContext(), data.images, position);
        }
    }

    /**
     * Plain holder filled by bindComment; time is already formatted text and images holds the
     * comment's image URLs.
     */
    public static class CommentData {
        public String userId;
        public String username;
        public String time;
        public String content;
        public List<String> images;
    }


}
