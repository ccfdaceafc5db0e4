/*
 * A vertical list of members showing an avatar, a nickname and a divider, built on
 * SwipeRecyclerView. setData replaces the list and redraws it. A scroll listener calls the
 * caller's onLoadMore whenever scrolling stops with the last row visible, if paging is enabled.
 * Row taps go through ClickGuard and then to the click listener with the adapter position.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.mall.bean.Member;
import com.sk.weichat.view.ClickGuard;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MemberListView extends SwipeRecyclerView {
    private List<Member> memberList = new ArrayList<>();
    private MemberAdapter adapter;
    private Context context;

    public MemberListView(Context context) {
        super(context);
        init(context, null);
    }

    public MemberListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MemberListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        // The scroll listener casts to LinearLayoutManager, so any replacement layout manager must
        // keep that type.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Gives the last row that is at least partly on screen. When there are no
                    // rows, this is -1 (RecyclerView.NO_POSITION).
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // 判断是否滚动到底部
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                        // needPull lets the caller stop paging. Each idle stop at the bottom
                        // triggers another request.
                        if (needPull && refreshListener != null) {
                            refreshListener.onLoadMore();
                        }

                    }
                }
            }
        });

        adapter = new MemberAdapter();
        setAdapter(adapter);
    }

    public void setData(List<Member> memberList) {
        // Keeps the caller's list by reference. A null list becomes an empty one, so getItemCount
        // returns 0.
        this.memberList = memberList;
        if (this.memberList == null) {
            this.memberList = new ArrayList<>();
        }
        adapter.notifyDataSetChanged();
    }

    private MemberLoadMoreListener refreshListener;

    public interface MemberLoadMoreListener {
        void onLoadMore();
    }

    private OnMemberClickListener clickListener;

    public interface OnMemberClickListener {
        void onMemberClick(int position);
    }

    public void setRefreshListener(MemberLoadMoreListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setClickListener(OnMemberClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private boolean needPull = true;

    public void setNeedPull(boolean needPull) {
        this.needPull = needPull;
    }

    class MemberAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
            MemberViewHolder holder = (MemberViewHolder) arg0;
            bindMember(holder, arg1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            return createMemberHolder(arg0, arg1);
        }

        public MemberViewHolder createMemberHolder(ViewGroup parent, int arg1) {
            View itemView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.mall_item_relation_member, parent, false);
            MemberViewHolder holder = new MemberViewHolder(itemView);
            return holder;
        }

        public void bindMember(MemberViewHolder holder, final int position) {
            Member relationMember = memberList.get(position);
            // Both the nickname and the user id are passed to the avatar loader along with the
            // image view.
            ImageLoader.getInstance().displayAvatar(relationMember.getNickname(), relationMember.getUserId(), holder.headImage, true);
            holder.nameView.setText(relationMember.getNickname());
            // The position captured at bind time is what onMemberClick receives.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
            // The first row has no divider, so dividers appear only between rows. Both branches
            // set visibility because recycled holders keep the previous state.
            if (position == 0)
                holder.dividerView.setVisibility(View.GONE);
            else
                holder.dividerView.setVisibility(View.VISIBLE);
        }

        private void onItemClick(int position, View v) {
            // Rapid repeated taps are ignored, so the listener fires once per burst.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (clickListener != null) {
                clickListener.onMemberClick(position);
            }
        }

        @Override
        public int getItemCount() {
            return memberList.size();
        }
    }


    /**
     * Static, so a holder keeps no reference to the enclosing list view.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView nameView;
        private View dividerView;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.ivHead);
            nameView = itemView.findViewById(R.id.tvName);
            dividerView = itemView.findViewById(R.id.vDivider);
        }
    }


    private void setHidden(boolean hide, View view) {
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
