/*
 * Collects a merchant or supplier settlement application in one form, keeps its values in a
 * SettledInfoBean and submits them to the matching endpoint. onCreate reads the bean from the
 * launch intent, binds the views, sets up the clickable agreement text, fetches the industry list
 * and, in edit mode, fetches the existing shop and fills the form from it. The pickers for logo,
 * area, industry, shop type and business mode write their choices into the shared bean, and
 * results for request codes 22, 23 and 40 replace the whole bean. On Next, the text fields are
 * copied into the bean, the form is validated, and the bean is sent either as merchant params or
 * as a JSON string.
 */
package com.sk.weichat.ui.me.apply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.IndustryBean;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.RealNameHelper;
import com.sk.weichat.mall.bean.Shop;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.redpacket.yeeaccount.VerificationCodeSender;
import com.sk.weichat.ui.mucfile.FileUploader;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.ui.tool.SelectAreaActivity;
import com.sk.weichat.util.BankCardUtil;
import com.sk.weichat.util.GalleryUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CardTypeDialog;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.IndustrySelectDialog;
import com.sk.weichat.view.SettledAuditDialog;
import com.sk.weichat.view.SwitchButton;
import com.sk.weichat.view.TipAlertDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the single click listener for every tappable view bound in initViews, and onClick
 * dispatches on the view id.
 */
public class SettledInfoEntryActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView logoImage;
    private Button codeButton;
    private EditText shopNameEdit;
    private EditText descEdit;
    private EditText contactNameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText checkCodeEdit;
    private TextView areaText;
    private TextView industryText;
    private TextView licenseText;
    private TextView shopTypeText;
    private TextView qualificationText;
    private TextView businessModelText;
    private TextView reasonText;
    private RadioButton agreeRadio;
    private SwitchButton inviteSwitch;
    private LinearLayout qualificationLayout;
    private LinearLayout businessModelLayout;

    /**
     * Parallel arrays loaded from resources: a business-mode index selects both the label in
     * businessModes and its hint in businessModesTips, while shopTypes is indexed by the bean's
     * shop type.
     */
    private String[] businessModes;
    private String[] businessModesTips;
    private String[] shopTypes;
    /**
     * Shared by the camera and crop steps: the camera writes here, then cropImage replaces it with
     * a fresh uri, so when the crop result arrives it points at the cropped file.
     */
    private Uri imageUri;
    /**
     * Null until loadIndustries gets a response; showIndustryDialog refetches instead of opening
     * while it is null or empty.
     */
    private List<IndustryBean> industryList;
    /**
     * Holds every value that gets submitted; pickers write into it, and results for request codes
     * 22, 23 and 40 replace the instance outright.
     */
    private SettledInfoBean settledInfo;

    /**
     * Request codes for camera (1), album (2) and crop (3); cropImage passes a literal 3, which
     * must stay equal to kindThree.
     */
    private final int kindOne = 1;
    private final int kindTwo = kindOne + 1;
    private final int kindThree = kindOne + 2;

    /**
     * @param settledInfoBean 提交参数信息，带字段是商家还是供应商的标识。
     */
    public static void start(Context context, SettledInfoBean settledInfoBean) {
        // The bean travels as a Serializable extra under the same key that onCreate reads back.
        Intent intent = new Intent(context, SettledInfoEntryActivity.class);
        intent.putExtra("SettledInfoBean", settledInfoBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settled_info_entry);

        // Read before anything else because initViews, setupInstructionsText and the edit check
        // all branch on it.
        settledInfo = (SettledInfoBean) getIntent().getSerializableExtra("SettledInfoBean");

        // 从 string-array 中获取一些状态信息
        businessModes = getResources().getStringArray(R.array.businessModes);
        businessModesTips = getResources().getStringArray(R.array.businessModesTips);
        shopTypes = getResources().getStringArray(R.array.shopTypes);

        if (settledInfo.isMerchant()) { // >>>>>>>>>>>>>>>>>>>区分是商家还是供应商。
            initViews(getString(R.string.merchant_settled));// 按不同类型填内容
        } else if (settledInfo.isSupplier()) {
            initViews(getString(R.string.supplier_settled));
        }

        // Must run after initViews, since it writes the spanned text into agreeRadio, which
        // initViews binds.
        setupInstructionsText();

        // Fetched up front so that the industry picker usually has data by the time it is tapped.
        loadIndustries(); // 加载行业

        if (settledInfo.isEdit()) { // >>>>>>>>>>>>>>>>>>>>>>>>>>区分是否为编辑，如果是编辑，就请求服务器，拿到店铺的信息。
            // Runs after initViews so that fillData, called from its response, finds every view
            // bound.
            loadShopInfo();
        }
    }

    @Override
    protected void initViews(String mTitle) {
        super.initViews(mTitle);

        Button nextBtn = findViewById(R.id.btnNext);
        ButtonHelper.applyStyle(mContext, nextBtn);

        reasonText = findViewById(R.id.tvReason);
        shopNameEdit = findViewById(R.id.edtShopName);
        descEdit = findViewById(R.id.edtDec);
        contactNameEdit = findViewById(R.id.edtContactName);
        phoneEdit = findViewById(R.id.edtContactPhone);
        emailEdit = findViewById(R.id.edtContactEmail);
        checkCodeEdit = findViewById(R.id.edtCheckCode);
        codeButton = findViewById(R.id.btnCode);
        logoImage = findViewById(R.id.ivLogo);
        industryText = findViewById(R.id.tvIndustry);
        areaText = findViewById(R.id.tvArea);
        agreeRadio = findViewById(R.id.radioButton);
        shopTypeText = findViewById(R.id.tvShopType);
        // The tags hold the currently selected index and seed each picker's default selection:
        // shop type starts at 0, business mode at 1.
        shopTypeText.setTag(0);
        qualificationLayout = findViewById(R.id.qualificationLayout);
        qualificationText = findViewById(R.id.tvQualification);
        licenseText = findViewById(R.id.tvCompanyLicense);
        businessModelText = findViewById(R.id.tvBusinessModel);
        businessModelText.setTag(1);
        inviteSwitch = findViewById(R.id.sbInviteCode);
        businessModelLayout = findViewById(R.id.businessModelLayout);
        // 隐藏营业模式输入栏
        if (settledInfo.isMerchant()) {
            businessModelLayout.setVisibility(View.VISIBLE);
        } else {
            businessModelLayout.setVisibility(View.GONE);
        }

        logoImage.setOnClickListener(this);
        shopTypeText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        industryText.setOnClickListener(this);
        licenseText.setOnClickListener(this);
        findViewById(R.id.tvLegalCard).setOnClickListener(this);
        businessModelText.setOnClickListener(this);
        qualificationText.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    // 用店铺信息回填表单
    private void fillData() {
        // A shop status of -1 together with a non-empty reason reveals the reason row; with any
        // other status the row stays hidden.
        if (settledInfo.getShopStatus() == -1
                && !TextUtils.isEmpty(settledInfo.getReason())) {

            this.findViewById(R.id.reasonLayout).setVisibility(View.VISIBLE);
            reasonText.setText(settledInfo.getReason());
        }

        // 基本信息
        shopNameEdit.setText(settledInfo.getShopName());
        if (!TextUtils.isEmpty(settledInfo.getShopLogo())) {
            // The remote logo is loaded as a bitmap; with no logo the image view is left as it is.
            Glide.with(mContext).load(settledInfo.getShopLogo()).asBitmap().into(logoImage);
        }
        // The shop type is both an index into shopTypes and the picker tag; type 1 swaps the
        // business-mode row for the qualification row and marks the qualification as filled when
        // certificates exist.
        shopTypeText.setText(shopTypes[settledInfo.getShopType()]);
        shopTypeText.setTag(settledInfo.getShopType());
        if (settledInfo.getShopType() == 1) {
            businessModelLayout.setVisibility(View.GONE);
            qualificationLayout.setVisibility(View.VISIBLE);

            if (!settledInfo.isEmptyCertificaList()) {
                qualificationText.setText(R.string.have_fill_out);
            }
        }
        descEdit.setText(settledInfo.getShopDesc());
        if (!TextUtils.isEmpty(settledInfo.getArea())) {
            // The bean stores the area comma-joined, and the label shows it dash-joined, so
            // "P,C,D" becomes "P-C-D".
            areaText.setText(settledInfo.getArea().replaceAll(",", "-"));
        }

        // 资质
        if (!settledInfo.isEmptyCompanyInfo()) {
            licenseText.setText(R.string.have_fill_out);
        }

        // 联系信息
        industryText.setText(settledInfo.getIndustry());
        contactNameEdit.setText(settledInfo.getContacts());
        phoneEdit.setText(settledInfo.getPhone());
        emailEdit.setText(settledInfo.getEmail());
        // The reward strategy is stored one-based, so 0 means none was chosen, and the range check
        // keeps the derived index inside businessModes. For example, strategy 2 gives mode 1,
        // which shows businessModes[1] and its tip, plus the invite row with the switch on only
        // when needInviteCode is 1.
        if (settledInfo.getRewardStrategy() > 0 &&
                settledInfo.getRewardStrategy() <= businessModes.length) {
            int mode = settledInfo.getRewardStrategy() - 1;
            businessModelText.setText(businessModes[mode]);
            businessModelText.setTag(mode);
            LinearLayout inviteLayout = findViewById(R.id.inviteCodeLayout);
            TextView tip1 = findViewById(R.id.tvModeTip1);
            TextView tip2 = findViewById(R.id.tvModeTip2);
            // Mode 0 never shows the invite-code row.
            if (mode != 0) {
                inviteLayout.setVisibility(View.VISIBLE);
                inviteSwitch.setChecked(settledInfo.getNeedInviteCode() == 1);
            }
            tip1.setText(businessModesTips[mode]);
            tip1.setVisibility(View.VISIBLE);
            tip2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that ClickGuard reports as too fast, so a double tap does not open two
        // pickers or send two requests.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivLogo:// 商户logo
                showAvatarChooser();
                break;
            case R.id.btnCode:// 获取验证码
                // The email must be present and well formed before a code is requested; each check
                // stops at its own toast.
                String email = emailEdit.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToast(mContext, R.string.input_email);
                    break;
                }
                if (!BankCardUtil.isEmail(email)) {
                    ToastUtil.showToast(mContext, R.string.please_input_correct_email);
                    break;
                }
                // The send url depends on whether the application is for a merchant or a supplier.
                if (settledInfo.isMerchant()) {
                    new VerificationCodeSender(mContext, codeButton)
                            .sendEmailCode(coreManager.getConfig().merchantEmailCodeUrl, email);
                }
                if (settledInfo.isSupplier()) {
                    new VerificationCodeSender(mContext, codeButton)
                            .sendEmailCode(coreManager.getConfig().supplierEmailCodeUrl, email);
                }
                break;
            case R.id.btnNext:// 下一步
                // The fields are copied into the bean first because validateForm checks area,
                // industry, qualifications and mode on the bean, and the submit methods send the
                // bean.
                collectFormData();
                if (!validateForm()) {
                    break;
                }
                if (settledInfo.isMerchant()) {
                    Log.e("info", settledInfo.toMerchantsParams().toString());
                    submitMerchantInfo();
                }
                if (settledInfo.isSupplier()) {
                    Log.e("info", settledInfo.toJsonString());
                    submitSupplierInfo();
                }
                break;
            case R.id.tvArea:// 选择区域
                // Request code 4 matches the area case in onActivityResult; the extras configure
                // the area picker and are passed as given.
                Intent intent = new Intent(mContext, SelectAreaActivity.class);
                intent.putExtra("area_type", 2);
                intent.putExtra("area_parent_id", 1);
                intent.putExtra("area_deep", 4);
                startActivityForResult(intent, 4);
                break;
            case R.id.tvBusinessModel:// 营业模式
                // In edit mode the business mode and the shop type are locked, and a tap shows a
                // toast instead of the picker.
                if (settledInfo.isEdit()) {
                    ToastUtil.showToast(mContext, R.string.mall_store_reward_share_introduction);
                } else {
                    showBusinessModeDialog();
                }
                break;
            case R.id.tvIndustry:// 行业
                showIndustryDialog();
                break;
            case R.id.tvCompanyLicense: // 提交企业资质
                // These screens receive the current bean; whatever they return comes back through
                // onActivityResult.
                CompanyLicenseActivity.start(this, settledInfo);
                break;
            case R.id.tvLegalCard: // 法人身份证
                LegalCardEntryActivity.start(this, settledInfo);
                break;
            case R.id.tvQualification: // 经营许可证
                QualificationImgUploadActivity.start(this, settledInfo);
                break;
            case R.id.tvShopType:// 商户类型
                if (settledInfo.isEdit()) {
                    ToastUtil.showToast(mContext, R.string.shop_type_no_change);
                } else {
                    showShopTypeDialog();
                }
                break;
        }
    }

    /**
     * 采集表单各字段信息
     */
    private void collectFormData() {
        // Overwrites the bean's text fields on every call, so the bean matches what is on screen
        // at submit time; the one phone field fills both telephone and phone.
        settledInfo.setShopName(shopNameEdit.getText().toString());
        settledInfo.setShopDesc(descEdit.getText().toString());
        settledInfo.setContacts(contactNameEdit.getText().toString());
        settledInfo.setTelephone(phoneEdit.getText().toString());
        settledInfo.setPhone(phoneEdit.getText().toString());
        settledInfo.setEmail(emailEdit.getText().toString());
        settledInfo.setContactEmailCode(checkCodeEdit.getText().toString());
        // The switch state becomes 1 or 0, and it is collected even while the invite row is
        // hidden.
        settledInfo.setNeedInviteCode(inviteSwitch.isChecked() ? 1 : 0);
        // The applicant's identity and avatar url come from the logged-in user, not from the form.
        settledInfo.setUserId(coreManager.getSelf().getUserId());
        settledInfo.setUserName(coreManager.getSelf().getNickName());
        // 置入头像uri
        settledInfo.setHeadImage(ImageLoader.getAvatarUrl(coreManager.getSelf().getUserId(), false));
    }

    /**
     * 验证表单必填字段
     *
     * @return 表单填写是否合法
     */
    private boolean validateForm() {
        // base info
        if (validateField(shopNameEdit, R.string.mall_shop_name_hint)) return false;
        // contact info
        if (validateField(contactNameEdit, R.string.entry_contact_name)) return false;
        if (validateField(phoneEdit, R.string.please_input_phone_number)) return false;
        if (validateField(emailEdit, R.string.entry_contact_emal)) return false;
        if (validateField(checkCodeEdit, R.string.please_input_auth_code)) return false;
        // Checks run in form order and stop at the first failure, so one toast shows at a time;
        // area and industry are read from the bean because they come from pickers, not text
        // fields.
        if (TextUtils.isEmpty(settledInfo.getArea())) {
            ToastUtil.showToast(mContext, getString(R.string.please_select) + getString(R.string.shop_area));
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getIndustry())) {
            ToastUtil.showToast(mContext, R.string.please_select_industry);
            return false;
        }
        // qualification
        if (settledInfo.isEmptyCompanyInfo()) {
            ToastUtil.showToast(mContext, R.string.please_select_company);
            return false;
        }
        // Certificates are required only for shop type 1, the same case in which the qualification
        // row is shown.
        if (settledInfo.getShopType() == 1 && settledInfo.isEmptyCertificaList()) {
            ToastUtil.showToast(mContext, R.string.please_upload_qualification);
            return false;
        }
        // mode
        if (settledInfo.isMerchant()) {
            // A business mode is required only for merchants with shop type 0; a reward strategy
            // of 0 or less means none was picked.
            if (settledInfo.getShopType() == 0 && settledInfo.getRewardStrategy() <= 0) {
                ToastUtil.showToast(mContext, R.string.please_select_business_mode);
                return false;
            }
        }
        // 同意声明
        if (!agreeRadio.isChecked()) {
            ToastUtil.showToast(mContext, R.string.agree_in_the_instructions);
            return false;
        }
        return true;
    }

    /**
     * Returns true when the field is empty, after marking it with an inline error and a toast, and
     * callers treat true as a failure.
     */
    private boolean validateField(EditText editText, int errorTip) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.setError(getString(errorTip));
            ToastUtil.showToast(mContext, errorTip);
            return true;
        }
        return false;
    }

    /**
     * Puts the "please select" hint back on the industry label.
     */
    public void resetIndustryHint() {
        industryText.setHint(getString(R.string.please_select));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored entirely, leaving the bean and the labels unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case kindOne:
                    // 拍照
                    if (imageUri != null) {
                        // The camera wrote to the uri created in handleAvatarChoice, so data is
                        // not read here; the photo goes on to cropping.
                        cropImage(imageUri);
                    } else {
                        ToastUtil.showToast(this, R.string.c_photo_album_failed);
                    }
                    break;
                case kindTwo:
                    // 相册
                    if (data != null) {
                        // Album results carry the picked image in data, and its path is turned
                        // into a file uri for the crop step.
                        String path = GalleryUtil.getImagePath(data);
                        File file = new File(path);
                        cropImage(Uri.fromFile(file));
                    } else {
                        ToastUtil.showToast(this, R.string.c_photo_album_failed);
                    }
                    break;
                case kindThree:
                    // 裁剪logo，并上传
                    if (imageUri != null) {
                        // Shows the crop locally right away; the bean only receives the logo url
                        // once the upload succeeds.
                        ImageLoader.getInstance().displayImage(imageUri.toString(), logoImage);
                        // 上传
                        uploadLogo(imageUri.getPath());
                    } else {
                        ToastUtil.showToast(this, R.string.c_crop_failed);
                    }
                    break;
                case 4:
                    // Ids and names come from the area picker; the bean keeps both a comma-joined
                    // name string and a comma-joined id string, in province, city, county order.
                    int country_id = data.getIntExtra("country_id", 0);
                    int province_id = data.getIntExtra("province_id", 0);
                    int city_id = data.getIntExtra("city_id", 0);
                    int county_id = data.getIntExtra("county_id", 0);
                    String province_name = data.getStringExtra("province_name");
                    String city_name = data.getStringExtra("city_name");
                    String county_name = data.getStringExtra("county_name");
                    areaText.setText(province_name + "-" + city_name + "-" + county_name);
                    // 全名
                    settledInfo.setArea(province_name + "," + city_name + "," + county_name);
                    settledInfo.setAreaIds(province_id + "," + city_id + "," + county_id);// 拼接ID
                    break;
                case 22:
                    // This result carries the whole bean, and replacing settledInfo keeps its
                    // edits before the license label is marked as filled.
                    settledInfo = (SettledInfoBean) data.
                            getSerializableExtra("SettledInfoBean");
                    licenseText.setText(R.string.have_fill_out);
                    break;
                case 23:
                    settledInfo = (SettledInfoBean) data.
                            getSerializableExtra("SettledInfoBean");
                    break;
                // Replaces the bean the same way and marks the qualification label as filled.
                case 40:
                    settledInfo = (SettledInfoBean) data.
                            getSerializableExtra("SettledInfoBean");
                    qualificationText.setText(R.string.have_fill_out);
                default:
                    break;
            }
        }
    }

    // 根据Uri对图片进行裁剪
    private void cropImage(Uri uri) {
        // Allocates a fresh output uri and stores it in imageUri before cropping, so the crop
        // result (request code 3, kindThree) reads the cropped file.
        imageUri = GalleryUtil.createImageUri(this, 1);
        GalleryUtil.cropImage(this, uri, imageUri, 3, 1, 1, 300, 300);
    }

    /**
     * 用AlertDialog显示选择头像方式：拍照，选取
     */
    private void showAvatarChooser() {
        // Item 0 is the camera and item 1 the album, matching the which values handled in
        // handleAvatarChoice.
        String[] items = new String[]{getString(R.string.photograph), getString(R.string.album)};
        new AlertDialog.Builder(this).setTitle(getString(R.string.select_avatars))
                .setSingleChoiceItems(items, 0,
                        (dialog, which) -> SettledInfoEntryActivity.this.handleAvatarChoice(dialog, which)).show();
    }

    /**
     * 处理选择头像方式
     */
    private void handleAvatarChoice(DialogInterface dialog, int which) {
        // The camera needs its output uri created beforehand, because its kindOne result is
        // handled without reading data; the album returns the image in data under kindTwo. The
        // dialog closes after either choice.
        if (which == 0) {
            imageUri = GalleryUtil.createImageUri(mContext, 1);
            GalleryUtil.takePhoto(this, imageUri, kindOne);
        } else {
            GalleryUtil.pickImage(this, kindTwo);
        }
        dialog.dismiss();
    }

    /**
     * 显示行业选择
     */
    private void showIndustryDialog() {
        // With no industries loaded, a tap only retries the fetch and opens nothing, so the user
        // has to tap again once the data arrives.
        if (industryList == null || industryList.size() == 0) {
            loadIndustries();
            return;
        }
        IndustrySelectDialog industryDialog = new IndustrySelectDialog(this, industryList);
        industryDialog.setOnIndustrySelectedListener(list -> {
            // Only the first selected industry is used: its name goes to both the label and the
            // bean, and its id goes to industryIds. An empty selection clears only the label and
            // leaves the bean's industry as it was.
            if (list.size() > 0) {
                industryText.setText(list.get(0).getName());
                settledInfo.setIndustry(industryText.getText().toString());
                settledInfo.setIndustryIds(list.get(0).getId());
            } else {
                industryText.setText("");
                industryText.setHint(getString(R.string.please_select));
            }
        });
        industryDialog.show();
    }

    /**
     * 显示商户类型选择
     */
    private void showShopTypeDialog() {
        // The dialog preselects the index stored in the label's tag.
        new CardTypeDialog(this).setTitleText(getString(R.string.select_shop_type))
                .setItems(new ArrayList<>(Arrays.asList(shopTypes)), (int) shopTypeText.getTag())
                .setSureListener(this::onShopTypeSelected).show();
    }

    private void onShopTypeSelected(int type) {
        // A negative type means nothing was chosen, and the form stays as it was.
        if (type < 0) {
            return;
        }
        shopTypeText.setText(shopTypes[type]);
        shopTypeText.setTag(type);
        settledInfo.setShopType(type);
        // Type 1 shows the qualification row and never business mode; other types hide
        // qualifications and show business mode only for merchants, in line with initViews and
        // validateForm.
        if (type == 1) {
            qualificationLayout.setVisibility(View.VISIBLE);
            businessModelLayout.setVisibility(View.GONE);
        } else {
            qualificationLayout.setVisibility(View.GONE);
            if (settledInfo.isMerchant()) {
                businessModelLayout.setVisibility(View.VISIBLE);
            } else {
                businessModelLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showBusinessModeDialog() {
        new CardTypeDialog(this).setTitleText(getString(R.string.business_mode))
                .setItems(new ArrayList<>(Arrays.asList(businessModes)),
                        (int) businessModelText.getTag())
                .setSureListener(this::onBusinessModeSelected).show();
    }

    private void onBusinessModeSelected(int mode) {
        // Mode is a 0-based index into businessModes and businessModesTips, and the bean stores
        // mode + 1, so index 0 becomes strategy 1 and 0 stays free to mean "not chosen".
        businessModelText.setText(businessModes[mode]);
        businessModelText.setTag(mode);
        LinearLayout inviteLayout = findViewById(R.id.inviteCodeLayout);
        TextView tip1 = findViewById(R.id.tvModeTip1);
        TextView tip2 = findViewById(R.id.tvModeTip2);
        // A non-zero mode reveals the invite-code row; this method never hides it.
        if (mode != 0) {
            inviteLayout.setVisibility(View.VISIBLE);
        }
        tip1.setText(businessModesTips[mode]);
        tip1.setVisibility(View.VISIBLE);
        tip2.setVisibility(View.VISIBLE);
        settledInfo.setRewardStrategy(mode + 1);
    }

    /**
     * 显示实名验证alert
     */
    private void showRealNameTip() {
        new TipAlertDialog(mContext)
                .setMessage(getString(R.string.mall_tip_real_name_first))
                .setOnConfirmListener(this::onRealNameTipConfirmed).show();
    }

    private void onRealNameTipConfirmed(View view) {
        // Starts the real-name flow and also runs the verification helper, with a callback that
        // does nothing when it finishes.
        RealNameHelper.startRealName(mContext);
        RealNameHelper.verifyRealName(mContext, coreManager,
                new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }

    /**
     * 设置 "入驻协议" label 点击事件.
     */
    private void setupInstructionsText() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The default text is the merchant wording; suppliers get their own.
        String text = getString(R.string.in_the_instructions);

        if (settledInfo.isMerchant()) {
            text = getString(R.string.in_the_instructions);
        } else if (settledInfo.isSupplier()) {
            text = getString(R.string.in_the_instructions_s);
        }

        sb.append(text);

        // The clickable span covers the 《…》 title, and the +1 on the end index includes the
        // closing bracket. For instance, with 《 at 4 and 》 at 9 the span runs from 4 to 10. The
        // text resource must contain both brackets for these indices to be valid.
        int leftSB = text.indexOf("《");
        int rightSB = text.indexOf("》") + 1;

        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showInstructionDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in the agreement color with no underline.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.privet_xieyi));
            }
        }, leftSB, rightSB, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        agreeRadio.setText(sb);
        // LinkMovementMethod is what routes taps on the ClickableSpan to its onClick; without it
        // the span would not react.
        agreeRadio.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 显示入驻说明
     */
    private void showInstructionDialog() {
        // The title and body follow the application kind, and both stay empty if the bean is
        // neither kind.
        String title = "", content = "";
        if (settledInfo.isMerchant()) {
            title = getString(R.string.merchant_instruction);
            content = getString(R.string.merchant_instruction_info);
        } else if (settledInfo.isSupplier()) {
            title = getString(R.string.supplier_instruction);
            content = getString(R.string.supplier_instruction_info);
        }
        // An information-only dialog: the cancel button is hidden and only a confirm button
        // remains.
        new TipAlertDialog(this).setTitleText(title)
                .setMessage(content).hideCancelButton().setConfirmText(this.getString(R.string.rp_payment_tip3))
                .show();
    }

    /**
     * 供货商入驻
     */
    private void submitSupplierInfo() {
        LoadingHelper.showLoading(mContext);

        // Supplier data goes as one JSON string in the "parms" query parameter of a GET request.
        HttpRequestBuilder.get().url(coreManager.getConfig().supplierApplyUrl)
                .params("parms", settledInfo.toJsonString()).build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // The loading indicator is dismissed first on every response and error
                        // path.
                        LoadingHelper.dismissLoading();
                        // 需先实名认证
                        if (result.getResultCode() == 200103) {
                            // Result code 200103 skips checkSuccess's handling and prompts for
                            // real-name verification instead.
                            showRealNameTip();
                        } else if (ObjectResult.checkSuccess(mContext, result)) {
                            //显示请求成功
                            new SettledAuditDialog(mContext)
                                    .setOnSureClickListener(this::onSettledAuditConfirmed).show();
                        }
                    }

                    private void onSettledAuditConfirmed(View view) {
                        // Once the audit dialog is confirmed, suppliers go to the store list with
                        // the bean and this screen closes.
                        StoreListActivity.start(mContext, settledInfo);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * 商家入驻
     * 首次提交 和 二次编辑提交 都调这个方法
     */
    private void submitMerchantInfo() {
        LoadingHelper.showLoading(mContext);
        // 分编辑和新增 走不同的服务接口
        String url = settledInfo.isEdit() ? coreManager.getConfig().merchantEditUrl : coreManager.getConfig().merchantApplyUrl;

        // The edit flag picks the edit endpoint over the apply endpoint, and either one receives
        // the bean's merchant param map.
        HttpRequestBuilder.get().url(url)
                .params(settledInfo.toMerchantsParams()).build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        // 需先实名认证
                        if (result.getResultCode() == 200103) {
                            showRealNameTip();
                        } else if (ObjectResult.checkSuccess(mContext, result)) {
                            //显示请求成功
                            new SettledAuditDialog(mContext)
                                    .setOnSureClickListener(this::onSettledAuditConfirmed).show();
                        }
                    }

                    private void onSettledAuditConfirmed(View view) {
                        // Merchants just close this screen after confirming.
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * @param path 上传logo至storage
     */
    private void uploadLogo(String path) {
        // Uploads with the current access token and user id; on success only the remote url is
        // stored in the bean, and on failure the bean keeps whatever logo it already had.
        FileUploader.upload(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(),
                new File(path), new FileUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url, String absPath) {
                        Log.d("info", "Logo Url: " + url);
                        settledInfo.setShopLogo(url);
                    }

                    @Override
                    public void onFailure(String errMsg, String absPath) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void loadIndustries() {
        // Asks for page 0 with a page size of 5000, so the whole list arrives in one request.
        HttpRequestBuilder.get().url(coreManager.getConfig().industryListUrl)
                .params("pageNum", "0")
                .params("pageSize", "5000").build()
                .execute(new ArrayCallback<IndustryBean>(IndustryBean.class) {
                    @Override
                    public void onResponse(ArrayResult<IndustryBean> result) {
                        // Replaces the list as a whole; on error there is only a toast, and the
                        // list stays as it was.
                        industryList = result.getData();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(mContext, R.string.industry_list_error);
                    }
                });
    }

    /**
     * 载入店铺信息，用于入驻二次编辑
     */
    private void loadShopInfo() {
        LoadingHelper.showLoading(mContext);
        // The shop is requested with only the access token as a parameter.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get().url(coreManager.getConfig().shopInfoUrl).params(params).build()
                .execute(new ObjectCallback<Shop>(Shop.class) {
                    @Override
                    public void onResponse(ObjectResult<Shop> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            //缓存的营业执照图片路径
                            File licenseCacheFile = new File(getExternalCacheDir(), "LicenseImg.jpg");
                            // setShop copies the shop into the bean along with the cache path, and
                            // fillData then writes the bean back into the form.
                            settledInfo.setShop(result.getData(), licenseCacheFile.getPath());
                            fillData();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(mContext);
                    }
                });
    }
}
