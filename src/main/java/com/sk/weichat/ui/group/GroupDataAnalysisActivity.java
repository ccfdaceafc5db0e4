/*
 * Shows a static group data analysis screen from its layout and loads no data. The platform action
 * bar is hidden in favour of the layout's own title row. That row's left icon closes the screen
 * and its centre text shows the title.
 */
package com.sk.weichat.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class GroupDataAnalysisActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_data_analysis);
        initTitleBar();
    }

    private void initTitleBar() {
        // Hidden so that only the layout's title row, wired below, is shown at the top.
        getSupportActionBar ().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.in_group_data_analysis));
    }
}
