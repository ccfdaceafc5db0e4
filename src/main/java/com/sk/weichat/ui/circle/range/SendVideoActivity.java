/*
 * Extends the shared publish screen with a goods picker. The picked goods become goodsId as
 * comma-separated ids, and their names label the button. File choice, the checks before publishing
 * and the sending are inherited.
 */
package com.sk.weichat.ui.circle.range;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.mall.bean.Goods;
import com.sk.weichat.ui.trill.AddGoodsListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a video post (type 3): the chosen video file with an optional text, and the goods
 * picked in AddGoodsListActivity.
 */
public class SendVideoActivity extends SendShuoshuoActivity {
    private static final int REQUEST_GOODS = 2;
    private TextView addGoodsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addGoodsTv = findViewById(R.id.add_goods_tv);
        // The goods button is shown here, so the other post screens leave it as the layout sets
        // it.
        addGoodsTv.setVisibility(TextView.VISIBLE);
        addGoodsTv.setOnClickListener(v -> startActivityForResult(
                new Intent(this, AddGoodsListActivity.class), REQUEST_GOODS));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call still handles file picks made with REQUEST_PICK.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOODS && resultCode == RESULT_OK && data != null) {
            List<Goods> goods = (List<Goods>) data.getSerializableExtra("goods");
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Goods g : goods) {
                // Collected goods carry the goods' id in productId; a shop's own goods in id.
                ids.add(TextUtils.isEmpty(g.getProductId()) ? g.getId() : g.getProductId());
                names.add(g.getProductName());
            }
            // Example: one goods with an empty productId and id "7" plus one with productId "9"
            // give "7,9". An empty pick sets goodsId back to null, so no goods are sent, and the
            // label reverts to its default text.
            goodsId = ids.isEmpty() ? null : String.join(",", ids);
            addGoodsTv.setText(names.isEmpty() ? getString(R.string.me_add_goods) : String.join(", ", names));
        }
    }

    @Override
    protected int titleRes() {
        return R.string.me_send_video;
    }

    @Override
    protected String mimeType() {
        return "video/*";
    }

    @Override
    protected int type() {
        return 3;
    }

    @Override
    protected boolean needsFile() {
        return true;
    }
}
