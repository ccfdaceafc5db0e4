package com.sk.weichat.ui.me.apply.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.R;
import com.sk.weichat.bean.ContractInfoBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import okhttp3.Call;

/**
 * One contract's details. Role 1 (regular) reads it from the B endpoint, role 2 (deposit) from the
 * S endpoint; a contract waiting for this user's signature can be signed, one waiting for this
 * user's payment can be paid.
 */
public class ContractInfoActivity extends BaseActivity {
    private int role;
    /**
     * This is null until a load succeeds. show then sets the Sign and Pay buttons from it.
     */
    private ContractInfoBean contract;

    public static void start(Context context, String contractKey, int role) {
        Intent intent = new Intent(context, ContractInfoActivity.class);
        intent.putExtra("contractKey", contractKey);
        intent.putExtra("role", role);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_detail);
        // A missing role extra counts as role 1, the regular contract.
        role = getIntent().getIntExtra("role", 1);
        initViews(getString(R.string.contract_info));
        findViewById(R.id.btnSign).setOnClickListener(v -> sign());
        findViewById(R.id.btnPay).setOnClickListener(v -> PayContractActivity.start(mContext, contract));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows the new status after returning from signing or paying.
        load(getIntent().getStringExtra("contractKey"));
    }

    private void load(String key) {
        // The response nests the contract under sContractDO for role 2 and under bContractDO
        // otherwise.
        String name = role == 2 ? "sContractDO" : "bContractDO";
        HttpRequestBuilder.get()
                .url(role == 2 ? coreManager.getConfig().S_CONTRACT_INFO : coreManager.getConfig().B_CONTRACT_INFO)
                .params("id", key)
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            contract = JSON.parseObject(result.getData()).getObject(name, ContractInfoBean.class);
                            // The bean is tagged with the role it was read for before it reaches
                            // PayContractActivity.
                            contract.setSource(role);
                            show(contract);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void show(ContractInfoBean c) {
        ((TextView) findViewById(R.id.tvContractType)).setText(c.isAgencyContract() ? R.string.agency_contract : R.string.sale_contract);
        ((TextView) findViewById(R.id.tvContractNo)).setText(c.getContractNo());
        ((TextView) findViewById(R.id.tvContractFee)).setText(getString(R.string.contract_fee_deposit, c.getFee(), c.getDeposit()));
        ((TextView) findViewById(R.id.tvShopName)).setText(getString(role == 2 ? R.string.party_b : R.string.party_a) + c.getbContacts());
        ((TextView) findViewById(R.id.tvTime)).setText(TimeUtil.formatDateTime(c.getCreateTime()));
        // The adapter's wording: role 2 signs at status 1 and pays at 2, the others sign at 0 and pay at 4.
        boolean toSign = c.getSignStatus() == (role == 2 ? 1 : 0);
        boolean toPay = c.getSignStatus() == (role == 2 ? 2 : 4);
        // The sign and pay statuses differ, so at most one button shows. For example, role 1 at
        // status 4 shows only Pay.
        findViewById(R.id.btnSign).setVisibility(toSign ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnPay).setVisibility(toPay ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the signing screen the way a scanned contract code does: the code type names the kind
     * (3000x agency, 4000x sale) and the side (x = 0 for B, 1 for S).
     */
    private void sign() {
        // For example, a sale contract for role 2 gives 40001, and an agency contract for role 1
        // gives 30000.
        int codeType = (contract.isAgencyContract() ? 30000 : 40000) + (role == 2 ? 1 : 0);
        // The code goes as scan text, so signing takes the same path as a scanned contract code.
        ContractEditActivity.startWithScanText(mContext,
                "weichat://contract?scanningCodeType=" + codeType + "&contractId=" + contract.getId());
    }
}
