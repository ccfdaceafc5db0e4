/*
 * Shows a fixed layout under a custom title bar: the action bar is hidden, and the left title icon
 * finishes the activity. All content comes from the layout, since no data is loaded here.
 */
package com.sk.weichat.mall.buyer.relation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class RelationActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, RelationActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_relation);
        initTitleBar();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.mall_label_my_relation);
    }

    private void onBackClick(View view) {
        finish();
    }

}
