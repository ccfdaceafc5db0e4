/*
 * Shows a list of margin notices built locally from five fixed entries rather than fetched.
 * onCreate first runs setupTitleBar, which also looks up the list view, and then loadNotifies,
 * which builds the entries and attaches MarginNotifyAdapter. That order matters, because
 * loadNotifies uses the list view found in setupTitleBar.
 */
package com.sk.weichat.mall.business.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.mall.bean.MarginNotifyVo;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.CommonAdapter;
import com.sk.weichat.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MarginNotifyActivity extends BaseActivity {
    private ListView notifyListView;
    private List<MarginNotifyVo> notifyList = new ArrayList<>();
    private MarginNotifyAdapter adapter;

    public static void start(Context mContext) {
        Intent starter = new Intent(mContext, MarginNotifyActivity.class);
        mContext.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_notify);
        setupTitleBar();
        loadNotifies();
    }

    private void setupTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        TextView mTitleTV = (TextView) findViewById(R.id.tv_title_center);
        mTitleTV.setText("通知");
    // The list view is found here rather than in loadNotifies, so this method must run before any
    // code touches notifyListView.
    notifyListView = (ListView) findViewById(R.id.notify_listView);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadNotifies(){
        for (int i = 0; i < 5; i++) {
            // The loop index is appended to the time text, so i = 0 gives "昨天 13:10" and i = 4
            // gives "昨天 13:14". The title and message are the same for every row.
            notifyList.add(new MarginNotifyVo("昨天 13:1"+i,"保证金通知","尊敬的用户，您申请解冻保证金已审核通过，金额将退回至钱包余额，请注意查看！"));
        }
        adapter = new MarginNotifyAdapter(this,notifyList);
        notifyListView.setAdapter(adapter);
    }

    class MarginNotifyAdapter extends CommonAdapter<MarginNotifyVo>{
        MarginNotifyAdapter(Context ctx,List<MarginNotifyVo> list){
            super(ctx,list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent,
                    R.layout.item_margin_notify, position);
            TextView time_tv = holder.getView(R.id.tv_time);
            TextView notify_tv = holder.getView(R.id.tv_notify);
            TextView msg_tv = holder.getView(R.id.tv_notify_msg);
            // Each row's three text views read time, title and message from the item at the same
            // position.
            time_tv.setText(mList.get(position).getTime());
            notify_tv.setText(mList.get(position).getNotify());
            msg_tv.setText(mList.get(position).getMsg());

            return holder.getConvertView();
        }
    }
}
