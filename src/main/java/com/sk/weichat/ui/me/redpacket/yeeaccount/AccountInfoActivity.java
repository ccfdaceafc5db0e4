/*
 * Shows the wallet screen. On creation it registers for events, builds the title bar and the
 * record list, then starts two separate requests: one for the balance and one for the first page
 * of trade records. Their results go into the DancingNumberView and the TradRecordAdapter. A
 * Balance event, such as the one the withdraw screen posts when it is destroyed, repeats both
 * loads, so the figures refresh after leaving that screen. The withdraw button reads the balance
 * back from the view's text, so it depends on showBalance having set it.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.adapter.TradRecordAdapter;
import com.sk.weichat.bean.TradRecordBean;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.DateUtil;
import com.sk.weichat.view.DancingNumberView;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import okhttp3.Call;

public class AccountInfoActivity extends BaseActivity {

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, AccountInfoActivity.class);
        ctx.startActivity(intent);
    }

    private DancingNumberView balanceView;
    private RecyclerView recordView;
    private TradRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        // Paired with the unregister in onDestroy; without it the Balance events that trigger
        // reloads are never delivered here.
        EventBus.getDefault().register(this);
        // The title overload fills the right-hand title text with the bank card link and styles
        // the withdraw button.
        initViews(getString(R.string.account_info_text));
        // Must run before the loads below, because their callbacks write into balanceView and
        // adapter.
        initViews();
        loadBalance();
        loadTradRecords();
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        TextView cardTv = findViewById(R.id.tv_title_right);
        cardTv.setText(R.string.bank_card);
        cardTv.setOnClickListener(this::onBankCardClick);
        View outBtn = findViewById(R.id.btnOut);
        ButtonHelper.applyStyle(mContext, outBtn);
    }

    private void onBankCardClick(View v) {
        BankCardListActivity.start(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on a background thread and only starts two asynchronous requests; the view updates
     * happen later in their callbacks.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onEventMessage(Balance balance) {
        loadBalance();
        loadTradRecords();
    }

    private void initViews() {
        balanceView = findViewById(R.id.tvBalance);
        recordView = findViewById(R.id.rvRecord);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recordView.setLayoutManager(llm);
        adapter = new TradRecordAdapter();
        recordView.setAdapter(adapter);
    }

    public void onRecord(View v) {
        AccountRecordActivity.start(mContext, 1);
    }

    public void onOut(View v) {
        // Drops the first character, which is the "¥" that showBalance puts in front, so "¥12.50"
        // is passed on as "12.50".
        String money = balanceView.getText().toString().substring(1);
        // A null account name and type 1 are the extras the withdraw screen reads.
        AccountOutMoneyActivity.start(mContext, money, null, 1);
    }

    private void loadTradRecords() {
        // Asks for page 0 with up to 30 records between DateUtil's start and end times; a failed
        // result check leaves the previous list on screen.
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().tradeRecordUrl)
                .params("userId", coreManager.getSelf().getUserId())
                .params("pageIndex", "0")
                .params("pageSize", "30")
                .params("startTime", DateUtil.getStartTime())
                .params("endTime", DateUtil.getEndTime())
                .build()
                .execute(new ArrayCallback<TradRecordBean>(TradRecordBean.class) {
                    @Override
                    public void onResponse(ArrayResult<TradRecordBean> r) {
                        if (ArrayResult.checkSuccess(mContext, r)) {
                            adapter.setData(r.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void loadBalance() {
        HttpRequestBuilder.post()
                .url(coreManager.getConfig().balanceUrl)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> r) {
                        if (ObjectResult.checkSuccess(mContext, r)) {
                            // The data arrives as a JSON string, and only its "balance" field is
                            // used.
                            String balance = JSON.parseObject(r.getData()).getString("balance");
                            // Posting through the view runs the display on the main thread 300 ms
                            // later rather than straight from the callback.
                            balanceView.postDelayed(() -> showBalance(balance), 300);
                        }
                    }

                    private void showBalance(String balance) {
                        // The text is set with the currency sign first, then the view animates the
                        // number over 1200 ms using two decimals, so 12.5 ends as 12.50.
                        balanceView.setText("¥" + balance);
                        balanceView.setDuration(1200);
                        balanceView.setFormat("%.2f");
                        balanceView.startDancing();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                        Log.e("AccountInfoActivity", "余额获取失败");
                    }
                });
    }
}
