package com.sk.weichat.course;

import android.os.Bundle;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Local courses: chat recordings kept on this device. Nothing in the app records one yet, so the
 * list shows its empty text.
 */
public class LocalCourseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the shared list layout; it has no adapter, so the empty view is what shows.
        setContentView(R.layout.activity_me_list);
        initViews(getString(R.string.me_local_course));
        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
    }
}
