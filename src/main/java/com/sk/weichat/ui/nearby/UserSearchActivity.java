/*
 * Searches users by keyword and lists their nicknames, reusing the public number search layout
 * under a different title. Each tap on search sends one request for the first 20 matches. users
 * keeps the matches in row order, so a tapped row opens that user's profile by id. Each successful
 * search replaces the previous results.
 */
package com.sk.weichat.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Finds users by name or telephone on the server; tapping one opens the profile to add them.
 */
public class UserSearchActivity extends BaseActivity {
    /**
     * Kept in the same order as the adapter's rows. A row position indexes it directly, since this
     * list has no header row.
     */
    private final List<User> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_number_search);
        initViews(getString(R.string.add_friends));
        ListView list = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // Only the id is passed on; the profile screen loads the user itself from it.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(mContext, BasicInfoActivity.class).putExtra("userId", users.get(position).getUserId())));
        EditText keyword = findViewById(R.id.search_edit);
        findViewById(R.id.search_btn).setOnClickListener(v -> {
            // The trimmed text is read twice: once for this check and once as the request keyword.
            if (TextUtils.isEmpty(keyword.getText().toString().trim())) {
                ToastUtil.showToast(mContext, R.string.name_connot_null);
                return;
            }
            HttpRequestBuilder.get().url(coreManager.getConfig().userSearchUrl)
                    .params("access_token", coreManager.getSelfStatus().accessToken)
                    .params("keyword", keyword.getText().toString().trim())
                    .params("pageIndex", "0").params("pageSize", "20")
                    .build().execute(new ArrayCallback<User>(User.class) {
                        @Override
                        public void onResponse(ArrayResult<User> result) {
                            // A failed check leaves the previous results on screen.
                            if (Result.checkSuccess(mContext, result)) {
                                // users and the adapter are rebuilt together so each row position
                                // still matches its user.
                                users.clear();
                                users.addAll(result.getData());
                                adapter.clear();
                                for (User user : users) {
                                    adapter.add(user.getNickName());
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showNetError(mContext);
                        }
                    });
        });
    }
}
