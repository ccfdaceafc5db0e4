/*
 * Lists a shop's coupons or commissions as plain text rows. The type and shop id live in the
 * fragment arguments, set by the two-argument constructor. initData reads them back, attaches an
 * empty ArrayAdapter and asks the server for that shop's list of that type. Each returned item is
 * appended as one row.
 */
package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * A shop's commissions (type 2) or coupons (type 1): title and amount of each.
 */
public class RedPacketListFragment extends BaseFragment {
    /**
     * Used by the system when it recreates the fragment; type and shop are then in the arguments.
     */
    public RedPacketListFragment() {
    }

    /**
     * Keeping both values in the arguments bundle rather than in fields lets them come back when
     * the system recreates the fragment through the empty constructor.
     */
    public RedPacketListFragment(int type, String shopId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("shopId", shopId);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_red_packet_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState, boolean createView) {
        int type = getArguments().getInt("type");
        String shopId = getArguments().getString("shopId");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.red_packet_lv)).setAdapter(adapter);
        HttpRequestBuilder.get().url(coreManager.getConfig().shopRedPacketListUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("type", String.valueOf(type)).params("shopId", shopId)
                .build().execute(new ArrayCallback<JSONObject>(JSONObject.class) {
            @Override
            public void onResponse(ArrayResult<JSONObject> result) {
                if (Result.checkSuccess(getContext(), result)) {
                    for (JSONObject item : result.getData()) {
                        // Each row is the item's title and money joined by two spaces;
                        // ArrayAdapter.add refreshes the list after each append by default.
                        adapter.add(item.getString("title") + "  " + item.getString("money"));
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On failure the list simply stays empty.
                ToastUtil.showNetError(getContext());
            }
        });
    }
}
