/*
 * Lays out short-video posts as tiles with a cover, an optional caption and a praise count, and
 * opens the full player when a tile is tapped. The cover comes from the post's first original
 * image, or from a thumbnail of its first video when that image URL is empty. A tap hands the
 * whole list to the player through a sticky EventBus event and passes the tapped index in the
 * launch intent.
 */
package com.sk.weichat.adapter.square;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.adapter.base.BaseViewHolder;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.holder.PublicMessageListHolder;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.ImageLoader2;
import com.sk.weichat.ui.trill.TriListActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShortVideoAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<PublicMessage> videos;

    public ShortVideoAdapter(Context context, List<PublicMessage> videos) {
        this.context = context;
        this.videos = videos;
    }

    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_square_short_video, parent, false);
        return new BaseViewHolder(view);
    }

    public void bindVideo(BaseViewHolder holder, final int position) {
        TextView countText = (TextView) holder.findView(R.id.tv_count);
        ImageView iconImage = (ImageView) holder.findView(R.id.icon_image);
        final TextView detailText = (TextView) holder.findView(R.id.short_video_detail);
        RoundedImageView photoImage = (RoundedImageView) holder.findView(R.id.photo_image);
        PublicMessage videoBean = videos.get(position);
        String url = videoBean.getFirstImageOriginal();
        // A post with no image URL, such as a video-only post, falls back to a thumbnail taken
        // from its first video.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayVideoThumb(videoBean.getFirstVideo(), photoImage);
        } else {
            ImageLoader2.loadImage(this.context, url, R.drawable.default_gray,
                    R.drawable.default_gray, photoImage);
        }
        String detailStr = TextUtils.isEmpty(videoBean.getBody().getText()) ? "" : videoBean.getBody().getText();
        // Posts without text hide the caption view; because views are recycled, the other branch
        // has to set it visible again.
        if (TextUtils.isEmpty(detailStr)) {
            detailText.setVisibility(View.GONE);
        } else {
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(detailStr);
        }
        // The praise count shows as plain digits, so 12 becomes "12".
        countText.setText(String.valueOf(videoBean.getPraise()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the position captured at bind time, so the player opens at the index
                // this tile had when it was last bound.
                openPlayer(position);
            }
        });
    }

    private void openPlayer(final int position) {
        // The event is posted sticky before the activity starts, so the player can still receive
        // the list when it registers with EventBus after launch.
        PublicMessageListHolder holder = new PublicMessageListHolder(videos);
        EventBus.getDefault().postSticky(holder);
        Intent intent = new Intent(context, TriListActivity.class);
        // Only position changes from one tap to the next; the other extras are fixed values.
        intent.putExtra("position", position);
        intent.putExtra("pagerIndex", "0");
        intent.putExtra("tab_name", "推荐");
        intent.putExtra("tab_lable", "0");
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindVideo(holder, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }
}
