/*
 * Supplies one LoadMoreAdapter cell that hosts a nested horizontal grid, filled either with
 * short-video tiles or with user entries. Each update method swaps the backing list and the
 * reported item count together, then redraws everything. On each bind the cell builds a fresh
 * GridLayoutManager and a fresh inner adapter, choosing ShortVideoAdapter whenever messages is
 * non-null and UserAdapter otherwise.
 */
package com.sk.weichat.adapter.square;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.adapter.base.LoadMoreAdapter;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.ApiConfig;

import java.util.List;

public class PublicNumberAdapter extends LoadMoreAdapter {

    private List<User> users;
    private Context context;
    private List<PublicMessage> messages;
    private int spanCount;
    /**
     * getItemCount reports this count, not the count given to the base class, and both update
     * methods overwrite it.
     */
    private int itemCount;
    private ApiConfig session;

    /**
     * This leaves messages as it is, so the new user list shows only once messages is null.
     */
    public void updateUsers(List<User> users, int itemCount) {
        this.users = users;
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    public void updateMessages(List<PublicMessage> messages, int itemCount) {
        this.messages = messages;
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    public PublicNumberAdapter(Context context, List<User> users, ApiConfig session, List<PublicMessage> messages, int spanCount, int itemCount) {
        super(context, R.layout.item_square_public_number_recycler, new LinearLayoutHelper(), itemCount);
        this.spanCount = spanCount;
        this.messages = messages;
        this.itemCount = itemCount;
        this.context = context;
        this.users = users;
        this.session = session;
    }

    @Override
    public void setLoadState(int loadState) {
        super.setLoadState(loadState);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof BaseViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            viewHolder.findView(R.id.ll_item_bg).setBackgroundColor(Color.TRANSPARENT);
            RecyclerView recyclerView = (RecyclerView) viewHolder.findView(R.id.recyclerView);
            // In a horizontal GridLayoutManager the span count sets the number of rows, so with
            // spanCount 2 the items fill two rows and scroll sideways.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
            gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(gridLayoutManager);

            // Messages take priority: any non-null list, even an empty one, selects the video grid
            // and the users are not shown.
            if (messages != null) {
                recyclerView.setAdapter(new ShortVideoAdapter(context, messages));
            } else {
                recyclerView.setAdapter(new UserAdapter(context, users, session));
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
