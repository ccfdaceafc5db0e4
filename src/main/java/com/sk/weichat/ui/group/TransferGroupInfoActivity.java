/*
 * Shows a static transfer-group screen from its layout and loads no data. The platform action bar
 * is hidden in favour of the layout's title row, whose left icon closes the screen and whose
 * centre text shows the transfer-group title.
 */
package com.sk.weichat.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class TransferGroupInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_group_info);
        initTitleBar();
    }

    private void initTitleBar() {
        // Hidden so that only the layout's own title row is shown.
        getSupportActionBar ().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.transfer_group));
    }
}
