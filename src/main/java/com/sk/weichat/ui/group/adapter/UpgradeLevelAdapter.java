/*
 * Shows upgrade levels as square cards in a two-column grid and forwards taps to an
 * OnLevelClickListener with the card's position. The constructor works out a card width from the
 * screen width. bindHolder applies that width along with the margins, then fills the texts from
 * the LevelBean at that position. The levels list is held by reference, so the owner can fill it
 * after construction and then call notifyDataSetChanged.
 */
package com.sk.weichat.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.ui.group.Bean.UpGradeBean;
import com.sk.weichat.ui.tool.ButtonHelper;

import java.util.List;

public class UpgradeLevelAdapter extends RecyclerView.Adapter {
    private Context context;

    private int itemWidth = 0;  // item宽度，正好填充满屏幕
    private int itemMargin; // item外边距

    private OnLevelClickListener listener = null;
    private int bgSize = 0;
    private int gridColumns;
    private List<UpGradeBean.LevelBean> levels;
    private LayoutInflater inflater;

    public UpgradeLevelAdapter(Context context, List<UpGradeBean.LevelBean> levels) {
        inflater = LayoutInflater.from(context);
        this.levels = levels;
        this.context = context;
        // 根据屏幕宽度和margin计算item的宽高，每行两个
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The margin is 5dp converted to pixels and rounded, and the width halves what is left
        // after four margins. For example, 1080px wide at density 3 gives a margin of 15 and a
        // width of (1080 - 60) / 2 = 510.
        itemMargin = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
        itemWidth = (screenWidth - 4 * itemMargin) / 2;
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    public LevelViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_upgrade, parent, false);
        LevelViewHolder holder = new LevelViewHolder(view);

        holder.crowdTv = (TextView) view.findViewById(R.id.crowd_tv);
        holder.groupNumberTv = (TextView) view.findViewById(R.id.upgrade_group_number_tv);
        holder.payTv = (TextView) view.findViewById(R.id.pay_tv);
        holder.upgradeBtn = (Button) view.findViewById(R.id.upgrade_btn);
        holder.bgLayout = (LinearLayout) view.findViewById(R.id.bg_ll);

        // bgSize is still 0 here; bindHolder overwrites this width with itemWidth on every bind.
        setItemWidth(holder.bgLayout, bgSize, bgSize);

        ButtonHelper.applyStyle(context, (View) holder.upgradeBtn);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LevelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LevelViewHolder holder = inflateHolder(parent, viewType);
        return holder;
    }

    public void setGridColumns(int gridColumns) {
        this.gridColumns = gridColumns;
    }

    public void setOnLevelClickListener(OnLevelClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(LevelViewHolder holder, int position) {
        // The card is made square, itemWidth on each side, with left and top margins of
        // itemMargin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bgLayout.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;
        params.leftMargin = itemMargin;
        params.topMargin = itemMargin;
        holder.bgLayout.setLayoutParams(params);
        UpGradeBean.LevelBean levelBean = levels.get(position);
        // For a null entry the recycled holder keeps its previous texts, but the click listeners
        // are still set.
        if (levelBean != null) {
            holder.crowdTv.setText(levelBean.getGroupnum());
            String numberUpGrade = context.getString(R.string.upgrade_group_number);
            holder.groupNumberTv.setText(String.format(numberUpGrade, levelBean.getGroupnum()));
            holder.payTv.setText(levelBean.getMoney());

        }
        holder.itemView.setTag(position);
        // Both listeners capture position at bind time and call listener directly, so
        // setOnLevelClickListener must be called before any card can be tapped.
        holder.upgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpgradeClick(v, position);
            }
        });


        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLevelClick(v,position);
            }
        });
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder {

        TextView crowdTv;
        TextView groupNumberTv;
        TextView payTv;
        Button upgradeBtn;
        LinearLayout bgLayout;
        View extraView;

        public LevelViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void setItemWidth(View v, int width, int height) {
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) v.getLayoutParams();
        l.width = width - 2;
        v.setLayoutParams(l);
    }

    /**
     * The upgrade button reports through onUpgradeClick, and a tap on the card's background layout
     * reports through onLevelClick.
     */
    public interface OnLevelClickListener {
        void onUpgradeClick(View v, int pos);

        void onLevelClick(View view,int pos);
    }
}
