/*
 * Feeds a list widget through BaseAdapter with TaskBean rows, each showing a title, a formatted
 * reward line and a finished or unfinished marker. getView inflates dialog_item_task only when no
 * view is passed in to recycle. It stores the looked-up views in a TaskViewHolder set as the
 * view's tag, which later calls read back. The constructor swaps a null list for an empty one, so
 * count and lookups have a list from the start.
 */
package com.sk.weichat.ui.zhidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.zhidian.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TaskBean> tasks = new ArrayList<>();

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id follows its slot rather than its task when
        // the list changes.
        return i;
    }

    static class TaskViewHolder {
        LinearLayout backgroundLayout;
        TextView contentTv;
        TextView finishTv;
        TextView titleTv;
        TextView unFinishTv;
    }

    public TaskAdapter(Context context, List<TaskBean> list) {
        this.context = context;
        this.tasks = list == null ? new ArrayList<>() : list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        List<TaskBean> list = this.tasks;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return this.tasks.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TaskViewHolder taskViewHolder;
        // A null view means there is nothing to recycle. A new row is inflated, its five views are
        // found once, and the holder is attached as the tag for reuse.
        if (view == null) {
            taskViewHolder = new TaskViewHolder();
            view = this.inflater.inflate(R.layout.dialog_item_task, viewGroup, false);
            taskViewHolder.titleTv = (TextView) view.findViewById(R.id.title_tv);
            taskViewHolder.contentTv = (TextView) view.findViewById(R.id.content_tv);
            taskViewHolder.finishTv = (TextView) view.findViewById(R.id.finish_tv);
            taskViewHolder.unFinishTv = (TextView) view.findViewById(R.id.un_finish_tv);
            taskViewHolder.backgroundLayout = (LinearLayout) view.findViewById(R.id.llBackGround);
            view.setTag(taskViewHolder);
        } else {
            // A recycled view already carries its holder, so the views are reused without another
            // lookup.
            taskViewHolder = (TaskViewHolder) view.getTag();
        }
        TaskBean taskBean = this.tasks.get(i);
        if (taskBean != null) {
            taskViewHolder.titleTv.setText(taskBean.getTaskName());
            String string = this.context.getString(R.string.task_content);
            // task_content receives the reward count and then the remaining count as its two
            // arguments. A bean with ZhiDotNum 5 and TaskCount 2 fills them with "5" and "2".
            taskViewHolder.contentTv.setText(String.format(string, String.valueOf(taskBean.getZhiDotNum()), String.valueOf(taskBean.getTaskCount())));
            // no remaining count means the task is finished
            if (taskBean.getTaskCount() == 0) {
                // Only one of the two markers is ever shown.
                taskViewHolder.unFinishTv.setVisibility(View.GONE);
                taskViewHolder.finishTv.setVisibility(View.VISIBLE);
            } else {
                taskViewHolder.unFinishTv.setVisibility(View.VISIBLE);
                taskViewHolder.finishTv.setVisibility(View.GONE);
                // A null or empty skip index sets the unfinished string. Otherwise the marker
                // keeps whatever text it already holds from the layout or from an earlier row.
                if (taskBean.getSkipIndex() == null || taskBean.getSkipIndex().equals("")) {
                    taskViewHolder.unFinishTv.setText(this.context.getString(R.string.unfinished));
                }
            }
        }
        return view;
    }
}
