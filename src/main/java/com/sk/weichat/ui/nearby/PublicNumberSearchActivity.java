/*
 * Searches public numbers. The typed keyword goes to the server in one request for the first 20
 * matches, and their nicknames fill a plain list. numbers keeps the matching User objects in the
 * same order, so a tapped row maps to its user. Following calls the follow endpoint with that
 * user's id and, on success, stores a local friend record marked with the public number status.
 * Each successful search replaces the previous results rather than adding to them.
 */
package com.sk.weichat.ui.nearby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Finds public numbers by name on the server; tapping one follows it.
 */
public class PublicNumberSearchActivity extends BaseActivity {
    /**
     * Parallel to the adapter's rows: index i here is the user whose nickname is row i.
     */
    private final List<User> numbers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, PublicNumberSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_number_search);
        initViews(getString(R.string.search_public_number));
        EditText keyword = findViewById(R.id.search_edit);
        ListView list = findViewById(R.id.list_view);
        // A fresh ArrayList is passed so that adapter.clear and adapter.add can change its
        // contents.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> follow(numbers.get(position)));
        // The keyword is trimmed before the check, so input made only of spaces counts as empty.
        findViewById(R.id.search_btn).setOnClickListener(v -> search(keyword.getText().toString().trim()));
    }

    private void search(String keyword) {
        // A blank keyword never reaches the server; a toast asks for a name instead.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(mContext, R.string.name_connot_null);
            return;
        }
        HttpRequestBuilder.get().url(coreManager.getConfig().publicNumberSearchUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("keyword", keyword).params("pageIndex", "0").params("pageSize", "20")
                .build().execute(new ArrayCallback<User>(User.class) {
                    @Override
                    public void onResponse(ArrayResult<User> result) {
                        // If the check fails, both numbers and the adapter keep the previous
                        // results.
                        if (Result.checkSuccess(mContext, result)) {
                            // numbers and the adapter are rebuilt together, in the same loop
                            // order, so row positions stay aligned with users.
                            numbers.clear();
                            numbers.addAll(result.getData());
                            adapter.clear();
                            for (User user : numbers) {
                                adapter.add(user.getNickName());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void follow(User user) {
        // The dialog stays up until either callback closes it.
        LoadingHelper.showLoading(this);
        HttpRequestBuilder.get().url(coreManager.getConfig().addAttentionUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("toUserId", user.getUserId())
                .build().execute(new ObjectCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            // The local record is written only after the server accepts the
                            // follow. It is built from the user's id and nickname and given the
                            // public number status before saving.
                            Friend friend = FriendDao.getInstance().createFriend(user.getUserId(), user.getNickName());
                            friend.setStatus(FriendDao.STATUS_PUBLIC_NUMBER);
                            FriendDao.getInstance().saveFriend(friend);
                            ToastUtil.showToast(mContext, R.string.add_attention_succ);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        // The dialog is closed before the error toast so it does not stay up after
                        // a failed request.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
