/*
 * Shows a list of RaidersBean rows in a RecyclerView, each row giving a task name, its reward
 * count and an explanation. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder. createHolder inflates item_zhidian_raiders and caches its views in a
 * RaidersViewHolder, and bindHolder fills them by position. Rows alternate between two background
 * colors by index.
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
import com.sk.weichat.ui.zhidian.bean.RaidersBean;

import java.util.ArrayList;
import java.util.List;

public class RaidersAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private RaidersItemClickListener listener;
    private List<RaidersBean> raiders = new ArrayList<>();
    private int selectedPosition;

    public interface RaidersItemClickListener {
        void onItemClick(int i);
    }

    public class RaidersViewHolder extends RecyclerView.ViewHolder {
        LinearLayout backgroundLayout;
        TextView detailedTv;
        TextView rewardTv;
        TextView sourceTv;

        public RaidersViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((RaidersViewHolder) holder, i);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so item count and binding read it
     * directly and later changes by the caller show up after a notify call.
     */
    public RaidersAdapter(Context context, List<RaidersBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.raiders = list;
        this.context = context;
    }

    public void setClickListener(RaidersItemClickListener raidersItemClickListener) {
        this.listener = raidersItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.raiders.size();
    }

    /**
     * Looks up the four views once per holder, so binding, which runs on every scroll, does not
     * repeat the findViewById calls.
     */
    public RaidersViewHolder createHolder(ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.item_zhidian_raiders, viewGroup, false);
        RaidersViewHolder raidersViewHolder = new RaidersViewHolder(inflate);
        raidersViewHolder.sourceTv = (TextView) inflate.findViewById(R.id.source_tv);
        raidersViewHolder.rewardTv = (TextView) inflate.findViewById(R.id.reward_tv);
        raidersViewHolder.detailedTv = (TextView) inflate.findViewById(R.id.detailed_tv);
        raidersViewHolder.backgroundLayout = (LinearLayout) inflate.findViewById(R.id.llBackGround);
        return raidersViewHolder;
    }

    public void bindHolder(RaidersViewHolder raidersViewHolder, int i) {
        // alternate row background colors
        if (i % 2 == 0) {
            raidersViewHolder.backgroundLayout.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        } else {
            raidersViewHolder.backgroundLayout.setBackgroundColor(this.context.getResources().getColor(R.color.color_ECF7FF));
        }
        RaidersBean raidersBean = this.raiders.get(i);
        // A null bean leaves the three text views with whatever a recycled holder last showed.
        if (raidersBean != null) {
            raidersViewHolder.sourceTv.setText(raidersBean.getTaskName());
            // The reward number goes through String.valueOf because setText with a bare int would
            // be taken as a string resource id.
            raidersViewHolder.rewardTv.setText(String.valueOf(raidersBean.getZhiDotNum()));
            raidersViewHolder.detailedTv.setText(raidersBean.getExplain());
        }
    }
}
