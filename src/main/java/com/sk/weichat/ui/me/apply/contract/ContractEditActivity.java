/*
 * Lets the current user fill in, sign, seal and submit one contract, which is either handed in
 * directly or fetched from the server using the query parameters of a scanned code. onCreate picks
 * the source, initViews binds the views, and setupLists creates the adapters. fillContractInfo
 * then pushes the contract's labels, goods and preview image into them; in the scan case
 * loadContract runs first and calls it when the response arrives. Results from the signature,
 * gallery, crop and goods screens come back through onActivityResult and are written into the
 * shared contractInfo field under the current user's id. On submit, checkInputs gates
 * uploadImages, which uploads the local signature and seal files, swaps their paths for the
 * returned URLs, then calls submitContract to post to an endpoint chosen by the contract's source.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ContractLabelAdapter;
import com.sk.weichat.adapter.GoodsAdapter;
import com.sk.weichat.adapter.base.ScreenUtil;
import com.sk.weichat.bean.ContractGoods;
import com.sk.weichat.bean.ContractInfoBean;
import com.sk.weichat.bean.ContractLabel;
import com.sk.weichat.bean.QualificationBean;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.GalleryUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UrlUtils;
import com.sk.weichat.view.GoodsCategoryDialog;
import com.sk.weichat.view.TipAlertDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * One contract bean, contractInfo, is shared by every handler in this screen. Each read or write
 * passes the current user's id, and the bean uses it to place signature, seal, category and
 * qualification data on that user's side of the contract.
 */
public class ContractEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the seal flow: a gallery pick returns under REQUEST_PHOTO, and
     * onActivityResult then starts a crop that returns under REQUEST_CROP. The signature and goods
     * results are matched on the literal codes 22 and 38 instead.
     */
    private final int REQUEST_PHOTO = 2;
    private final int REQUEST_CROP = 3;
    private NestedScrollView scrollView;
    private ImageView signatureView;
    private ImageView signatureClearView;
    private ImageView sealView;
    private ImageView sealClearView;
    private ImageView showView;
    private RecyclerView editInfoList;
    private RecyclerView goodsList;
    private RecyclerView selectGoodsList;
    private RecyclerView selectClassList;
    private GoodsAdapter goodsAdapter;
    private ContractLabelAdapter editInfoAdapter;
    private GoodsAdapter selectGoodsAdapter;
    private GoodsAdapter categoryAdapter;
    private ContractInfoBean contractInfo;

    private LinearLayout categoryLayout;
    private LinearLayout goodsLayout;

    /**
     * Output location for the crop. It is created just before the crop is launched and read back
     * when REQUEST_CROP returns, so it must outlive that round trip.
     */
    private Uri photoUri;

    /**
     * The scanned text is kept raw; onCreate parses it as a URI and reads its scanningCodeType and
     * contractId query parameters.
     */
    public static void startWithScanText(Context context, String text) {
        Intent start = new Intent(context, ContractEditActivity.class);
        start.putExtra("ScanInfoText", text);
        context.startActivity(start);
    }

    /**
     * The bean travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static void startWithContract(Context context, ContractInfoBean contract) {
        Intent start = new Intent(context, ContractEditActivity.class);
        start.putExtra("ContractInfoBean", contract);
        context.startActivity(start);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_info);

        // When both extras are present, the contract extra wins and the scan text is ignored.
        String text = getIntent().getStringExtra("ScanInfoText");
        contractInfo = (ContractInfoBean) getIntent().getSerializableExtra("ContractInfoBean");
        if (contractInfo != null) {
            // setupLists needs the views bound by initViews, and fillContractInfo needs the
            // adapters from setupLists, so these three calls must stay in this order.
            initViews(contractInfo.isAgencyContract() ? getString(R.string.sign_agency_contract) : getString(R.string.sign_sale_contract));
            setupLists();
            fillContractInfo(contractInfo);
        } else if (!TextUtils.isEmpty(text)) {
            String codeTypeParam = getQueryParam(text, "scanningCodeType");
            // A missing parameter becomes 0 and takes the default case, which gives an empty
            // title. A value that is present but not numeric makes Integer.valueOf throw.
            int codeType = TextUtils.isEmpty(codeTypeParam) ? 0 : Integer.valueOf(codeTypeParam);
            String paramId = getQueryParam(text, "contractId");
            Log.e("info", "合同类型=" + codeType + ",合同ID=" + paramId);
            // Codes 30000 and 30001 get the agency title, and 40000 and 40001 get the sale title.
            // loadContract splits the same codes again to pick the buyer or seller endpoint.
            switch (codeType) {
                case 30000:
                case 30001:
                    initViews(getString(R.string.sign_agency_contract));
                    break;
                case 40000:
                case 40001:
                    initViews(getString(R.string.sign_sale_contract));
                    break;
                default:
                    initViews("");
                    break;
            }
            setupLists();
            // In this path contractInfo stays null until loadContract's response is parsed.
            loadContract(codeType, paramId);
        }
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        scrollView = findViewById(R.id.scrollView);
        signatureView = findViewById(R.id.ivSignature);
        signatureClearView = findViewById(R.id.ivSignatureClear);
        sealView = findViewById(R.id.ivSeal);
        sealClearView = findViewById(R.id.ivSealClear);
        showView = findViewById(R.id.ivShow);
        editInfoList = findViewById(R.id.editInfoListView);
        goodsList = findViewById(R.id.goodsListView);
        selectGoodsList = findViewById(R.id.selectGoodsListView);
        selectClassList = findViewById(R.id.selectClassListView);
        categoryLayout = findViewById(R.id.categoryLayout);
        goodsLayout = findViewById(R.id.goodsLayout);
        Button submit = findViewById(R.id.btnSure);
        ButtonHelper.applyStyle(mContext, (View) submit);

        signatureView.setOnClickListener(this);
        signatureClearView.setOnClickListener(this);
        sealView.setOnClickListener(this);
        sealClearView.setOnClickListener(this);
        showView.setOnClickListener(this);
        submit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.tvSelectGoods).setOnClickListener(this);
        findViewById(R.id.tvSelectClass).setOnClickListener(this);
    }

    private void setupLists() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Stacking from the end lays the label rows out from the bottom of the list upward.
        layoutManager.setStackFromEnd(true);
        editInfoList.setLayoutManager(layoutManager);
        editInfoAdapter = new ContractLabelAdapter();
        editInfoList.setAdapter(editInfoAdapter);

        goodsList.setLayoutManager(new LinearLayoutManager(mContext));
        goodsAdapter = new GoodsAdapter(1);
        goodsList.setAdapter(goodsAdapter);

        selectClassList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new GoodsAdapter(2);
        selectClassList.setAdapter(categoryAdapter);
        // After a chip is removed, the bean's category list is reset to whatever the adapter still
        // holds, and the user's category label is recomputed. The raw List cast lets the adapter's
        // list be stored as the category list.
        categoryAdapter.setOnDelListener(position -> {
            contractInfo.setAuthCategory((List) categoryAdapter.getGoods());
            contractInfo.setAuthCategoryInfo(coreManager.getSelf().getUserId());
        });

        selectGoodsList.setLayoutManager(new LinearLayoutManager(mContext));
        selectGoodsAdapter = new GoodsAdapter(2);
        selectGoodsList.setAdapter(selectGoodsAdapter);
        // Same resync for the goods chips, so the bean always mirrors what is shown on screen.
        selectGoodsAdapter.setOnDelListener(position -> {
            contractInfo.setAuthGoods(selectGoodsAdapter.getGoods());
            contractInfo.setAuthCategoryInfo(coreManager.getSelf().getUserId());
        });

        // keep the focused input row above the soft keyboard
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect worldRect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(worldRect);
                        // Usable height is the bottom of the visible frame minus the status bar
                        // and a 70dp margin. Example: a bottom of 1200px, a 60px status bar and
                        // 70dp at density 3 (210px) give 930.
                        int height = worldRect.bottom - ScreenUtil.getInstance(mContext).getStatusBarHeight(mContext) - DensityUtil2.dp2px(mContext, 70.0F);
                        // findViewByPosition returns null when the selected row is not laid out,
                        // and nothing scrolls in that case.
                        View view = editInfoList.getLayoutManager().findViewByPosition(editInfoAdapter.getSelectedPosition());
                        if (view != null) {
                            // Only a positive overflow scrolls. Example: a row bottom of 1000
                            // against a height of 930 scrolls the page down by 70, while a row
                            // already above 930 causes no scroll.
                            int needScroll = (view.getTop() + view.getHeight()) - height;
                            if (needScroll > 0) {
                                scrollView.scrollBy(0, needScroll);
                            }
                        }
                    }
                });
    }

    private void fillContractInfo(ContractInfoBean info) {
        // Agency contracts with source 2 let the user pick authorised categories and goods, so
        // those pickers are shown and the fixed goods list is hidden.
        if (info.isAgencyContract() && info.getSource() == 2) {
            categoryLayout.setVisibility(View.VISIBLE);
            goodsLayout.setVisibility(View.VISIBLE);
            goodsList.setVisibility(View.GONE);
        }
        // The label list depends on the user's id, so each party is asked to fill only the fields
        // that belong to them.
        editInfoAdapter.setLabels(info.getInputLabels(coreManager.getSelf().getUserId()));
        goodsAdapter.setGoods(info.getAttributes());
        // The preview is decoded as a bitmap and set as the background of the preview view instead
        // of its image.
        Glide.with(this)
                .load(info.getImg())
                .asBitmap().centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        showView.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSure:
                // Uploading happens only after validation passes; the chain ends in
                // submitContract, which is reached from uploadImages either directly or from its
                // upload callback.
                if (checkInputs()) {
                    uploadImages();
                }
                break;
            case R.id.ivSignature:
                SignatureActivity.start(this);
                break;
            case R.id.ivSignatureClear:
                showDeleteDialog(true);
                break;
            case R.id.ivSeal:
                // Starts the two-step seal flow: a gallery pick, then a crop, both finished in
                // onActivityResult.
                GalleryUtil.pickImage(this, REQUEST_PHOTO);
                break;
            case R.id.ivSealClear:
                showDeleteDialog(false);
                break;
            case R.id.ivShow:
                // Passes the current bean itself, so the preview reflects any unsaved edits.
                ContractPreviewActivity.start(mContext, this.contractInfo);
                break;
            case R.id.tvSelectGoods:
                AuthGoodsActivity.start(this);
                break;
            case R.id.tvSelectClass:
                showCategoryDialog();
                break;
        }
    }

    private boolean checkInputs() {
        // Stops at the first empty label and names it in the toast, so the user fixes one field at
        // a time.
        for (ContractLabel label : editInfoAdapter.getLabels()) {
            if (TextUtils.isEmpty(label.getContent())) {
                ToastUtil.showToast(mContext, getString(R.string.please_entry) + label.getTitle());
                return false;
            }
        }
        // For agency contracts with source 2, at least one authorised category or goods item is
        // required; either list alone is enough.
        if (contractInfo.getSource() == 2 && contractInfo.isAgencyContract()) {
            if ((contractInfo.getAuthCategory() == null || contractInfo.getAuthCategory().size() == 0)
                    && (contractInfo.getAuthGoods() == null || contractInfo.getAuthGoods().size() == 0)) {
                ToastUtil.showToast(mContext, R.string.please_select_auth_category);
                return false;
            }
        }
        // Checks run in order: labels, authorisation, signature, seal. Only the first failure is
        // reported.
        if (TextUtils.isEmpty(contractInfo.getSignImgPath(coreManager.getSelf().getUserId()))) {
            ToastUtil.showToast(mContext, R.string.please_signature);
            return false;
        }
        if (TextUtils.isEmpty(contractInfo.getSealImgPath(coreManager.getSelf().getUserId()))) {
            ToastUtil.showToast(mContext, R.string.please_upload_sael);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are dropped here, including a cancelled crop, which leaves the
        // previous seal untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PHOTO:
                if (data != null) {
                    // A fresh crop target is created on every pick, replacing any earlier
                    // photoUri.
                    photoUri = GalleryUtil.createImageUri(this, 1);
                    // The picked image is wrapped as a file URI, so it must resolve to a local
                    // path through GalleryUtil.getImagePath.
                    Uri originUri = Uri.fromFile(new File(GalleryUtil.getImagePath(data)));
                    GalleryUtil.cropImage(ContractEditActivity.this, originUri, photoUri, REQUEST_CROP, 1, 1, 1000, 1000);
                } else {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
                break;
            case REQUEST_CROP:
                if (photoUri != null) {
                    // The cropped file is read back from the path of the URI created before the
                    // crop was launched.
                    String croppedImagePath = photoUri.getPath();
                    contractInfo.setSealImgPath(coreManager.getSelf().getUserId(), croppedImagePath);
                    // The returned boolean says whether the contract has a seal slot for this
                    // user. On false a toast is shown and the seal view keeps its old image.
                    if (contractInfo.setSealImgPath(coreManager.getSelf().getUserId(), croppedImagePath)) {
                        sealView.setImageBitmap(BitmapFactory.decodeFile(croppedImagePath));
                        sealClearView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(mContext, "没有印章标签哦");
                    }
                } else {
                    ToastUtil.showToast(this, R.string.c_crop_failed);
                }
                break;
            case 22:
                String signPath = SignatureActivity.getSignaturePath(data);
                if (!TextUtils.isEmpty(signPath)) {
                    // Same rule as the seal: the image is shown only when the contract accepts a
                    // signature for this user.
                    if (contractInfo.setSignImgPath(coreManager.getSelf().getUserId(), signPath)) {
                        signatureView.setImageBitmap(BitmapFactory.decodeFile(signPath));
                        signatureClearView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(mContext, "没有电子签名标签");
                    }
                }
                break;
            case 38:
                // The returned list replaces the whole goods selection, and the chips and the
                // user's category label are refreshed to match it.
                List<ContractGoods> goods = AuthGoodsActivity.parseResult(data);
                contractInfo.setAuthGoods(goods);
                selectGoodsAdapter.setGoods(goods);
                contractInfo.setAuthCategoryInfo(coreManager.getSelf().getUserId());
                break;
        }
    }

    private void showCategoryDialog() {
        new GoodsCategoryDialog(mContext)
                .setListener(list -> applyAuthCategories(list))
                .show();
    }

    /**
     * The dialog's selection replaces the previous categories wholesale rather than being merged
     * with them.
     */
    private void applyAuthCategories(List list) {
        categoryAdapter.setGoods(list);
        contractInfo.setAuthCategory(list);
        contractInfo.setAuthCategoryInfo(coreManager.getSelf().getUserId());
    }

    private void showDeleteDialog(boolean isSignature) {
        TipAlertDialog dialog = new TipAlertDialog(mContext);
        dialog.setMessage(getString(isSignature ? R.string.del_signature : R.string.del_seal_img));
        // Clearing happens only on confirm; dismissing the dialog keeps the image.
        dialog.setOnConfirmListener((v -> clearImage(isSignature, v)));
        dialog.show();
    }

    private void clearImage(boolean isSignature, View view) {
        if (isSignature) {
            signatureView.setImageResource(R.mipmap.add_pic_bg);
            signatureClearView.setVisibility(View.INVISIBLE);
            // A null path makes checkInputs reject submission until a new signature is added.
            contractInfo.setSignImgPath(coreManager.getSelf().getUserId(), null);
        } else {
            sealView.setImageResource(R.mipmap.add_pic_bg);
            sealClearView.setVisibility(View.INVISIBLE);
            // Likewise, a null seal path blocks submission until a new seal is picked and cropped.
            contractInfo.setSealImgPath(coreManager.getSelf().getUserId(), null);
        }
    }

    private void showPayDialog(ContractInfoBean result) {
        // The fee is formatted with two decimals before being inserted into the localized text;
        // for example, a fee of 12.5 appears as 12.50.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String text = getString(R.string.contract_pay_dialog_text);
        new TipAlertDialog(mContext)
                .setMessage(String.format(text, decimalFormat.format(new BigDecimal(result.getFee()))))
                .setOnCancelListener((v) -> closeActivity(v))
                .setOnConfirmListener((v) -> payAndClose(result, v))
                .show();
    }

    private void closeActivity(View view) {
        finish();
    }

    private void payAndClose(ContractInfoBean contractInfoBean, View view) {
        // The server's bean is given the source from the local contract before it is passed on, so
        // PayContractActivity receives it.
        contractInfoBean.setSource(contractInfo.getSource());
        PayContractActivity.start(mContext, contractInfoBean);
        finish();
    }

    /**
     * Returns an empty string when the parameter is missing or empty, so callers only need to test
     * for emptiness.
     */
    private String getQueryParam(String text, String param) {
        // Uri.parse does not validate, and getQueryParameter throws UnsupportedOperationException
        // for opaque URIs such as ones without a slash after the scheme.
        Uri uri = Uri.parse(text);
        String value = uri.getQueryParameter(param);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    private void submitContract() {
        // Source 1 is submitted as a DLS sign and source 2 as a GYS sign. Any other value sends
        // nothing, and the loading shown by uploadImages is not dismissed.
        switch (contractInfo.getSource()) {
            case 1:
                submitDlsSign();
                break;
            case 2:
                submitGysSign();
                break;
        }
    }

    /**
     * The loading indicator was already shown by uploadImages and is dismissed by both callbacks.
     * On success the status screen opens and this one closes.
     */
    private void submitDlsSign() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().DLS_AGENT_SIGN)
                .params("jsonObject", contractInfo.getDlsAgentSignParams())
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            CommitStatueActivity.start(ContractEditActivity.this.mContext);
                            ContractEditActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * The endpoint depends on whether the contract is an agency or a sale contract. The response
     * carries the updated contract, which the pay dialog reads for its fee.
     */
    private void submitGysSign() {
        HttpRequestBuilder.get()
                .url(contractInfo.isAgencyContract() ? coreManager.getConfig().GYS_AGENCY_SIGN : coreManager.getConfig().GYS_SALE_SIGN)
                .params("json", contractInfo.getGysAgentSignParams())
                .build()
                .execute(new ObjectCallback<ContractInfoBean>(ContractInfoBean.class) {
                    @Override
                    public void onResponse(ObjectResult<ContractInfoBean> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(ContractEditActivity.this.mContext, result)) {
                            showPayDialog(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void loadContract(int codeType, String contractId) {
        // The defaults apply to codes 30000 and 40000 and to any unknown code, including 0. Codes
        // 30001 and 40001 switch both the URL and the JSON key to the seller variant.
        String url = coreManager.getConfig().B_CONTRACT_INFO;
        String name = "bContractDO";
        switch (codeType) {
            case 30000:
                url = coreManager.getConfig().B_CONTRACT_INFO;
                break;
            case 30001:
                url = coreManager.getConfig().S_CONTRACT_INFO;
                name = "sContractDO";
                break;
            case 40000:
                url = coreManager.getConfig().B_CONTRACT_INFO;
                break;
            case 40001:
                url = coreManager.getConfig().S_CONTRACT_INFO;
                name = "sContractDO";
                break;
        }

        LoadingHelper.showLoading(mContext);
        // A final copy of name is needed because the anonymous callback captures it.
        String finalName = name;
        HttpRequestBuilder.get().url(url)
                .params("id", contractId)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            // The response data is a JSON string, and the contract sits under the
                            // key chosen above.
                            JSONObject jsonObject = JSON.parseObject(result.getData());
                            contractInfo = JSON.parseObject(jsonObject.getString(finalName), ContractInfoBean.class);
                            // The source is derived from the scanned code type; fillContractInfo,
                            // checkInputs and submitContract all branch on it later.
                            contractInfo.setSource(contractInfo.getSourceByCodeType(codeType));
                            fillContractInfo(contractInfo);
                            // Qualification data is fetched only when the contract has a field for
                            // it, and it arrives after the form is already filled.
                            if (contractInfo.isUserQualificationLabel()) {
                                loadQualification();
                            }
                        } else {
                            // A rejected response or a network error closes the screen, since
                            // there is no contract to edit.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                        finish();
                    }
                });
    }

    /***
     * 获取经销商/供应商资质信息
     */
    private void loadQualification() {
        // No loading indicator is shown for this request, and a failure only shows a toast; the
        // form stays usable. Source 1 asks for type 2, and any other source asks for type 1.
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().QUALIFICATION_INFO)
                .params("type", contractInfo.getSource() == 1 ? "2" : "1")
                .build()
                .execute(new ObjectCallback<QualificationBean>(QualificationBean.class) {
                    @Override
                    public void onResponse(ObjectResult<QualificationBean> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            QualificationBean data = result.getData();
                            if (data == null) {
                                return;
                            }
                            // Builds "hint+name,hint+phone,hint+account" from the localized hints.
                            // A null field is appended as the text null.
                            StringBuilder qualification = new StringBuilder();
                            switch (contractInfo.getSource()) {
                                case 1:
                                    String nameHint = getString(R.string.b_company_name);
                                    String name = data.getCompanyName();
                                    String phoneHint = getString(R.string.b_contract_phone);
                                    String phone = data.getPhone();
                                    String receiveHint = getString(R.string.b_certified_account);
                                    String receiveAccount = data.getCertifiedAccount();

                                    qualification.append(nameHint).append(name).append(",")
                                            .append(phoneHint).append(phone).append(",")
                                            .append(receiveHint).append(receiveAccount);
                                    // Source 1 stores the text as the B-side qualification and
                                    // source 2 as the A-side; other sources store nothing.
                                    contractInfo.setBQualifyInfo(coreManager.getSelf().getUserId(), qualification.toString());
                                    break;
                                case 2:
                                    nameHint = getString(R.string.a_company_name);
                                    name = data.getCompanyName();
                                    phoneHint = getString(R.string.a_contract_phone);
                                    phone = data.getPhone();
                                    receiveHint = getString(R.string.a_certified_account);
                                    receiveAccount = data.getCertifiedAccount();

                                    qualification.append(nameHint).append(name).append(",")
                                            .append(phoneHint).append(phone).append(",")
                                            .append(receiveHint).append(receiveAccount);
                                    contractInfo.setAQualifyInfo(coreManager.getSelf().getUserId(), qualification.toString());
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Only local paths are uploaded. After a successful upload the bean holds remote URLs instead,
     * which submitContract then sends.
     */
    private void uploadImages() {
        List<String> fileList = new ArrayList<>();
        String signatureImage = contractInfo.getSignImgPath(coreManager.getSelf().getUserId());
        String sealImage = contractInfo.getSealImgPath(coreManager.getSelf().getUserId());
        if (!UrlUtils.isEmpty(signatureImage)) {
            fileList.add(signatureImage);
        }
        if (!UrlUtils.isEmpty(sealImage)) {
            fileList.add(sealImage);
        }
        // When neither image path is set, the upload is skipped and the contract is submitted
        // directly, with the same loading indicator.
        if (fileList.size() == 0) {
            LoadingHelper.showLoading(mContext);
            submitContract();
            return;
        }

        LoadingHelper.showLoading(mContext);
        // The loading indicator stays up through the upload and is dismissed either here on
        // failure or by the submit callbacks.
        HttpRequestBuilder.upload().url(coreManager.getConfig().uploadUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("userId", coreManager.getSelf().getUserId())
                .params("validTime", "-1")
                .files(fileList)
                .build()
                .execute(new BaseCallback<UploadFileResult>(UploadFileResult.class) {
                    @Override
                    public void onResponse(UploadFileResult result) {
                        // Success needs the success code together with a non-null image list;
                        // anything else is treated as a failed upload.
                        if (result.getResultCode() == Result.CODE_SUCCESS && result.getData() != null &&
                                result.getData().getImages() != null) {
                            for (UploadFileResult.Sources sources : result.getData().getImages()) {
                                // Each uploaded file is matched back to its source by checking
                                // whether the local path contains the file's original name; for
                                // example, a path ending in sign.png matches a result named
                                // sign.png.
                                if (signatureImage.contains(sources.getOriginalFileName())) {
                                    contractInfo.setSignImgPath(coreManager.getSelf().getUserId(), sources.getOriginalUrl());
                                }
                                if (sealImage.contains(sources.getOriginalFileName())) {
                                    contractInfo.setSealImgPath(coreManager.getSelf().getUserId(), sources.getOriginalUrl());
                                }
                            }
                            // Submission starts only after every returned image has been mapped,
                            // so the bean sends URLs rather than local paths.
                            submitContract();
                        } else {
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
