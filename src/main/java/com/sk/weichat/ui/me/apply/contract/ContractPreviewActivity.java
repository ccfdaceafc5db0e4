/*
 * Shows a preview image of a contract passed in the intent as a serialized ContractInfoBean. The
 * bean's image and label go to BitmapUtils.loadLabeledBitmap, and the bitmap it returns is moved
 * to the UI thread and set on the preview ImageView.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sk.weichat.R;
import com.sk.weichat.bean.ContractInfoBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.BitmapUtils;

/**
 * 合同预览
 */
public class ContractPreviewActivity extends BaseActivity {
    private ContractInfoBean contractInfo;
    private ImageView previewImage;
    private LinearLayout categoryLayout;
    private LinearLayout goodsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_preview);

        // start() writes the bean under this key; if the extra is absent, contractInfo is null,
        // and loadPreviewImage dereferences it.
        contractInfo = (ContractInfoBean) getIntent().getSerializableExtra("ContractInfoBean");
        initViews(getString(R.string.contract_preview));

        // Runs after initViews so previewImage is already bound when the callback arrives.
        loadPreviewImage();
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        previewImage = (ImageView) findViewById(R.id.ivPreview);
        categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
        goodsLayout = (LinearLayout) findViewById(R.id.goodsLayout);
    }

    private void loadPreviewImage() {
        BitmapUtils.loadLabeledBitmap(mContext, contractInfo.getImg(), contractInfo.getLabel(), new BitmapCallback() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                // The view is updated on the UI thread, because Android views may only be changed
                // there.
                ContractPreviewActivity.this.runOnUiThread(()->{
                    showBitmap(bitmap);
                });
            }

            private void showBitmap(Bitmap bitmap) {
                // A null bitmap leaves the ImageView showing whatever the layout gave it.
                if (bitmap != null) {
                    previewImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Builds the intent that onCreate reads, with the bean under the "ContractInfoBean" key.
     */
    public static void start(Context ctx, ContractInfoBean bean) {
        Intent intent = new Intent(ctx, ContractPreviewActivity.class);
        intent.putExtra("ContractInfoBean", bean);
        ctx.startActivity(intent);
    }
}
