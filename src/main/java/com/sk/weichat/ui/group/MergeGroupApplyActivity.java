/*
 * Shows one incoming merge request and lets the user agree to it, refuse it or ignore it. The
 * request arrives as a JSON chat message whose content is itself JSON for a MergeMsgBean. The
 * sender's profile is then fetched from the server and shown. Agreeing or refusing sends both room
 * jids and the choice to the server; on success the choice is written back into the stored message
 * content and the screen closes. Ignoring only closes the screen.
 */
package com.sk.weichat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.Area;
import com.sk.weichat.bean.MergeMsgBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.DateFormatter;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.MergeGroupDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.Date;

import okhttp3.Call;

/**
 * 合群申请
 */

public class MergeGroupApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values sent as the type parameter and stored with setAgree: 1 for refuse, 2 for agree.
     */
    private final int refuseType = 1;
    private final int agreeType = 2;
    private ChatMessage message;
    private MergeMsgBean mergeMsg;
    private TextView nickNameText, personText, contentText;
    private RoundedImageView avatarImage = null;

    /**
     * The message travels as a JSON string and is parsed back in onCreate.
     */
    public static void start(Context ctx, String chatMessageJson) {
        Intent intent = new Intent(ctx, MergeGroupApplyActivity.class);
        intent.putExtra("ChatMessage", chatMessageJson);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_apply);
        Intent intent = getIntent();
        message = JSON.parseObject(intent.getStringExtra("ChatMessage"), ChatMessage.class);
        // The content must parse as MergeMsgBean JSON, because every later step reads from
        // mergeMsg.
        mergeMsg = JSON.parseObject(message.getContent(), MergeMsgBean.class);
        initViews(getString(R.string.merge_apply));

        loadUser();
    }

    @Override
    protected void initViews(String topTitle) {
        super.initViews(topTitle);
        TextView tvClose = findViewById(R.id.tv_title_right);
        // The right title text, labelled with the ignore string, only closes the screen and leaves
        // the request unanswered.
        tvClose.setText(getString(R.string.ignore));
        tvClose.setOnClickListener(this);


        avatarImage = (RoundedImageView) findViewById(R.id.avatar_img);
        nickNameText = (TextView) findViewById(R.id.nick_name_tv);
        personText = (TextView) findViewById(R.id.person_tv);
        contentText = (TextView) findViewById(R.id.content_tv);
        findViewById(R.id.tvRule).setOnClickListener(this);
        findViewById(R.id.refused_btn).setOnClickListener(this);
        Button agreeBt = findViewById(R.id.agree_btn);
        ButtonHelper.applyStyle(mContext, (View) agreeBt);

        agreeBt.setOnClickListener(this);

        // 名称按纯文本显示，避免被当作 HTML 解析
        String s = String.format(getResources().getString(R.string.apply_tip),
                TextUtils.htmlEncode(String.valueOf(mergeMsg.getRoomName())),
                TextUtils.htmlEncode(String.valueOf(mergeMsg.getToUserName())));
        contentText.setText(Html.fromHtml(s));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_btn:
                handleApply(agreeType);
                break;
            case R.id.refused_btn:
                handleApply(refuseType);
                break;
            case R.id.tv_title_right:
                finish();
                break;
            case R.id.tvRule:
                MergeGroupDialog dialog = new MergeGroupDialog(mContext, "");
                dialog.build().show();
                break;
            default:
                break;
        }
    }

    private void showUser(User user) {
        // A null profile leaves the avatar and text views as the layout set them.
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().displayAvatar(user.getNickName(), user.getUserId(), avatarImage, true);
        nickNameText.setText(user.getNickName());
        StringBuilder builder = new StringBuilder();
        // Sex 1 shows the male label; any other value shows the female label.
        builder.append(getString(user.getSex() == 1 ? R.string.sex_man : R.string.sex_woman));
        builder.append(" ");
        // Age is the current year minus the birth year, so it counts a full year even before this
        // year's birthday. A birthday of 0 or less leaves the age out.
        if (user.getBirthday() > 0) {
            Date birthday = new Date(user.getBirthday());
            int year = DateFormatter.getYear(birthday);
            builder.append(DateFormatter.getCurrentYear() - year);
            builder.append(getString(R.string.age));
            builder.append(" ");
        }
        // The area is appended only when it is non-empty.
        String area = Area.getProvinceCityString(user.getProvinceId(), user.getCityId());
        if (!TextUtils.isEmpty(area)) {
            builder.append(area);
        }
        personText.setText(builder.toString());
    }

    /**
     * Fetches the sender's profile by mergeMsg's fromUserId. The loading indicator is dismissed on
     * both paths. When checkSuccess is false the profile is left unfilled.
     */
    private void loadUser() {
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.get().url(coreManager.getConfig().userInfoUrl)
                .params("userId", mergeMsg.getFromUserId())
                .build()
                .execute(new ObjectCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            showUser(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(mContext);
                    }
                });
    }

    /**
     * Sends the requesting room (fromRoomJid), the target room (toRoomJid) and the choice. Only a
     * successful result updates the stored message, so after a failure the screen stays open for
     * another try.
     */
    private void handleApply(int type) {
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.get().url(coreManager.getConfig().mergeApplyUrl)
                .params("roomJid", mergeMsg.getFromRoomJid())
                .params("beRoomJid", mergeMsg.getToRoomJid())
                .params("type", String.valueOf(type))
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            mergeMsg.setAgree(type);
                            // Rewrites the stored content of this message with the updated bean.
                            // The message is looked up by the current user, the sender and its
                            // packet id.
                            ChatMessageDao.getInstance().updateMessageContent(coreManager.getSelf().getUserId(), message.getFromUserId(), message.getPacketId(), JSON.toJSONString(mergeMsg));
                            // Agreeing and refusing both show the toast and close the screen, so
                            // no second answer can follow.
                            ToastUtil.showToast(mContext, getString(R.string.send_success));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(mContext);
                    }
                });
    }
}
