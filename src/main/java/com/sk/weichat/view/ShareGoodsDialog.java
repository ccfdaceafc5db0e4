/*
 * Bottom sheet that renders a shareable goods card (picture, name, price and a QR code) and offers
 * several ways to share it. setGoodsInfo must be called before the dialog is shown, because
 * onCreate reads its fields to fill the card and to request the share code. loadShareCode fetches
 * that code from the server, turns it into shareUrl and draws the QR image. The buttons then
 * either snapshot the card layout into a bitmap and save, post, upload or send it, or pass the URL
 * on as text.
 */
package com.sk.weichat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qrcode.utils.QRCodeEncoder;
import com.sk.weichat.R;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.FileSender;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.circle.range.SendShuoshuoImageActivity;
import com.sk.weichat.util.AppLog;
import com.sk.weichat.util.BitmapFileUtils;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.MallUrlUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 分享商品的对话框
 */
public class ShareGoodsDialog extends Dialog implements View.OnClickListener {
    private String goodsName;
    private String price;
    private String picUrl;
    private String shopId;
    private String productId;
    private ImageView picView;
    private ImageView codeView;
    private TextView nameView;
    private TextView priceView;

    /**
     * Null until loadShareCode succeeds; copying the link or uploading before then passes null
     * along.
     */
    private String shareUrl;
    private LinearLayout shareLayout;

    /**
     * The owner activity is recorded because uriToFile runs its media query through
     * getOwnerActivity().
     */
    public ShareGoodsDialog(Activity activity) {
        super(activity, R.style.BottomDialog);
        setOwnerActivity(activity);

    }

    public ShareGoodsDialog setGoodsInfo(String shopId, String productId, String goodsName, String price, String picUrl) {
        this.shopId = shopId;
        this.productId = productId;
        this.goodsName = goodsName;
        // price must not be null. Every occurrence of the escaped character is removed here, and
        // initViews later prefixes a different fixed character when it displays the price.
        this.price = price.replace("\uffe5", "");
        this.picUrl = picUrl;

        return this;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_goods_dialog);
        setCanceledOnTouchOutside(true);

        initViews();

        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil2.getScreenWidth(getContext());
        window.setAttributes(params);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

    }

    private void initViews() {
        shareLayout = findViewById(R.id.shareLayout);
        picView = findViewById(R.id.pic_iv);
        codeView = findViewById(R.id.code_iv);
        nameView = findViewById(R.id.name_tv);
        priceView = findViewById(R.id.price_tv);

        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.save_pic_tv).setOnClickListener(this);
        findViewById(R.id.zhishi_friends_tv).setOnClickListener(this);
        findViewById(R.id.zhishi_circle_tv).setOnClickListener(this);
        findViewById(R.id.weichat_share_tv).setOnClickListener(this);
        findViewById(R.id.qq_friends_tv).setOnClickListener(this);
        findViewById(R.id.friends_circle_tv).setOnClickListener(this);
        findViewById(R.id.copy_link_tv).setOnClickListener(this);

        // Glide shows the gray drawable while loading and keeps it if picUrl fails to load.
        com.bumptech.glide.Glide.with(getContext()).load(picUrl).placeholder(R.drawable.default_gray).error(R.drawable.default_gray).into(picView);
        nameView.setText(goodsName);
        priceView.setText("\u00a5" + price);

        // The request runs once per onCreate; the QR view stays empty until a successful answer
        // arrives.
        loadShareCode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.zhishi_friends_tv:
                // The snapshot is saved locally as an image Uri, resolved to a file path and
                // uploaded; the upload callback then sends the uploaded URL together with
                // shareUrl. The dialog is dismissed at once, without waiting for the upload.
                Bitmap bitmap = captureView(shareLayout);
                if (bitmap != null) {
                    // 保存到本地，再转成Uri
                    Uri imageUri = BitmapFileUtils.saveShareImageUri(getContext(), bitmap);
                    File file = uriToFile(imageUri);
                    uploadAndShare(file.getPath());
                }
                dismiss();
                break;
            case R.id.zhishi_circle_tv: {
                // Here the saved image Uri is passed as a string extra to
                // SendShuoshuoImageActivity instead of being uploaded.
                bitmap = captureView(shareLayout);
                if (bitmap != null) {
                    // 保存到本地，再转成Uri
                    Uri imageUri = BitmapFileUtils.saveShareImageUri(getContext(), bitmap);
                    Intent intent = new Intent(getContext(), SendShuoshuoImageActivity.class);
                    intent.putExtra("imageUri", imageUri.toString());
                    getContext().startActivity(intent);
                }
                dismiss();
            }
            break;
            case R.id.save_pic_tv: {
                // The snapshot goes to BitmapFileUtils.shareImage rather than through ShareSender.
                bitmap = captureView(shareLayout);
                if (bitmap != null) {
                    BitmapFileUtils.shareImage(getContext(), bitmap);
                }
                dismiss();
            }
            break;
            case R.id.weichat_share_tv:
            // All three external targets share one path: each sends the same snapshot through
            // ShareSender.sendImage.
            case R.id.friends_circle_tv:
            case R.id.qq_friends_tv:
                bitmap = captureView(shareLayout);
                if (bitmap != null) {
                    ShareSender.sendImage(getContext(), bitmap);
                }
                dismiss();
                break;
            case R.id.copy_link_tv:
                // Sends shareUrl as plain text.
                ShareSender.sendText(getContext(), shareUrl);
                dismiss();
                break;
        }
    }

    /**
     * UNSPECIFIED specs on both axes let the layout take its natural content size. Laying it out
     * at the origin with that size and then building the drawing cache renders it off-screen. The
     * cache bitmap is returned as it is, and callers check it for null.
     */
    private Bitmap captureView(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    // 把Uri变成File
    private File uriToFile(Uri uri) {
        // Asks the media provider for the DATA column, which holds a file path for the given Uri.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualImageCursor = getOwnerActivity().managedQuery(uri, proj, null, null, null);
        String img_path;
        // When the query yields no cursor, the Uri's own path is used as the file path.
        if (actualImageCursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row of the cursor is read.
            actualImageCursor.moveToFirst();
            img_path = actualImageCursor.getString(actual_image_column_index);
        }
        return new File(img_path);
    }

    private void loadShareCode() {
        Map<String, String> p = new HashMap<>();
        p.put("shopId", shopId);
        p.put("productId", productId);
        // shopId and productId are sent as query parameters to the goods share-code endpoint from
        // ApiConfig.
        HttpRequestBuilder.get()
                .url(ApiConfig.getInstance(getContext()).getConfig().goodsShareCodeUrl)
                .params(p)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // On an unsuccessful result, shareUrl and the QR view keep their previous
                        // state.
                        if (Result.checkSuccess(getContext(), result)) {
                            // The returned data plus productId form the link. The QR is encoded at
                            // 60 dp square, for example 180 by 180 pixels where 1 dp is 3 pixels.
                            shareUrl = MallUrlUtils.buildDutyFreeGoodsUrl(productId, result.getData());
                            Bitmap bitmap = QRCodeEncoder.createQRCode(shareUrl, DensityUtil2.dp2px(getContext(), 60.0F), DensityUtil2.dp2px(getContext(), 60.0F));
                            codeView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport error only shows a generic error toast.
                        ToastUtil.showError(getContext());
                    }
                });
    }

    private void uploadAndShare(String path) {
        // The loading indicator is closed in both callbacks, so it goes away whether the upload
        // fails or answers. The request carries the current access token and user id from
        // ApiConfig along with the file.
        LoadingHelper.showLoading(getContext());
        HttpRequestBuilder.post()
                .url(ApiConfig.getInstance(getContext()).getConfig().uploadUrl)
                .params("access_token", ApiConfig.getInstance(getContext()).getSelfStatus().accessToken)
                .params("userId", ApiConfig.getInstance(getContext()).getSelf().getUserId())
                .params("validTime", "-1")
                .file(new File(path))
                .build()
                .execute(new BaseCallback<UploadFileResult>(UploadFileResult.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showToast(getContext(), R.string.upload_failed);
                    }

                    @Override
                    public void onResponse(UploadFileResult result) {
                        LoadingHelper.dismissLoading();
                        // Success requires result code 1 and a non-null data object and image
                        // list; only the first image's original URL is used.
                        if (result.getResultCode() == 1 && result.getData() != null && result.getData().getImages() != null) {
                            String url = result.getData().getImages().get(0).getOriginalUrl();
                            AppLog.info("info", "Url: " + url);
                            FileSender.sendSystemTransfer(getContext(), ApiConfig.getInstance(getContext()), url, shareUrl);
                        } else {
                            ToastUtil.showToast(getContext(), R.string.upload_failed);
                        }
                    }
                });
    }
}
