/*
 * A footer view for SwipeRecyclerView's load-more feature: the recycler reports its paging state
 * through onLoading, onLoadFinish, onWaitToLoadMore and onLoadError, and each call switches
 * between a spinner, a text message, or no visible footer. The listener passed to onWaitToLoadMore
 * is stored so that a tap anywhere on the footer can start the next load.
 */
package com.sk.weichat.mall.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sk.weichat.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Function: 到底加载更多View
 */
public class MallLoadMoreView extends LinearLayout implements View.OnClickListener, SwipeRecyclerView.LoadMoreView {
    private TextView messageView;
    private ProgressBar progressBar;
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public MallLoadMoreView(Context context) {
        this(context, null);
    }

    public MallLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // Starts hidden until the recycler reports a load state, so a list that never pages shows
        // no footer.
        setVisibility(GONE);
        inflate(getContext(), R.layout.mall_footer_load_more, this);
        progressBar = findViewById(R.id.progress_bar);
        messageView = findViewById(R.id.tv_load_more_message);
        // The whole footer is the click target; onClick does nothing until onWaitToLoadMore has
        // supplied a listener.
        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        messageView.setText(R.string.support_recycler_load_more_message);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // A final message appears only when no more pages exist; dataEmpty then chooses between
        // the empty-data text and the no-more text.
        if (!hasMore) {
            setVisibility(VISIBLE);
            if (dataEmpty) {
                progressBar.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
                messageView.setText(R.string.support_recycler_data_empty);
            } else {
                progressBar.setVisibility(GONE);
                messageView.setVisibility(VISIBLE);
                messageView.setText(R.string.mall_footer_no_more);
            }
        } else {
            // INVISIBLE hides the footer but keeps its height in the layout, unlike the GONE set
            // in the constructor.
            setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        // The listener is kept so that a later tap on the footer calls onLoadMore for the waiting
        // page.
        this.loadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        messageView.setText(R.string.support_recycler_click_load_more);
    }

    @Override
    public void onLoadError(int errorCode, String msg) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        // A null or empty msg falls back to the generic load-error string.
        messageView.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.support_recycler_load_error) : msg);
    }

    @Override
    public void onClick(View v) {
        if (loadMoreListener != null)
            loadMoreListener.onLoadMore();
    }
}
