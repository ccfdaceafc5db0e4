package com.sk.weichat.ui.trill;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The comments of a short video and a box to add one; an added comment is stored on the server,
 * joins the list and is reported to the listener.
 */
public class CommentDialog extends DialogFragment {
    private Context context;
    private List<PublicMessage.Comment> comments;
    private String accessToken;
    private User user;
    private String messageId;
    private OnCommentAddedListener listener;
    private ArrayAdapter<String> adapter;

    public static CommentDialog newInstance() {
        return new CommentDialog();
    }

    public void setData(Context context, List<PublicMessage.Comment> comments, String accessToken, User user,
                        String search, String messageId, OnCommentAddedListener listener) {
        this.context = context;
        this.comments = comments == null ? new ArrayList<>() : comments;
        this.accessToken = accessToken;
        this.user = user;
        this.messageId = messageId;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (comments == null) {
            // Recreated by the system without setData: it closes instead of showing.
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_trill_comment, container, false);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        for (PublicMessage.Comment comment : comments) {
            adapter.add(line(comment));
        }
        ((ListView) view.findViewById(R.id.comment_list)).setAdapter(adapter);
        EditText input = view.findViewById(R.id.comment_edit);
        view.findViewById(R.id.comment_send).setOnClickListener(v -> send(input));
        return view;
    }

    private void send(EditText input) {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        HttpRequestBuilder.get().url(ApiConfig.getConfig(context).circleCommentAddUrl)
                .params("access_token", accessToken)
                .params("messageId", messageId)
                .params("body", text)
                .build().execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(context, result)) {
                            PublicMessage.Comment comment = new PublicMessage.Comment();
                            comment.setNickName(user.getNickName());
                            comment.setBody(text);
                            comments.add(comment);
                            adapter.add(line(comment));
                            input.setText("");
                            listener.onCommentAdded();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(context);
                    }
                });
    }

    private static String line(PublicMessage.Comment comment) {
        return comment.getNickName() + ": " + comment.getBody();
    }

    public interface OnCommentAddedListener {
        void onCommentAdded();
    }
}
