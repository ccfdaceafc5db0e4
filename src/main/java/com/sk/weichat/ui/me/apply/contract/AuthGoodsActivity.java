/*
 * Lets the user pick goods from a list loaded from authGoodsUrl and returns them to the calling
 * activity. start launches the screen for a result with REQUEST_CODE. onSure converts each checked
 * AuthGoodsBean to ContractGoods and returns the list under "AuthGoodsList" with RESULT_OK, and
 * parseResult reads it back in the caller. The select-all box pushes its state to the adapter,
 * while the public setCount and setCheckAllState update the counter and the box from outside; the
 * adapter is given this activity when it is constructed.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.AuthGoodsAdapter;
import com.sk.weichat.bean.AuthGoodsBean;
import com.sk.weichat.bean.ContractGoods;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AuthGoodsActivity extends BaseActivity {
    /**
     * Callers compare against this in onActivityResult before calling parseResult.
     */
    public static final int REQUEST_CODE = 38;

    private CheckBox checkAll;
    private TextView countText;

    private AuthGoodsAdapter goodsAdapter;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AuthGoodsActivity.class), REQUEST_CODE);
    }

    /**
     * Returns null when there is no result intent; otherwise it returns whatever list is stored
     * under "AuthGoodsList", with an unchecked cast.
     */
    public static List<ContractGoods> parseResult(Intent data) {
        if (data == null) {
            return null;
        }
        return (List<ContractGoods>) data.getSerializableExtra("AuthGoodsList");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_goods);
        initViews(getString(R.string.mall_tip_goods_selecte_empty));
        // The counter reads zero before any goods arrive or are checked.
        setCount("0");
        loadGoods();
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        checkAll = findViewById(R.id.rbCheck);
        countText = findViewById(R.id.tvCount);

        RecyclerView recyclerView = findViewById(R.id.goodsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(goodsAdapter = new AuthGoodsAdapter(this));

        findViewById(R.id.btnSure).setOnClickListener(v -> onSure(v));

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the checkbox, so the branches set the drawable
                // and check state to match what the box now shows; setCheckAllState keeps
                // isChecked() and the shown icon in step.
                if (checkAll.isChecked()) {
                    checkAll.setButtonDrawable(R.mipmap.radio_button_check);
                    goodsAdapter.checkAll(true);
                } else {
                    checkAll.setButtonDrawable(R.mipmap.radio_button_uncheck);
                    goodsAdapter.checkAll(false);
                }
            }
        });
    }

    private void onSure(View view) {
        // With nothing checked, the screen still returns RESULT_OK, with an empty list.
        List<AuthGoodsBean> goods = goodsAdapter.getCheckedGoods();
        List<ContractGoods> result = new ArrayList<>();
        for (AuthGoodsBean bean : goods) {
            result.add(bean.toContractGoodsBean());
        }

        Intent intent = new Intent();
        // The cast selects the Serializable overload of putExtra; the ArrayList built above
        // satisfies it, and parseResult casts it back.
        intent.putExtra("AuthGoodsList", (Serializable) result);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void setCount(String count) {
        // The count fills the resource's placeholder and is then passed through Html.fromHtml so
        // that markup in the string renders. For example, count "3" is shown inside the formatted
        // sentence.
        String content = String.format(getString(R.string.select_auth_goods_count), count);
        countText.setText(Html.fromHtml(content));
    }

    public void setCheckAllState(boolean allChecked) {
        // setChecked does not fire the OnClickListener, so updating the box here does not call
        // goodsAdapter.checkAll.
        checkAll.setChecked(allChecked);
        if (allChecked) {
            checkAll.setButtonDrawable(R.mipmap.radio_button_check);
        } else {
            checkAll.setButtonDrawable(R.mipmap.radio_button_uncheck);
        }
    }

    private void loadGoods() {
        // The loading dialog stays up until either onResponse or onError dismisses it.
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().authGoodsUrl)
                .build().execute(new ArrayCallback<AuthGoodsBean>(AuthGoodsBean.class) {
            @Override
            public void onResponse(ArrayResult<AuthGoodsBean> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    // The list is replaced only on a successful result; if checkSuccess fails, the
                    // list stays as it was (empty on first load).
                    goodsAdapter.setGoods(result.getData());
                }
            }

            @Override
            public void onError(Call call, Exception e1) {
                LoadingHelper.dismissLoading();
                ToastUtil.showError(mContext);
            }
        });
    }
}
