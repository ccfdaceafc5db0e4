/*
 * Shows an introduction screen for either merchant or supplier settlement, chosen from the
 * SettledInfoBean passed in by start. onNext hands the same bean on to SettledInfoEntryActivity
 * and closes this screen.
 */
package com.sk.weichat.ui.me.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;

public class SettledIntroduceActivity extends BaseActivity {

    private ImageView introduceImage;

    private SettledInfoBean settledInfo;

    public static void start(Context context, SettledInfoBean bean) {
        Intent intent = new Intent(context, SettledIntroduceActivity.class);
        intent.putExtra("SettledInfoBean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settled_introduce);

        // No null check here: if the activity is opened without this extra, setupViews throws a
        // NullPointerException when it calls isMerchant().
        settledInfo = (SettledInfoBean) getIntent().getSerializableExtra("SettledInfoBean");

        setupViews();
    }

    private void setupViews() {
        // The layout supplies its own title bar (back icon and centred title), so the system
        // action bar is hidden to avoid showing two.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
        TextView titleText = findViewById(R.id.tv_title_center);
        ButtonHelper.applyStyle(mContext, (View) findViewById(R.id.btnNext));
        introduceImage = findViewById(R.id.ivIntroduce);
        // Merchant is checked first, so a bean that reports both roles gets the merchant screen. A
        // bean that reports neither leaves the title and image as the layout defines them.
        if (settledInfo.isMerchant()) {
            titleText.setText(getString(R.string.merchant_settled));
            introduceImage.setImageResource(R.mipmap.merchant_settled_introduce);
        } else if (settledInfo.isSupplier()) {
            titleText.setText(getString(R.string.supplier_settled));
            introduceImage.setImageResource(R.mipmap.supplier_settled_introduce);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    public void onNext(View view) {
        SettledInfoEntryActivity.start(this, settledInfo);
        // Finishing means that backing out of the entry screen skips this introduction.
        finish();
    }
}
