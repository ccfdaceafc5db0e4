/*
 * Shows the delivery progress of one mall order. The caller passes an order id, express number,
 * express id, delivery status and product picture through start, and onCreate reads them back
 * before building the screen. initViews fills the header with the picture, express id and number,
 * and tints the sent, transit and signed steps with the theme color according to the status.
 * loadLogistics then fetches the tracking records from the order logistics URL and hands them to
 * TrackAdapter, which draws them as a vertical timeline with the first record highlighted. The
 * copy action puts the express number on the clipboard.
 */
package com.sk.weichat.mall.buyer.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.mall.bean.MyOrder;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewHolderUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单物流信息跟踪
 */
public class OrderTrackActivity extends BaseActivity {

    /**
     * Set once in onCreate from the intent extras and read later by initViews, onCopyClick and
     * loadLogistics; deliveryStatus is 0 when the extra is absent.
     */
    private String orderId;
    private ListView trackList;
    private TrackAdapter adapter;
    private String expressNo;
    private String expressId;
    private int deliveryStatus;
    private String productPic;

    /**
     * The extra keys written here must match the keys read in onCreate, including the lowercase
     * "deliverystatus". A mismatch would quietly give null strings or status 0.
     */
    public static void start(Context context, String orderId, String expressNo, String expressId, int deliveryStatus, String productPic) {
        Intent starter = new Intent(context, OrderTrackActivity.class);
        starter.putExtra("orderId", orderId);
        starter.putExtra("expressNo", expressNo);
        starter.putExtra("expressId", expressId);
        starter.putExtra("deliverystatus", deliveryStatus);
        starter.putExtra("productPic", productPic);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_track);
        orderId = getIntent().getStringExtra("orderId");
        expressNo = getIntent().getStringExtra("expressNo");
        expressId = getIntent().getStringExtra("expressId");
        deliveryStatus = getIntent().getIntExtra("deliverystatus", 0);
        productPic = getIntent().getStringExtra("productPic");
        // The extras are read before these calls because initViews and loadLogistics use the
        // fields. The views must also exist before the request, since its callback calls
        // adapter.setData.
        initTitleBar();
        initViews();
        loadLogistics();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.mall_order_track));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        trackList = findViewById(R.id.lvOrderTrack);
        adapter = new TrackAdapter();
        trackList.setAdapter(adapter);
        ImageView ivGoods = findViewById(R.id.ivGoods);
        // Without a picture URL the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(productPic)) {
            ImageLoader.getInstance().displayImage(productPic, ivGoods);
        }
        TextView tvName = findViewById(R.id.tvName);
        int mainColor = ThemeUtils.getInstance(mContext).getThemeColor();
        tvName.setTextColor(mainColor);
        tvName.setText(expressId);
        ((TextView) findViewById(R.id.tvNumber)).setText(expressNo);
        ((TextView) findViewById(R.id.tvCopy)).setOnClickListener(this::onCopyClick);

        // The sent step is always tinted. Transit is added for any nonzero status and signed only
        // for status 3, so status 0 shows one colored step and status 3 shows all three. Any other
        // nonzero value colors sent and transit.
        ImageViewCompat.setImageTintList(((ImageView) findViewById(R.id.ivDotSent)), ColorStateList.valueOf(mainColor));
        ((TextView) findViewById(R.id.tvSent)).setTextColor(mainColor);
        if (deliveryStatus != 0) {
            ImageViewCompat.setImageTintList(((ImageView) findViewById(R.id.ivDotTransit)), ColorStateList.valueOf(mainColor));
            ViewCompat.setBackgroundTintList(findViewById(R.id.vLineTransit), ColorStateList.valueOf(mainColor));
            ((TextView) findViewById(R.id.tvTransit)).setTextColor(mainColor);
        }
        if (deliveryStatus == 3) {
            ImageViewCompat.setImageTintList(((ImageView) findViewById(R.id.ivDotSigned)), ColorStateList.valueOf(mainColor));
            ViewCompat.setBackgroundTintList(findViewById(R.id.vLineSigned), ColorStateList.valueOf(mainColor));
            ((TextView) findViewById(R.id.tvSigned)).setTextColor(mainColor);
        }
    }

    private void onCopyClick(View view) {
        // The label "number" is only the clip description; the copied text is expressNo.
        ClipboardManager clipboardManager = ContextCompat.getSystemService(mContext, ClipboardManager.class);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("number", expressNo));
        ToastUtil.showToast(mContext, R.string.copy_success);
    }

    private void loadLogistics() {
        // The loading dialog is dismissed in both onResponse and onError, so every finished
        // request closes it.
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("expressNo", expressNo);
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().orderLogisticsUrl)
                .params(params)
                .build()
                .execute(new ArrayCallback<MyOrder.LogisticsInfoBean>(MyOrder.LogisticsInfoBean.class) {

                    @Override
                    public void onResponse(ArrayResult<MyOrder.LogisticsInfoBean> result) {
                        LoadingHelper.dismissLoading();
                        // If the result check fails, the adapter is left as it was, which on first
                        // load means an empty list.
                        if (Result.checkSuccess(mContext, result)) {
                            adapter.setData(result.getData());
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
     * Renders logistics records as timeline rows. It holds only the list given to setData and
     * reads it through getCount and getView.
     */
    class TrackAdapter extends BaseAdapter {

        private List<MyOrder.LogisticsInfoBean> items = new ArrayList<>();

        public void setData(List<MyOrder.LogisticsInfoBean> items) {
            // A null list is replaced by an empty one, so getCount and getView never dereference
            // null. Otherwise the caller's list is stored by reference, not copied.
            if (items == null) {
                items = new ArrayList<>();
            }
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_order_track, parent, false);
            }
            View vLine = ViewHolderUtil.get(convertView, R.id.vLine);
            ImageView ivDot = ViewHolderUtil.get(convertView, R.id.ivDot);
            TextView tvOrderTrackResult = ViewHolderUtil.get(convertView, R.id.tvOrderTrackResult);
            TextView tvOrderTrackTime = ViewHolderUtil.get(convertView, R.id.tvOrderTrackTime);
            // A null entry leaves the two texts as the recycled view had them, while the color and
            // line are still set below.
            MyOrder.LogisticsInfoBean track = items.get(position);
            if (track != null) {
                tvOrderTrackResult.setText(track.getStatus());
                tvOrderTrackTime.setText(track.getTime());
            }

            // 最新一条物流记录高亮显示
            int color;
            ThemeUtils colors = ThemeUtils.getInstance(convertView.getContext());
            // Both branches set the color because convertView may be a recycled row that was
            // earlier drawn at position 0.
            if (position == 0) {
                color = colors.getThemeColor();
            } else {
                color = convertView.getResources().getColor(R.color.text_grey);
            }
            ImageViewCompat.setImageTintList(ivDot, ColorStateList.valueOf(color));
            tvOrderTrackResult.setTextColor(color);
            tvOrderTrackTime.setTextColor(color);

            // The connecting line is hidden only under the last row. With 3 records, getCount() -
            // 1 is 2, so rows 0 and 1 show the line and row 2 does not. The else branch restores
            // the line on recycled views.
            if (position == getCount() - 1) {
                vLine.setVisibility(View.GONE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

}
