/*
 * Lets the user pick an upgrade level for the group named by the "mRoomJid" extra and pay for it.
 * onCreate wires the views and an UpgradeLevelAdapter over levelList, then loadUpgradeLevels
 * fetches the levels into that same list, so the adapter sees them after notifyDataSetChanged.
 * Tapping a card only refreshes the three detail labels. Tapping its upgrade button records pos
 * and the price, asks for the pay password, and payAndUpgrade then runs
 * PayPasswordHelper.securePay followed by the pay request. Success closes the screen, and a 104001
 * failure offers a recharge page.
 */
package com.sk.weichat.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.PayPasswordHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.group.Bean.UpGradeBean;
import com.sk.weichat.ui.group.adapter.UpgradeLevelAdapter;
import com.sk.weichat.ui.me.redpacket.WxPayBlance;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.view.ClickGuard;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * 升级为高级群
 */

public class UpgradeGroupActivity extends BaseActivity implements UpgradeLevelAdapter.OnLevelClickListener {
    /**
     * 支付 秘钥标签
     */
    private static final String PAY_PRIVATE_KEY_TAG = "pay_private_key";
    private static final String PAY_SECURE_TAG = "PaySecureHelper";
    private static ExecutorService THREAD_POOL = Executors.newCachedThreadPool();
    RecyclerView recyclerView;
    /**
     * - 成员数
     */
    TextView numberTv;
    /**
     * - 权限
     */
    TextView privilegeTv;
    /**
     * - 上限
     */
    TextView upperLimitTv;
    /**
     * - 管理员数
     */
    TextView administratorTv;
    /**
     * - 底部布局
     */
    LinearLayout bottomLl;
    /**
     * - 顶部布局
     */
    RelativeLayout topRl;
    /**
     * Created in initViews over levelList itself, so later additions to levelList reach it once
     * notifyDataSetChanged is called.
     */
    private UpgradeLevelAdapter levelAdapter;
    private String roomJid;
    /**
     * Price of the last level whose upgrade button was tapped, handed to the password dialog;
     * stays empty if levelList is empty.
     */
    private String payMoney = "";

    /**
     * 升级等级列表
     */
    private List<UpGradeBean.LevelBean> levelList = new ArrayList<>();
    private String payType;
    private String payState;
    /**
     * - 当前选中的位置
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_group);

        // initViews must run first: it reads roomJid, which loadUpgradeLevels sends, and creates
        // levelAdapter, which the response callback notifies.
        initViews();

        loadUpgradeLevels();
    }

    /**
     * 赋值控件,以及获取页面上的变量
     */
    private void initViews() {
        // 赋值变量
        roomJid = getIntent().getExtras().getString("mRoomJid");
        // 返回按钮
        getSupportActionBar().hide();
        // The action bar is hidden and the layout's own title row is used instead; its left icon
        // just finishes the activity.
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接关闭
                UpgradeGroupActivity.this.finish();
            }
        });

        // 中间标题
        TextView title = (TextView) findViewById(R.id.tv_title_center);
        numberTv = (TextView) findViewById(R.id.group_number_tv);
        privilegeTv = (TextView) findViewById(R.id.group_privilege_tv);
        upperLimitTv = (TextView) findViewById(R.id.group_upper_limit_tv);
        administratorTv = (TextView) findViewById(R.id.group_administrator_tv);
        bottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
        topRl = (RelativeLayout) findViewById(R.id.top_rl);
        recyclerView = (RecyclerView) findViewById(R.id.spg_service_recyclerview);

        title.setText(getString(R.string.upgrade_group));


        // 设置网格布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two columns, matching UpgradeLevelAdapter, which sizes each card to half the screen
        // width.
        recyclerView.setLayoutManager(layoutManager);

        levelAdapter = new UpgradeLevelAdapter(mContext, levelList);
        recyclerView.setAdapter(levelAdapter);

       
        // The activity receives both kinds of tap on each level: the upgrade button and the card
        // itself.
        levelAdapter.setOnLevelClickListener(this);
    }

    /**
     * - 获取等级详情列表
     * */
    private void loadUpgradeLevels() {
        // The loading dialog is dismissed in both onResponse and onError, so every completed
        // request clears it.
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("jid", roomJid);
        HttpRequestBuilder.get().url(
                coreManager.getConfig().upgradeGroupInfoUrl)
                .params(params).build()
                .execute(new ObjectCallback<UpGradeBean>(UpGradeBean.class) {
                    @Override
                    public void onResponse(ObjectResult<UpGradeBean> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            UpGradeBean bean = result.getData();
                            List<UpGradeBean.LevelBean> levelBeans = bean.getLevel();
                            // A missing or empty level list hides both the detail panel and the
                            // bottom area and shows a tip instead, leaving the grid empty.
                            if (levelBeans == null || levelBeans.size() == 0) {
                                bottomLl.setVisibility(View.GONE);
                                topRl.setVisibility(View.GONE);
                                ClickGuard.showTip(mContext, getString(R.string.no_upgrade_data), "2");

                            } else {
                                // Levels are appended, not replaced; this method is only called
                                // from onCreate, so the list starts empty.
                                levelList.addAll(levelBeans);
                                levelAdapter.notifyDataSetChanged();
                                if (levelList != null && levelList.size() > 0){
                                    // The labels start from the first level. The member count
                                    // comes from the response's maxUsers, the privilege and
                                    // upper-limit labels both show that level's groupnum, and the
                                    // administrator label shows its adminNum.
                                    setFormattedText(R.string.this_group_number,String.valueOf(bean.getMaxUsers()),numberTv);
                                    setFormattedText(R.string.group_privilege,String.valueOf(levelList.get(0).getGroupnum()),privilegeTv);
                                    setFormattedText(R.string.group_upper_limit,String.valueOf(levelList.get(0).getGroupnum()),upperLimitTv);
                                    setFormattedText(R.string.group_administrator,String.valueOf(levelList.get(0).getAdminNum()),administratorTv);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();

                    }
                });
    }

    private void setFormattedText(int redId , String value, TextView textView){
        // The string resource is used as the format pattern, with value as its single argument.
        textView.setText(String.format(getString(redId), value));
    }

    /**
     * - 支付升级检查
     */
    public void payAndUpgrade(String payPassword) {
        // With no network the method returns silently, before the loading dialog is shown.
        if (!coreManager.isNetConnect()) {
            return;
        }
        LoadingHelper.showLoading(mContext);

        Map params = new HashMap<>();
        // Request parameters are payType "1", the room jid and the level chosen by the last
        // onUpgradeClick, read through pos.
        if (levelList != null && levelList.size() > 0){
            params.put("payType", "1");
            params.put("jid", roomJid);
            params.put("level", levelList.get(pos).getLevel());
        }


         // The fourth argument joins the same three values in order; for example, payType 1, jid
         // "abc" and level 3 give "1abc3".
         PayPasswordHelper.securePay(this,payPassword,params,"1"+roomJid+levelList.get(pos).getLevel(),new PayPasswordHelper.PaySecureErrorCallback(){
             @Override
             public void apply(Object o) {
                 // A failure arrives as a Throwable; its message is shown inside the pay-secure
                 // placeholder string after the loading dialog closes.
                 handleError((Throwable) o);
             }

             public void handleError(Throwable t) {
                 LoadingHelper.dismissLoading();
                 ToastUtil.showToast(UpgradeGroupActivity.this, getString(R.string.tip_pay_secure_place_holder, t.getMessage()));
             }
         },new PayPasswordHelper.PaySecureSuccessCallback(){

             @Override
             public void apply(Object o, Object o1) {
                 // On success the helper hands back the request parameter map, which submitUpgrade
                 // sends to the pay endpoint.
                 submitUpgrade((Map<String, String>)o,(byte[]) o1);
             }

             public void submitUpgrade(Map<String, String> params, byte[] payPasswd) {
                 // The loading dialog shown in payAndUpgrade stays up until this request responds
                 // or fails.
                 HttpRequestBuilder.get().url(coreManager.getConfig().upgradeGroupPayUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
                     @Override
                     public void onResponse(ObjectResult<String> result) {
                         LoadingHelper.dismissLoading();
                         if (Result.checkSuccess(mContext, result)) {
                             // On success a tip is shown and the screen is closed with finish().
                             ClickGuard.showTip(mContext, getString(R.string.upgrade_group_ok), "2");
                             finish();
                         } else {
                             // Result code 104001 opens a dialog titled with the
                             // balance-not-enough string, whose confirm button starts WxPayBlance;
                             // other failure codes get no further handling here.
                             if (result.getResultCode() == 104001) {
                                 SelectionFrame frame = new SelectionFrame(mContext);
                                 frame.setContentWithButtons(getString(R.string.title_balance_not_enough),
                                         getString(R.string.tip_is_pay), getString(R.string.cancel),
                                         getString(R.string.recharge), new SelectionFrame.SelectionFrameListener() {
                                             @Override
                                             public void onCancel() {
                                             }

                                             @Override
                                             public void onConfirm() {
                                                 startActivity(new Intent(mContext, WxPayBlance.class));
                                             }
                                         });
                                 frame.show();
                             }
                         }
                     }

                     @Override
                     public void onError(Call call, Exception e) {
                         LoadingHelper.dismissLoading();
                     }
                 });
             }
         });
    }

    /**
     * 升级
     *
     * @param pos 点击的位置
     *
     */
    @Override
    public void onUpgradeClick(View v, int pos) {
        // pos must be stored before the password dialog opens, because payAndUpgrade later reads
        // the level through levelList.get(pos).
        this.pos = pos;
        if (levelList != null && levelList.size() > 0){
            payMoney = String.valueOf(levelList.get(pos).getMoney());
        }
        String digits = getString(R.string.change_payment);

        // The callback's apply receives the entered password as a String and passes it on to
        // payAndUpgrade.
        PayPasswordHelper.inputPayPassword(this,digits,payMoney,new PayPasswordHelper.PaySecureErrorCallback(){
            @Override
            public void apply(Object o) {
                onPasswordEntered((String)o);
            }

            public void onPasswordEntered(String payPassword) {
                payAndUpgrade(payPassword);
            }
        });
    }

    @Override
    public void onLevelClick(View view,int pos) {
        // Only refreshes the three detail labels for the tapped level. It leaves pos unchanged, so
        // the level that is paid for is set by the upgrade button alone.
        if (levelList != null && levelList.size() > 0){
            setFormattedText(R.string.group_privilege,String.valueOf(levelList.get(pos).getGroupnum()),privilegeTv);
            setFormattedText(R.string.group_upper_limit,String.valueOf(levelList.get(pos).getGroupnum()),upperLimitTv);
            setFormattedText(R.string.group_administrator,String.valueOf(levelList.get(pos).getAdminNum()),administratorTv);
        }
    }

}
