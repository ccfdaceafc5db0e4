/*
 * Drives the More sheet of WebViewActivity under Robolectric against the stub server. setUp signs
 * in, opens a stub-served page from the main screen and builds the activity from the intent that
 * start fired. Each test then opens the sheet and taps items through tap. The checks cover what
 * each item should produce: a started screen, a stored chat message or server record, a toast, a
 * text-zoom change, or a floating window that reopens the page. Dialogs and toasts are read from
 * Robolectric's latest-dialog and latest-toast shadows, so every check must follow the tap that
 * caused it.
 */
package com.sk.weichat.ui.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.me.MyCollection;
import com.sk.weichat.ui.message.InstantShareMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The web page's More sheet: each item does its work through the app's screens and server. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The page under test, rebuilt for every test in setUp.
     */
    private WebViewActivity page;
    /**
     * Stub-server URL of notice.html; shares, collections and reports must carry exactly this
     * text.
     */
    private String link;
    /**
     * Signed-in user's id, the owner key for looking up stored chat messages.
     */
    private String selfId;

    @Before
    public void setUp() {
        selfId = TestSupport.startSession().getSelf().getUserId();
        MainActivity host = TestSupport.mainScreen();
        link = StubServer.fileUrl("notice.html");
        WebViewActivity.start(host, link);
        // start only fires an intent from host; building the activity from that intent gives it
        // the same extras, including the link.
        page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Opens More and taps the item titled titleRes, as the user taps its icon. */
    private Dialog tap(int titleRes) {
        // The title bar's right view opens the sheet as a dialog, which getLatestDialog then
        // returns.
        page.findViewById(R.id.tv_title_right).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView items = sheet.findViewById(R.id.browser_ry);
        // Without a measure and layout pass the RecyclerView has no child cells, so the loop below
        // would find nothing to tap.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 1600);
        for (int i = 0; i < items.getChildCount(); i++) {
            View cell = items.getChildAt(i);
            // Items are matched by their shown title, so a string the sheet does not show ends in
            // fail.
            if (page.getString(titleRes).equals(((TextView) cell.findViewById(R.id.tvActionName)).getText().toString())) {
                cell.findViewById(R.id.ivActionImage).performClick();
                // Every item is expected to close the sheet once tapped.
                assertFalse(sheet.isShowing());
                return sheet;
            }
        }
        // fail throws, so the return after it is never reached and only completes the method.
        fail("no item " + page.getString(titleRes));
        return null;
    }

    /**
     * Pops the page's next started intent, so each call consumes one and a second call sees the
     * following one.
     */
    private Intent next() {
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theLinkGoesToAFriendAndToTheLifeCirclePost() {
        tap(R.string.send_to_friend);
        Intent share = next();
        assertEquals(InstantShareMessageActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets only ids; the message saved under the user, fromUserId and
        // messageId must hold the link as its content.
        assertEquals(link, ChatMessageDao.getInstance().findMsgById(selfId, share.getStringExtra("fromUserId"),
                share.getStringExtra("messageId")).getContent());

        tap(R.string.share_to_life_circle);
        // The post screen is built from the intent so its text field can be read, and it should be
        // prefilled with the link.
        SendShuoshuoActivity post = Robolectric.buildActivity(SendShuoshuoActivity.class, next()).setup().get();
        assertEquals(link, ((EditText) post.findViewById(R.id.text_edit)).getText().toString());
    }

    @Test
    public void collectAndComplaintAreStoredOnTheServer() {
        tap(R.string.collection);
        String collected = page.getString(R.string.collection_success);
        // Collecting goes through the server, so the test waits for the success toast rather than
        // asserting at once.
        TestSupport.waitFor(() -> collected.equals(ShadowToast.getTextOfLatestToast()));
        MyCollection collections = Robolectric.buildActivity(MyCollection.class).setup().get();
        ListView list = collections.findViewById(R.id.list);
        // The collections list fills asynchronously; two entries are expected, with the link at
        // index 1.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(link, list.getAdapter().getItem(1));

        tap(R.string.complaint);
        // Position 1 of the reason list is expected to be stored on the server as reason "2".
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.report_list)).performItemClick(1);
        String reported = page.getString(R.string.report_success);
        TestSupport.waitFor(() -> reported.equals(ShadowToast.getTextOfLatestToast()));
        JSONObject report = StubServer.store().find("reports", "webUrl", link);
        assertEquals("2", report.getString("reason"));
    }

    @Test
    public void searchAsksForAWordAndTheFontSizeSteps() {
        tap(R.string.search_paper_content);
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText word = ask.findViewById(R.id.content);
        word.setText("tea week");
        assertEquals("tea week", word.getText().toString());
        // Confirming closes the ask dialog; the search inside the WebView itself is not checked.
        ask.findViewById(R.id.sure_btn).performClick();
        assertFalse(ask.isShowing());

        WebView web = page.findViewById(R.id.webView);
        tap(R.string.modify_font_size);
        // One tap raises the zoom from the WebView default of 100 to 125.
        assertEquals(125, web.getSettings().getTextZoom());
        // Four more taps bring it back to 100, so the sizes cycle and return to 100 on the fifth
        // tap.
        for (int i = 0; i < 4; i++) {
            tap(R.string.modify_font_size);
        }
        assertEquals(100, web.getSettings().getTextZoom());
    }

    @Test
    public void weChatSharesSayWeChatIsMissing() {
        tap(R.string.share_wechat);
        // Robolectric has no WeChat client installed, so both share items only toast
        // tip_no_wx_chat.
        assertEquals(page.getString(R.string.tip_no_wx_chat), ShadowToast.getTextOfLatestToast());
        // Clearing the toast keeps the second check from passing on the first toast.
        ShadowToast.reset();
        tap(R.string.share_moments);
        assertEquals(page.getString(R.string.tip_no_wx_chat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFloatingWindowAsksLeaveThenReopensThePageUntilClosed() {
        ShadowSettings.setCanDrawOverlays(false);
        tap(R.string.floating_window);
        // Without overlay permission the item opens the system overlay settings and shows no
        // window.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
        assertFalse(WebViewActivity.floatingWindowShowing);

        ShadowSettings.setCanDrawOverlays(true);
        tap(R.string.floating_window);
        // floatingWindowShowing is static, so it outlives this page instance.
        assertTrue(WebViewActivity.floatingWindowShowing);
        // The floating entry is added through the window manager, so its shadow lists it; the last
        // view is taken as the newest.
        ShadowWindowManagerImpl windows = Shadow.extract(page.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        View entry = windows.getViews().get(windows.getViews().size() - 1);
        entry.performClick();
        // The entry starts the page from the application context, so the intent is read from the
        // application's shadow and must carry the link.
        Intent reopen = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(link, reopen.getStringExtra(WebViewActivity.EXTRA_URL));

        tap(R.string.floating_window_cancel);
        assertFalse(WebViewActivity.floatingWindowShowing);
        // Cancelling clears the flag and removes the entry view from the window manager.
        assertFalse(windows.getViews().contains(entry));
    }
}
