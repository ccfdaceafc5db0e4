/*
 * Runs the screen for topping up a points balance with money. onCreate loads the purchasable tiers
 * and the wallet balance; the user then picks a tier, which sets money, and a payment method,
 * which sets payType. The recharge button sends money to the wallet, WeChat or Alipay path.
 * Payment results come back as EventBus events that store the trade number in tradeNo.
 * verifyRecharge then sends that number to the server and closes the screen if it succeeds.
 * Registration with EventBus must happen before any payment starts.
 */
package com.sk.weichat.ui.zhidian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sk.weichat.R;
import com.sk.weichat.bean.event.EventRechargeSuccess;
import com.sk.weichat.bean.event.RechargeResultEvent;
import com.sk.weichat.bean.redpacket.Balance;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.zbeans.RechargePayManager;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.ui.zhidian.alipay.AlipayHelper2;
import com.sk.weichat.ui.zhidian.adapter.RechargeAdapter;
import com.sk.weichat.ui.zhidian.bean.RechargeBean;
import com.sk.weichat.util.EventBusHelper;
import com.sk.weichat.util.JsonUtils;
import com.sk.weichat.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ZhidianRechargeActivity extends BaseActivity implements View.OnClickListener, RechargeAdapter.RechargeClickListener {
    private RecyclerView recyclerView;

    /**
     * Tier list that loadRechargeConfig fills and the adapter displays; the index k in onItemClick
     * points into this list.
     */
    private List<RechargeBean.ZhiDotTopUpsBean> rechargeList = new ArrayList<>();

    /**
     * Amount charged for the selected tier. It is 0 until the config loads, then the first tier's
     * money, then whichever item was tapped. It is sent as String.valueOf, so 6.0 becomes "6.0".
     */
    private double money;
    /**
     * Written by either event handler just before verifyRecharge reads it.
     */
    private String tradeNo;
    private RechargeAdapter adapter;

    private Button rechargeBtn;
    private RelativeLayout walletPayRl, weixinPayRl, alipayRl;
    private ImageView walletPayIv, weixinPayIv, alipayIv;
    /**
     * Selected method: 0 is the wallet, 1 WeChat, 2 Alipay. It starts at 0, so the wallet is used
     * if the user never taps a method row.
     */
    private int payType = 0;

    private TextView remainingBalanceTv, zhidianCountTv;

    /**
     * 成币的数量，此次充值完之后，你将获得多少币
     */
    private String zhidianCount;
    /**
     * Stored by loadBalance; the callback must write it through ZhidianRechargeActivity.this
     * because a local variable there has the same name.
     */
    private double balance;
    /**
     * Created in onCreate and used both for the installed-version check and to hand the signed
     * order to WeChat.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhidian_recharge);
        // Registered first so that payment results posted later reach onRechargeResult and
        // onAlipaySuccess.
        EventBusHelper.register(this);
        //初始化微信SDK
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Callers must start this screen with extras holding "count"; without extras getExtras
        // returns null and this line throws. The value is only displayed.
        zhidianCount = bundle.getString("count");
        // initViews must run before the loads, because their callbacks touch adapter and
        // remainingBalanceTv.
        initViews();
        loadRechargeConfig();
        loadBalance();
    }


    private void initViews() {
        //隐藏顶部默认当前页面的标题栏
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackClick(v));
        TextView title = (TextView) findViewById(R.id.tv_title_center);
        title.setText(getString(R.string.recharge_zhidian));
        rechargeBtn = (Button) findViewById(R.id.recharge_now_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        walletPayRl = (RelativeLayout) findViewById(R.id.wallet_pay_rl);
        weixinPayRl = (RelativeLayout) findViewById(R.id.weixin_pay_rl);
        alipayRl = (RelativeLayout) findViewById(R.id.alipay_rl);
        walletPayIv = (ImageView) findViewById(R.id.wallet_pay_iv);
        weixinPayIv = (ImageView) findViewById(R.id.weixin_pay_iv);
        alipayIv = (ImageView) findViewById(R.id.alipay_iv);
        remainingBalanceTv = (TextView) findViewById(R.id.remaining_balance_tv);

        walletPayRl.setOnClickListener(this);
        weixinPayRl.setOnClickListener(this);
        alipayRl.setOnClickListener(this);

        ButtonHelper.applyStyle(mContext, (View) rechargeBtn);

        zhidianCountTv = (TextView) findViewById(R.id.zhidian_num_tv);
        zhidianCountTv.setText(String.format(getString(R.string.zhidian_num), zhidianCount));

        // Shows the tiers in three vertical columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RechargeAdapter(mContext, rechargeList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        rechargeBtn.setOnClickListener(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 获取所有可以充值的金额
     */
    private void loadRechargeConfig() {
        LoadingHelper.showLoading(mContext);
        String url = coreManager.getConfig().zhidianRechargeConfigUrl;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    // The data is a JSON string; only the object under "zhiDotConfigDO" is parsed
                    // into RechargeBean.
                    RechargeBean rechargeBean = (RechargeBean) JsonUtils.parseObject(JsonUtils.getJsonString(result.getData(), "zhiDotConfigDO"), RechargeBean.class);
                    if (rechargeBean != null) {
                        List<RechargeBean.ZhiDotTopUpsBean> zhiDotTopUpsBeans = rechargeBean.getZhiDotTopUps();
                        if (zhiDotTopUpsBeans != null && zhiDotTopUpsBeans.size() > 0) {
                            // Preselects the first tier, so pressing the button without tapping an
                            // item pays that tier's amount.
                            money = zhiDotTopUpsBeans.get(0).getMoney();
                        }
                        if (zhiDotTopUpsBeans != null) {
                            // Appends rather than replaces; onCreate calls this once, so the list
                            // starts empty.
                            rechargeList.addAll(zhiDotTopUpsBeans);
                        }
                        adapter.notifyDataSetChanged();

                    }
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network error only the loading dialog closes; the list stays empty and
                // money stays 0.
                LoadingHelper.dismissLoading();
            }
        });
    }

    /**
     * 获取余额
     */
    private void loadBalance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get().url(coreManager.getConfig().balanceUrl)
                .params(params)
                .build()
                .execute(new ObjectCallback<Balance>(Balance.class) {
                    @Override
                    public void onResponse(ObjectResult<Balance> result) {
                        // A result code of 1 means success here; any other code, or missing data,
                        // shows an error toast and leaves the text unchanged.
                        if (result.getResultCode() != 1 || result.getData() == null) {
                            //请求失败
                            ToastUtil.showError(mContext);
                            return;
                        }
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        Balance balance = result.getData();
                        ZhidianRechargeActivity.this.balance = balance.getBalance();
                        String remainingBalance = getString(R.string.remaining_balance);
                        // Shows the raw double, so 12.5 displays as "12.5".
                        remainingBalanceTv.setText(String.format(remainingBalance, String.valueOf(balance.getBalance())));
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }


    /**
     * 充值验证
     */
    private void verifyRecharge() {
        // Sends tradeNo to the verify endpoint. The screen closes only when the server returns
        // code 1 with data; otherwise a toast appears and the screen stays open.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("tradeNo", tradeNo);
        params.put("id", "");
        HttpRequestBuilder.get().url(coreManager.getConfig().zhidianRechargeVerifyUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (result.getResultCode() != 1 || result.getData() == null) {
                    //请求失败
                    ToastUtil.showError(mContext);
                    return;
                }
                finish();
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }


    /**
     * 通过微信付款
     */
    private void payByWeixin(String price) {
        // Asks the server for a WeChat order with fixed payType "2" and handleType "0". The
        // returned Balance carries the signed fields, which are copied into the PayReq.
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("price", price);
        params.put("payType", "2");
        params.put("handleType", "0");
        String url = coreManager.getConfig().pricePayUrl;
        // Built here and captured by the callback, which fills it only after a successful
        // response.
        PayReq request = new PayReq();
        HttpRequestBuilder.get().url(url).params(params).build().execute(new ObjectCallback<Balance>(Balance.class) {

            @Override
            public void onResponse(ObjectResult<Balance> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    request.appId = result.getData().getAppId();
                    request.partnerId = result.getData().getPartnerId();
                    request.prepayId = result.getData().getPrepayId();
                    // The WeChat app-pay SDK expects this fixed package value.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = result.getData().getNonceStr();
                    request.timeStamp = result.getData().getTimeStamp();
                    request.sign = result.getData().getSign();
                    // Hands the order to the WeChat app; the payment outcome does not come back to
                    // this method.
                    wxApi.sendReq(request);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(ZhidianRechargeActivity.this);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each method row clears all three check images, then marks its own, so only the
        // last-tapped method shows as checked.
        switch (v.getId()) {
            case R.id.wallet_pay_rl:
                resetPayChecks();
                walletPayIv.setBackgroundResource(R.mipmap.check_pic);
                payType = 0;
                break;
            case R.id.weixin_pay_rl:
                resetPayChecks();
                weixinPayIv.setBackgroundResource(R.mipmap.check_pic);
                payType = 1;
                break;
            case R.id.alipay_rl:
                resetPayChecks();
                alipayIv.setBackgroundResource(R.mipmap.check_pic);
                payType = 2;
                break;
            case R.id.recharge_now_btn:
                // The recharge button uses whichever payType was last chosen, with the current
                // money.
                if (payType == 1) {
                    // minimum WeChat API level that supports payment
                    if (wxApi.getWXAppSupportAPI() < 570425345) {
                        Toast.makeText(getApplicationContext(), R.string.tip_no_wechat, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    payByWeixin(String.valueOf(money));
                    return;
                } else if (payType == 2) {
                    // Starts Alipay and returns right away.
                    AlipayHelper2.pay(this, coreManager, String.valueOf(money));
                    return;
                } else if (payType == 0) {
                    // A wallet payment goes through RechargePayManager with the same amount
                    // string.
                    new RechargePayManager(this).payZhidian(String.valueOf(money));
                }
                break;
            default:
                break;
        }
    }


    /**
     * 重置选择框
     */
    private void resetPayChecks() {
        walletPayIv.setBackgroundResource(R.mipmap.uncheck);
        weixinPayIv.setBackgroundResource(R.mipmap.uncheck);
        alipayIv.setBackgroundResource(R.mipmap.uncheck);
    }


    //recyclerview的item点击事件
    @Override
    public void onItemClick(View v, int k) {
        // Updates the amount for the tapped position and redraws every item.
        money = rechargeList.get(k).getMoney();
        adapter.notifyDataSetChanged();
    }


    /**
     * 监听充值结果
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRechargeResult(RechargeResultEvent event) {
        // This local variable holds the event's type and hides the field of the same name. Every
        // event overwrites tradeNo, but only type 3 starts verification.
        int payType = event.getPayType();
        tradeNo = event.getResult();
        if (payType == 3) {
            verifyRecharge();
        }
    }

    /**
     * 使用支付宝支付的回调
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAlipaySuccess(EventRechargeSuccess event) {
        String result = event.getResult();
        // The result is JSON; the trade number sits under "alipay_trade_app_pay_response" in
        // "out_trade_no".
        String json = JsonUtils.getJsonString(result, "alipay_trade_app_pay_response");
        tradeNo = JsonUtils.getJsonString(json, "out_trade_no");
        // Unregisters the whole activity, so after an Alipay success neither handler on this
        // instance gets further events.
        EventBus.getDefault().unregister(this);
        verifyRecharge();
    }
}
