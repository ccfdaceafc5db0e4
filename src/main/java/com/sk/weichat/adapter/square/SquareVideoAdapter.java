/*
 * Fills video tiles with bundled cover images and opens the live screen when any tile is tapped.
 * The cover for each tile comes from a fixed array by position, not from the URL list.
 */
package com.sk.weichat.adapter.square;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.adapter.base.LoadMoreAdapter;
import com.sk.weichat.ui.live.LiveActivity;

import java.util.List;

public class SquareVideoAdapter extends LoadMoreAdapter {

    private List<String> videoUrls;
    private Context context;
    /**
     * There are four bundled covers, and binding indexes this array by position, so only positions
     * 0 to 3 can be served.
     */
    private int[] covers = new int[]{
            R.mipmap.image_video_1, R.mipmap.image_video_2, R.mipmap.image_video_3, R.mipmap.image_video_4
    };

    public SquareVideoAdapter(Context context, LayoutHelper layoutHelper, List<String> videoUrls, int itemCount) {
        super(context, R.layout.item_square_video, layoutHelper, itemCount);
        this.videoUrls = videoUrls;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            RoundedImageView roundedImageView = (RoundedImageView) viewHolder.findView(R.id.video_image);
            TextView clickText = (TextView) viewHolder.findView(R.id.click_text);
            TextView titleText = (TextView) viewHolder.findView(R.id.title_text);
            TextView zanText = (TextView) viewHolder.findView(R.id.zan_text);
            TextView videoText = (TextView) viewHolder.findView(R.id.video_text);
            // Position picks the cover directly, so position 2 shows image_video_3.
            roundedImageView.setImageResource(covers[position]);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries no extras, so every tile opens the same live screen.
                    Intent liveIntent = new Intent(context, LiveActivity.class);
                    context.startActivity(liveIntent);
                }
            });
        }
    }

}
