/*
 * Shows the signed-in user's red packet history, switching between received and sent records with
 * a radio group and paging through them 30 at a time. Later loads go through onTypeChanged, which
 * maps the checked button to a record type and its URL, and then loadRecords, which replaces or
 * appends adapter data depending on pageIndex. pageIndex is shared by the radio group, refresh and
 * load-more: a type switch or refresh resets it to 0, and load-more advances it. After each
 * successful load, the count and money summaries are recomputed from everything the adapter holds.
 */
package com.sk.weichat.ui.me.fansredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.RedPacketRecordAdapter;
import com.sk.weichat.bean.redpacket.RedPacketRecordItem;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import okhttp3.Call;

public class MyRedPacketRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Record types handed to the adapter and used to pick the summary text. TYPE_RECEIVE is what
     * onCreate loads first.
     */
    public static final int TYPE_RECEIVE = 1;
    public static final int TYPE_SEND = 2;

    private RadioGroup typeRadioGroup;
    private TextView countText;
    private TextView moneyText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recordListView;
    private RedPacketRecordAdapter adapter;

    private int pageIndex = 0;


    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, MyRedPacketRecordActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red_packet_record);
        // This override also runs the base initViews with the title, then wires this screen's
        // views. It must run before loadRecords, whose callback writes to the adapter, list and
        // summary fields set here.
        initViews(getString(R.string.red_packet_history));

        // Loads received records directly instead of through onTypeChanged, so the first screen
        // shows page 0 of the receive type whichever button is checked.
        loadRecords(TYPE_RECEIVE, coreManager.getConfig().receivedRecordUrl);
    }

    @Override
    protected void initViews(String title) {
        super.initViews(title);

        RoundedImageView imageView = findViewById(R.id.ivHead);
        // The header avatar is always the current user's, whichever record type is listed.
        ImageLoader.getInstance().displayAvatar(coreManager.getSelf().getUserId(), imageView);
        typeRadioGroup = findViewById(R.id.typeRadioGroup);
        typeRadioGroup.setOnCheckedChangeListener(this);

        countText = findViewById(R.id.tvRedNum);
        moneyText = findViewById(R.id.tvMoney);

        refreshLayout = findViewById(R.id.refreshLayout);

        recordListView = findViewById(R.id.recordListView);
        recordListView.setLayoutManager(new LinearLayoutManager(mContext));
        recordListView.setAdapter(adapter = new RedPacketRecordAdapter());

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                pageIndex = 0;
                // Refresh and load-more reload whichever type button is currently checked, using
                // the pageIndex just set.
                onTypeChanged(typeRadioGroup.getCheckedRadioButtonId());
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                pageIndex++;
                onTypeChanged(typeRadioGroup.getCheckedRadioButtonId());
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A type switch restarts at the first page, so the new type's records replace the old list
        // instead of being appended to it.
        pageIndex = 0;
        onTypeChanged(checkedId);
    }

    private void onTypeChanged(int checkedId) {
        // An id matching neither button falls through the switch and sends no request.
        switch (checkedId) {
            case R.id.rbReceive:
                loadRecords(TYPE_RECEIVE, coreManager.getConfig().receivedRecordUrl);
                break;
            case R.id.rbSend:
                loadRecords(TYPE_SEND, coreManager.getConfig().sentRecordUrl);
                break;
        }
    }

    private void loadRecords(int type, String url) {
        HttpRequestBuilder.get()
                .url(url)
                .params("pageIndex", String.valueOf(pageIndex))
                .params("pageSize", "30")
                .build()
                .execute(new ArrayCallback<RedPacketRecordItem>(RedPacketRecordItem.class) {
                    @Override
                    public void onResponse(ArrayResult<RedPacketRecordItem> result) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (ArrayResult.checkSuccess(mContext, result)) {
                            // Page 0 replaces the list and scrolls back to the top. This matters
                            // after a type switch, when the previous list may have been scrolled
                            // down.
                            if (pageIndex == 0) {
                                adapter.setData(type, result.getData());
                                recordListView.smoothScrollToPosition(0);
                            } else {
                                adapter.addData(type, result.getData());
                            }
                            // The count comes from the adapter's total item count, not the page
                            // size. After page 0 with 30 items and page 1 with 12, the text shows
                            // 42. Received and sent records use different string resources.
                            if (type == TYPE_RECEIVE) {
                                String rec = getString(R.string.all_red_packet_count);
                                countText.setText(String.format(rec, adapter.getItemCount()));
                            } else if (type == TYPE_SEND) {
                                String send = getString(R.string.all_receive_red_packet_count);
                                countText.setText(String.format(send, adapter.getItemCount()));
                            }
                            // The money text is read from the adapter, so it covers every loaded
                            // page of the current type.
                            moneyText.setText(adapter.getTotalMoney());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A failed load-more rolls pageIndex back so the same page is requested on
                        // the next attempt; page 0 stays at 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        ToastUtil.showError(mContext);
                    }
                });
    }
}
