/*
 * Shows one mall shop to a buyer: its header, a paged list of its goods, a collect toggle, a share
 * dialog and, when opened from a goods page, a chat with the seller that carries that goods card.
 * onCreate settles the shop id, either from the extras or from goods detail JSON, then starts
 * three independent requests whose callbacks fill the header, the goods list and the collect
 * state. Refresh, load-more and the goods callback share pageIndex and loadedPageIndex, and the
 * index rolls back when a page fails. Sharing first fetches a share code to build shareUrl. The
 * dialog then snapshots its own drawing cache for saving, posting to a circle, sending to other
 * apps, or uploading and sending to a friend.
 */
package com.sk.weichat.mall.buyer;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sk.weichat.view.ShareSender;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.FileSender;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.holder.MutableIntBox;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.mall.bean.GoodsDetail;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.buyer.goods.GoodsDetailActivity;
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
import com.sk.weichat.view.CheckableImageView;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 店铺详情
 */

public class ShopDetailActivity extends BaseActivity {
    /**
     * Comes from the extras, or is replaced by the goods detail's shop id; it is sent with every
     * shop, goods, collect and share request.
     */
    private String shopId;
    /**
     * Optional; it is added to the shop detail and share code requests only when non-empty.
     */
    private String parentId;

    private ImageView avatarView;
    private TextView nameView;
    private TextView noticeView;

    private CheckableImageView collectionIcon; // 收藏按钮
    private TextView collectionText; // 收藏
    private FloatingActionButton carFab;
    private SmartRefreshLayout refreshLayout;
    private GoodsListView goodsListView;

    private Shop shop;
    private List<Goods> goodsList = new ArrayList<>();

    /**
     * Zero-based page that loadGoodsList requests next; 0 makes the callback clear the list before
     * adding items.
     */
    private int pageIndex;
    // Zero-based page whose items were last added to the list.
    private int loadedPageIndex;

    /**
     * Mirrors the collect icon and decides whether toggleCollection calls the add URL or the
     * cancel URL.
     */
    private boolean collected;
    /**
     * Id returned by the collect check; a cancel sends it instead of shopId, so it must be loaded
     * before a cancel can work.
     */
    private String collectionId;

    private Dialog shareDialog = null;
    private Context context;
    /**
     * Paths handed to UploadShareImageTask; the friend share fills it with one snapshot path.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Built in loadShareCode from the shop id and the server's code; the QR code, copy link and
     * upload task all read it, so the dialog is shown only after it is set.
     */
    private String shareUrl;
    /**
     * Side length in pixels of the square QR bitmap.
     */
    private int qrSize;
    /**
     * Optional; loadShopInfo treats the value "500" specially.
     */
    private String inviteCode;
    /**
     * Non-null only when the page was started with goods detail JSON; the chat button is then
     * shown, and startChat builds its goods card from it.
     */
    private GoodsDetail goodsDetail;

    /**
     * Opens the page from a goods page; onCreate parses the JSON into GoodsDetail and takes the
     * shop id from it.
     */
    public static void startWithGoodsDetail(Context context, String goodsDetailJson) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("goodsDetail", goodsDetailJson);
        context.startActivity(intent);
    }

    public static void startWithShopId(Context context, String shopId) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    /**
     * The parentId extra is bound on the shop detail request and on the share code request.
     */
    public static void startWithParentId(Context context, String shopId, String parentId) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("parentId", parentId);
        context.startActivity(intent);
    }

    /**
     * The invite code changes which shop id loadShopInfo sends.
     */
    public static void startWithInviteCode(Context context, String shopId, String inviteCode) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("inviteCode", inviteCode);
        context.startActivity(intent);
    }

    /**
     * Reads the extras, builds the views, then fires the header, goods and collect requests in
     * parallel; their callbacks can complete in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_shop_detail);
        context = this;
        shopId = getIntent().getStringExtra("shopId");
        parentId = getIntent().getStringExtra("parentId");
        inviteCode = getIntent().getStringExtra("inviteCode");
        String goodsDetailJson = getIntent().getStringExtra("goodsDetail");
        if (!TextUtils.isEmpty(goodsDetailJson)) {
            // 由商品详情页面进入
            goodsDetail = JSON.parseObject(goodsDetailJson, GoodsDetail.class);
            // If parsing yields nothing, a toast is shown and setup stops before any view is wired
            // or any request is made.
            if (goodsDetail == null) {
                ToastUtil.showToast(mContext, getString(R.string.unknown));
                return;
            }
            // The goods detail's shop id overrides any shopId extra.
            shopId = goodsDetail.getShopId();
        }
        // Computed once here and reused for each share dialog the page opens.
        qrSize = DensityUtil2.getQrCodeSize(mContext);
        applyTheme();
        initTitleBar();
        // initViews must run before bindListeners and the loads, because both use the view fields
        // it fills.
        initViews();
        bindListeners();
        loadShopInfo();
        loadGoodsList();
        loadCollectionState();
    }

    private void applyTheme() {
        setStatusBarLight(false);  // 调整状态栏图标和文字的颜色
        ThemeUtils colors = ThemeUtils.getInstance(mContext);
        // The toolbar and the info header both take the current theme color.
        findViewById(R.id.tool_bar).setBackgroundColor(colors.getThemeColor());
        findViewById(R.id.rlInfoBackground).setBackgroundColor(colors.getThemeColor());
    }

    private void initTitleBar() {
        // The action bar is hidden because the layout supplies its own title bar.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.mall_shop_detail));
        findViewById(R.id.iv_title_right).setOnClickListener(this::onShareClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onShareClick(View v) {
        // A quick repeated tap returns here, so it does not start another share code request.
        if (ClickGuard.isFastClick()){
            return;
        }
        loadShareCode();
    }

    private void initViews() {
        avatarView = findViewById(R.id.avatar_img);
        nameView = findViewById(R.id.name_tv);
        noticeView = findViewById(R.id.notice_tv);
        carFab = findViewById(R.id.car_fab);
        collectionText = findViewById(R.id.tvCollection);
        // The chat button is tinted with the theme color as well.
        carFab.setBackgroundTintList(ColorStateList.valueOf(ThemeUtils.getInstance(MyApplication.getInstance()).getThemeColor()));
        refreshLayout = findViewById(R.id.refreshLayout);
        goodsListView = findViewById(R.id.goods_lv);
        //收藏
        goodsListView = (GoodsListView) findViewById(R.id.goods_lv);
        collectionIcon = (CheckableImageView) findViewById(R.id.ivCollection);
        collectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollection();
            }
        });

        // The chat button is hidden unless a goods detail was passed, since startChat needs it for
        // the goods card; an INVISIBLE view keeps its space and takes no clicks.
        if (goodsDetail == null) {
            carFab.setVisibility(View.INVISIBLE);
        }
    }

    private void onChatClick(View view) {
        startChat();
    }

    private void bindListeners() {
        carFab.setOnClickListener(this::onChatClick);
        // The cast gives the method reference the library's OnRefreshListener as its target type.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        goodsListView.setRefreshListener(this::onLoadMore);
        goodsListView.setClickListener(this::openGoodsDetail);
    }

    /**
     * Page 0 makes the goods callback clear the list, so the refreshed page replaces what was
     * shown.
     */
    private void onRefresh(RefreshLayout layout) {
        pageIndex = 0;
        loadGoodsList();
    }

    /**
     * The index is raised before the request; if the request fails, rollbackPageIndex puts it
     * back.
     */
    private void onLoadMore() {
        pageIndex++;
        loadGoodsList();
    }

    private void openGoodsDetail(int position) {
        // The position indexes goodsList, the same list that was last passed to setData.
        GoodsDetailActivity.start(mContext, goodsList.get(position).getId());
    }

    /**
     * 切换本店收藏状态
     */
    private void toggleCollection() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        // When not collected, the shop id is sent to the add URL; when collected, the stored
        // collectionId is sent to the cancel URL.
        params.put("id", !collected ? shopId : collectionId);
        // 店铺收藏传1
        params.put("type", "1");
        // 收藏或取消收藏
        String url = !collected ? coreManager.getConfig().MALL_COLLECTION_ADD : coreManager.getConfig().MALL_COLLECTION_CANCEL;
        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, result)) {
                            // Both values are computed before updateCollectionState flips the
                            // flag: the box carries 1 after an add and 2 after a cancel, and the
                            // toast follows the same choice.
                            EventBus.getDefault().post(new MutableIntBox(!collected ? 1 : 2));
                            ToastUtil.showToast(mContext, getString(!collected ? R.string.collection_success : R.string.tip_collection_canceled));
                            updateCollectionState();
                            // After an add, no collectionId is known yet, so the check runs again
                            // to fetch it for a later cancel.
                            if (collected) {
                                loadCollectionState();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error the flag and icon stay as they were.
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * 查询收藏状态
     */
    private void loadCollectionState() {
        Map<String, String> params = new HashMap<>();
        params.put("id", shopId);
        // 店铺收藏传1
        params.put("type", "1");
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().MALL_COLLECTION_CHECK)
                .params(params)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // The code 400102 is handled before checkSuccess and leaves collected
                        // false and the icon unchecked.
                        if (result != null && result.getResultCode() == 400102) {
                            // 400102 未收藏
                        } else {
                            if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, result)) {
                                // The flag is set rather than toggled, so the check can run again
                                // after a new collection to fetch its id.
                                collected = true;
                                collectionIcon.setChecked(true);
                                // The returned data is the collection id that a later cancel
                                // sends.
                                collectionId = result.getData();
                                result.getData();
                                LogUtils.log("log-->>", "data = " + result.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed check leaves the page showing the shop as not collected.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void updateCollectionState() {
        // The local flag and icon are flipped only after the server has confirmed; nothing is
        // re-fetched here.
        collected = !collected;
        collectionIcon.setChecked(collected);
    }

    private void loadShopInfo() {
        // The loading shown here is dismissed in both callbacks.
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // 绑定parentId
        if (!TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }
        // 邀请码为500时传空的shopId，否则传递邀请码
        String shopId = this.shopId;
        if (!TextUtils.isEmpty(inviteCode)) {
            if(inviteCode.equals("500")){
                shopId = "";
            }else {
                params.put("inviteCode", inviteCode);
            }
        }
        params.put("shopId", shopId);
        String url = coreManager.getConfig().MALL_SHOP_DETAIL;
        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new ObjectCallback<Shop>(Shop.class) {
                    @Override
                    public void onResponse(ObjectResult<Shop> result) {
                        LoadingHelper.dismissLoading();
                        if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, result)) {
                            shop = result.getData();
                            // The shop is kept in a field because the share dialog and startChat
                            // read it later.
                            bindShopInfo();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On error the loading is closed and the header stays empty.
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    private void bindShopInfo() {
        // A null shop leaves the header views untouched.
        if (shop != null) {
            ImageLoader.getInstance().displayImage(shop.getShopImg(), avatarView);
            nameView.setText(shop.getShopName());
            noticeView.setText(shop.getAnnouncement());
        }
    }

    private void loadGoodsList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        // The page size 20 sent here is also the full-page threshold in the callback.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(20));

        String url = coreManager.getConfig().MALL_SHOP_GOODS_LIST;
        HttpRequestBuilder.get()
                .url(url)
                .params(params)
                .build()
                .execute(new ArrayCallback<Goods>(Goods.class) {
                    @Override
                    public void onResponse(ArrayResult<Goods> result) {
                        // The pull indicator is finished in both callbacks, whether the request
                        // succeeded or failed.
                        refreshLayout.finishRefresh();
                        if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, result)) {
                            // Page 0 means a first load or a refresh, so the old items are dropped
                            // before the new page is appended.
                            if (pageIndex == 0) {
                                goodsList.clear();
                            }
                            loadedPageIndex = pageIndex;
                            List<Goods> list = result.getData();
                            // A full page suggests more may follow: 20 items enable load-more,
                            // while 7 items turn it off.
                            goodsListView.setNeedPull(list.size() >= 20);
                            goodsList.addAll(list);
                            goodsListView.setData(goodsList);
                        } else {
                            // A server-side failure rolls the index back just as a network error
                            // does.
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
     * Only a successful response builds shareUrl and opens the dialog; failures show a toast and
     * no dialog.
     */
    private void loadShareCode() {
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
                        if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, result)) {
                            // shareUrl must be set here before showShareDialog, which encodes it
                            // into the QR code.
                            shareUrl = MallUrlUtils.buildShopUrl(shopId, result.getData());
                            showShareDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void showShareDialog() {
        // A new dialog is built on every share tap; the field keeps the latest one so cancel can
        // dismiss it.
        shareDialog = new Dialog(mContext, R.style.MyDialog);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The dialog is stretched to the full display width.
        wl.width = dm.widthPixels * 1;
        window.setAttributes(wl);
        window.setContentView(R.layout.shop_dialog);
        // The decor view's drawing cache is turned on so the click handlers below can take its
        // bitmap as the share image.
        window.getDecorView().setDrawingCacheEnabled(true);
        window.getDecorView().buildDrawingCache();
        RelativeLayout bgLayout = window.findViewById(R.id.bg_ll);
        TextView savePicView = window.findViewById(R.id.save_pic_tv);
        TextView friendsView = window.findViewById(R.id.zhishi_friends_tv);
        TextView weChatShareView = window.findViewById(R.id.weichat_share_tv);
        TextView qqFriendsView = window.findViewById(R.id.qq_friends_tv);
        TextView friendsCircleView = window.findViewById(R.id.friends_circle_tv);
        TextView copyLinkView = window.findViewById(R.id.copy_link_tv);
        //所有底部布局
        LinearLayout bottomLayout = window.findViewById(R.id.all_bottom_ll);
        TextView cancelView = window.findViewById(R.id.cancel_tv);
        com.makeramen.roundedimageview.RoundedImageView picView = window.findViewById(R.id.pic_iv);
        TextView shopNameView = window.findViewById(R.id.name_tv);
        //二维码
        ImageView codeView = window.findViewById(R.id.code_iv);
        ImageView dialogAvatarView = window.findViewById(R.id.avatar_img);//dialog显示的头像
        TextView nickNameView = window.findViewById(R.id.nick_name_tv);  //dialog显示的昵称
        TextView phoneView = window.findViewById(R.id.phone_number_tv);
        TextView circleView = window.findViewById(R.id.zhishi_circle_tv);
        LinearLayout dialogLayout = window.findViewById(R.id.ll_dialog);
        // The sharer's own avatar and nickname appear on the card.
        ImageLoader.getInstance().displayAvatar(ApiConfig.requireSelf(mContext).getUserId(),dialogAvatarView, true);  //头像
        nickNameView.setText(ApiConfig.requireSelf(mContext).getNickName());//昵称

        // 手机号中间部分用星号隐藏
        String phone = ApiConfig.requireSelf(mContext).getTelephoneNoAreaCode();
        // Only the first two digits and the last digit are kept. For example, "13812345678"
        // becomes "13" + "****" + "8" = "13****8". A number of three digits or fewer leaves the
        // view unset.
        if (!TextUtils.isEmpty(phone) && phone.length() > 3) {
            phone = phone.substring(0, 2) + "****" + phone.substring(phone.length() - 1, phone.length());
            phoneView.setText(phone);
        }
        // Without shop data, the dialog stays open with only the user details and no share actions
        // bound.
        if (shop == null) {
            return;
        }
        // The QR code encodes shareUrl as a qrSize by qrSize square.
        Bitmap qrCode = com.example.qrcode.utils.QRCodeEncoder.createQRCode(shareUrl, qrSize, qrSize);
        codeView.setImageBitmap(qrCode);
        ImageLoader.getInstance().displayImage(shop.getShopImg(), picView);

        shopNameView.setText(shop.getShopName());
        // Every share handler below reads its image from this decor view.
        View decorView = window.getDecorView();

        //分享到圈子
        circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is restyled as a share card and its buttons are hidden before the
                // decor view's drawing cache is read.
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                bottomLayout.setVisibility(View.GONE);
                dialogLayout.setBackgroundResource(R.color.transparent);
                screenWidth =   DensityUtil2.getScreenWidth(mContext);
                screenHeight =  DensityUtil2.getScreenHeight(mContext);
                Bitmap bitmap = decorView.getDrawingCache();
                if (bitmap != null) {
                    // The saved image's Uri is passed as a string to the post screen.
                    Uri imgUri = BitmapFileUtils.saveShareImageUri(context, bitmap);
                    Intent intent = new Intent();
                    intent.setClass(mContext, SendShuoshuoImageActivity.class);
                    intent.putExtra("imageUri", imgUri.toString());
                    startActivity(intent);
                }
            }
        });

        //分享给好友
        friendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                bottomLayout.setVisibility(View.GONE);
                dialogLayout.setBackgroundResource(R.color.transparent);
                screenWidth =  DensityUtil2.getScreenWidth(mContext);
                screenHeight =  DensityUtil2.getScreenHeight(mContext);
                Bitmap bitmap = decorView.getDrawingCache();
                if (bitmap != null) {
                    Uri imgUri = BitmapFileUtils.saveShareImageUri(context, bitmap);
                    // The saved Uri is resolved to a file path because the uploader takes paths.
                    File file = uriToFile(imgUri);
                    String path = file.getPath();
                    // The earlier path is removed, so sharing again uploads only the new image.
                    imagePaths.clear();
                    imagePaths.add(path);
                    // 上传文件到服务器，上传成功后执行分享动作
                    new UploadShareImageTask().execute();
                }
            }
        });

        //保存图片
        savePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                bottomLayout.setVisibility(View.GONE);
                dialogLayout.setBackgroundResource(R.color.transparent);
                screenWidth = DensityUtil2.getScreenWidth(mContext);
                screenHeight = DensityUtil2.getScreenHeight(mContext);
                Bitmap bitmap = decorView.getDrawingCache();
                if (bitmap != null) {
                    // Saving hands the bitmap to BitmapFileUtils.shareImage and does not upload
                    // it.
                    BitmapFileUtils.shareImage(context, bitmap);
                }
            }
        });

        //微信好友
        weChatShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                dialogLayout.setBackgroundResource(R.color.transparent);
                // The three app share buttons all go through shareBitmapToApp with the same
                // snapshot.
                shareBitmapToApp(bottomLayout, decorView);
            }
        });

        //QQ好友
        qqFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                dialogLayout.setBackgroundResource(R.color.transparent);
                shareBitmapToApp(bottomLayout, decorView);
            }
        });

        //朋友圈
        friendsCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgLayout.setBackgroundResource(R.mipmap.share_back);
                dialogLayout.setBackgroundResource(R.color.transparent);
                shareBitmapToApp(bottomLayout, decorView);
            }
        });

        copyLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share link itself is copied, not the image.
                ClickGuard.copyToClipboard(context, shareUrl);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is checked because it starts out null.
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    private void shareBitmapToApp(LinearLayout bottomLayout, View view) {
        // INVISIBLE keeps the buttons' space, so the card does not shift in place of them, unlike
        // the GONE used by the other handlers.
        bottomLayout.setVisibility(View.INVISIBLE);
        screenWidth = DensityUtil2.getScreenWidth(mContext);
        screenHeight = DensityUtil2.getScreenHeight(mContext);
        Bitmap bitmap = view.getDrawingCache();

        if (bitmap != null) {
            // A null cache leaves the click with no effect.
            ShareSender.sendImage(context, bitmap);
        }
    }

    /**
     * Uploads the snapshot in imagePaths on a background thread and, on success, sends it with
     * shareUrl through FileSender; the three result codes only drive the loading dialog.
     */
    private class UploadShareImageTask extends AsyncTask<Void, Void, Integer> {
        static final int ERROR = 1;
        static final int FAILED = 2;
        static final int SUCCESS = 3;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingHelper.showLoading(mContext);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Without a network the task returns ERROR before any request is made.
            if (!NetworkHelper.isNetworkAvailable()) {
                return ERROR;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("userId", coreManager.getSelf().getUserId() + "");
            params.put("validTime", "-1");

            // The upload blocks, which is why it runs in doInBackground; an empty response counts
            // as FAILED.
            String json = new FileUploader().upload(coreManager.getConfig().uploadUrl, params, imagePaths);
            if (TextUtils.isEmpty(json)) {
                return FAILED;
            }

            UploadFileResult result = JSON.parseObject(json, UploadFileResult.class);
            if (!com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, result)) {
                return FAILED;
            }
            // Every file must succeed: for example, success 1 of total 1 passes, while 0 of 1
            // returns FAILED.
            if (result.getSuccess() != result.getTotal()) {
                return FAILED;
            }
            if (result.getData() != null) {
                UploadFileResult.Data data = result.getData();
                if (data.getImages() != null && data.getImages().size() > 0) {
                    // Only the first image's original URL is sent, together with the shop link.
                    String singleUrl = data.getImages().get(0).getOriginalUrl();
                    FileSender.sendSystemTransfer(mContext, coreManager, singleUrl, shareUrl);
                    return SUCCESS;
                }
            }
            return FAILED;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // ERROR, FAILED and SUCCESS each dismiss the progress here.
            if (result == ERROR) {
                LoadingHelper.dismissLoading();
            } else if (result == FAILED) {
                LoadingHelper.dismissLoading();
            } else if (result == SUCCESS) {
                LoadingHelper.dismissLoading();
            }
        }
    }
    /**
     * Resolves a content Uri to a file by querying the media DATA column, and falls back to the
     * Uri's own path when no cursor is returned.
     */
    private File uriToFile(Uri imgUri) {
        // managedQuery hands the cursor's lifecycle to the activity.
        Cursor cursor = managedQuery(imgUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String data;
        if (cursor == null) {
            data = imgUri.getPath();
        } else {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read.
            cursor.moveToFirst();
            data = cursor.getString(columnIndexOrThrow);
        }
        return new File(data);
    }

    /**
     * Opens a chat with the shop owner and carries a goods card built from goodsDetail; it does
     * nothing until the shop header has loaded.
     */
    private void startChat() {
        if (shop == null) {
            return;
        }
        // The current user cannot chat with their own shop, so a toast is shown and no request is
        // made.
        if (TextUtils.equals(coreManager.getSelf().getUserId(), shop.getUserId())) {
            ToastUtil.showToast(mContext, getString(R.string.mall_cannot_talk_self));
        } else {
            LoadingHelper.showLoading(this);
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("shopId", shopId);
            // The shop detail is fetched again, and the owner id and shop name come from this
            // fresh response.
            String url = coreManager.getConfig().MALL_SHOP_DETAIL;
            HttpRequestBuilder.get()
                    .url(url)
                    .params(params)
                    .build()
                    .execute(new ObjectCallback<Shop>(Shop.class) {
                        @Override
                        public void onResponse(ObjectResult<Shop> result) {
                            LoadingHelper.dismissLoading();
                            if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, result)) {
                                Shop shop = result.getData();
                                Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), shop.getUserId());
                                // 状态为23的好友，将状态重置为0
                                if (friend != null && friend.getStatus() == 23) {
                                    FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), 0);
                                }
                                // 构建一个临时的会话对象
                                if (friend == null) {
                                    // With no friend record, a record is made from the owner's id
                                    // and name so that the chat has someone to open with.
                                    friend = FriendDao.getInstance().createFriend(shop.getUserId(), shop.getUserName());
                                }
                                if (friend == null) {
                                    ToastUtil.showToast(mContext, getString(R.string.unknown));
                                } else {
                                    // 明确指定跳转至ChatActivity
                                    Goods goods = new Goods(goodsDetail.getId(),
                                            goodsDetail.getProductName(),
                                            goodsDetail.getProductImg().isEmpty() ? null : goodsDetail.getProductImg().get(0).getUrl(),
                                            shop.getShopName());
                                    // The goods card is passed to the chat as JSON; its image is
                                    // null when the product has no images.
                                    ChatActivity.start(mContext, friend, JSON.toJSONString(goods));
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // On error the loading is closed and no chat is opened.
                            LoadingHelper.dismissLoading();
                        }
                    });
        }
    }

    /**
     * 更新数据失败时，重置页码
     */
    private void rollbackPageIndex() {
        // The index returns to the last page shown, so a failed refresh keeps paging after the
        // list that is still shown.
        pageIndex = loadedPageIndex;
        // The index is clamped so that it never goes below the first page.
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }
}
