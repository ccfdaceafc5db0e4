/*
 * Lists group merge-application notifications and shows a single placeholder row when there are
 * none. Each notification is a ChatMessage whose content is JSON for a MergeMsgBean. setItems
 * replaces the list and refreshes the view, and item count and view type both switch on whether
 * the list has entries, which keeps the two consistent. Pending applications get an agree button
 * that opens MergeGroupApplyActivity with the whole message serialized to JSON; refused and agreed
 * ones show a plain status label.
 */
package com.sk.weichat.ui.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.MergeMsgBean;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.group.MergeGroupApplyActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupNotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 空视图
    private final int VIEW_TYPE_EMPTY = 0;
    // 数据条目
    private final int VIEW_TYPE_ITEM = 1;
    /**
     * Null until setItems is first called; getItemCount and getItemViewType treat null like an
     * empty list.
     */
    private List<ChatMessage> items;

    public void setItems(List<ChatMessage> items) {
        // A null argument becomes an empty list, so later reads see a non-null list.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether any items exist, not on position. With 0 items the
        // single row gets the empty type; with 3 items all three rows get the item type.
        if (items != null && items.size() > 0) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_EMPTY;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_item, parent, false);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_notify, parent, false);
            return new NotifyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            viewHolder.emptyText.setText(R.string.no_notify);
        } else if (holder instanceof NotifyViewHolder) {
            NotifyViewHolder viewHolder = (NotifyViewHolder) holder;

            ChatMessage message = items.get(position);
            // Each bind parses the message content again. The nickname, sender id, target name and
            // agree state all come from that parsed bean.
            MergeMsgBean mergeMsgBean = JSON.parseObject(message.getContent(), MergeMsgBean.class);
            ImageLoader.getInstance().displayAvatar(mergeMsgBean.getNickname(), mergeMsgBean.getFromUserId(), viewHolder.avatar, true);
            viewHolder.nameTv.setText(mergeMsgBean.getNickname());

            Context context = viewHolder.itemView.getContext();
            String mergeApply = context.getString(R.string.merge_group_apply);
            viewHolder.contentTv.setText(String.format(mergeApply, mergeMsgBean.getToUserName()));

            // The position is stored in the tag and read back on click, rather than captured in
            // the listener.
            viewHolder.actionBtn.setTag(position);
            // 0 means still pending and gets an active agree button; 1 and 2 show the refused and
            // agreed labels. Any other value leaves the button as it was last bound.
            switch (mergeMsgBean.getAgree()) {
                case 0:
                    viewHolder.actionBtn.setBackgroundResource(R.drawable.merge_group_agree_btn_bg);
                    viewHolder.actionBtn.setTextColor(context.getResources().getColor(R.color.color_007aff));
                    viewHolder.actionBtn.setText(R.string.agree);
                    viewHolder.actionBtn.setVisibility(View.VISIBLE);
                    viewHolder.actionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 读取控件tag，用于获取position
                            int pos = (int) v.getTag();
                            // 跳转申请详情页
                            MergeGroupApplyActivity.start(context, JSON.toJSONString(items.get(pos)));
                        }
                    });
                    break;
                case 1:
                    viewHolder.actionBtn.setBackgroundResource(R.color.transparent);
                    viewHolder.actionBtn.setTextColor(Color.parseColor("#A6A4B2"));
                    viewHolder.actionBtn.setText(R.string.sip_refused);
                    viewHolder.actionBtn.setVisibility(View.VISIBLE);
                    // The listener is cleared because holders are recycled: a row bound earlier in
                    // the pending state would otherwise keep opening the apply screen.
                    viewHolder.actionBtn.setOnClickListener(null);
                    break;
                case 2:
                    viewHolder.actionBtn.setBackgroundResource(R.color.transparent);
                    viewHolder.actionBtn.setTextColor(Color.parseColor("#A6A4B2"));
                    viewHolder.actionBtn.setText(R.string.agreed);
                    viewHolder.actionBtn.setVisibility(View.VISIBLE);
                    viewHolder.actionBtn.setOnClickListener(null);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder row can be drawn.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 1;
    }

    class NotifyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;
        private TextView nameTv;

        private TextView contentTv;
        private TextView actionBtn;

        NotifyViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.ivHead);
            nameTv = view.findViewById(R.id.tvName);

            contentTv = view.findViewById(R.id.tvText);
            actionBtn = view.findViewById(R.id.tvStatus);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        EmptyViewHolder(View view) {
            super(view);
            emptyText = view.findViewById(R.id.tvNoData);
        }
    }
}
