/*
 * Lays out recharge packages as tiles, each showing a ZhiDot count and a price, and tracks which
 * tile is checked. The constructor derives a fixed tile width and margin from the screen, and
 * bindHolder applies them to every tile so that three fit across. A tap on a tile's parent layout
 * stores its position in checkedPosition and hands the view and position to the
 * RechargeClickListener. That stored position decides whether the checked or plain frame is drawn
 * the next time tiles are bound.
 */
package com.sk.weichat.ui.zhidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.mall.view.PriceDynamicSizeTextView;
import com.sk.weichat.ui.zhidian.bean.RechargeBean;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {
    private int checkedPosition;
    private Context context;
    private LayoutInflater inflater;
    private RechargeClickListener listener = null;
    private int selectedIndex;
    private List<RechargeBean.ZhiDotTopUpsBean> topUps;
    private int itemWidth = 0;
    private int itemMargin;
    private int unusedFlag = 0;

    public interface RechargeClickListener {
        void onItemClick(View view, int i);
    }

    public class RechargeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bgLayout;
        TextView numTv;
        LinearLayout parentLayout;
        PriceDynamicSizeTextView priceTv;

        public RechargeViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((RechargeViewHolder) holder, i);
    }

    public RechargeAdapter(Context context, List<RechargeBean.ZhiDotTopUpsBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.topUps = list;
        this.context = context;
        // 5dp margin, three items per row
        this.itemMargin = (int) ((context.getResources().getDisplayMetrics().density * 5.0f) + 0.5f);
        // Converts 5dp to pixels, adding 0.5 before truncating so the result rounds, then divides
        // the screen width left after four margins by three. For density 3 and a 1080-pixel
        // screen, the margin is 15.5 truncated to 15 and the width is (1080 - 60) / 3 = 340.
        this.itemWidth = (context.getResources().getDisplayMetrics().widthPixels - (this.itemMargin * 4)) / 3;
    }

    @Override
    public int getItemCount() {
        return this.topUps.size();
    }

    public RechargeViewHolder createHolder(ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.item_zhidian_recharge, viewGroup, false);
        RechargeViewHolder rechargeViewHolder = new RechargeViewHolder(inflate);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.parent_ll);
        rechargeViewHolder.numTv = (TextView) inflate.findViewById(R.id.zhidian_num_tv);
        rechargeViewHolder.priceTv = (PriceDynamicSizeTextView) inflate.findViewById(R.id.tvPrice);
        rechargeViewHolder.bgLayout = (LinearLayout) inflate.findViewById(R.id.bg_ll);
        rechargeViewHolder.parentLayout = linearLayout;
        return rechargeViewHolder;
    }

    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public void setClickListener(RechargeClickListener rechargeClickListener) {
        this.listener = rechargeClickListener;
    }

    public void bindHolder(final RechargeViewHolder rechargeViewHolder, final int i) {
        // Every bind rewrites the width and the top and left margins, so a recycled tile never
        // keeps another tile's size. The cast requires bg_ll to sit inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rechargeViewHolder.bgLayout.getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.topMargin = this.itemMargin;
        layoutParams.leftMargin = this.itemMargin;
        rechargeViewHolder.bgLayout.setLayoutParams(layoutParams);
        RechargeBean.ZhiDotTopUpsBean zhiDotTopUpsBean = this.topUps.get(i);
        if (zhiDotTopUpsBean != null) {
            // Count and price go through String.valueOf so that setText treats them as text and
            // not as a resource id.
            rechargeViewHolder.numTv.setText(String.valueOf(zhiDotTopUpsBean.getZhiDotCount()));
            rechargeViewHolder.priceTv.setText(String.valueOf(zhiDotTopUpsBean.getMoney()));
        }
        // checkedPosition starts at the int default of 0, so the first tile shows the checked
        // frame until another one is tapped.
        if (i == this.checkedPosition) {
            rechargeViewHolder.parentLayout.setBackgroundResource(R.mipmap.recharge_check);
        } else {
            rechargeViewHolder.parentLayout.setBackgroundResource(R.mipmap.rechare_frame);
        }
        rechargeViewHolder.itemView.setTag(Integer.valueOf(i));
        // The handler captures the bound position i. It calls the listener with no null check, so
        // setClickListener has to be called before a tile can be tapped. The tap only records
        // checkedPosition, and frames change when tiles are next bound.
        rechargeViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RechargeAdapter.this.checkedPosition = i;
                RechargeAdapter.this.listener.onItemClick(view, i);
            }
        });
    }

    private void setViewWidth(View view, int i, int i2) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = i - 2;
        view.setLayoutParams(layoutParams);
    }
}
