/*
 * Collects the legal representative's ID details for a SettledInfoBean passed in the intent and
 * returns the edited bean with RESULT_OK. Front and back ID photos are taken with the certificate
 * camera and uploaded one at a time, and each upload callback stores its URL on the matching side
 * of the bean. Dates come from a picker and are stored as long values parsed from a year-month-day
 * pattern. onNext copies the text fields into the bean and finishes only when validateInput
 * passes.
 */
package com.sk.weichat.ui.me.apply;

import android.app.Activity;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.BitmapUtils;
import com.sk.weichat.util.DateUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.DateSelectDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;

import okhttp3.Call;

import win.smartown.android.library.certificateCamera.CameraActivity;

public class LegalCardEntryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * start passes this value to startActivityForResult so the caller can recognise this screen's
     * result.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * Received under "SettledInfoBean", edited in place by the form and upload callbacks, and
     * returned under the same key.
     */
    private SettledInfoBean settledInfo;

    private Button nextButton;
    private RadioButton certificateRadio;
    private EditText legalNameEdit, legalCodeEdit, legalAddressEdit;
    private ImageView idCardFrontImage, idCardBackImage;
    private TextView startTimeText, endTimeText;

    public static void start(Activity context, SettledInfoBean info) {
        Intent intent = new Intent(context, LegalCardEntryActivity.class);
        intent.putExtra("SettledInfoBean", info);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_card_entry);

        settledInfo = (SettledInfoBean) getIntent().getSerializableExtra("SettledInfoBean");

        initViews();

        showData();
    }

    private void initViews() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
        TextView titleView = (TextView) findViewById(R.id.tv_title_center);
        titleView.setText(R.string.legal_card_info);
        startTimeText = (TextView) findViewById(R.id.tvStartTime);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        certificateRadio = (RadioButton) findViewById(R.id.rbCertificateType);
        legalNameEdit = (EditText) findViewById(R.id.edtLegalName);
        legalCodeEdit = (EditText) findViewById(R.id.edtLegalCode);
        legalAddressEdit = (EditText) findViewById(R.id.edtLegaladdrss);
        idCardFrontImage = (ImageView) findViewById(R.id.ivIdCardFront);
        idCardBackImage = (ImageView) findViewById(R.id.ivIdCardBack);
        nextButton = (Button) findViewById(R.id.btnNext);

        ButtonHelper.applyStyle(mContext, nextButton);
        certificateRadio.setChecked(true);

        // Only the two photo views are registered here. onStartTime, onEndTime and onNext are
        // public methods taking a View, matching click-handler signatures, and are not wired in
        // initViews.
        idCardFrontImage.setOnClickListener(this);
        idCardBackImage.setOnClickListener(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Existing values prefill the form. Dates count as set only when greater than 0 and are
     * rendered in the same year-month-day pattern used for parsing.
     */
    private void showData() {
        if (!TextUtils.isEmpty(settledInfo.getIdcardFront()))
            Glide.with(this).load(settledInfo.getIdcardFront()).placeholder(R.mipmap.front_id_photo_bg).into(idCardFrontImage);
        if (!TextUtils.isEmpty(settledInfo.getIdcardBack()))
            Glide.with(this).load(settledInfo.getIdcardBack()).placeholder(R.mipmap.back_id_photo_bg).into(idCardBackImage);
        if (!TextUtils.isEmpty(settledInfo.getLegalName()))
            legalNameEdit.setText(settledInfo.getLegalName());
        if (!TextUtils.isEmpty(settledInfo.getLegalCode()))
            legalCodeEdit.setText(settledInfo.getLegalCode());
        if (!TextUtils.isEmpty(settledInfo.getLegaladdrss()))
            legalAddressEdit.setText(settledInfo.getLegaladdrss());
        if (settledInfo.getStartTime() > 0)
            startTimeText.setText(DateUtil.format(String.valueOf(settledInfo.getStartTime()), "yyyy年MM月dd日"));
        if (settledInfo.getEndTime() > 0)
            endTimeText.setText(DateUtil.format(String.valueOf(settledInfo.getEndTime()), "yyyy年MM月dd日"));
    }

    /**
     * Ignores fast repeated clicks, then opens the date picker for the start date.
     */
    public void onStartTime(View v) {
        if (ClickGuard.isFastClick())
            return;

        new DateSelectDialog(this).setOnDateSelectedListener((year, month, day) -> onStartDateSet(year, month, day)).show();
    }

    private void onStartDateSet(String year, String month, String day) {
        // The picker gives plain numbers, so the units go in before the date is shown and parsed.
        String date = year + "年" + month + "月" + day + "日";
        startTimeText.setText(date);
        // The stored value is the parsed long; validateInput treats 0 or less as missing.
        settledInfo.setStartTime(DateUtil.parse(date, "yyyy年MM月dd日"));
    }

    public void onEndTime(View v) {
        if (ClickGuard.isFastClick())
            return;

        new DateSelectDialog(this, 30).setOnDateSelectedListener((year, month, day) -> onEndDateSet(year, month, day)).show();
    }

    private void onEndDateSet(String year, String month, String day) {
        // The picker gives plain numbers, so the units go in before the date is shown and parsed.
        String date = year + "年" + month + "月" + day + "日";
        endTimeText.setText(date);
        settledInfo.setEndTime(DateUtil.parse(date, "yyyy年MM月dd日"));
    }

    /**
     * Copies the text fields and certificate type (1 when the radio is checked, otherwise 2) into
     * the bean. Photo URLs are not read here because only the upload callbacks set them.
     */
    public void onNext(View v) {
        if (ClickGuard.isFastClick())
            return;

        settledInfo.setCertificateType(certificateRadio.isChecked() ? 1 : 2);
        settledInfo.setLegalName(legalNameEdit.getText().toString());
        settledInfo.setLegalCode(legalCodeEdit.getText().toString());
        settledInfo.setLegaladdrss(legalAddressEdit.getText().toString());

        if (validateInput()) {
            Intent result = new Intent();
            result.putExtra("SettledInfoBean", settledInfo);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * At least one ID card photo URL must be set, so the form is not returned before any upload
     * has succeeded.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(settledInfo.getLegalName())) {
            ToastUtil.showToast(mContext, R.string.input_name);
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getLegalCode())) {
            ToastUtil.showToast(mContext, R.string.input_id_card);
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getLegaladdrss())) {
            ToastUtil.showToast(mContext, R.string.please_id_card_address);
            return false;
        }
        if (settledInfo.getStartTime() <= 0 || settledInfo.getEndTime() <= 0) {
            ToastUtil.showToast(mContext, R.string.please_id_card_time);
            return false;
        }
        if (TextUtils.isEmpty(settledInfo.getIdcardFront()) && TextUtils.isEmpty(settledInfo.getIdcardBack())) {
            ToastUtil.showToast(mContext, R.string.upload_failed);
            return false;
        }

        return true;
    }

    /**
     * Camera types 1 and 2 are paired with file names that onActivityResult later checks to route
     * each photo to its view.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick())
            return;

        switch (v.getId()) {
            case R.id.ivIdCardFront:
                CameraActivity.openCertificateCamera(this, 1, "idCardFront.png");
                break;
            case R.id.ivIdCardBack:
                CameraActivity.openCertificateCamera(this, 2, "idCardBack.png");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_CODE) {
            String imgPath = CameraActivity.getResult(data);
            if (!TextUtils.isEmpty(imgPath)) {
                // The two checks are independent; each file name matches one view, so one result
                // updates one side.
                if (imgPath.contains("idCardFront")) {
                    idCardFrontImage.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                    uploadIdCardImage(imgPath);
                }
                if (imgPath.contains("idCardBack")) {
                    idCardBackImage.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                    uploadIdCardImage(imgPath);
                }
            }
        }
    }

    /**
     * Compresses the photo and uploads it without a loading indicator. On failure only a toast is
     * shown, and any URL stored earlier for that side stays in the bean.
     */
    private void uploadIdCardImage(String path) {
        String imgPath = BitmapUtils.compressImageFile(path);
        HttpRequestBuilder.upload()
                .url(coreManager.getConfig().uploadUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("userId", coreManager.getSelf().getUserId())
                .params("validTime", "-1")
                .file(new File(imgPath))
                .build()
                .execute(new BaseCallback<UploadFileResult>(UploadFileResult.class) {

                    @Override
                    public void onResponse(UploadFileResult result) {
                        if (result.getResultCode() == Result.CODE_SUCCESS && result.getData() != null && result.getData().getImages() != null) {
                            String imgUrl = result.getData().getImages().get(0).getOriginalUrl();
                            Log.d("info", "Img Url: " + imgUrl);

                            // The side is chosen from the original camera path captured by the
                            // callback, not from the compressed file's path.
                            if (path.contains("idCardFront"))
                                settledInfo.setIdcardFront(imgUrl);
                            if (path.contains("idCardBack"))
                                settledInfo.setIdcardBack(imgUrl);
                        } else {
                            ToastUtil.showToast(mContext, R.string.upload_failed);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(mContext, R.string.upload_failed);
                    }
                });
    }
}
