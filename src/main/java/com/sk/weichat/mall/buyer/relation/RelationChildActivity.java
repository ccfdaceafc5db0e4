/*
 * Hosts a RelationChildFragment for the shop id passed to start, under a custom title bar whose
 * left icon closes the screen.
 */
package com.sk.weichat.mall.buyer.relation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * 查看某人的下级列表
 */
public class RelationChildActivity extends BaseActivity {

    public static void start(Context context, String shopId) {
        Intent starter = new Intent(context, RelationChildActivity.class);
        starter.putExtra("shopId", shopId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_relation_child);
        initTitleBar();
        // On recreation the fragment manager restores the existing fragment, so adding only when
        // savedInstanceState is null avoids a second copy. The shop id travels in the fragment's
        // arguments, which survive that restore.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flFragment,
                    RelationChildFragment.newInstance(mContext, getIntent().getStringExtra("shopId"))).commit();
        }
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.mall_label_my_relation_low);
    }

    private void onBackClick(View view) {
        finish();
    }

}
