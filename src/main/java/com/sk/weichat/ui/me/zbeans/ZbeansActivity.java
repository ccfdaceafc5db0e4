/*
 * Shows the user's Z-beans count, the recharge options in a three-column grid, and the bean
 * records, all from one info request. Recharging pays the selected option through
 * RechargePayManager. The activity listens on the event bus for the payment result, asks the
 * server to verify the trade number, and on success reloads the info so the count and records
 * update.
 */
package com.sk.weichat.ui.me.zbeans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.RechargeAdapter;
import com.sk.weichat.adapter.ZbeanRecordAdapter;
import com.sk.weichat.bean.event.RechargeResultEvent;
import com.sk.weichat.bean.zbeans.ZBeansTopUp;
import com.sk.weichat.bean.zbeans.ZbeansBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.EventBusHelper;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import okhttp3.Call;

/**
 * The user's Z-beans: the balance, the recharge options (paid from the wallet) and the records.
 */
public class ZbeansActivity extends BaseActivity {
    private TextView countText;
    private RechargeAdapter rechargeAdapter;
    private ZbeanRecordAdapter recordAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ZbeansActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbeans);
        initViews(getString(R.string.my_zbeans));
        // Registration happens in onCreate so this screen receives the RechargeResultEvent that
        // RechargePayManager posts after a payment.
        EventBusHelper.register(this);
        countText = findViewById(R.id.tvCount);
        RecyclerView rechargeView = findViewById(R.id.rechargeView);
        // The recharge options are laid out three per row.
        rechargeView.setLayoutManager(new GridLayoutManager(mContext, 3));
        rechargeView.setAdapter(rechargeAdapter = new RechargeAdapter());
        RecyclerView recordView = findViewById(R.id.recordView);
        recordView.setLayoutManager(new LinearLayoutManager(mContext));
        recordView.setAdapter(recordAdapter = new ZbeanRecordAdapter());
        // The button does nothing if no option is selected; see recharge.
        findViewById(R.id.btnRecharge).setOnClickListener(v -> recharge());
        loadZbeans();
    }

    private void recharge() {
        // A null selection means the user has not picked an amount yet, and no payment is started.
        ZBeansTopUp topUp = rechargeAdapter.getSelectedItem();
        if (topUp != null) {
            new RechargePayManager(this).payZbeans(topUp.getMoney());
        }
    }

    /**
     * One response fills all three views: the count, the recharge options and the records. Any of
     * them therefore shows as empty until the first successful reply arrives.
     */
    private void loadZbeans() {
        HttpRequestBuilder.get().url(coreManager.getConfig().zbeansInfoUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .build()
                .execute(new ObjectCallback<ZbeansBean>(ZbeansBean.class) {
                    @Override
                    public void onResponse(ObjectResult<ZbeansBean> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // The count is passed to setText as returned; it is used as display
                            // text.
                            countText.setText(result.getData().getZhiBeanCount());
                            rechargeAdapter.setItems(result.getData().getTopUps());
                            recordAdapter.setRecords(result.getData().getRecords());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * A wallet payment is done: the server credits the Z-beans of the trade, then the screen
     * reloads.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRechargeResult(RechargeResultEvent event) {
        // The event's result, the trade number from the wallet recharge reply, is sent for
        // verification before anything is shown as credited.
        HttpRequestBuilder.get().url(coreManager.getConfig().zbeansRechargeVerifyUrl)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("tradeNo", event.getResult())
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            // Reloading after verification is what makes the new count and the new
                            // record appear.
                            loadZbeans();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
