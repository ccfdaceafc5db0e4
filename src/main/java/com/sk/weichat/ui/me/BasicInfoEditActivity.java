/*
 * Edits the signed-in user's nickname and avatar. A tap on the avatar opens the gallery, and the
 * picked path is previewed and kept in avatarPath. Saving checks the nickname, shows a loading
 * dialog and hands the path to FileUploader. With the URL that FileUploader passes back, it posts
 * the update. Only after the server accepts and the session is reloaded does the screen broadcast
 * the change, report RESULT_OK and close.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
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
 * My profile: nickname and avatar, saved on the server. Saving reloads the self user and tells the
 * Me tab to show it.
 */
public class BasicInfoEditActivity extends BaseActivity {
    private static final int REQUEST_AVATAR = 1;
    private EditText nickNameEdit;
    private ImageView avatarImg;
    /**
     * Local path of the newly picked picture; it stays null when no new avatar was chosen.
     */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info_edit);
        initViews(getString(R.string.me_my_info));
        nickNameEdit = findViewById(R.id.nick_name_edit);
        avatarImg = findViewById(R.id.avatar_img);
        nickNameEdit.setText(coreManager.getSelf().getNickName());
        ImageLoader.getInstance().displayAvatar(coreManager.getSelf().getUserId(), avatarImg, true);
        avatarImg.setOnClickListener(v -> GalleryUtil.pickImage(this, REQUEST_AVATAR));
        TextView save = findViewById(R.id.tv_title_right);
        save.setText(R.string.me_save);
        save.setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for this request code replaces the path; a cancelled pick keeps
        // any earlier choice.
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null) {
            avatarPath = GalleryUtil.getImagePath(data);
            ImageLoader.getInstance().displayImage(avatarPath, avatarImg);
        }
    }

    private void save() {
        String nickName = nickNameEdit.getText().toString().trim();
        // The check runs on the trimmed text, so a nickname of only spaces is refused before any
        // upload starts.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showToast(mContext, R.string.me_nickname_empty);
            return;
        }
        LoadingHelper.showLoading(mContext);
        FileUploader.uploadIfAny(mContext, avatarPath, url -> update(nickName, url));
    }

    private void update(String nickName, String avatarUrl) {
        HttpRequestBuilder builder = HttpRequestBuilder.post()
                .url(coreManager.getConfig().userUpdateUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("nickname", nickName);
        // With no avatar URL the field is left out of the request, so only the nickname is sent.
        if (avatarUrl != null) {
            builder.params("avatarUrl", avatarUrl);
        }
        builder.build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (!Result.checkSuccess(mContext, result)) {
                    LoadingHelper.dismissLoading();
                    return;
                }
                // The session is reloaded before the broadcast so that its receivers read the new
                // nickname and avatar. Every path out of this callback dismisses the loading
                // dialog.
                coreManager.loadSession(() -> {
                    LoadingHelper.dismissLoading();
                    sendBroadcast(new Intent("com.zswl.sjdssync_self_data_notify"));
                    setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
