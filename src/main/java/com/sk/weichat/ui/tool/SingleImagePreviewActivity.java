package com.sk.weichat.ui.tool;

import android.os.Bundle;
import android.widget.ImageView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * One image full screen. "image_uri" is an image address, or a user id whose avatar is shown;
 * a tap closes it.
 */
public class SingleImagePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image_preview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ImageView image = findViewById(R.id.image_view);
        String uri = getIntent().getStringExtra("image_uri");
        // A slash marks an image address. Anything else, null included, goes to displayAvatar as a
        // user id.
        if (uri != null && uri.contains("/")) {
            ImageLoader.getInstance().displayImage(uri, image);
        } else {
            ImageLoader.getInstance().displayAvatar(uri, image, false);
        }
        image.setOnClickListener(v -> finish());
    }
}
