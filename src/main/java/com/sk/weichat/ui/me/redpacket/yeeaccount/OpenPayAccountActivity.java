/*
 * Runs the payment account screen: the personal account's opening state, a company card panel, and
 * a swipe-to-delete list of linked union accounts. onCreate binds the views and builds the list,
 * then starts two independent requests: account info, which for status 2 or 3 chains into a detail
 * request, and the union account list. onRestart repeats only the account info request. Click
 * handlers read shared state from view tags: raw balance and card number on their text views, a
 * shown/hidden flag on each toggle image, and the account id on the QR image. The personal
 * button's action is chosen from its current label, which showPersonalStatus and showPayStatus
 * set.
 */
package com.sk.weichat.ui.me.redpacket.yeeaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sk.weichat.R;
import com.sk.weichat.adapter.BankCardAdapter;
import com.sk.weichat.bean.AccountInfoBean;
import com.sk.weichat.bean.TTUnionUserBean;
import com.sk.weichat.bean.event.EventQRCodeReady;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.RealNameHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.util.BankCardFormatter;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClickGuard;
import com.sk.weichat.view.TipAlertDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;

public class OpenPayAccountActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout companyLayout;
    private ConstraintLayout companyOpenLayout;
    private Button companyButton;
    private ConstraintLayout personageLayout;
    private ConstraintLayout personageOpenLayout;
    private Button personageButton;
    private ImageView toggleImage;
    private ImageView qrCodeImage;
    private ImageView companyToggleImage;
    private TextView personageBalanceView;
    private TextView cardNumView;
    private TextView companyNumView;

    private BankCardAdapter accountAdapter;
    private TextView noDataView;
    private SwipeRecyclerView accountList;

    /**
     * Opens the screen with no extras; everything shown is fetched in onCreate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, OpenPayAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_yee_account);
        initViews(getResources().getString(R.string.my_yeeaccount_title));

        // Creates the adapter and the list views that the union-list callback writes into.
        initAccountList();
        loadAccountInfo();
        loadUnionUsers();
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);
        personageLayout = findViewById(R.id.personage_layout);
        companyLayout = findViewById(R.id.company_layout);
        personageOpenLayout = findViewById(R.id.personage_open_layout);
        companyOpenLayout = findViewById(R.id.companyOpenLayout);
        toggleImage = findViewById(R.id.ivToggle);
        companyToggleImage = findViewById(R.id.ivToggleCompany);
        cardNumView = findViewById(R.id.tvCardNum);
        companyNumView = findViewById(R.id.tvCompanyNum);
        personageBalanceView = findViewById(R.id.tvPersonageBalance);

        personageButton = findViewById(R.id.btn_personage);
        companyButton = findViewById(R.id.btn_company);

        qrCodeImage = findViewById(R.id.ivQrCode);

        // All these click listeners go to the single onClick, which dispatches on view id.
        findViewById(R.id.btnPersonageRecord).setOnClickListener(this);// 查看账单
        findViewById(R.id.btnPersonageWithdraw).setOnClickListener(this);// 取现
        personageButton.setOnClickListener(this);// 开户／申请个人开户
        companyButton.setOnClickListener(this);// 申请企业开户
        findViewById(R.id.ivGoInfo).setOnClickListener(this);
        findViewById(R.id.ivGoInfoCompany).setOnClickListener(this);
        findViewById(R.id.tvBindOutside).setOnClickListener(this);// 支付予外部机构按钮

        qrCodeImage.setOnClickListener(this);
        toggleImage.setOnClickListener(this);
        companyToggleImage.setOnClickListener(this);
    }

    private void initAccountList() {
        noDataView = findViewById(R.id.tvNoData);
        accountList = findViewById(R.id.accountListView);
        // The creator runs for each list item and the delete click is handled by position, so both
        // depend on the adapter's current card list.
        accountList.setSwipeMenuCreator(this::addDeleteMenu);
        accountList.setOnItemMenuClickListener(this::onDeleteMenuClick);

        accountList.setLayoutManager(new LinearLayoutManager(mContext));
        accountList.setAdapter(accountAdapter = new BankCardAdapter());
    }

    // 添加删除功能
    private void addDeleteMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        // With no cards there is nothing to delete, so no menu item is added and swiping opens
        // nothing.
        if (accountAdapter.getCards() == null || accountAdapter.getCards().size() <= 0) {
            return;
        }
        // 80 dp is converted to pixels for the device density, so the button is the same physical
        // width on every screen.
        int width = DensityUtil2.dp2px(mContext, 80.0F);

        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
        deleteItem.setBackground(R.color.color_FF4A4E);
        deleteItem.setText(R.string.delete);
        deleteItem.setTextColor(Color.WHITE);
        deleteItem.setTextSize(15); // 文字字号。
        deleteItem.setWidth(width);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右边菜单。
    }

    private void onDeleteMenuClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
        menuBridge.closeMenu();
        // A null or empty id sends no delete request and leaves the row in place.
        String id = accountAdapter.getCardId(adapterPosition);
        if (!TextUtils.isEmpty(id)) {
            deleteAccount(adapterPosition, id);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the account state when the user comes back from identity entry or payment
        // screens; the union list is not reloaded here.
        loadAccountInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPersonageRecord:// 账户记录
                AccountRecordActivity.start(mContext, 1);
                break;
            case R.id.btnPersonageWithdraw:// 取现
                // Both tags are raw strings set by loadAuditedInfo only when the account status is
                // 2, and are null before that; the last argument 1 matches the personal type used
                // for the record screen.
                AccountOutMoneyActivity.start(mContext,
                        (String) personageBalanceView.getTag(),
                        (String) cardNumView.getTag(),
                        1);
                break;
            case R.id.btn_personage:
                // Drops rapid repeat taps so the same next screen is not opened twice.
                if (ClickGuard.isFastClick()) {
                    break;
                }
                // 开户／申请个人开户
                String content = personageButton.getText().toString();
                if (content.equals(getString(R.string.upload))) {
                    startActivity(TakingIdentityInfoActivity.newIntent(mContext, AccountInfoBean.createPersonage()));
                } else if (content.equals(getString(R.string.pay_cost))) {
                    PayCostActivity.start(this, 1);
                } else if (content.equals(getString(R.string.open_account_text))) {
                    // 申请开通个人金融开户 审核金融的实名
                    checkRealNameThenOpen();
                }
                break;
            case R.id.btn_company:
                if (ClickGuard.isFastClick()) {
                    break;
                }
                // 申请企业开户
                startActivity(IdentityInfoEntryActivity.newIntent(mContext, AccountInfoBean.createCompany()));
                break;

            case R.id.ivToggle:// 个人金融余额 可见/不可见切换
                toggleBalanceVisibility();
                break;
            case R.id.ivToggleCompany:// 企业金融 卡号密文/明文切换
                // The tag holds true while the full number is shown, so passing its negation flips
                // the state.
                toggleCompanyNumber(!((Boolean) companyToggleImage.getTag()));
                break;
            case R.id.ivQrCode:
                // The request uses the account id stored on this image's tag by loadAuditedInfo.
                requestQrCode();// 显示 二维码,请求服务器用户锁定的卡信息
                break;
            case R.id.tvBindOutside:
                // 通知接受者 查看支付外部二维码
                EventBus.getDefault().post(new EventQRCodeReady(null));
                finish();
                break;
        }
    }

    /**
     * 申请开通个人金融开户 审核金融的实名
     */
    private void checkRealNameThenOpen() {
        // A user who is already real-named goes straight to identity entry with a personal bean;
        // otherwise a dialog asks them to finish real-name first.
        if (RealNameHelper.isRealNamed(mContext)) {
            startActivity(IdentityInfoEntryActivity.newIntent(mContext, AccountInfoBean.createPersonage()));
        } else {
            new TipAlertDialog(mContext)
                    .setMessage(getString(R.string.mall_tip_real_name_first))
                    .setOnConfirmListener(this::onRealNameConfirmed).show();
        }
    }

    private void onRealNameConfirmed(View view) {
        // Starts the real-name flow; the Runnable given to verifyRealName opens the same personal
        // identity entry screen as the direct path.
        RealNameHelper.startRealName(mContext);
        RealNameHelper.verifyRealName(mContext, coreManager, new Runnable() {
            @Override
            public void run() {
                startActivity(IdentityInfoEntryActivity.newIntent(mContext, AccountInfoBean.createPersonage()));
            }
        });
    }

    /**
     * 个人金融余额 可见/不可见切换
     */
    private void toggleBalanceVisibility() {
        // The tag on toggleImage is true while the plain balance is shown, so a tap masks it; when
        // false, a tap shows the raw balance from the text view's tag. loadAuditedInfo leaves it
        // masked with the tag false, so the first tap reveals.
        String balance = (String) personageBalanceView.getTag();
        if ((boolean) toggleImage.getTag()) {
            personageBalanceView.setText(BankCardFormatter.maskBalance(balance));
            toggleImage.setImageResource(R.mipmap.white_eye_off);
            toggleImage.setTag(false);
        } else {
            personageBalanceView.setText(balance);
            toggleImage.setImageResource(R.mipmap.white_eye_on);
            toggleImage.setTag(true);
        }
    }

    /**
     * 企业金融 卡号密文/明文切换
     */
    private void toggleCompanyNumber(boolean show) {
        if (show) {
            // The same fixed number is either formatted in full or masked, and the tag records
            // which form is shown.
            companyNumView.setText(BankCardFormatter.formatCardNumber("8888888888888888"));
            companyToggleImage.setImageResource(R.mipmap.white_eye_on);
            companyToggleImage.setTag(true);
        } else {
            companyNumView.setText(BankCardFormatter.maskCardNumber("8888888888888888"));
            companyToggleImage.setImageResource(R.mipmap.white_eye_off);
            companyToggleImage.setTag(false);
        }
    }

    /**
     * 未开户状态 未申请状态
     */
    private void showOpenAccountState() {
        // Used when the server returns no account: only the personal open panel is shown, and both
        // buttons read open_account_text, which onClick maps to the real-name check.
        personageLayout.setVisibility(View.GONE);
        companyLayout.setVisibility(View.GONE);
        personageOpenLayout.setVisibility(View.VISIBLE);
        companyOpenLayout.setVisibility(View.GONE);
        companyButton.setVisibility(View.VISIBLE);
        personageButton.setVisibility(View.VISIBLE);
        personageButton.setText(R.string.open_account_text);
        companyButton.setText(R.string.open_account_text);
    }

    /**
     * 显示个人金融开户信息
     */
    private void showPersonalStatus(AccountInfoBean info) {
        TextView tvState = findViewById(R.id.tvPersonalState);
        // Maps server status to the panel: -1 audit failed, 0 images not uploaded, 1 submitted and
        // awaiting fee or review, 2 and 3 need the detail request. Any other value changes no
        // view.
        switch (info.getStatus()) {
            case -1:
                LoadingHelper.dismissLoading();
                // 审核失败
                personageLayout.setVisibility(View.GONE);
                personageOpenLayout.setVisibility(View.VISIBLE);
                tvState.setText(R.string.open_data_audit_fail);
                tvState.setTextColor(getResources().getColor(R.color.app_skin_red));
                personageButton.setVisibility(View.VISIBLE);
                personageButton.setText(R.string.open_account_text);
                break;
            case 1:
                LoadingHelper.dismissLoading();
                // 审核中
                personageLayout.setVisibility(View.GONE);
                personageOpenLayout.setVisibility(View.VISIBLE);
                showPayStatus(info.getIsPay(), tvState);
                break;
            case 0:
                LoadingHelper.dismissLoading();
                // 未上传
                personageLayout.setVisibility(View.GONE);
                personageOpenLayout.setVisibility(View.VISIBLE);
                tvState.setText(R.string.no_upload_img);
                tvState.setTextColor(getResources().getColor(R.color.app_skin_red));
                personageButton.setVisibility(View.VISIBLE);
                personageButton.setText(R.string.upload);
                break;
            case 2:
            case 3:
                // 已开户信息展示(请求)
                loadAuditedInfo();
                break;
        }
    }

    /**
     * Payment status 0 means submitted but unpaid, so the button becomes pay_cost; 1 means paid
     * and under review, so the button is hidden. Other values leave the button as it was.
     */
    private void showPayStatus(int payStatus, TextView tvState) {
        switch (payStatus) {
            case 0:
                tvState.setText(R.string.info_commit_no_pay);
                tvState.setTextColor(getResources().getColor(R.color.app_skin_red));
                personageButton.setText(R.string.pay_cost);
                personageButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvState.setText(R.string.open_data_audit);
                tvState.setTextColor(getResources().getColor(R.color.text_grey));
                // INVISIBLE hides the button but keeps its layout space, unlike GONE.
                personageButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 开户状态／审核状态等信息
     */
    private void loadAccountInfo() {
        // The dialog stays open when the result is personal with status 2 or 3, because
        // showPersonalStatus hands off to a second request that closes it. A non-personal result
        // closes it without changing the panels.
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().PAY_ACCOUNT_INFO)
                .params("userId", coreManager.getSelf().getUserId())
                .build().execute(new ObjectCallback<AccountInfoBean>(AccountInfoBean.class) {
                    @Override
                    public void onResponse(ObjectResult<AccountInfoBean> result) {
                        boolean isSuccess = ObjectResult.checkSuccess(mContext, result);
                        if (isSuccess) {
                            AccountInfoBean info = result.getData();
                            // Null data on a successful response means no account exists yet.
                            if (info == null) {
                                LoadingHelper.dismissLoading();
                                showOpenAccountState();
                            } else if (info.isPersonal()) {
                                showPersonalStatus(info);
                            } else {
                                LoadingHelper.dismissLoading();
                            }
                        } else {
                            LoadingHelper.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * 查看已开户信息
     */
    private void loadAuditedInfo() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().PAY_ACCOUNT_DETAIL)
                .params("userId", coreManager.getSelf().getUserId())
                .build().execute(new ObjectCallback<AccountInfoBean>(AccountInfoBean.class) {
                    @Override
                    public void onResponse(ObjectResult<AccountInfoBean> result) {
                        LoadingHelper.dismissLoading();
                        if (ObjectResult.checkSuccess(mContext, result)) {
                            AccountInfoBean info = result.getData();
                            // Only status 2 shows the opened-account panel. Any other status is
                            // rewritten and sent back through showPersonalStatus: for example, 3
                            // becomes -1 and shows audit failed with the open button, while any
                            // other value becomes 1 with isPay 1 and shows under review with the
                            // button hidden.
                            if (info.getStatus() == 2) {
                                personageLayout.setVisibility(View.VISIBLE);
                                personageOpenLayout.setVisibility(View.GONE);
                                // Balance and card number start masked, which matches the false
                                // tag set on the toggle below.
                                personageBalanceView.setText(BankCardFormatter.maskBalance(info.getUsableBalanceYuan()));
                                cardNumView.setText(BankCardFormatter.maskCardNumber(info.getBankaccount()));
                                // Raw values are kept in tags because the visible text is masked;
                                // the toggle and the withdraw screen read them from here.
                                cardNumView.setTag(info.getBankaccount());
                                personageBalanceView.setTag(info.getUsableBalanceYuan());
                                // 可用余额 和 内部二维码 tag
                                toggleImage.setTag(false);
                                qrCodeImage.setTag(info.getId());
                            } else {
                                // The rewritten status is -1 or 1, never 2 or 3, so
                                // showPersonalStatus cannot loop back into this request.
                                info.setStatus(info.getStatus() == 3 ? -1 : 1);
                                info.setIsPay(1); // 已支付
                                showPersonalStatus(info);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    // 从服务端请求二维码数据
    private void requestQrCode() {
        LoadingHelper.showLoading(mContext);
        // Null unless loadAuditedInfo has seen status 2.
        String id = (String) qrCodeImage.getTag();
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().PAY_ACCOUNT_QR_CODE)
                .params("carId", id)
                .build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                if (ObjectResult.checkSuccess(mContext, result)) {
                    Intent intent = new Intent(mContext, QRcodeActivity.class);
                    // These extras set up QRcodeActivity as a personal, non-group union-account
                    // code; the server string goes in QrCodeContent, and the user id is also
                    // passed as userAvatar.
                    intent.putExtra("isgroup", false);
                    intent.putExtra("userAvatar", coreManager.getSelf().getUserId());
                    intent.putExtra("nickName", coreManager.getSelf().getNickName());
                    intent.putExtra("userid", coreManager.getSelf().getUserId());
                    intent.putExtra("sex", coreManager.getSelf().getSex());
                    intent.putExtra("isUnionAccount", true);
                    intent.putExtra("QrCodeContent", result.getData());
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    // 电子账户信息列表
    private void loadUnionUsers() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().UNION_ACCOUNT_LIST)
                .build().execute(new ArrayCallback<TTUnionUserBean>(TTUnionUserBean.class) {
            @Override
            public void onResponse(ArrayResult<TTUnionUserBean> result) {
                // The array result is checked with the same ObjectResult.checkSuccess used for
                // single-object results.
                if (ObjectResult.checkSuccess(mContext, result)) {
                    List<TTUnionUserBean> list = result.getData();
                    // A null or empty list changes nothing, so the no-data and list views keep
                    // whatever visibility they already have.
                    if (list != null && list.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        accountList.setVisibility(View.VISIBLE);
                        accountAdapter.setData(list);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }

    private void deleteAccount(int position, String idCarId) {
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().UNION_ACCOUNT_DELETE)
                .params("id", idCarId)
                .build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                if (ObjectResult.checkSuccess(mContext, result)) {
                    // The row is removed only after the server confirms, using the position
                    // captured when the menu was clicked.
                    accountAdapter.removeCard(position);
                    // When the last card has been removed, the list is swapped for the no-data
                    // view.
                    if (accountAdapter.getCards().size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        accountList.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });
    }

}
