/*
 * Loads the stored messages between the signed-in user and the user in the "userId" extra, and
 * lists each one as the sender's name, a colon and the content. The screen is titled with the
 * "nickName" extra.
 */
package com.sk.weichat.ui.contacts;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What was said with a requester (extras "userId", "nickName"), oldest first.
 */
public class TalkHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initViews(getIntent().getStringExtra("nickName"));
        List<String> lines = new ArrayList<>();
        for (ChatMessage message : ChatMessageDao.getInstance().getMessages(coreManager.getSelf().getUserId(),
                getIntent().getStringExtra("userId"))) {
            // Example: a message from "Bob" with content "hello" shows as "Bob: hello".
            lines.add(message.getFromUserName() + ": " + message.getContent());
        }
        ((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
