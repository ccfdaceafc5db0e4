/*
 * Shows a list of URL strings as a full-width sheet at the bottom of the screen and reports the
 * tapped one to a listener. The constructor only stores the list and the listener. onCreate
 * inflates the layout, and initViews then wires the list, the item click handler and the window
 * placement. Both fields must therefore be set before the dialog is first shown.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.util.CommonAdapter;
import com.sk.weichat.util.CommonViewHolder;
import com.sk.weichat.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出框
 */
public class SelectURLDialog extends Dialog {
    private List<String> urls = new ArrayList<>();
    private Context context;
    private UrlAdapter adapter;
    private OnUrlSelectedListener listener;
    private ListView listView;

    public SelectURLDialog(Context context, List<String> urls, final OnUrlSelectedListener listener) {
        super(context, R.style.BottomDialog);
        this.context = context;
        // The caller's list is kept by reference and handed to the adapter, so the rows and the
        // click handler both read the same list by position.
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_dialog);
        setCanceledOnTouchOutside(true);

        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.report_list);

        adapter = new UrlAdapter(context, urls);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = urls.get(position);
                // A tap on a null entry, or with no listener set, does nothing and leaves the
                // dialog open; otherwise the dialog is dismissed before the callback runs.
                if (listener != null && url != null) {
                    dismiss();
                    listener.onUrlSelected(url);
                }
            }
        });

        // Stretches the window to the full screen width, then pins it to the bottom edge with the
        // bottom-dialog animation.
        final Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil2.getScreenWidth(getContext());
        window.setAttributes(params);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    class UrlAdapter extends CommonAdapter<String> {

        public UrlAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommonViewHolder viewHolder = CommonViewHolder.get(mContext, convertView, parent, R.layout.row_report, position);
            TextView reportTv = viewHolder.getView(R.id.report_tv);
            // Each row shows the string at its position as it is, with no formatting.
            reportTv.setText(mList.get(position));
            return viewHolder.getConvertView();
        }

    }

    public interface OnUrlSelectedListener {

        public void onUrlSelected(String url);
    }
}
