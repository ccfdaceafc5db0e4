/*
 * Lists the system notifications of one group for the current user. The group arrives as a
 * serialized Friend extra. A thread-pool task reads the matching messages from the local message
 * store and posts the list back to the UI thread, where it goes into the adapter. The query runs
 * once when the views are built and again on every restart, so the list picks up notices that
 * arrived while the screen was hidden.
 */
package com.sk.weichat.ui.group;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.group.adapter.GroupNotifyAdapter;
import com.sk.weichat.util.ThreadPool;

import java.util.List;

/**
 * 群系统通知界面
 */
public class GroupNotifyActivity extends BaseActivity {

    private Friend friend;
    private GroupNotifyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notify);

        // Required: queryNotifyList reads this friend's user id, so a missing extra fails there on
        // the worker thread.
        friend = (Friend) getIntent().getSerializableExtra("friend");

        initViews(getString(R.string.group_notify));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reload on return, because the list shown is otherwise only what was read when the screen
        // was created.
        loadData();
    }

    // 初始化view
    @Override
    protected void initViews(String topTitle) {
        super.initViews(topTitle);
        RecyclerView notifyRv = findViewById(R.id.notifyListView);
        notifyRv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new GroupNotifyAdapter();
        notifyRv.setAdapter(adapter);

        loadData();
    }

    private void loadData() {
        // The database read runs off the UI thread. The result is posted back because views may
        // only be touched on the UI thread.
        ThreadPool.getInstance().execute(() -> queryNotifyList());
    }

    private void queryNotifyList() {
        List<ChatMessage> messageList = ChatMessageDao.getInstance().getGroupNotifies(coreManager.getSelf().getUserId(), friend.getUserId());
        runOnUiThread(() -> showList(messageList));
    }

    private void showList(List<ChatMessage> messageList) {
        adapter.setItems(messageList);
    }

}
