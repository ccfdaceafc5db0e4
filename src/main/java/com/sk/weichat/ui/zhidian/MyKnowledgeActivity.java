/*
 * Home screen for the user's zhidian balance and the drops that can still be claimed. loadData
 * starts two independent requests: one fills the balance and zhidianId, the other rebuilds
 * waterList and hands it to the WaterView. Tapping a drop removes it from the view and posts a
 * claim. A successful claim refreshes only the balance. The icons open the exchange, raiders and
 * my-zhidian screens, or a bottom dialog of tasks. Each task's skip index chooses where it leads.
 * Both loads run again in onRestart, so changes made on pushed screens show up on return.
 */
package com.sk.weichat.ui.zhidian;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ActivityJumper;
import com.sk.weichat.ui.zhidian.adapter.TaskAdapter;
import com.sk.weichat.ui.zhidian.bean.CanGetZhiDianBean;
import com.sk.weichat.ui.zhidian.bean.MyWater;
import com.sk.weichat.ui.zhidian.bean.MyZhidianInfoBean;
import com.sk.weichat.ui.zhidian.bean.TaskBean;
import com.sk.weichat.util.JsonUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.skip.SkipHelper;
import com.sk.weichat.util.log.LogUtils;
import com.alnevel.waterview.bean.Water;
import com.alnevel.waterview.widget.WaterView;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyKnowledgeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private ImageView exchangeZhidouIv;
    private ImageView zhishiTaskIv;
    private ImageView zhidianRaidersIv;
    private LinearLayout myZhidianLayout;
    private TextView numText;
    private WaterView waterView;

    /**
     * Stays null until the first successful info response, so the exchange and my-zhidian taps do
     * nothing before then.
     */
    private MyZhidianInfoBean zhidianInfo = null;
    /**
     * Copied from zhidianInfo.getId() in the same step that sets zhidianInfo, so the two always
     * agree.
     */
    private String zhidianId;

    /**
     * Index-aligned with the drops given to waterView; onWaterClick's position is used as an index
     * into this list, so the two must be rebuilt together.
     */
    private List<Water> waterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhishi_enter);
        getSupportActionBar().hide();
        initViews();
        loadData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads both balance and drops when the user comes back from another screen.
        loadData();
    }

    private void loadData() {
        loadZhidianInfo();
        loadCanGetList();

    }

    private void initViews() {
        backIv = findViewById(R.id.ivLowBack);
        exchangeZhidouIv = findViewById(R.id.exchange_zhidou_tv);
        zhishiTaskIv = findViewById(R.id.zhishi_task_tv);
        zhidianRaidersIv = findViewById(R.id.zhidian_raiders_tv);
        myZhidianLayout = findViewById(R.id.my_zhidian_ll);
        numText = findViewById(R.id.num_tv);
        waterView = findViewById(R.id.water_view);
        waterView.setLayoutStyle(101);
        waterView.setDestroyPoint(200);
        waterView.setDrawablePosition(209);
        waterView.setImageRes(R.mipmap.get_zhidian);
        waterView.setClickListener(new WaterView.OnWaterClickListener() {
            @Override
            public void onWaterClick(View view, int position) {
                // The tapped drop is made unclickable before it is removed, so another tap on it
                // does not start a second claim for the same id.
                view.setClickable(false);
                waterView.removeWater(view);
                LogUtils.log("zyj", position + "");
                // The cast holds because fillWaterList adds only MyWater items.
                String id = ((MyWater) waterList.get(position)).getId();
                // The drop leaves the view before the server answers; the drop list is not
                // reloaded after the claim, only the balance.
                receiveZhidian(id);
            }
        });
        backIv.setOnClickListener(this);
        exchangeZhidouIv.setOnClickListener(this);
        zhishiTaskIv.setOnClickListener(this);
        zhidianRaidersIv.setOnClickListener(this);
        myZhidianLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLowBack:
                finish();
                break;
            case R.id.exchange_zhidou_tv:
                if (zhidianInfo != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("count",zhidianInfo.getUsableZhiDot());
                    bundle.putString("id",zhidianId);
                    ActivityJumper.jump(mContext, ZhidianExchangeActivity.class,bundle,false);
                }

                break;
            case R.id.zhishi_task_tv:
                // The task list is fetched again on every tap and shown only after a successful
                // response.
                loadTaskList();
                break;
            case R.id.zhidian_raiders_tv:
                ActivityJumper.jump(mContext, ZhidianRaidersActivity.class,false);
                break;
            case R.id.my_zhidian_ll:
                if (zhidianInfo != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("count",zhidianInfo.getUsableZhiDot());
                    bundle.putString("id",zhidianInfo.getId());
                    ActivityJumper.jump(mContext, MyZhidianActivity.class,bundle,false);
                }

                break;
        }
    }


    private void loadTaskList() {
        LoadingHelper.showLoading(mContext);

        HttpRequestBuilder.get().url(coreManager.getConfig().taskListUrl).build().execute(new ArrayCallback<TaskBean>(TaskBean.class) {
            @Override
            public void onResponse(ArrayResult<TaskBean> result) {
                // The loading indicator is dismissed on both paths, before the result is checked.
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    showTaskDialog(result.getData());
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
     * Called from loadData and again after each successful claim. It sends status "0" and no
     * paging parameters, and reads only the balance and id from the response.
     */
    private void loadZhidianInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("status", "0");
        HttpRequestBuilder.get().url(coreManager.getConfig().zhidianInfoUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (Result.checkSuccess(mContext, result)) {
                    String string = result.getData();
                    zhidianInfo = (MyZhidianInfoBean) JsonUtils.parseObject(string, MyZhidianInfoBean.class);
                    if (zhidianInfo != null) {
                        zhidianId= zhidianInfo.getId();
                        // The usable balance is a String, so setText shows it as the server sent
                        // it.
                        numText.setText(zhidianInfo.getUsableZhiDot());
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    private void loadCanGetList() {
        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpRequestBuilder.get().url(coreManager.getConfig().canReceiveZhidianUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(mContext, result)) {
                    CanGetZhiDianBean bean = (CanGetZhiDianBean) JsonUtils.parseObject(result.getData(), CanGetZhiDianBean.class);
                    // Cleared before refilling, so drops from an earlier load never linger next to
                    // new ones.
                    waterList.clear();
                    fillWaterList(bean);
                    // Set even when empty, so the view never keeps drops that waterList no longer
                    // holds.
                    waterView.setWaters(waterList);


                }

            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    private void receiveZhidian(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("id", id);
        HttpRequestBuilder.post().url(coreManager.getConfig().receiveZhidianUrl).params(params).build().execute(new ObjectCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (Result.checkSuccess(mContext, result)) {
                    loadZhidianInfo();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    private void fillWaterList(CanGetZhiDianBean bean){
        // The bean and its receive list are read without null checks, so both must be present in a
        // successful response.
        List<CanGetZhiDianBean.ZhiDotReceiveListBean> list = bean.getZhiDotReceiveList();
        for (CanGetZhiDianBean.ZhiDotReceiveListBean zhiDianBean :list){
            // For example, an entry with zhiDotNum 5, taskName "Sign in" and id "a1" becomes
            // MyWater("5", "Sign in", "a1"). The id is later sent to receiveZhidian.
            waterList.add(new MyWater(String.valueOf(zhiDianBean.getZhiDotNum()),zhiDianBean.getTaskName(),zhiDianBean.getId()));
        }

    }

    public void showTaskDialog(List<TaskBean> tasks) {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);

        // The dialog is shown before its window is configured. Width, gravity and content are then
        // applied to the live window.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, so with bottom gravity the dialog sits as a sheet across the bottom
        // edge.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels * 1;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_task_list);

        ImageView closeIv = window.findViewById(R.id.closeIv);

        ListView coinList = window.findViewById(R.id.lv_coins);
        coinList.setAdapter(new TaskAdapter(mContext, tasks));
        coinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The dialog is dismissed before navigating. SkipHelper picks the destination from
                // the task's skip index.
                SkipHelper.skipTo(tasks.get(position).getSkipIndex(), MyKnowledgeActivity.this,false);
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
