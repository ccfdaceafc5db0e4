/*
 * Displays the security-deposit release screen for one shop, reading shopId, userId and a boolean
 * state from the launching intent. When that state is false, the screen switches to its failure
 * texts, hides the action button and fetches four outstanding counts from the deposit-condition
 * endpoint. Each count is written into its row, and rows with a non-zero count are painted red
 * with a warning icon. When the state is true, the button stays visible; after the user confirms
 * in a dialog, requestThaw sends status 1 to the deposit-unfreeze endpoint and reports the outcome
 * as a tip. Both requests carry the session access token and the shop id, and each callback
 * dismisses the loading indicator its request showed.
 */
package com.sk.weichat.mall.business.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.DepositConditionBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 保证金解冻申请页
 */

public class ApplyThawingActivity extends BaseActivity {
    /**
     * Holds this activity so the requestThaw callbacks can show tips; it is set in onCreate before
     * any request can start.
     */
    private Context context;
    /**
     * Shop id taken from the intent and sent with both requests.
     */
    private String shopId;
    private String userId;
    /**
     * The twelve views below form four rows of three (label, state, count); markWarningColor
     * always receives one such row.
     */
    private TextView unfinishedTv;
    private TextView unfinishedStateTv;
    private TextView unfinishedNumTv;
    private TextView saleUnfinishedTv;
    private TextView saleStateUnfinishedTv;
    private TextView saleUnfinishedNumTv;
    private TextView complaintTv;
    private TextView complaintStateTv;
    private TextView complaintNumTv;
    private TextView unfinishedApplyTv;
    private TextView unfinishedApplyStateTv;
    private TextView unfinishedApplyNumTv;
    /**
     * 保证金冻结标志
     */
    private boolean thawState = false;
    /**
     * 保证金状态标题
     */
    private TextView resultTitleTv;
    /**
     * 保证金冻结原因提示信息
     */
    private TextView resultReasonTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.margin_state_layout);
        context = this;
        // getExtras() returns null when the launcher supplied no extras, so callers must always
        // pass them; a missing "state" key reads as false, which selects the failure branch below.
        shopId = getIntent().getExtras().getString("shopId");
        userId = getIntent().getExtras().getString("userId");
        thawState = getIntent().getExtras().getBoolean("state");

        // Views must be bound before the branch below writes into resultTitleTv and
        // resultReasonTv.
        initViews();

        // Only the false case changes texts and loads counts; with true, the layout keeps its
        // inflated texts and the button, and no request runs until the dialog is confirmed.
        if (!thawState) {
            resultTitleTv.setText(getString(R.string.apply_thaw_fail));
            resultReasonTv.setText(getString(R.string.apply_thaw_reason));
            // Hiding the button here means requestThaw can only be reached when the intent's state
            // was true.
            findViewById(R.id.application_canceled_btn).setVisibility(View.GONE);
            loadDepositCondition();
        }
    }

    private void initViews() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onTitleLeftClick);

        findViewById(R.id.back_btn).setOnClickListener(this::onBackBtnClick);

        TextView titleCenterTv = (TextView) findViewById(R.id.tv_title_center);
        titleCenterTv.setText(R.string.security_deposit);

        unfinishedTv = (TextView) findViewById(R.id.unfinished_tv);
        unfinishedStateTv = (TextView) findViewById(R.id.unfinished_state_tv);
        unfinishedNumTv = (TextView) findViewById(R.id.unfinished_num_tv);
        saleUnfinishedTv = (TextView) findViewById(R.id.sale_unfinished_tv);
        saleStateUnfinishedTv = (TextView) findViewById(R.id.sale_state_unfinished_tv);
        saleUnfinishedNumTv = (TextView) findViewById(R.id.sale_unfinished_num_tv);
        complaintTv = (TextView) findViewById(R.id.complaint_tv);
        complaintStateTv = (TextView) findViewById(R.id.complaint_state_tv);
        complaintNumTv = (TextView) findViewById(R.id.complaint_num_tv);
        unfinishedApplyTv = (TextView) findViewById(R.id.unfinished_apply_tv);
        unfinishedApplyStateTv = (TextView) findViewById(R.id.unfinished_apply_state_tv);
        unfinishedApplyNumTv = (TextView) findViewById(R.id.unfinished_apply_num_tv);
        resultTitleTv = (TextView) findViewById(R.id.textView9);
        resultReasonTv = (TextView) findViewById(R.id.textView17);

        findViewById(R.id.application_canceled_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectionFrame dialog = new SelectionFrame(mContext);
                // The request is sent only from onConfirm; cancelling the dialog leaves the screen
                // unchanged.
                dialog.setContent(getString(R.string.copy_group_tip1),
                        getString(R.string.cancel_apply), new SelectionFrame.SelectionFrameListener() {
                            @Override
                            public void onConfirm() {
                                requestThaw();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                dialog.show();
            }
        });
    }

    private void onTitleLeftClick(View view) {
        finish();
    }


    private void onBackBtnClick(View view) {
        finish();
    }

    // 加载现有条件
    private void loadDepositCondition() {
        // Both onResponse and onError dismiss this indicator, so every finished request clears it.
        LoadingHelper.showLoading(this);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);

        HttpRequestBuilder.get().url(coreManager.getConfig().MALL_DEPOSIT_CONDITION).params(params).build()
                .execute(new ObjectCallback(DepositConditionBean.class) {

                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<DepositConditionBean>) response);
                    }

                    // When Result.checkSuccess returns false or the data object is null, no row is
                    // touched and the layout's initial texts remain.
                    public void handleResult(ObjectResult<DepositConditionBean> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            DepositConditionBean depositConditionBean = result.getData();
                            if (depositConditionBean != null) {
                                int unfinishedAS = depositConditionBean.getUnfinishedAS();
                                int unfinishedASApply = depositConditionBean.getUnfinishedASApply();
                                int unfinishedASApplyDate = depositConditionBean.getUnfinishedASApplyDate();
                                int unfinishedOrder = depositConditionBean.getUnfinishedOrder();
                                // Fields are paired with rows here: unfinishedAS with the
                                // unfinished row, unfinishedASApply with the sale row,
                                // unfinishedASApplyDate with the unfinished-apply row and
                                // unfinishedOrder with the complaint row; the colouring below uses
                                // the same pairing. Example: counts 0, 2, 0, 1 put "2" in the sale
                                // row and "1" in the complaint row, and turn only those two rows
                                // red.
                                unfinishedNumTv.setText(String.valueOf(unfinishedAS));
                                saleUnfinishedNumTv.setText(String.valueOf(unfinishedASApply));
                                unfinishedApplyNumTv.setText(String.valueOf(unfinishedASApplyDate));
                                complaintNumTv.setText(String.valueOf(unfinishedOrder));

                                // A row is painted red with the warning icon only when its count
                                // is non-zero; a count of 0 leaves the row in its default
                                // style.
                                if (unfinishedAS != 0) {
                                    markWarningColor(unfinishedTv, unfinishedStateTv, unfinishedNumTv);
                                }
                                if (unfinishedASApply != 0) {
                                    markWarningColor(saleUnfinishedTv, saleStateUnfinishedTv, saleUnfinishedNumTv);
                                }
                                if (unfinishedASApplyDate != 0) {
                                    markWarningColor(unfinishedApplyTv, unfinishedApplyStateTv, unfinishedApplyNumTv);
                                }
                                if (unfinishedOrder != 0) {
                                    markWarningColor(complaintTv, complaintStateTv, complaintNumTv);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        // The exception message becomes the tip text; the count rows keep their
                        // layout values.
                        ClickGuard.showTip(mContext, e.getMessage(), "2");
                    }
                });
    }

    // 标为报错不合格的状态
    private void markWarningColor(TextView nameTv, TextView stateTv, TextView numTv) {
        // No code resets these colours, so a row once marked stays red for the rest of the
        // activity's life.
        nameTv.setTextColor(getResources().getColor(R.color.red));
        stateTv.setTextColor(getResources().getColor(R.color.red));
        numTv.setTextColor(getResources().getColor(R.color.red));

        // The icon goes only on the label, at its left and at its intrinsic size;
        // setCompoundDrawablePadding takes pixels, so the gap is 4 px at any screen density.
        Drawable drawable = getResources().getDrawable(R.mipmap.margin_state_icon_no);
        nameTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        nameTv.setCompoundDrawablePadding(4);
    }

    /**
     * Reached only from the dialog's onConfirm; it sends the shop id with status fixed at "1" as
     * GET parameters to the deposit-unfreeze endpoint.
     */
    private void requestThaw() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("shopId", shopId);
        params.put("status", "1");

        HttpRequestBuilder.get().url(coreManager.getConfig().depositUnfreezeUrl).params(params).build()
                .execute(new ObjectCallback(String.class) {

                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<String>) response);
                    }

                    public void handleResult(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        // A success shows "成功" and any other result shows "失败"; in neither case is
                        // the screen updated or closed.
                        if (Result.checkSuccess(mContext, result)) {
                            ClickGuard.showTip(context, "成功", "2");
                        } else {
                            ClickGuard.showTip(context, "失败", "2");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport error only clears the indicator, so no tip appears in that
                        // case.
                        LoadingHelper.dismissLoading();
                    }
                });
    }
}
