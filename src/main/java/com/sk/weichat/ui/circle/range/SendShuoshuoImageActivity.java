/*
 * Shows an image passed as a URI string in the "imageUri" extra. On publish it copies the image's
 * bytes into a fixed cache file and uploads that file with the typed text as a multipart request.
 * The screen closes only when the server reports success. A copy failure or a network error shows
 * a toast and leaves the screen open.
 */
package com.sk.weichat.ui.circle.range;

import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;

/**
 * Posts an image (e.g. a shared goods poster) with a few words to the user's circle.
 */
public class SendShuoshuoImageActivity extends BaseActivity {
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_shuoshuo_image);
        initViews(getString(R.string.circle_publish_title));
        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        ((ImageView) findViewById(R.id.shuoshuo_image_iv)).setImageURI(imageUri);
        findViewById(R.id.shuoshuo_publish_btn).setOnClickListener(v -> publish());
    }

    private void publish() {
        // The same cache name is reused, so each publish overwrites the previous copy.
        File file = new File(getCacheDir(), "shuoshuo.jpg");
        // Copying gives the upload a file on disk to send; both streams are closed when the block
        // ends, even on failure.
        try (InputStream in = getContentResolver().openInputStream(imageUri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            ToastUtil.showToast(mContext, R.string.upload_failed);
            return;
        }
        String text = ((EditText) findViewById(R.id.shuoshuo_text_et)).getText().toString().trim();
        HttpRequestBuilder.upload().url(coreManager.getConfig().circlePublishUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("text", text).file(file)
                .build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (Result.checkSuccess(mContext, result)) {
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
