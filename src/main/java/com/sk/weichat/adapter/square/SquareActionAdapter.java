/*
 * Renders a grid of shortcut actions, each with a tinted icon, a label and a red-dot counter, and
 * runs the action's own callback when it is tapped. The base class receives spanCount as its item
 * count. The list can be replaced as a whole with updateActions, or one cell redrawn with
 * refreshItem, for example after its counter changes.
 */
package com.sk.weichat.adapter.square;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.adapter.base.LoadMoreAdapter;
import com.sk.weichat.bean.square.SquareActionItem;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.view.ClickGuard;

import java.util.List;

public class SquareActionAdapter extends LoadMoreAdapter {

    private List<SquareActionItem> actions;
    private Context context;
    private int spanCount;

    public SquareActionAdapter(Context context, int layoutResId, LayoutHelper layoutHelper, List<SquareActionItem> actions, int spanCount) {
        // spanCount is also the item count passed to LoadMoreAdapter, and actions.get(position)
        // needs an entry for every position the base class binds.
        super(context, layoutResId, layoutHelper, spanCount);
        this.actions = actions;
        this.context = context;
        this.spanCount = spanCount;
    }

    public void updateActions(List<SquareActionItem> actions) {
        this.actions = actions;
        notifyDataSetChanged();
    }

    /**
     * Redraws one cell so that a changed counter shows without rebinding the rest.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            ImageView actionImage = viewHolder.findView(R.id.ivActionImage);
            TextView reddotText = viewHolder.findView(R.id.tvNumber);
            TextView actionNameText = viewHolder.findView(R.id.tvActionName);
            SquareActionItem action = actions.get(position);
            actionImage.setImageResource(action.getImageRes());
            // Each icon gets the current theme colour as a filter, read again on every bind.
            actionImage.setColorFilter(ThemeUtils.getInstance(context).getThemeColor());
            actionNameText.setText(action.getTextRes());
            // ClickUtil.updateNumber sets the badge text view from the action's number.
            ClickUtil.updateNumber(reddotText, action.getNumber());
            // The listener is replaced on each bind, so a recycled view always runs the action now
            // at its position.
            viewHolder.itemView.setOnClickListener(view -> runAction(action, view));
        }
    }

    /**
     * It is static, so the click lambda holds no adapter reference. The callback runs only when
     * ClickGuard accepts the click.
     */
    private static void runAction(SquareActionItem action, View view) {
        if (!ClickGuard.isFastClick()) {
            action.onClickCallback.run();
        }
    }
}
