package com.sk.weichat.mall.business.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.bean.category.Category;
import com.sk.weichat.db.dao.category.CategoryManager;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.GalleryUtil;
import com.sk.weichat.util.ImageUploader;
import com.sk.weichat.util.ThreadPool;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Publishes a goods item of the self user's shop, or edits one (extra goodsId): name, images,
 * price, stock, category and the specifications set in SetSpecificationActivity. Saving stores it
 * on the server, on sale, where buyers find it.
 */
public class PublishGoodsActivity extends BaseActivity {
    public static final String EXTRA_GOODS_ID = "goodsId";
    public static final String EXTRA_INCOME_NUM = "KEY_INCOME_NUM";
    public static final String EXTRA_STRATEGY = "KEY_STRATEGY";
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_SPECIFICATION = 2;

    private final List<String> images = new ArrayList<>();
    private List<SetSpecificationActivity.SpecificationBlock> specifications = new ArrayList<>();
    private PublishImageAdapter imageAdapter;
    private EditText nameEdit;
    private EditText priceEdit;
    private EditText stockEdit;
    private TextView categoryText;
    private TextView specificationText;
    private String goodsId;
    private String categoryId;
    /** The edited goods' specifications as loaded: saving keeps each one's price and image. */
    private JSONArray loadedAttributes = new JSONArray();

    public static void start(Context context) {
        context.startActivity(new Intent(context, PublishGoodsActivity.class));
    }

    public static void startWithIncome(Context context, String incomeNum, int strategy) {
        start(context, null, incomeNum, strategy);
    }

    public static void start(Context context, String goodsId, String incomeNum, int strategy) {
        Intent intent = new Intent(context, PublishGoodsActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);
        intent.putExtra(EXTRA_INCOME_NUM, incomeNum);
        intent.putExtra(EXTRA_STRATEGY, strategy);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_goods);
        initViews(getString(R.string.mall_publish_goods));
        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        nameEdit = findViewById(R.id.etName);
        priceEdit = findViewById(R.id.etPrice);
        stockEdit = findViewById(R.id.etStock);
        categoryText = findViewById(R.id.tvCategory);
        specificationText = findViewById(R.id.tvSpecification);
        RecyclerView imageList = findViewById(R.id.rvImages);
        imageList.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new PublishImageAdapter(this, image -> {
            images.remove(image);
            imageAdapter.setImages(images);
        }, () -> GalleryUtil.pickImage(this, REQUEST_IMAGE));
        imageList.setAdapter(imageAdapter);
        categoryText.setOnClickListener(v -> pickCategory());
        specificationText.setOnClickListener(v -> SetSpecificationActivity.start(this, REQUEST_SPECIFICATION, specifications));
        findViewById(R.id.btnPublish).setOnClickListener(v -> publish());
        if (!TextUtils.isEmpty(goodsId)) {
            loadGoods();
        }
    }

    private void pickCategory() {
        // The category tree's first reader fetches it from the server, so it is read off the UI thread.
        ThreadPool.getInstance().execute(() -> {
            List<Category> categories = CategoryManager.getInstance().getCategories();
            String[] names = new String[categories.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = categories.get(i).getName();
            }
            runOnUiThread(() -> new AlertDialog.Builder(this).setItems(names, (dialog, which) -> {
                categoryId = categories.get(which).getId();
                categoryText.setText(names[which]);
            }).show());
        });
    }

    private void loadGoods() {
        HttpRequestBuilder.get().url(coreManager.getConfig().goodsDetailUrl)
                .params("id", goodsId)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            showGoods(JSON.parseObject(result.getData()));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void showGoods(JSONObject goods) {
        nameEdit.setText(goods.getString("productName"));
        priceEdit.setText(goods.getString("price"));
        stockEdit.setText(goods.getString("stock"));
        categoryId = goods.getString("groupId");
        // The name comes from the category tree, which its first reader fetches from the server.
        ThreadPool.getInstance().execute(() -> {
            String name = CategoryManager.getInstance().getName(goods.getString("groupId"));
            runOnUiThread(() -> categoryText.setText(name));
        });
        JSONArray productImg = goods.getJSONArray("productImg");
        for (int i = 0; productImg != null && i < productImg.size(); i++) {
            images.add(productImg.getJSONObject(i).getString("url"));
        }
        imageAdapter.setImages(images);
        JSONArray attributes = goods.getJSONArray("attributes");
        loadedAttributes = attributes == null ? loadedAttributes : attributes;
        for (int i = 0; attributes != null && i < attributes.size(); i++) {
            SetSpecificationActivity.SpecificationBlock block = new SetSpecificationActivity.SpecificationBlock();
            block.title = attributes.getJSONObject(i).getString("name");
            for (String value : attributes.getJSONObject(i).getString("values").split(",")) {
                block.items.add(new SetSpecificationActivity.SpecValue(value));
            }
            specifications.add(block);
        }
        showSpecifications();
    }

    private void showSpecifications() {
        List<String> titles = new ArrayList<>();
        for (SetSpecificationActivity.SpecificationBlock block : specifications) {
            titles.add(block.title);
        }
        specificationText.setText(titles.isEmpty() ? getString(R.string.mall_goods_specification) : TextUtils.join(", ", titles));
    }

    private void publish() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, R.string.mall_must_have_goods_name);
            return;
        }
        JSONArray attributes = new JSONArray();
        for (SetSpecificationActivity.SpecificationBlock block : specifications) {
            List<String> values = new ArrayList<>();
            for (SetSpecificationActivity.SpecValue value : block.items) {
                values.add(value.text);
            }
            JSONObject attribute = new JSONObject();
            for (int i = 0; i < loadedAttributes.size(); i++) {
                if (TextUtils.equals(block.title, loadedAttributes.getJSONObject(i).getString("name"))) {
                    attribute.putAll(loadedAttributes.getJSONObject(i));
                }
            }
            attribute.put("name", block.title);
            attribute.put("values", TextUtils.join(",", values));
            attributes.add(attribute);
        }
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.post().url(coreManager.getConfig().mallGoodsPublishUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("id", goodsId == null ? "" : goodsId)
                .params("productName", name)
                .params("price", priceEdit.getText().toString().trim())
                .params("stock", stockEdit.getText().toString().trim())
                .params("groupId", categoryId == null ? "" : categoryId)
                .params("productImg", TextUtils.join(",", images))
                .params("attributes", attributes.toJSONString())
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            ToastUtil.showToast(mContext, R.string.mall_publish_success);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SPECIFICATION) {
            specifications = SetSpecificationActivity.getSpecificationList(data);
            showSpecifications();
        } else if (requestCode == REQUEST_IMAGE) {
            ImageUploader.upload(mContext, GalleryUtil.getImagePath(data), new ImageUploader.UploadCallback() {
                @Override
                public void onFailure() {
                    ToastUtil.showToast(mContext, R.string.upload_failed);
                }

                @Override
                public void onSuccess(String path) {
                    images.add(path);
                    imageAdapter.setImages(images);
                }
            });
        }
    }
}
