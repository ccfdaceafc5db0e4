/*
 * Shows one fan red packet's details: the sender's avatar and name, the greeting, and a
 * claimed-versus-total summary, followed by the list of who has claimed it. The packet arrives as
 * a Serializable extra set by start. onCreate reads it, builds the views, fills the header from
 * that bean, and only then requests the claim list. That order matters because the request reads
 * the bean's id and fills the adapter created in initView. A record link at the bottom opens the
 * user's own red packet history.
 */
package com.sk.weichat.ui.me.fansredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.adapter.RedPacketReceiveAdapter;
import com.sk.weichat.bean.FansRedPacketBean;
import com.sk.weichat.bean.RedPacketReceiveInfoBean;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.money.MoneyFormatter;
import com.sk.weichat.view.MergerStatus;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.List;

import okhttp3.Call;

public class FansRedPacketInfoActivity extends BaseActivity {

    /**
     * Extra key shared by start and onCreate; both must use this same constant for the bean to be
     * found again.
     */
    private static final String RED_PACKET_BEAN = "FansRedPacketBean";

    private FansRedPacketBean redPacketBean;
    private RoundedImageView headImage;
    private TextView nameText;
    private TextView themeText;
    private TextView numberText;
    private RecyclerView receiveListView;
    private RedPacketReceiveAdapter adapter;

    public static void start(Context ctx, FansRedPacketBean redPacketBean) {
        Intent intent = new Intent(ctx, FansRedPacketInfoActivity.class);
        intent.putExtra(RED_PACKET_BEAN, redPacketBean);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_red_packet_info);

        // Precondition: callers go through start, because fillData and loadReceiveList read this
        // bean directly for the avatar, texts and request id.
        redPacketBean = (FansRedPacketBean) getIntent().getSerializableExtra(RED_PACKET_BEAN);
        initView();
        fillData();

        loadReceiveList();
    }

    private void initView() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        MergerStatus st = findViewById(R.id.mergerStatus);
        st.setBackgroundColor(getResources().getColor(R.color.transparent));

        headImage = findViewById(R.id.ivHead);
        nameText = findViewById(R.id.tvName);
        themeText = findViewById(R.id.tvThemeText);
        numberText = findViewById(R.id.tvNumber);
        receiveListView = findViewById(R.id.receiveListView);
        receiveListView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is kept in a field because the asynchronous claim-list callback replaces its
        // data later.
        receiveListView.setAdapter(adapter = new RedPacketReceiveAdapter());

        findViewById(R.id.tvSeeRecord).setOnClickListener(this::onSeeRecordClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSeeRecordClick(View v) {
        MyRedPacketRecordActivity.start(mContext);
    }

    private void fillData() {
        ImageLoader.getInstance().displayAvatar(redPacketBean.getUserId(), headImage);
        nameText.setText(redPacketBean.getUserName());
        themeText.setText(redPacketBean.getGreetings());
        // The format resource takes four arguments in this order: claimed count, total count,
        // formatted remaining amount and formatted total amount. Changing the order here without
        // changing the resource would put numbers in the wrong places.
        String format = getString(R.string.yilingqu_gongmoney);
        numberText.setText(String.format(format, redPacketBean.getReceiveCount(),
                redPacketBean.getCount(), MoneyFormatter.format(redPacketBean.getOver()),
                MoneyFormatter.format(redPacketBean.getMoney())));
    }

    /**
     * Shows a blocking loading indicator, then asks the server for this packet's claim list by id.
     * The indicator is dismissed on both the success and the error path, so it does not outlive
     * the request.
     */
    private void loadReceiveList() {
        LoadingHelper.showLoading(mContext);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().receiveListUrl)
                .params("id", redPacketBean.getId())
                .build()
                .execute(new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        if (ObjectResult.checkSuccess(mContext, result)) {
                            // The data field is itself a JSON string, and the claim entries sit
                            // under its other key as an array. They are parsed into beans and
                            // handed to the adapter as one full replacement. A failed check leaves
                            // the list as it was.
                            JSONObject object = JSON.parseObject(result.getData());
                            List<RedPacketReceiveInfoBean> data = JSON.parseArray(object.getString("other"),
                                    RedPacketReceiveInfoBean.class);
                            adapter.setData(data);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showError(mContext);
                    }
                });
    }
}
