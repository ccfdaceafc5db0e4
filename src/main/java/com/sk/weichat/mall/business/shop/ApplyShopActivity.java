/*
 * Lets a merchant apply for a new shop or edit an existing one, including the avatar, name,
 * announcement, reward strategy and, when the server asks for it, a business licence image.
 * onCreate reads the edit flag and a shop JSON from the intent and fills the views, then
 * loadShopInfo fetches the current shop and overwrites the form, the review status and the reward
 * settings. Camera and album results return through onActivityResult: pictureType, set when a
 * picker dialog opens, decides whether the image is cropped and uploaded as the avatar or
 * compressed and base64-encoded as the licence. The submit button sends the fields shopImg,
 * announcement, businessLicense, rewardStrategy and needInviteCode, either as an update or, for a
 * new shop, after a server check for whether a licence is needed.
 */
package com.sk.weichat.mall.business.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.mall.buyer.SearchState;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.GalleryUtil;
import com.sk.weichat.util.ImageUploader;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.RewardShareDialog;
import com.sk.weichat.view.SwitchButton;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

import okio.ByteString;

/**
 * 申请或编辑店铺
 * <p>
 * 商家可以选择奖励方案 rewardStrategy（1 到 5），选 2 到 5 时可设置是否必须填写邀请码。
 */

public class ApplyShopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public request code; onActivityResult reads the notice text from the "notice" extra when a
     * result arrives with this code.
     */
    public static final int noticeRequestCode = 4;
    /**
     * Request codes that onActivityResult uses to tell camera, album and crop results apart; their
     * values must stay distinct.
     */
    private static final int photoRequestCode = 1;
    private static final int albumRequestCode = 2;
    private static final int cropRequestCode = 3;

    /**
     * True when editing an existing shop; it picks the title, the button text and, on submit, the
     * update path instead of the apply path.
     */
    private boolean isEdit;
    /**
     * Parsed from the intent, then replaced by the server copy in loadShopInfo; initRewardViews
     * sets it to an empty Shop when null, so later reads do not hit null.
     */
    private Shop shop;

    private ImageView avatarView;
    private EditText nameEdit;
    private TextView noticeView;
    private Button nextStepButton;
    private TextView shopTipView;
    private TextView reasonView;

    /**
     * Review status from the server; it stays null until loadShopInfo succeeds, so the blocking
     * checks in onClick are skipped before then.
     */
    private String shopStatus;

    /**
     * Set just before a picker dialog opens, so a later camera, album or crop result knows whether
     * it is an avatar or a licence image.
     */
    private PictureType pictureType;
    /**
     * True once a licence image has been encoded into businessLicense; a new-shop submit then
     * skips the server licence check, and it is reset to false when the server rejects the
     * licence.
     */
    private boolean licenseEncoded;
    private String businessLicense;
    /**
     * Server path of the uploaded avatar; only the upload callback and loadShopInfo set it, and a
     * new-shop submit is refused while it is empty.
     */
    private String shopImg;
    /**
     * Only set from the notice screen's result, so it stays null unless the user edits the
     * announcement, and both submit methods leave it out when empty.
     */
    private String announcement;
    /**
     * Output target of the last camera or crop request; onActivityResult reads the finished image
     * from it, so each new request replaces it before launching.
     */
    private Uri photoUri;

    // 奖励机制
    private RelativeLayout rewardShareLayout;
    private TextView rewardShareText;
    private TextView rewardShareTransferIntro;
    private RelativeLayout rewardShareInviteLayout;
    private SwitchButton inviteMustInputSwitch;
    private TextView rewardShareInviteIntro;
    /**
     * Strategy chosen in the form; 0 means nothing chosen yet, and a new-shop submit is refused
     * with a toast in that case.
     */
    private int rewardStrategy;
    /**
     * 1 when the invite code is required and 0 otherwise; it is only sent for strategies 2 to 5.
     */
    private int needInviteCode;

    private int defaultRewardStrategy = 5;

    /**
     * Does nothing when activity is null. The caller gets this screen's result with request code 1
     * (photoRequestCode), and RESULT_OK is only set after a successful edit.
     */
    public static void start(Activity activity, boolean isEdit, String shopString) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ApplyShopActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("shopStr", shopString);
        activity.startActivityForResult(intent, photoRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_apply_shop_activity);

        Intent intent = getIntent();
        // A missing shop JSON parses to null; that is fine for a new application but closes the
        // screen in edit mode, because the update needs the shop id.
        isEdit = intent.getBooleanExtra("isEdit", false);
        String shopString = intent.getStringExtra("shopStr");
        shop = JSON.parseObject(shopString, Shop.class);
        if (isEdit && shop == null) {
            ToastUtil.showToast(mContext, getString(R.string.simple_data_error));
            finish();
            return;
        }

        // initViews runs before initRewardViews, so a missing shop is still null while the form is
        // filled and only then becomes an empty Shop for the reward code.
        initTitleBar();
        initViews();
        initRewardViews();
        bindClickListeners();

        // Runs last so the server copy overwrites whatever the intent supplied.
        loadShopInfo();
    }

    /**
     * Hides the platform action bar and uses the layout's own title row, whose left icon closes
     * the page.
     */
    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::closePage);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(isEdit ? R.string.mall_edit_my_shop : R.string.mall_apply_shop));
    }

    private void closePage(View v) {
        finish();
    }

    private void initViews() {
        avatarView = findViewById(R.id.avatar_img);
        nameEdit = findViewById(R.id.name_edit);
        noticeView = findViewById(R.id.tv_scan_desc);
        nextStepButton = findViewById(R.id.next_step_btn);
        shopTipView = findViewById(R.id.shop_tip);
        reasonView = findViewById(R.id.reason_tv);

        ButtonHelper.applyStyle(this, nextStepButton);
        nextStepButton.setText(getString(isEdit ? R.string.sure_modify : R.string.mall_apply_shop));

        // Prefills from the intent's shop so the form is not blank while loadShopInfo is still
        // running.
        if (shop != null) {
            ImageLoader.getInstance().displayImage(shop.getShopImg(), avatarView);
            nameEdit.setText(shop.getShopName());
            noticeView.setText(shop.getAnnouncement());
        }
    }

    /**
     * Finds the reward views, copies the shop's saved strategy into the form state and wires the
     * strategy picker and the invite-code switch.
     */
    private void initRewardViews() {
        rewardShareLayout = findViewById(R.id.rlRewardShare);
        rewardShareText = findViewById(R.id.tvRewardShare);
        rewardShareTransferIntro = findViewById(R.id.tvRewardShareTransferIntroduction);
        rewardShareInviteLayout = findViewById(R.id.rlRewardShareInvitedMustInput);
        inviteMustInputSwitch = findViewById(R.id.sbRewardShareInvitedMustInput);
        rewardShareInviteIntro = findViewById(R.id.tvRewardShareInvitedIntroduction);

        if (shop == null) {
            shop = new Shop();
        }

        rewardStrategy = shop.getRewardStrategy();
        needInviteCode = shop.getNeedInviteCode();
        // The title marker is shown only while the shop has no saved strategy, which is also the
        // only case where onRewardShareClick opens the picker.
        int visibility = shop.getRewardStrategy() != 0 ? View.GONE : View.VISIBLE;
        findViewById(R.id.ivRewardShareTitle).setVisibility(visibility);
        updateRewardShareUi();

        rewardShareLayout.setOnClickListener(this::onRewardShareClick);
        inviteMustInputSwitch.setOnCheckedChangeListener(this::onInviteMustInputChanged);
    }

    /**
     * Reads the strategy stored on shop, not the rewardStrategy field, so once the loaded shop has
     * a strategy the picker is locked and only an introduction toast appears; a choice made in
     * this session alone does not lock it.
     */
    private void onRewardShareClick(View view) {
        if (shop.getRewardStrategy() != 0) {
            ToastUtil.showToast(mContext, getString(R.string.mall_store_reward_share_introduction));
        } else {
            new RewardShareDialog(mContext, new RewardShareDialog.OnStrategySelectListener() {
                @Override
                public void onSelect(int strategy) {
                    rewardStrategy = strategy;
                    updateRewardShareUi();
                }
            }).show();
        }
    }

    /**
     * Maps the switch state to the 1 or 0 value that the submit methods send as needInviteCode.
     */
    private void onInviteMustInputChanged(SwitchButton button, boolean isChecked) {
        if (isChecked) {
            needInviteCode = 1;
        } else {
            needInviteCode = 0;
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.rl_avatar).setOnClickListener(this);
        findViewById(R.id.rl_notice).setOnClickListener(this);
        findViewById(R.id.next_step_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three clickable rows share this listener through bindClickListeners, so each id
        // needs its own case here.
        switch (v.getId()) {
            case R.id.rl_avatar:
                // 选择图片
                showAvatarDialog();
                break;
            case R.id.rl_notice:
                // 填写公告
                ShopNoticeActivity.start(this, noticeView.getText().toString());
                break;
            case R.id.next_step_btn:
                // A status of "-1" (rejected) or "1" passes these checks, so a rejected shop can
                // apply again.
                if (!TextUtils.isEmpty(shopStatus)) {
                    // 审核中或被封禁时不允许再次提交申请
                    if (shopStatus.equals("0")) {
                        ClickGuard.showTip(mContext, getString(R.string.under_review), "");
                        return;
                    }

                    if (shopStatus.equals("-2")) {
                        ClickGuard.showTip(mContext, getString(R.string.mall_tip_shop_ban), "");
                        return;
                    }
                }

                // For a new shop with a licence already encoded, the server licence check is
                // skipped; otherwise that check decides whether a licence must be picked first.
                if (!isEdit) {
                    if (licenseEncoded) {
                        submitNewShop();
                    } else {
                        checkLicenseThenSubmit();
                    }
                } else {
                    submitShopEdit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The image URI is kept in photoUri because the camera writes to it and onActivityResult reads
     * the picture back from it.
     */
    private void takePhoto() {
        photoUri = GalleryUtil.createImageUri(this, photoRequestCode);
        GalleryUtil.takePhoto(this, photoUri, photoRequestCode);
    }

    private void pickFromAlbum() {
        GalleryUtil.pickImage(this, albumRequestCode);
    }

    /**
     * Disables the button after a successful application so the same request is not sent twice.
     */
    private void showUnderReviewState() {
        nextStepButton.setEnabled(false);
        nextStepButton.setText(R.string.mall_tip_shop_under_review);
    }

    /**
     * Strategy 1 shows only the transfer introduction, 2 to 5 show the invite-code switch and its
     * introduction, and 0 or any other value clears the text and hides all of them. Every call
     * also syncs the switch with needInviteCode, so both fields must be set before calling this.
     */
    private void updateRewardShareUi() {
        if (rewardStrategy == 1) {
            rewardShareText.setText(getString(R.string.mall_store_reward_share_transfer));
            rewardShareTransferIntro.setVisibility(View.VISIBLE);
            rewardShareInviteLayout.setVisibility(View.GONE);
            rewardShareInviteIntro.setVisibility(View.GONE);

        } else if (rewardStrategy == 2) {
            rewardShareText.setText(getString(R.string.mall_store_reward_share_invited));
            rewardShareTransferIntro.setVisibility(View.GONE);
            rewardShareInviteLayout.setVisibility(View.VISIBLE);
            rewardShareInviteIntro.setVisibility(View.VISIBLE);

        } else if (rewardStrategy == 3) {
            rewardShareText.setText(getString(R.string.mall_store_reward_share_transfer3));
            rewardShareTransferIntro.setVisibility(View.GONE);
            rewardShareInviteLayout.setVisibility(View.VISIBLE);
            rewardShareInviteIntro.setVisibility(View.VISIBLE);

        } else if (rewardStrategy == 4) {
            rewardShareText.setText(getString(R.string.redemption_coupon_model));
            rewardShareTransferIntro.setVisibility(View.GONE);
            rewardShareInviteLayout.setVisibility(View.VISIBLE);
            rewardShareInviteIntro.setVisibility(View.VISIBLE);

        } else if (rewardStrategy == 5) {
            rewardShareText.setText(getString(R.string.redemption_coupon_model_2));
            rewardShareTransferIntro.setVisibility(View.GONE);
            rewardShareInviteLayout.setVisibility(View.VISIBLE);
            rewardShareInviteIntro.setVisibility(View.VISIBLE);

        } else {
            rewardShareText.setText("");
            rewardShareTransferIntro.setVisibility(View.GONE);
            rewardShareInviteLayout.setVisibility(View.GONE);
            rewardShareInviteIntro.setVisibility(View.GONE);
        }

        inviteMustInputSwitch.setChecked(needInviteCode == 1);
    }

    /**
     * pictureType is set before the dialog so the eventual result is treated as an avatar; tapping
     * an item launches the camera (index 0) or album at once and closes the dialog.
     */
    private void showAvatarDialog() {
        pictureType = PictureType.AVATAR;
        String[] items = {getString(R.string.photograph), getString(R.string.album)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_avatars))
                .setSingleChoiceItems(items, 0, this::onAvatarChoice)
                .show();
    }

    private void onAvatarChoice(DialogInterface dialog, int which) {
        if (which == 0) {
            takePhoto();
        } else {
            pickFromAlbum();
        }
        dialog.dismiss();
    }

    /**
     * Same flow as the avatar dialog, but marks the result as a licence, so onActivityResult
     * encodes it instead of cropping and uploading it.
     */
    private void showLicenseDialog() {
        pictureType = PictureType.LICENSE;
        String[] items = {getString(R.string.photograph), getString(R.string.album)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.mall_select_license))
                .setSingleChoiceItems(items, 0, this::onLicenseChoice)
                .show();
    }

    private void onLicenseChoice(DialogInterface dialog, int which) {
        if (which == 0) {
            takePhoto();
        } else {
            pickFromAlbum();
        }
        dialog.dismiss();
    }

    /**
     * Loads the current user's shop with the access token and refreshes the form. Status "0" means
     * under review, "-1" rejected and "-2" banned, the last two also showing the server reason;
     * "1" only reveals the tip view with its layout text.
     */
    private void loadShopInfo() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpRequestBuilder.get().url(coreManager.getConfig().shopInfoUrl).params(params).build().execute(new ObjectCallback<Shop>(Shop.class) {
            @Override
            public void onResponse(ObjectResult<Shop> objectResult) {
                LoadingHelper.dismissLoading();
                if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, objectResult)) {
                    shop = objectResult.getData();
                    if (shop != null) {
                        shopStatus = shop.getShopStatus();
                        if (shopStatus.equals("0")) {
                            String tip = getString(R.string.mall_tip_shop_under_review);
                            shopTipView.setVisibility(View.VISIBLE);
                            nextStepButton.setText(getString(R.string.under_review));
                            shopTipView.setText(tip);

                        } else if (shopStatus.equals("-1")) {
                            String tip = getString(R.string.mall_tip_shop_reject);
                            shopTipView.setVisibility(View.VISIBLE);
                            nextStepButton.setText(getString(R.string.renew_apply));
                            shopTipView.setText(tip + ":");
                            reasonView.setText(shop.getReason());

                        } else if (shopStatus.equals("-2")) {
                            String tip = getString(R.string.mall_tip_shop_ban);
                            nextStepButton.setText(getString(R.string.renew_apply));
                            shopTipView.setVisibility(View.VISIBLE);
                            shopTipView.setText(tip + ":");
                            reasonView.setText(shop.getReason());

                        } else if (shopStatus.equals("1")) {
                            shopTipView.setVisibility(View.VISIBLE);

                        }

                        // Copying shopImg here lets an edit resubmit the existing avatar and lets
                        // a new application pass the avatar check without uploading again.
                        shopImg = shop.getShopImg();
                        nameEdit.setText(shop.getShopName());
                        noticeView.setText(shop.getAnnouncement());

                        // 奖励营销
                        rewardStrategy = shop.getRewardStrategy();
                        needInviteCode = shop.getNeedInviteCode();
                        updateRewardShareUi();
                        ImageLoader.getInstance().displayImage(shopImg, avatarView);

                    } else {
                        shop = new Shop();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network error the form keeps the values from the intent and shopStatus
                // stays null.
                LoadingHelper.dismissLoading();
            }
        });
    }

    // 检查是否需要上传营业执照，需要时先选择执照图片，否则直接提交
    private void checkLicenseThenSubmit() {
        LoadingHelper.showLoading(mContext);
        HashMap<String, String> params = new HashMap<>();
        // The server answers "1" when a licence is required; any other successful value submits
        // the application at once.
        HttpRequestBuilder.get().url(coreManager.getConfig().shopLicenseCheckUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> objectResult) {
                LoadingHelper.dismissLoading();
                if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, objectResult)) {
                    String state = objectResult.getData();
                    if (TextUtils.equals(state, "1")) {
                        // Picking a licence only encodes it and sets licenseEncoded; the user has
                        // to press the button again, and that tap goes straight to submitNewShop.
                        showLicenseDialog();
                    } else {
                        submitNewShop();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });


    }

    // 提交新建店铺
    private void submitNewShop() {
        // Checks run in order avatar, name, reward strategy, and only the first failure is shown,
        // so a form with no avatar and no name only reports the avatar.
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(shopImg)) {
            ToastUtil.showToast(mContext, getString(R.string.mall_must_have_shop_avatar));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, getString(R.string.mall_must_have_shop_name));
            return;
        }

        if (rewardStrategy == 0) {
            ToastUtil.showToast(mContext, getString(R.string.mall_store_reward_share_must_select));
            return;

        } else {
            LoadingHelper.showLoading(this);

            Map<String, String> params = new HashMap<>();
            params.put("shopImg", shopImg);
            params.put("shopName", name);
            if (!TextUtils.isEmpty(announcement)) {
                params.put("announcement", announcement);
            }
            if (!TextUtils.isEmpty(businessLicense)) {
                params.put("businessLicense", businessLicense);
            }
            // Strategy is always sent; needInviteCode is added only for strategies 2 to 5,
            // matching the cases where updateRewardShareUi shows the switch.
            params.put("rewardStrategy", String.valueOf(rewardStrategy));
            if (rewardStrategy == 2 || rewardStrategy == 3 || rewardStrategy == 4 || rewardStrategy == 5) {
                params.put("needInviteCode", String.valueOf(needInviteCode));
            }
            HttpRequestBuilder.post().url(coreManager.getConfig().shopApplyUrl).params(params).build().execute(new ObjectCallback<Shop>(Shop.class) {
                @Override
                public void onResponse(ObjectResult<Shop> objectResult) {
                    LoadingHelper.dismissLoading();
                    if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, objectResult)) {
                        // After a successful application, the shared search state is pointed at
                        // the new shop's id so buyer search starts on it.
                        SearchState.isSearching = true;
                        SearchState.selectedIndex = 0;
                        SearchState.selectedValue = objectResult.getData().getShopId();

                        showUnderReviewState();

                    } else if (objectResult.getResultCode() == 200105) {
                        licenseEncoded = false;
                        ToastUtil.showToast(mContext, getResources().getString(R.string.mall_license_error));
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    LoadingHelper.dismissLoading();
                    ToastUtil.showNetError(mContext);
                }
            });

        }
    }

    // 提交编辑店铺
    private void submitShopEdit() {
        // Unlike a new application, an edit needs only a name; the avatar is sent only if one is
        // known and no licence is sent.
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, getString(R.string.mall_must_have_shop_name));
            return;
        }

        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        // The shop id comes from the loaded or intent shop; an empty Shop created when none exists
        // has whatever default id the class gives.
        params.put("shopId", shop.getShopId());
        if (!TextUtils.isEmpty(shopImg)) {
            params.put("shopImg", shopImg);
        }
        params.put("shopName", name);
        if (!TextUtils.isEmpty(announcement)) {
            params.put("announcement", announcement);
        }

        params.put("rewardStrategy", String.valueOf(rewardStrategy));
        if (rewardStrategy == 2 || rewardStrategy == 3 || rewardStrategy == 4 || rewardStrategy == 5) {
            params.put("needInviteCode", String.valueOf(needInviteCode));
        }

        HttpRequestBuilder.get().url(coreManager.getConfig().shopUpdateUrl).params(params).build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> objectResult) {
                LoadingHelper.dismissLoading();
                if (com.xuan.xuanhttplibrary.okhttp.result.Result.checkSuccess(mContext, objectResult)) {
                    // RESULT_OK tells the caller that started this screen to refresh its shop
                    // data.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    // 压缩营业执照图片并转成补齐到 4 的倍数长度的字符串
    private void encodeLicenseImage(File avatarFile) {
        // Decodes the file, shrinks the JPEG to at most about 1500 KB and stores it base64-encoded
        // in businessLicense, setting licenseEncoded on success.
        Objects.requireNonNull(avatarFile);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // decodeFile returns null when the file cannot be decoded, and nothing is encoded then.
        Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath(), options);
        if (bitmap == null) {
            ToastUtil.showToast(this, R.string.c_photo_album_failed);
            return;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // The loop runs while size / 1024 > 1500, i.e. while the JPEG is at least 1537024 bytes.
        // Its first pass compresses again at quality 100, then 90, 80 and so on, so a 2 MB image
        // at quality 100 is retried until a pass fits.
        int options_ = 100;
        while (outputStream.toByteArray().length / 1024 > 1500) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options_, outputStream);
            options_ -= 10;
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        try {
            // The whole compressed buffer is read back and base64-encoded in one step.
            businessLicense = ByteString.read(inputStream, outputStream.toByteArray().length).base64();
            StringBuffer buffer = new StringBuffer(businessLicense);
            if (businessLicense.length() % 4 == 0) {
                businessLicense = buffer.toString();
            } else {
                // Pads with '=' up to a multiple of four; for example a length of 10 gives plus =
                // 4 - 10 % 4 = 2, so two '=' are added for a length of 12.
                int plus = 4 - businessLicense.length() % 4;
                for (int i = 0; i < plus; i++) {
                    buffer.append("=");
                }
                businessLicense = buffer.toString();
            }
            licenseEncoded = true;
        } catch (Exception e) {
            // The flag is cleared before rethrowing, so a failed encode cannot leave an older
            // licence marked as ready.
            licenseEncoded = false;
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: a licence photo is encoded as taken, while an avatar is cropped to a
        // square 300 by 300 image written to a new photoUri.
        if (requestCode == photoRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoUri != null) {
                    if (pictureType == PictureType.LICENSE) {
                        File licenseFile = new File(photoUri.getPath());
                        encodeLicenseImage(licenseFile);
                    } else {
                        Uri uri = photoUri;
                        // photoUri is replaced with the crop output so the crop branch below reads
                        // the cropped file, not the original photo.
                        photoUri = GalleryUtil.createImageUri(this, photoRequestCode);
                        GalleryUtil.cropImage(this, uri, photoUri, cropRequestCode, 1, 1, 300, 300);
                    }
                } else {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
            }

        } else if (requestCode == albumRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (pictureType == PictureType.LICENSE) {
                        File licenseFile = new File(GalleryUtil.getImagePath(data));
                        encodeLicenseImage(licenseFile);
                    } else {
                        Uri uri = Uri.fromFile(new File(GalleryUtil.getImagePath(data)));
                        photoUri = GalleryUtil.createImageUri(this, photoRequestCode);
                        GalleryUtil.cropImage(this, uri, photoUri, cropRequestCode, 1, 1, 300, 300);
                    }
                } else {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
            }

        } else if (requestCode == cropRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoUri != null) {
                    final File avatarFile = new File(photoUri.getPath());
                    if (pictureType == PictureType.AVATAR) {
                        ImageUploader.upload(mContext, avatarFile.getPath(), new ImageUploader.UploadCallback() {
                            @Override
                            public void onFailure() {
                                ToastUtil.showToast(mContext, getString(R.string.upload_failed));
                            }

                            @Override
                            public void onSuccess(String path) {
                                shopImg = path;
                                ImageLoader.getInstance().displayImage(shopImg, avatarView);
                            }
                        });

                    } else if (pictureType == PictureType.LICENSE) {
                        encodeLicenseImage(avatarFile);
                    }
                } else {
                    ToastUtil.showToast(this, R.string.c_crop_failed);
                }
            }

        } else if (requestCode == noticeRequestCode) { // notice result
            if (resultCode == RESULT_OK) {
                announcement = data.getStringExtra("notice");
                noticeView.setText(announcement);
            }

        }
    }

    /**
     * Marks which picker opened the current camera, album or crop request.
     */
    enum PictureType {
        AVATAR, LICENSE
    }
}
