/*
 * Loads one page of up to 50 JSON items from the address url() returns, turns each into a line
 * with rowText(), and lists them. Subclasses change only titleRes(), url() and rowText(). A long
 * press can delete one's own post, but only while url() still returns the member circle address,
 * so a subclass that overrides url() never offers it. The item list and the row list stay
 * index-aligned, and the delete relies on that.
 */
package com.sk.weichat.ui.circle;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.MessageRevokeHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The member circle: the posts from the server, newest first ("circle_type" 1 is everyone's posts).
 * The Me screens that list one server list (praises, collections) reuse it with their own address
 * and row text.
 */
public class BusinessCircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_list);
        initViews(getString(titleRes()));
        ListView list = findViewById(R.id.list);
        // The empty view shows while the adapter is unset or has no rows, including after a failed
        // request.
        list.setEmptyView(findViewById(R.id.empty));
        HttpRequestBuilder.get()
                .url(url())
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("pageIndex", "0")
                .params("pageSize", "50")
                .build()
                .execute(new ArrayCallback<JSONObject>(JSONObject.class) {
                    @Override
                    public void onResponse(ArrayResult<JSONObject> result) {
                        // Rows are built only for a successful result; otherwise the adapter stays
                        // unset and the empty view remains.
                        if (Result.checkSuccess(mContext, result)) {
                            List<String> rows = new ArrayList<>();
                            for (JSONObject item : result.getData()) {
                                rows.add(rowText(item));
                            }
                            list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
                            // The listener gets the same data list the rows were built from, so
                            // row N on screen maps to item N.
                            list.setOnItemLongClickListener((parent, view, position, id) -> deleteOwnPost(result.getData(), rows, position));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * A long press on one's own post in the member circle offers to delete it: the server deletes
     * it and the row goes.
     */
    private boolean deleteOwnPost(List<JSONObject> items, List<String> rows, int position) {
        JSONObject item = items.get(position);
        // Returning false leaves the long press unconsumed, so nothing is shown for others' posts
        // or for lists other than the member circle. Example: on the praise list url() returns the
        // praise address, so this returns false at once.
        if (!url().equals(coreManager.getConfig().circleMsgListUrl)
                || !coreManager.getSelf().getUserId().equals(item.getString("userId"))) {
            return false;
        }
        // Only the message id is set on the message handed to the revoke helper.
        PublicMessage message = new PublicMessage();
        message.setMessageId(item.getString("messageId"));
        new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.delete)}, (dialog, which) -> {
            MessageRevokeHelper.revokePublicMessage(mContext, coreManager, message);
            // Both lists drop the same index to stay aligned; the adapter holds rows, so notifying
            // it redraws the list without the post.
            items.remove(position);
            rows.remove(position);
            ((ArrayAdapter<?>) ((ListView) findViewById(R.id.list)).getAdapter()).notifyDataSetChanged();
        }).show();
        return true;
    }

    protected int titleRes() {
        return R.string.me_member_circle;
    }

    protected String url() {
        return coreManager.getConfig().circleMsgListUrl;
    }

    protected String rowText(JSONObject item) {
        String name = item.getString("nickname");
        // Example: nickname "Ann" and text "hi" give "Ann: hi"; with no nickname only the text is
        // shown.
        return (name == null ? "" : name + ": ") + item.getString("text");
    }
}
