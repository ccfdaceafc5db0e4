package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The pull-down header of a SmartRefreshLayout: a spinner while the list reloads. A refresh
 * layout without a header cannot refresh, nor be refreshed by autoRefresh.
 */
public class RefreshHeaderView extends SimpleComponent implements RefreshHeader {

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // SimpleComponent is a RelativeLayout, so a rule centres the spinner.
        params.addRule(CENTER_IN_PARENT);
        addView(new ProgressBar(context), params);
    }
}
