/*
 * Builds a circle post from a text field and an optional chosen file. If there is a file it is
 * uploaded first, then the text, type, file address and goods ids go to the add-post address.
 * Subclasses choose the title, the file kind the system picker offers, the numeric type and
 * whether a file is required. The picked file comes back through onActivityResult into filePath.
 * On success the screen sets RESULT_OK and closes.
 */
package com.sk.weichat.ui.circle.range;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.mucfile.FileUploader;
import com.sk.weichat.util.GalleryUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * Publishes a circle post: text with a picture (type 1). The video, voice and file posts are the
 * same screen with their own type and file kind, and need the file.
 */
public class SendShuoshuoActivity extends BaseActivity {
    /**
     * Request code for the file picker; SendVideoActivity uses 2 for goods, so each handler
     * ignores the other's results.
     */
    private static final int REQUEST_PICK = 1;
    protected EditText textEdit;
    protected TextView fileTv;
    protected String filePath;
    /** The goods the post shows, comma-separated ids; only the video post picks them. */
    protected String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_circle);
        initViews(getString(titleRes()));
        textEdit = findViewById(R.id.text_edit);
        textEdit.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT)); // a shared link, if any
        fileTv = findViewById(R.id.file_tv);
        fileTv.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType()), REQUEST_PICK));
        TextView publish = findViewById(R.id.tv_title_right);
        publish.setText(R.string.me_publish);
        publish.setOnClickListener(v -> publish());
    }

    protected int titleRes() {
        return R.string.me_send_picture;
    }

    protected String mimeType() {
        return "image/*";
    }

    protected int type() {
        return 1;
    }

    /** Whether the post needs its file; a picture post may be text only. */
    protected boolean needsFile() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps any earlier choice, because filePath is replaced only on
        // RESULT_OK with data.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            filePath = GalleryUtil.getImagePath(data);
            fileTv.setText(filePath);
        }
    }

    private void publish() {
        String text = textEdit.getText().toString().trim();
        // Publishing stops only when there is no file and either a file is required or the text is
        // empty. Example: a picture post with text "hi" and no file goes through; a voice post
        // with no file shows the choose-file message; a picture post with neither shows the
        // say-something message.
        if (filePath == null && (needsFile() || TextUtils.isEmpty(text))) {
            ToastUtil.showToast(mContext, needsFile() ? R.string.me_choose_file : R.string.me_say_something);
            return;
        }
        // The loading indicator is dismissed in both outcomes of the post request in send().
        LoadingHelper.showLoading(mContext);
        // The callback receives the uploaded file's address, and send() adds it only when it is
        // not null.
        FileUploader.uploadIfAny(mContext, filePath, url -> send(text, url));
    }

    private void send(String text, String fileUrl) {
        // type() is sent as text, for example "3" for a video post.
        HttpRequestBuilder builder = HttpRequestBuilder.post()
                .url(coreManager.getConfig().circleMsgAddUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("type", String.valueOf(type()))
                .params("text", text);
        if (fileUrl != null) {
            builder.params("fileUrl", fileUrl);
        }
        // goodsId stays null unless a goods pick set it, so other posts leave the parameter out.
        if (goodsId != null) {
            builder.params("goodsId", goodsId);
        }
        builder.build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    // RESULT_OK tells the opener that a post was added.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
