/*
 * Collects the scanned images for a qualification certificate: one main image shown in the top
 * image view, plus any number of extra images listed in a swipe recycler view. The main image
 * comes from the camera or the gallery, and extra images come from the gallery through the list's
 * footer button. On Next, every local path is compressed on a worker thread and uploaded. Paths
 * that are already URLs are reused as they are. The certificate URLs, main image first, are
 * written back into the SettledInfoBean, which is returned to the caller with RESULT_OK.
 */
package com.sk.weichat.ui.me.apply;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ImageAdapter;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.UrlUtils;
import com.sk.weichat.util.AppLog;
import com.sk.weichat.util.ThreadPool;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.GalleryUtil;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.Result;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import top.zibin.luban.Luban;

import win.smartown.android.library.certificateCamera.CameraActivity;

/**
 * 资料认证-》证书扫描件图片上传
 */
public class QualificationImgUploadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that start uses, so the calling activity can recognise this screen's result in
     * its own onActivityResult.
     */
    public static final int REQUEST_CODE = 40;

    private ImageView certImageView;
    private SwipeRecyclerView recyclerView;

    private SettledInfoBean settledInfo;
    private ImageAdapter imageAdapter;
    /**
     * The main certificate image. It is null until one is loaded or picked, and it holds either a
     * remote URL or a local file path, which decides whether it is reused or compressed and
     * uploaded.
     */
    private String certificatePath = null;

    /**
     * The caller receives the updated bean back under the same "SettledInfoBean" key.
     */
    public static void start(Activity context, SettledInfoBean settledInfoBean) {
        Intent intent = new Intent(context, QualificationImgUploadActivity.class);
        intent.putExtra("SettledInfoBean", settledInfoBean);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification_img_upload);

        // Later code dereferences settledInfo without a check, so the activity has to be launched
        // with this extra, as start does.
        settledInfo = (SettledInfoBean) getIntent().getSerializableExtra("SettledInfoBean");
        initViews(getString(R.string.upload_qualification_img));
    }

    @Override
    protected void initViews(String initTitle) {
        super.initViews(initTitle);

        certImageView = findViewById(R.id.ivImg);
        recyclerView = findViewById(R.id.recyclerView);
        certImageView.setOnClickListener(this);

        Button nextButton = findViewById(R.id.btnNext);
        ButtonHelper.applyStyle(mContext, nextButton);
        nextButton.setOnClickListener(this);

        // The footer's ivImg has its own listener, so the R.id.ivImg case in onClick only handles
        // the main certificate image.
        View addImageView = LayoutInflater.from(mContext).inflate(R.layout.item_add_img, null);
        addImageView.findViewById(R.id.ivImg).setOnClickListener(this::onAddImageClick);
        recyclerView.addFooterView(addImageView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        imageAdapter = new ImageAdapter(mContext);
        recyclerView.setAdapter(imageAdapter);

        // This runs after the adapter is created, because it fills the adapter with the extra
        // images.
        loadCertificates();
    }

    private void onAddImageClick(View view) {
        GalleryUtil.pickImage(this, 41);
    }

    /**
     * Splits the saved URLs into the main image and the list, e.g. [a, b, c] makes a the main
     * image and puts [b, c] in the adapter; the copy keeps remove(0) from touching the bean's own
     * list.
     */
    private void loadCertificates() {
        if (!settledInfo.isEmptyCertificaList()) {
            List<String> certificates = new ArrayList<>(settledInfo.getCertifica());
            certificatePath = certificates.remove(0);
            Glide.with(this)
                    .load(certificatePath)
                    .asBitmap()
                    .placeholder(R.mipmap.add_img_bg)
                    .into(certImageView);
            imageAdapter.setData(certificates);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps, so Next cannot start two uploads at once.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnNext:
                if (hasCertificate()) {
                    LoadingHelper.showLoading(mContext);
                    // Compression does file I/O, so it runs off the UI thread; every outcome of
                    // compressAndUpload dismisses this loading dialog.
                    ThreadPool.getInstance().execute(this::compressAndUpload);
                }
                break;
            case R.id.ivImg:
                showPickDialog();
                break;
            default:
                break;
        }
    }

    private void compressAndUpload() {
        List<String> uploadFileList = new ArrayList<>();
        List<String> remoteUrlList = new ArrayList<>();

        List<String> certificates = imageAdapter.getData();
        // The main image goes in at index 0 so that it is handled first and ends up first in the
        // result.
        certificates.add(0, certificatePath);

        for (String certificate : certificates) {

            // 已经是网络地址的不再压缩上传
            if (UrlUtils.isUrl(certificate)) {
                remoteUrlList.add(certificate);
            } else {

                try {
                    // Luban leaves images under the ignoreBy size (in KB) uncompressed and returns
                    // the compressed copy's file.
                    File file = Luban.with(mContext)
                            .ignoreBy(100)
                            .get(certificate);

                    String filePath = file.getPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        uploadFileList.add(filePath);
                    }

                } catch (IOException e) {
                    // An image that fails to compress is left out of both lists, so it is silently
                    // dropped from the result.
                    e.printStackTrace();
                }
            }
        }

        // Any local file means an upload, which keeps the remote URLs to merge in later. If only
        // URLs remain, nothing is uploaded. If both lists are empty, every compression failed.
        if (uploadFileList.size() > 0) {

            uploadFiles(uploadFileList, remoteUrlList);

        } else if (remoteUrlList.size() > 0) {

            // Switches back to the UI thread because this method runs on the thread pool.
            runOnUiThread(() -> finishWithCertificates(remoteUrlList));

        } else {
            AppLog.debug("图片压缩失败，证件集合为0");
            runOnUiThread(this::showUploadFailure);
        }

    }

    /**
     * Used when nothing needed uploading: the bean's certificates are replaced with the reused
     * URLs, main image first.
     */
    private void finishWithCertificates(List<String> remoteUrlList) {
        LoadingHelper.dismissLoading();
        settledInfo.setCertifica(remoteUrlList);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("SettledInfoBean", settledInfo);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private void showUploadFailure() {
        LoadingHelper.dismissLoading();
        ToastUtil.showToast(mContext, R.string.upload_failed);
    }

    /**
     * Only the main image is required; extra images are optional.
     */
    private boolean hasCertificate() {
        if (TextUtils.isEmpty(certificatePath)) {
            ToastUtil.showToast(mContext, R.string.please_upload_qualification);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取到拍照或相册选择的资料
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 拍照返回
        if (requestCode == CameraActivity.REQUEST_CODE && resultCode == CameraActivity.RESULT_CODE) {
            // The path must contain "qualification", which matches the file name passed to
            // openCertificateCamera in onPickChoice.
            final String savePath = CameraActivity.getResult(intent);
            if (!TextUtils.isEmpty(savePath)) {
                if (savePath.contains("qualification")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                    certImageView.setImageBitmap(bitmap);
                    certificatePath = savePath;
                }
            }
        }

        // 相册选择证书图片
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            // A gallery pick with request code 25 replaces the main image.
            String picturePath = GalleryUtil.getImagePath(intent);
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            certImageView.setImageBitmap(bitmap);
            certificatePath = picturePath;
        }

        // 相册添加更多图片
        if (requestCode == 41 && resultCode == Activity.RESULT_OK) {
            String picturePath = GalleryUtil.getImagePath(intent);
            // Request code 41 comes from the footer button, and its pick is added to the
            // extra-image list.
            imageAdapter.addData(picturePath);
        }
    }

    /**
     * 有拍照和相册两个选项的对话框
     */
    private void showPickDialog() {
        // The first item opens the camera and the second opens the gallery; both map to
        // onPickChoice.
        final String[] items = new String[]{
                getString(R.string.photograph),
                getString(R.string.album)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.please_select))
                .setSingleChoiceItems(items, 0, this::onPickChoice)
                .show();
    }

    /**
     * 选择上传图片
     */
    private void onPickChoice(DialogInterface dialog, int which) {
        // A tap on the preselected item still calls this listener, so choosing the camera works
        // without changing the selection.
        if (which == 0) {
            // Android 6及以上版本需要动态申请摄像头权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // If permission is missing, only the request is made here and the camera is not
                // opened, so the user has to choose again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
            } else {
                CameraActivity.openCertificateCamera(this, 5, "qualification.png");
            }
        } else {
            GalleryUtil.pickImage(this, 25);
        }

        // The dialog is closed whichever option was taken.
        dialog.dismiss();
    }

    /**
     * 上传资料到服务器
     */
    private void uploadFiles(List<String> fileList, List<String> remoteUrlList) {
        // Sends only the compressed local files; the URLs that were already remote come in
        // unchanged and are merged into the result in onResponse.
        HttpRequestBuilder.upload()
                .url(coreManager.getConfig().uploadUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("userId", coreManager.getSelf().getUserId())
                .params("validTime", "-1")
                .files(fileList)
                .build()
                .execute(new BaseCallback<UploadFileResult>(UploadFileResult.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showToast(mContext, R.string.upload_failed);
                    }

                    @Override
                    public void onResponse(UploadFileResult result) {
                        LoadingHelper.dismissLoading();
                        if (result.getResultCode() == Result.CODE_SUCCESS && result.getData() != null
                                && result.getData().getImages() != null) {
                            // Result order: a newly picked main image comes first, then the URLs
                            // that were already remote, then the other newly uploaded originals in
                            // server order.
                            List<String> uploadedUrls = new ArrayList<>();
                            // Assumes the server lists images in the same order as the files sent.
                            // Example: main local m, extras [u1, l2] send [m, l2] and get back [M,
                            // L2].
                            for (UploadFileResult.Sources images : result.getData().getImages()) {
                                uploadedUrls.add(images.getOriginalUrl());
                            }
                            // Only a local main image was uploaded first, so only then is the
                            // first returned URL taken as the main image. In the example, remote
                            // becomes [M, u1] and L2 is left over.
                            if (!UrlUtils.isUrl(certificatePath) && !uploadedUrls.isEmpty()) {
                                remoteUrlList.add(0, uploadedUrls.remove(0));
                            }
                            // The bean's list is replaced first, and then each leftover uploaded
                            // URL is passed to addCertificaImg.
                            settledInfo.setCertifica(remoteUrlList);

                            for (String url : uploadedUrls) {
                                settledInfo.addCertificaImg(url);
                            }
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("SettledInfoBean", settledInfo);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();

                        } else {

                            // A failed or incomplete response keeps the screen open, so the user
                            // can press Next again.
                            ToastUtil.showToast(mContext, R.string.upload_failed);
                        }
                    }
                });
    }
}
