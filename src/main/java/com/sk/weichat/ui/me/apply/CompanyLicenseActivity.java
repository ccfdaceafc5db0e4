/*
 * Collects business-licence details for a SettledInfoBean passed in through the intent and returns
 * the edited bean to the caller with RESULT_OK. The user can take or pick a licence photo. The
 * photo is compressed and uploaded, and the returned URL is then sent to a recognition service.
 * The recognised values fill the form and part of the bean. The Next button copies the form into
 * the bean, and validateInput decides whether the screen returns it. Display widgets and the bean
 * are kept in step: the licence-type tag holds a 0-based index, while the bean stores dates as
 * yyyyMMdd strings.
 */
package com.sk.weichat.ui.me.apply;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.bean.LicenseInfoBean;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.BitmapUtils;
import com.sk.weichat.util.DateUtil;
import com.sk.weichat.util.GalleryUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CardTypeDialog;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.DateSelectDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Call;

import win.smartown.android.library.certificateCamera.CameraActivity;

/**
 * 营业执照信息录入
 */

public class CompanyLicenseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * start passes this value to startActivityForResult, so the launching activity can tell this
     * screen's result apart from others.
     */
    public static final int REQUEST_CODE = 22;

    /**
     * Read from the "SettledInfoBean" extra and edited in place by the form, the uploads and the
     * recognition callback; the same object is put back under the same key when the screen
     * finishes successfully.
     */
    private SettledInfoBean settledInfo;

    /**
     * Labels loaded from licenseTypeList; licenseTypeText's tag always holds a 0-based index into
     * this array.
     */
    private String[] licenseTypes;

    private Button nextButton;
    private ImageView licenseImage;
    private RadioButton companyRadio;
    private EditText companyNameEdit, layerPersonEdit, companyAddressEdit, identificaCodeEdit;
    private TextView startTimeText, endTimeText, licenseTypeText;

    public static void start(Activity activity, SettledInfoBean settledInfo) {
        Intent intent = new Intent(activity, CompanyLicenseActivity.class);
        intent.putExtra("SettledInfoBean", settledInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_license);

        settledInfo = (SettledInfoBean) getIntent().getSerializableExtra("SettledInfoBean");
        licenseTypes = getResources().getStringArray(R.array.licenseTypeList);

        initViews();

        showData();
    }

    private void initViews() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
        TextView titleView = (TextView) findViewById(R.id.tv_title_center);
        titleView.setText(R.string.company_license);
        nextButton = (Button) findViewById(R.id.btnNext);
        ButtonHelper.applyStyle(mContext, nextButton);
        licenseImage = (ImageView) findViewById(R.id.ivImg);
        companyRadio = (RadioButton) findViewById(R.id.rbCompany);
        companyNameEdit = (EditText) findViewById(R.id.edtCompanyName);
        layerPersonEdit = (EditText) findViewById(R.id.edtLayerPersonName);
        companyAddressEdit = (EditText) findViewById(R.id.edtCompanyAddress);
        identificaCodeEdit = (EditText) findViewById(R.id.edtIdentificaCode);
        startTimeText = (TextView) findViewById(R.id.tvStartTime);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        licenseTypeText = (TextView) findViewById(R.id.tvLicenseType);

        // Setting tag 0 here guarantees an Integer tag exists before onClick or
        // showLicenseTypeDialog casts getTag() to int.
        licenseTypeText.setText(licenseTypes[0]);
        licenseTypeText.setTag(0);

        companyRadio.setChecked(true);

        licenseImage.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        licenseTypeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Runs after initViews so every view is bound; only non-empty bean values overwrite widgets,
     * so empty fields keep what the layout shows.
     */
    private void showData() {
        if (!TextUtils.isEmpty(settledInfo.getSupplyLicenceImg()))
            Glide.with(this).load(settledInfo.getSupplyLicenceImg()).asBitmap().placeholder(R.mipmap.company_license_bg).into(licenseImage);
        if (!TextUtils.isEmpty(settledInfo.getCompanyName()))
            companyNameEdit.setText(settledInfo.getCompanyName());
        if (!TextUtils.isEmpty(settledInfo.getLayerPersonName()))
            layerPersonEdit.setText(settledInfo.getLayerPersonName());
        if (!TextUtils.isEmpty(settledInfo.getCompanyAddress()))
            companyAddressEdit.setText(settledInfo.getCompanyAddress());
        if (!TextUtils.isEmpty(settledInfo.getIdentificaCode()))
            identificaCodeEdit.setText(settledInfo.getIdentificaCode());

        // The bean's licence type is 1-based and values of 0 or less mean unset; for example a
        // stored 3 shows licenseTypes[2] with tag 2, while an unset type keeps the index 0 from
        // initViews.
        int licenceType = settledInfo.getLicenceType();
        if (licenceType > 0) {
            licenseTypeText.setText(licenseTypes[licenceType - 1]);
            licenseTypeText.setTag(licenceType - 1);
        }


        // The bean keeps both times as yyyyMMdd strings, and formatDate turns them into the
        // slashed display form.
        if (!TextUtils.isEmpty(settledInfo.getEffectiveTime()))
            startTimeText.setText(formatDate(settledInfo.getEffectiveTime()));
        if (!TextUtils.isEmpty(settledInfo.getInvalidTime()))
            endTimeText.setText(formatDate(settledInfo.getInvalidTime()));
    }

    @Override
    public void onClick(View v) {
        // A fast repeated click is dropped before any branch runs, so Next cannot finish twice and
        // dialogs cannot stack.
        if (ClickGuard.isFastClick())
            return;

        switch (v.getId()) {
            case R.id.btnNext:
                // The form is copied into the bean before validation, so typed text stays in the
                // bean even when validation fails. Company type is 1 when the company radio is
                // checked and 2 otherwise, and the licence type is the tag index plus one.
                settledInfo.setCompanyType(companyRadio.isChecked() ? 1 : 2);
                settledInfo.setLicenceType((int) licenseTypeText.getTag() + 1);
                settledInfo.setCompanyName(companyNameEdit.getText().toString());
                settledInfo.setLayerPersonName(layerPersonEdit.getText().toString());
                settledInfo.setCompanyAddress(companyAddressEdit.getText().toString());
                settledInfo.setIdentificaCode(identificaCodeEdit.getText().toString());

                // The result is set and the screen closed only when every check passes; otherwise
                // validateInput has already shown a toast and the user stays on the form.
                if (validateInput()) {
                    Intent result = new Intent();
                    result.putExtra("SettledInfoBean", settledInfo);
                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
            case R.id.ivImg:
                showImageSourceDialog();
                break;
            case R.id.tvStartTime:
                new DateSelectDialog(this).setOnDateSelectedListener((year, month, day) -> onStartDateSet(year, month, day)).show();
                break;
            case R.id.tvEndTime:
                new DateSelectDialog(this, 30).setOnDateSelectedListener((year, month, day) -> onEndDateSet(year, month, day)).show();
                break;
            case R.id.tvLicenseType:
                showLicenseTypeDialog();
                break;
        }
    }

    /**
     * Pads one-digit parts so the bean gets the yyyyMMdd form: month "4" and day "9" become "04"
     * and "09", display ends in "/04/09", and the stored string is the year followed by "0409".
     */
    private void onStartDateSet(String year, String month, String day) {
        if (month.length() == 1)
            month = "0" + month;
        if (day.length() == 1)
            day = "0" + day;

        startTimeText.setText(String.format("%s/%s/%s", year, month, day));
        settledInfo.setEffectiveTime(year + month + day);
    }

    /**
     * Same padding as the start date, but the result goes into the invalid (end) time.
     */
    private void onEndDateSet(String year, String month, String day) {
        if (month.length() == 1)
            month = "0" + month;
        if (day.length() == 1)
            day = "0" + day;

        endTimeText.setText(String.format("%s/%s/%s", year, month, day));
        settledInfo.setInvalidTime(year + month + day);
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false. The
     * licence image URL is only set by a successful upload or recognition, so filling in the text
     * fields alone never passes.
     */
    private boolean validateInput() {
        if (settledInfo.getLicenceType() <= 0) {
            ToastUtil.showToast(mContext, R.string.please_enter_licence_type);
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getSupplyLicenceImg())) {
            ToastUtil.showToast(mContext, R.string.taking_info_tip4);
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getCompanyName())) {
            ToastUtil.showToast(mContext, R.string.please_enter_company_name);
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getLayerPersonName())) {
            ToastUtil.showToast(mContext, R.string.input_name);
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getCompanyAddress())) {
            ToastUtil.showToast(mContext, R.string.please_enter_company_address);
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getIdentificaCode())) {
            ToastUtil.showToast(mContext, R.string.please_enter_identifica_code);
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getEffectiveTime()) || TextUtils.isEmpty(settledInfo.getInvalidTime())) {
            ToastUtil.showToast(mContext, getString(R.string.please_entry) + getString(R.string.validity_time_text));
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera results are accepted only when the path contains "businessLicense", the file name
        // passed in onImageSourceChosen. The preview decodes the full file, while the upload sends
        // the compressed copy.
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_CODE) {
            String imgPath = CameraActivity.getResult(data);
            if (!TextUtils.isEmpty(imgPath)) {
                if (imgPath.contains("businessLicense")) {
                    licenseImage.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                    uploadLicenseImage(BitmapUtils.compressImageFile(imgPath));
                }
            }
        }

        // 25 is the request code handed to GalleryUtil.pickImage, so this branch handles the album
        // choice.
        if (requestCode == 25) {
            if (resultCode == Activity.RESULT_OK) {
                String imgPath = GalleryUtil.getImagePath(data);
                licenseImage.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                uploadLicenseImage(BitmapUtils.compressImageFile(imgPath));
            }
        }
    }

    /**
     * The dialog preselects the current tag index, and the confirmed position goes through
     * setLicenseType so the label and the tag change together.
     */
    private void showLicenseTypeDialog() {
        new CardTypeDialog(this)
                .setTitleText(getString(R.string.company_type_text))
                .setItems(new ArrayList<>(Arrays.asList(licenseTypes)), (int) licenseTypeText.getTag())
                .setSureListener((position) -> setLicenseType(position))
                .show();
    }

    private void setLicenseType(int index) {
        licenseTypeText.setText(licenseTypes[index]);
        licenseTypeText.setTag(index);
    }

    //营业执照图片来源
    private void showImageSourceDialog() {
        String[] items = {getString(R.string.photograph), getString(R.string.album)};

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.mall_select_license))
                .setSingleChoiceItems(items, 0, (dialog, which) -> onImageSourceChosen(dialog, which))
                .show();
    }

    /**
     * which is 0 for photograph and anything else for album, following the item order in
     * showImageSourceDialog. Without camera permission this path only requests it with code 18 and
     * does not open the camera. The dialog is dismissed in every branch.
     */
    private void onImageSourceChosen(DialogInterface dialog, int which) {
        if (which == 0) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
            } else {
                CameraActivity.openCertificateCamera(this, 5, "businessLicense.png");
            }
        } else {
            GalleryUtil.pickImage(this, 25);
        }
        dialog.dismiss();
    }

    /**
     * Second step after uploadLicenseImage: the uploaded image URL is sent as imgCoding. Both
     * callbacks dismiss the loading indicator that the upload showed.
     */
    private void recognizeLicense(String imgCoding) {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().licenseRecognizeUrl)
                .params("imgCoding", imgCoding)
                .build()
                .execute(new ObjectCallback<LicenseInfoBean>(LicenseInfoBean.class) {

                    @Override
                    public void onResponse(ObjectResult<LicenseInfoBean> result) {
                        LoadingHelper.dismissLoading();
                        if (!ObjectResult.checkSuccess(mContext, result))
                            return;

                        // Recognised text goes only into the edit fields, so it reaches the bean
                        // when Next is pressed. The dates and image value are written to the bean
                        // directly, and the image value from the response replaces the URL stored
                        // by the upload.
                        LicenseInfoBean info = result.getData();
                        companyNameEdit.setText(info.getCompanyName());
                        layerPersonEdit.setText(info.getCertifiedName());
                        companyAddressEdit.setText(info.getCertifiedAddress());
                        identificaCodeEdit.setText(info.getCertifiedAccount());
                        startTimeText.setText(formatDate(info.getEstablish_date()));
                        endTimeText.setText(formatDate(info.getValid_period()));

                        settledInfo.setEffectiveTime(info.getEstablish_date());
                        settledInfo.setInvalidTime(info.getValid_period());
                        settledInfo.setSupplyLicenceImg(info.getImageUrlOrCoding());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showToast(mContext, "识别失败！");
                    }
                });
    }

    /**
     * Parses a yyyyMMdd string through DateUtil and reformats it as yyyy/MM/dd, so a value ending
     * in "0409" displays ending in "/04/09". A new SimpleDateFormat is created on each call.
     */
    private String formatDate(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        long time = DateUtil.parse(dateStr, "yyyyMMdd");

        return format.format(new Date(time));
    }

    /**
     * Shows loading, then uploads the file with the current user's token and id. On success
     * recognition continues the chain, and on failure the chain ends here.
     */
    private void uploadLicenseImage(String filePath) {
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.upload()
                .url(coreManager.getConfig().uploadUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("userId", coreManager.getSelf().getUserId())
                .params("validTime", "-1")
                .file(new File(filePath))
                .build()
                .execute(new BaseCallback<UploadFileResult>(UploadFileResult.class) {
                    @Override
                    public void onResponse(UploadFileResult result) {
                        if (result.getResultCode() == Result.CODE_SUCCESS && result.getData() != null && result.getData().getImages() != null) {
                            // Only the first image's original URL is used. It is stored before
                            // recognition starts, so the bean keeps an image URL even if
                            // recognition later fails. Loading stays visible until
                            // recognizeLicense's callback.
                            String imgUrl = result.getData().getImages().get(0).getOriginalUrl();
                            Log.d("info", "Supply Licence Url: " + imgUrl);
                            settledInfo.setSupplyLicenceImg(imgUrl);

                            recognizeLicense(imgUrl);
                        } else {
                            // Recognition never starts on this path, so the loading indicator must
                            // be dismissed here.
                            LoadingHelper.dismissLoading();
                            ToastUtil.showToast(mContext, R.string.upload_failed);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showToast(mContext, R.string.upload_failed);
                    }
                });
    }
}
