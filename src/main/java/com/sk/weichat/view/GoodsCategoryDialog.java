/*
 * Bottom-sheet dialog for picking goods categories from a three-level tree. onCreate inflates the
 * layout, wires the buttons, starts loading, and sizes the window to full screen width and 70% of
 * screen height at the bottom. loadCategories builds the first, second and third level models on a
 * pool thread from CategoryManager. It then posts them to handler as message 17, which passes them
 * to the adapter on the thread that created the dialog. Pressing sure hands the adapter's checked
 * third-level models to the listener.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.CategoryAdapter;
import com.sk.weichat.bean.CategoryFirstModel;
import com.sk.weichat.bean.CategorySecondModel;
import com.sk.weichat.bean.CategoryThirdModel;
import com.sk.weichat.bean.category.Category;
import com.sk.weichat.db.dao.category.CategoryManager;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryDialog extends Dialog implements View.OnClickListener {
    private ExpandableListView listView;
    private CategoryAdapter adapter;
    private SureListener listener;

    public GoodsCategoryDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    /**
     * Returns this for chaining; it must be set before sure is pressed, or that button does
     * nothing.
     */
    public GoodsCategoryDialog setListener(SureListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_category_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil2.getScreenWidth(getContext());
        // For a 2000-pixel-high screen the dialog is 1400 pixels tall.
        lp.height = (int) (0.7 * DensityUtil2.getScreenHeight(getContext()));
        dialogWindow.setAttributes(lp);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private void initViews() {
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        TextView tvSure = (TextView) findViewById(R.id.tvSure);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        listView = (ExpandableListView) findViewById(R.id.rvList);
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        adapter = new CategoryAdapter(getContext());
        listView.setAdapter(adapter);
        loadCategories();
    }

    /**
     * Makes one query for the top level and one per first- and second-level node: 3 top categories
     * with 4 children each cost 1 + 3 + 12 queries. Levels below the third are not read.
     */
    private void loadCategories() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<CategoryFirstModel> listFirst = new ArrayList<>();
                CategorySecondModel secondModel;
                CategoryThirdModel thirdModel;
                for (Category first : CategoryManager.getInstance().getCategories()) {
                    CategoryFirstModel firstModel = new CategoryFirstModel(first);
                    List<CategorySecondModel> listSecond = new ArrayList<>();
                    for (Category second : CategoryManager.getInstance().getCategories(first.getId())) {
                        secondModel = new CategorySecondModel(second);
                        List<CategoryThirdModel> listThird = new ArrayList<>();
                        for (Category third : CategoryManager.getInstance().getCategories(second.getId())) {
                            thirdModel = new CategoryThirdModel(third);
                            listThird.add(thirdModel);
                        }
                        secondModel.setListThirdModel(listThird);
                        listSecond.add(secondModel);
                    }
                    firstModel.setListSecondModel(listSecond);
                    listFirst.add(firstModel);
                }
                Message msg = new Message();
                // 17 is only the marker the handler checks for.
                msg.what = 17;
                msg.obj = listFirst;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Built in a field initializer with no looper given, so it runs on the looper of the thread
     * that constructs the dialog, which must have one. The adapter is therefore updated off the
     * pool thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                List<CategoryFirstModel> listFirst = (List<CategoryFirstModel>) msg.obj;
                adapter.setGroups(listFirst);
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            // When no listener is set, sure neither reports nor dismisses.
            case R.id.tvSure:
                if (listener != null) {
                    listener.onSure(adapter.getCheckedThirdModels());
                    dismiss();
                }
                break;
        }
    }

    public interface SureListener {
        void onSure(List<CategoryThirdModel> selected);
    }
}
