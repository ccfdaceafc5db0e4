/*
 * Lists plain strings as tappable rows on top of LoadMoreAdapter, which inflates each row from the
 * text item layout. Each bound row shows its string and forwards clicks, with the row position, to
 * an optional listener set through setOnItemClickListener.
 */
package com.sk.weichat.adapter.text;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.adapter.base.LoadMoreAdapter;

import java.util.List;

public class TextListAdapter extends LoadMoreAdapter {

    /**
     * Stored by reference; rows index into it by adapter position.
     */
    private List<String> items;

    private OnItemClickListener listener;
    private Context context;

    public TextListAdapter(Context context, LayoutHelper layoutHelper, List<String> items, int size) {
        // Each row is the text item's layout; LoadMoreAdapter adds the footer.
        super(context, R.layout.item_text_list, layoutHelper, size);
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The superclass bind runs first. Only BaseViewHolder rows are then filled here; other
        // holder types are left as the superclass made them.
        super.onBindViewHolder(holder, position);

        if (holder instanceof BaseViewHolder) {
            final BaseViewHolder viewHolder = (BaseViewHolder) holder;

            // Indexes items directly, so the position must lie within the list whenever the holder
            // is a BaseViewHolder.
            viewHolder.setText(R.id.set_manager_text, items.get(position));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a listener is set are ignored.
                    if(listener!=null){
                        // Reports the position captured when the row was bound.
                        listener.onItemClick(v,position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Callback for row taps, receiving the tapped view and its bound position.
     */
    public interface OnItemClickListener{
        public void onItemClick(View v,int position);
    }
}
