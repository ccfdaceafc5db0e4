/*
 * Checks two helpers. PriceTextWatcher shows an EditText's number in a TextView with two decimals.
 * FileSender.sendSystemText stores a message whose send time is in seconds.
 */
package com.sk.weichat.util;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.helper.FileSender;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void aTypedPriceIsShownWithTwoDecimals() {
        Application app = RuntimeEnvironment.getApplication();
        EditText input = new EditText(app);
        TextView display = new TextView(app);
        input.addTextChangedListener(new PriceTextWatcher(input, display, new Button(app)));
        // The watcher shows 0.00 as soon as it is attached, before any typing.
        assertEquals("0.00", display.getText().toString());

        input.setText("12.5");
        assertEquals("12.50", display.getText().toString());
        // Longer input still shows two decimals, so 1.234 becomes 1.23, and empty text falls back
        // to 0.00.
        input.setText("1.234");
        assertEquals("1.23", display.getText().toString());
        input.setText("");
        assertEquals("0.00", display.getText().toString());
    }

    @Test
    public void aStoredMessageIsTimedInSeconds() {
        ApiConfig apiConfig = TestSupport.startSession();
        MainActivity activity = TestSupport.mainScreen();
        // Bounds are taken in seconds around the send, so a timeSend in milliseconds would be far
        // above after.
        long before = System.currentTimeMillis() / 1000;

        FileSender.sendSystemText(activity, apiConfig, "hello");

        // sendSystemText opens a chat, and its messageId extra finds the stored message under the
        // user and peer 10040.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        ChatMessage stored = ChatMessageDao.getInstance().findMsgById(apiConfig.getSelf().getUserId(),
                "10040", opened.getStringExtra("messageId"));
        long after = System.currentTimeMillis() / 1000;
        assertTrue(stored.getTimeSend() >= before && stored.getTimeSend() <= after);
    }
}
