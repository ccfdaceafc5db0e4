/*
 * Shows a shop's security deposit screen. onCreate reads the shop and user ids from the Intent,
 * builds the views, then loadSecurityMoney fetches the deposit info. When a deposit exists, its
 * amounts, type and id are stored and loadDepositRecords fills the shared depositRecords list that
 * the adapter draws. When no deposit is returned, the balance becomes 0.00 and loadDepositPayments
 * takes the required amount and type from the payment option of type "2". The pay button hands
 * mustPrice, balance and type to the pay screen, pull-to-refresh reruns the chain after a delay,
 * and the unfreeze dialog posts a request and opens the thawing screen.
 */
package com.sk.weichat.mall.business.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.DepositPaymentBean;
import com.sk.weichat.mall.bean.DepositRecordsBean;
import com.sk.weichat.mall.bean.SecurityMoneyBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.BasicWebActivity;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.util.CommonAdapter;
import com.sk.weichat.util.CommonViewHolder;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Keeps the values from the latest successful responses in fields, so the pay button and the
 * dialogs can read them without sending another request.
 */
public class SecurityDepositActivity extends BaseActivity {

    /**
     * Bundle keys for the screens started from here; EXTRA_SHOP_ID and EXTRA_USER_ID are also read
     * from this activity's own Intent in onCreate.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MUST_PRICE = "mustPrice";
    public static final String EXTRA_BALANCE = "balance";
    public static final String EXTRA_SHOP_ID = "shopId";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_TYPE = "type";
    /**
     * Page opened in the web screen when the title's right button is tapped.
     */
    public static final String DEPOSIT_RULE_URL = "http://www.shop-notice.example/callboard/deposit.html";

    private SwipeRefreshHelper loadMoreHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private View headerView;

    /**
     * Read from the Intent in onCreate and sent as request parameters and to later screens; they
     * are not checked for null here.
     */
    private String shopId;
    private String userId;
    /**
     * type, mustPrice and balance come from whichever load succeeded last, and an empty type is
     * what makes the pay button do nothing. depositId is set only when deposit info exists, and
     * loadDepositRecords sends it.
     */
    private String type;
    private String depositId;
    private String mustPrice;
    private String balance;

    private TextView securityDepositTv;
    private TextView balanceTv;

    private Context context;
    /**
     * Backing list given to the adapter; loadDepositRecords changes its contents in place, so the
     * adapter keeps the same list object.
     */
    List<DepositRecordsBean> depositRecords = new ArrayList<>();
    /**
     * Stays null until loadDepositPayments succeeds; showMarginRequirements reads the type 1 and
     * type 2 options from it.
     */
    List<DepositPaymentBean> depositPayments = null;
    private DepositRecordAdapter adapter;
    /**
     * Used to post the delayed reload when the user pulls to refresh.
     */
    private android.os.Handler handler = new android.os.Handler();

    /**
     * Starts the screen without extras, so on this path shopId and userId read in onCreate are
     * null.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SecurityDepositActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_depostit);
        // initViews must run before loadSecurityMoney, because the response writes to balanceTv
        // and securityDepositTv and the adapter must exist before records arrive.
        context = this;
        shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        initViews();
        loadSecurityMoney();
    }

    /**
     * Fetches the shop's deposit info and picks the next request from the result: data present
     * leads to loadDepositRecords, no data leads to loadDepositPayments. The error path only
     * closes the loading indicator, so the fields keep their earlier values.
     */
    private void loadSecurityMoney() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        HttpRequestBuilder.get().url(coreManager.getConfig().depositInfoUrl).params(params).build().execute(new ObjectCallback<SecurityMoneyBean>(SecurityMoneyBean.class) {
            @Override
            public void onResponse(ObjectResult<SecurityMoneyBean> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    SecurityMoneyBean securityMoneyBean = result.getData();
                    if (securityMoneyBean != null) {
                        balanceTv.setText(securityMoneyBean.getPrice());
                        String content = getString(R.string.security_deposit_spend);
                        mustPrice = securityMoneyBean.getMustPrice();
                        balance = securityMoneyBean.getPrice();
                        // The resource string is a format pattern; the required amount from the
                        // response is inserted into it.
                        securityDepositTv.setText(String.format(content, securityMoneyBean.getMustPrice()));
                        type = securityMoneyBean.getType();
                        // depositId has to be set before loadDepositRecords, which sends it as a
                        // parameter.
                        depositId = securityMoneyBean.getId();
                        loadDepositRecords();
                    } else {
                        // 尚未缴纳保证金，改为加载缴纳方式
                        balance = "0.00";
                        balanceTv.setText("0.00");
                        loadDepositPayments();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    /**
     * Loads the deposit options offered when the shop has no deposit yet. Only an option with type
     * "2" sets the shown required amount, mustPrice and type. If several options have that type,
     * the last one in the list wins. If none does, type is left as it was, and on a first load the
     * pay button still does nothing.
     */
    private void loadDepositPayments() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get().url(coreManager.getConfig().depositPaymentTypesUrl).params(params).build().execute(new ArrayCallback<DepositPaymentBean>(DepositPaymentBean.class) {
            @Override
            public void onResponse(ArrayResult<DepositPaymentBean> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    // Kept in the field so the requirements dialog can later show both options.
                    depositPayments = result.getData();
                    if (depositPayments != null && depositPayments.size() > 0) {
                        for (int i = 0; i < depositPayments.size(); i++) {
                            if (depositPayments.get(i).getType().equals("2")) {
                                DepositPaymentBean depositPaymentBean = depositPayments.get(i);
                                String price = depositPaymentBean.getPrice();
                                String content = getString(R.string.security_deposit_spend);
                                securityDepositTv.setText(String.format(content, price));
                                mustPrice = price;
                                type = depositPaymentBean.getType();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ClickGuard.showTip(mContext, e.getMessage(), "2");
            }
        });
    }

    /**
     * Replaces the list contents with the server's records for this shop and deposit and redraws
     * the rows. If the request fails, the rows already shown stay.
     */
    private void loadDepositRecords() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        params.put("depositId", depositId);
        HttpRequestBuilder.get().url(coreManager.getConfig().depositRecordsUrl).params(params).build().execute(new ArrayCallback<DepositRecordsBean>(DepositRecordsBean.class) {
            @Override
            public void onResponse(ArrayResult<DepositRecordsBean> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    List<DepositRecordsBean> data = result.getData();
                    // Clearing and adding in place keeps the adapter bound to the same list object
                    // that it was built with.
                    depositRecords.clear();
                    depositRecords.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    /**
     * Sends the unfreeze request for this shop with status 0. On success it opens the thawing
     * screen with the shop id, the user id and a state flag.
     */
    private void applyUnfreeze() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        params.put("status", "0");
        HttpRequestBuilder.get().url(coreManager.getConfig().depositUnfreezeUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", shopId);
                    bundle.putString("userId", userId);
                    if (Result.checkSuccess(mContext, result)) {
                        bundle.putBoolean("state", true);
                    } else {
                        bundle.putBoolean("state", false);
                    }
                    ActivityJumper.jump(mContext, ApplyThawingActivity.class, bundle, false);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    /**
     * Builds the list with the balance header, wires the title buttons, the pay, unfreeze and
     * requirements actions and pull-to-refresh, then attaches the adapter.
     */
    private void initViews() {
        getSupportActionBar().hide();

        // The balance and required-amount views live in the inflated header, so they are found on
        // headerView and not on the activity layout.
        headerView = View.inflate(this, R.layout.header_security_depostit, null);
        balanceTv = (TextView) headerView.findViewById(R.id.balance_tv);
        securityDepositTv = (TextView) headerView.findViewById(R.id.security_deposit_tv);
        listView = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter; the adapter's positions still start at the first
        // record and do not count the header.
        listView.addHeaderView(headerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        findViewById(R.id.iv_title_left).setOnClickListener(view -> onBackClick(view));
        findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_CONTENT, getString(R.string.security_deposit_rule));
                bundle.putString(EXTRA_URL, DEPOSIT_RULE_URL);
                ActivityJumper.jump(mContext, BasicWebActivity.class, bundle, false);
            }
        });

        findViewById(R.id.unfreeze_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnfreezeTip();
            }
        });

        findViewById(R.id.security_deposit_pay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is set only after a successful info or payment-options load, so taps before
                // that are ignored instead of opening the pay screen with missing values.
                if (TextUtils.isEmpty(type)) {
                    return;
                }

                // Amounts are passed as the strings shown on screen, for example balance "0.00"
                // when no deposit exists.
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_MUST_PRICE, mustPrice);
                bundle.putString(EXTRA_BALANCE, balance);
                bundle.putString(EXTRA_SHOP_ID, shopId);
                bundle.putString(EXTRA_USER_ID, userId);
                bundle.putString(EXTRA_TYPE, type);
                ActivityJumper.jump(mContext, SecurityDepositPayActivity.class, bundle, false);
            }
        });

        headerView.findViewById(R.id.margin_requirements_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarginRequirements();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(ClickGuard.REFRESH_COLOR_SCHEME);
        loadMoreHelper = new SwipeRefreshHelper(swipeRefreshLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreHelper.autoRefresh();
                    }
                });
            }
        });
        // 延时后重新加载保证金信息
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // The reload starts after ClickGuard.REFRESH_DELAY. refreshComplete is called
                // right after loadSecurityMoney sends its request, not when the response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSecurityMoney();
                        loadMoreHelper.refreshComplete();
                    }
                }, ClickGuard.REFRESH_DELAY);
            }
        });
        // The adapter wraps depositRecords itself, the same list that loadDepositRecords fills.
        adapter = new DepositRecordAdapter(context, depositRecords);
        listView.setAdapter(adapter);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Fills the requirements dialog from depositPayments. The option of type 1 goes into the first
     * row, type 2 into the second, and other types are ignored. When no payment options were
     * loaded, for example because the first info load returned a deposit, the rows keep their
     * layout text.
     */
    private void showMarginRequirements() {
        Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        Window dialogWindow = ClickGuard.initDialogWindow(mContext, dialog, 0.9);
        dialogWindow.setContentView(R.layout.dialog_margin_requirements);
        TextView knowTv = dialogWindow.findViewById(R.id.know_tv);
        TextView shopMode1 = dialogWindow.findViewById(R.id.shop_mode_tv1);
        TextView shopMode2 = dialogWindow.findViewById(R.id.shop_mode_tv2);
        TextView modeMoney1 = dialogWindow.findViewById(R.id.mode_money_tv1);
        TextView modeMoney2 = dialogWindow.findViewById(R.id.mode_money_tv2);
        TextView remark1 = dialogWindow.findViewById(R.id.remark1);
        TextView remark2 = dialogWindow.findViewById(R.id.remark2);

        if (depositPayments != null && depositPayments.size() > 0) {
            for (int i = 0; i < depositPayments.size(); i++) {
                if (depositPayments.get(i).getType().equals("1")) {
                    shopMode1.setText(depositPayments.get(i).getMoShiStr());
                    modeMoney1.setText(depositPayments.get(i).getPrice());
                    remark1.setText(depositPayments.get(i).getDesc());
                } else if (depositPayments.get(i).getType().equals("2")) {
                    shopMode2.setText(depositPayments.get(i).getMoShiStr());
                    modeMoney2.setText(depositPayments.get(i).getPrice());
                    remark2.setText(depositPayments.get(i).getDesc());
                }
            }
        }
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks for confirmation before unfreezing. Cancel only closes the dialog; confirm closes it
     * first and then calls applyUnfreeze.
     */
    private void showUnfreezeTip() {
        Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        Window dialogWindow = ClickGuard.initDialogWindow(mContext, dialog, 0.9);
        dialogWindow.setContentView(R.layout.dialog_margin_shop_tip);
        TextView cancelTv = dialogWindow.findViewById(R.id.cancel);
        TextView confirmTv = dialogWindow.findViewById(R.id.confirm);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                applyUnfreeze();
            }
        });
    }

    /**
     * Draws one row per deposit record, reusing row views through CommonViewHolder.
     */
    class DepositRecordAdapter extends CommonAdapter<DepositRecordsBean> {

        DepositRecordAdapter(Context context, List<DepositRecordsBean> depositRecords) {
            super(context, depositRecords);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder viewHolder = CommonViewHolder.get(context, convertView, parent, R.layout.item_security_deposit, position);
            TextView contentTv = (TextView) viewHolder.getView(R.id.content_tv);
            TextView timeTv = (TextView) viewHolder.getView(R.id.time_tv);
            TextView moneyTv = (TextView) viewHolder.getView(R.id.money_tv);
            // Maps the record's deposit type to a label resource: 0 freeze, 1 unfreeze, 2
            // finish_frozen, 3 finish_unfreeze, 4 contribute, 5 order_payment. Any other value
            // gives an empty label, so a type of 7 shows only the time and the amount.
            int type = mList.get(position).getDepositType();
            String content;
            if (type == 0) {
                content = getString(R.string.freeze);
            } else if (type == 1) {
                content = getString(R.string.unfreeze);
            } else if (type == 2) {
                content = getString(R.string.finish_frozen);
            } else if (type == 3) {
                content = getString(R.string.finish_unfreeze);
            } else if (type == 4) {
                content = getString(R.string.contribute);
            } else if (type == 5) {
                content = getString(R.string.order_payment);
            } else {
                content = "";
            }

            contentTv.setText(content);
            timeTv.setText(mList.get(position).getCreateTime());
            moneyTv.setText(mList.get(position).getPrice());
            return viewHolder.getConvertView();
        }
    }
}
