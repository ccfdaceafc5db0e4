package com.sk.weichat.util.skip;

import android.app.Activity;
import android.content.Intent;

import com.sk.weichat.R;
import com.sk.weichat.ui.zhidian.RecommendedShopsActivity;
import com.sk.weichat.util.ToastUtil;

/**
 * Opens the screen that does a task, by the task's skip index; the screen gets the index as
 * "taskId" to report the task done.
 */
public class SkipHelper {
    /** Follow recommended shops. */
    public static final String RECOMMENDED_SHOPS = "1";

    public static void skipTo(String skipIndex, Activity activity, boolean finish) {
        // Only the recommended-shops index has a screen. Any other index, or null, shows a toast
        // and leaves the activity open even when finish is set.
        if (!RECOMMENDED_SHOPS.equals(skipIndex)) {
            ToastUtil.showToast(activity, R.string.task_no_target);
            return;
        }
        Intent intent = new Intent(activity, RecommendedShopsActivity.class);
        intent.putExtra("taskId", skipIndex);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
