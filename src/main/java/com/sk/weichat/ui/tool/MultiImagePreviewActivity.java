/*
 * Shows a list of image addresses as a horizontal pager with one full-screen page each. start
 * packs the list and the first index into the intent. onCreate reads them back and builds a
 * horizontal RecyclerView whose PagerSnapHelper settles each fling on a single page, then scrolls
 * to that index. Each page is a bare ImageView filled by ImageLoader, and a tap on any page
 * finishes the activity.
 */
package com.sk.weichat.ui.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images full screen, one page each, starting at the tapped one; a tap closes it.
 */
public class MultiImagePreviewActivity extends BaseActivity {

    public static void start(Context context, List<String> images, int position) {
        Intent intent = new Intent(context, MultiImagePreviewActivity.class);
        // Copied into an ArrayList because the extra needs that type; images must not be null
        // here.
        intent.putStringArrayListExtra("images", new ArrayList<>(images));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_preview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        List<String> images = getIntent().getStringArrayListExtra("images");
        RecyclerView pager = findViewById(R.id.image_pager);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Snapping makes the horizontal list behave as a pager: a fling stops on one whole item,
        // never between two.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                // The item width is taken from the parent, so each image spans exactly one page of
                // the pager.
                view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                view.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // position here is the adapter index of the page being bound, not the "position"
                // extra.
                ImageLoader.getInstance().displayImage(images.get(position), (ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        // Jumps without animation to the tapped image; with no "position" extra the first image
        // shows.
        pager.scrollToPosition(getIntent().getIntExtra("position", 0));
    }
}
