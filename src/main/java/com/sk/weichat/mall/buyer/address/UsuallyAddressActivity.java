/*
 * Shows the logged-in user's saved delivery addresses, fetched from the server, as two-line list
 * rows, and adds a new address from four text fields. loadAddresses fills the addresses list and
 * the adapter's row strings in the same loop, so a row's position is also the index of its
 * AddressInfo. A row click only returns something when the screen was opened through
 * startForSelect: the picked address goes back as JSON under the address extra, and parseAddress
 * reads it out of the result intent. A successful add does not insert the address locally; it
 * reloads the whole list from the server.
 */
package com.sk.weichat.mall.buyer.address;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.mall.bean.AddressInfo;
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
 * The buyer's delivery addresses: add one, and (when started for a result) pick one.
 */
public class UsuallyAddressActivity extends BaseActivity {
    /**
     * Boolean extra that turns on picking; a screen opened with start() lacks it, reads it as
     * false and ignores row clicks.
     */
    private static final String EXTRA_SELECT = "select";
    /**
     * The key under which the picked address travels as a JSON string; the click handler writes it
     * and parseAddress reads it, so both must use this same key.
     */
    private static final String EXTRA_ADDRESS = "address";
    /**
     * Kept index-aligned with the adapter's rows, which is what lets a clicked position be looked
     * up here directly.
     */
    private final List<AddressInfo> addresses = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UsuallyAddressActivity.class));
    }

    public static void startForSelect(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UsuallyAddressActivity.class)
                .putExtra(EXTRA_SELECT, true), requestCode);
    }

    public static void startForSelect(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), UsuallyAddressActivity.class)
                .putExtra(EXTRA_SELECT, true), requestCode);
    }

    /** The address picked on this screen, from its result. */
    public static AddressInfo parseAddress(Intent data) {
        // A null intent, as comes back when the picker is left without choosing, gives null;
        // otherwise the JSON string is parsed back into an AddressInfo.
        return data == null ? null : JSON.parseObject(data.getStringExtra(EXTRA_ADDRESS), AddressInfo.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usually_address);
        initViews(getString(R.string.mall_address_title));
        ListView listView = findViewById(R.id.address_lv);
        // The adapter starts with no rows; they arrive when loadAddresses gets a successful
        // response.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (getIntent().getBooleanExtra(EXTRA_SELECT, false)) {
                // Rows and addresses are built in the same order, so position 2 is the third
                // AddressInfo, serialized whole into the result.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, JSON.toJSONString(addresses.get(position))));
                finish();
            }
        });
        findViewById(R.id.add_address_btn).setOnClickListener(v -> addAddress());
        // Runs after the adapter is attached, because the response callback writes rows straight
        // into it.
        loadAddresses();
    }

    private void loadAddresses() {
        // Sends the user's access token; only a successful result replaces the list, while a
        // failed one leaves what is shown.
        HttpRequestBuilder.get().url(coreManager.getConfig().addressListUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build().execute(new ArrayCallback<AddressInfo>(AddressInfo.class) {
            @Override
            public void onResponse(ArrayResult<AddressInfo> result) {
                if (Result.checkSuccess(mContext, result)) {
                    // Both lists are cleared before refilling so that the reload after an add does
                    // not duplicate earlier entries.
                    addresses.clear();
                    addresses.addAll(result.getData());
                    adapter.clear();
                    for (AddressInfo address : addresses) {
                        // Each row reads as name and phone on the first line, then area code and
                        // detail on the second.
                        adapter.add(address.getUserName() + " " + address.getTelephone() + "\n"
                                + address.getAreaCode() + " " + address.getDetail());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network failure only shows a toast; the previously loaded rows stay on screen.
                ToastUtil.showNetError(mContext);
            }
        });
    }

    private void addAddress() {
        String name = ((EditText) findViewById(R.id.address_name_et)).getText().toString().trim();
        String phone = ((EditText) findViewById(R.id.address_phone_et)).getText().toString().trim();
        String area = ((EditText) findViewById(R.id.address_area_et)).getText().toString().trim();
        String detail = ((EditText) findViewById(R.id.address_detail_et)).getText().toString().trim();
        // The fields are trimmed, so whitespace-only input counts as empty; the area field may be
        // left blank, while name, phone and detail are required.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(detail)) {
            ToastUtil.showToast(mContext, R.string.mall_address_incomplete);
            return;
        }
        // All four fields go to the server as request parameters, together with the access token.
        HttpRequestBuilder.get().url(coreManager.getConfig().addressAddUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("userName", name).params("telephone", phone)
                .params("areaCode", area).params("detail", detail)
                .build().execute(new ObjectCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (Result.checkSuccess(mContext, result)) {
                    // Fetches the full list again so the new address appears as the server stores
                    // it; the input fields keep their text.
                    loadAddresses();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
