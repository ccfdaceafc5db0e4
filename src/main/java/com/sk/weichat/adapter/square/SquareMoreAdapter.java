/*
 * Supplies a header row that shows a section title with a "more" control, and reports taps on that
 * control together with the title. The listener is read when the tap happens, so it may be set
 * after the row is bound.
 */
package com.sk.weichat.adapter.square;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.adapter.base.LoadMoreAdapter;

public class SquareMoreAdapter extends LoadMoreAdapter {

    private String title;
    private OnMoreClickListener listener;

    public SquareMoreAdapter(Context context, String title, int itemCount) {
        super(context, R.layout.item_square_more, new LinearLayoutHelper(), itemCount);
        this.title = title;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof BaseViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            // The same title is shown here and passed to the listener, which lets one listener
            // tell sections apart.
            viewHolder.setText(R.id.name_text, title);
            View moreView = viewHolder.findView(R.id.more_text);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If no listener is set, taps on the more control do nothing.
                    if (listener != null) {
                        listener.onMoreClick(view, title);
                    }
                }
            });
        }
    }

    public interface OnMoreClickListener {
        void onMoreClick(View view, String title);
    }

    public void setListener(OnMoreClickListener listener) {
        this.listener = listener;
    }
}
