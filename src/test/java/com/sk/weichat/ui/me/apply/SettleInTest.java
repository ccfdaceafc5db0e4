/*
 * Walks the merchant settle-in screens under Robolectric against the stub server: the company
 * licence, legal-person card and qualification image screens, the form that submits a shop, the
 * store list and state screens, and the relation screens. Screens open through open with a
 * SettledInfoBean extra, or are built from the intent the previous screen started through next and
 * forResult. Results travel back through returnResult and are read with result. Photos come from
 * running CameraActivity on the intent a screen started. awaitAnswers blocks until the shared
 * OkHttp client has no running calls and the main looper has drained, and every network step
 * relies on it before asserting.
 */
package com.sk.weichat.ui.me.apply;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.SettledInfoBean;
import com.sk.weichat.mall.buyer.relation.RelationActivity;
import com.sk.weichat.mall.buyer.relation.RelationChildActivity;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.tool.SelectAreaActivity;
import com.sk.weichat.view.SettledAuditDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.xuan.xuanhttplibrary.okhttp.HttpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import server.StubServer;
import win.smartown.android.library.certificateCamera.CameraActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettleInTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
        // Grants the camera permission to the application, so the photo steps can start the
        // certificate camera without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void companyLicencePhotoIsUploadedAndTheFilledFormGoesBack() {
        CompanyLicenseActivity licence = open(CompanyLicenseActivity.class, new SettledInfoBean(1));
        click(licence, R.id.btnNext);
        // Pressing next on the empty licence form is refused with taking_info_tip4.
        assertEquals(licence.getString(R.string.taking_info_tip4), ShadowToast.getTextOfLatestToast());

        String url = fillLicence(licence);
        SettledInfoBean saved = result(licence);
        assertEquals("Acme Ltd", saved.getCompanyName());
        assertEquals(url, saved.getSupplyLicenceImg());
        // pickDate sets month 2, which DatePicker counts from 0, so the effective time comes back
        // as 7 March 2020 in yyyyMMdd form.
        assertEquals("20200307", saved.getEffectiveTime());
    }

    @Test
    public void merchantSettlesInThroughTheFormAndTheServerStoresTheShop() {
        MainActivity host = TestSupport.mainScreen();
        SettledIntroduceActivity.start(host, new SettledInfoBean(1));
        // start only records an intent on the host; next builds the started screen from it.
        SettledIntroduceActivity intro = next(SettledIntroduceActivity.class, host);
        assertEquals(intro.getString(R.string.merchant_settled), text(intro, R.id.tv_title_center));
        click(intro, R.id.btnNext);
        SettledInfoEntryActivity form = next(SettledInfoEntryActivity.class, intro);
        awaitAnswers(); // the industries

        click(form, R.id.btnNext);
        // The shop name is checked first, so a blank form reports mall_shop_name_hint.
        assertEquals(form.getString(R.string.mall_shop_name_hint), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edtShopName, "Alice's Shop");
        type(form, R.id.edtContactName, "Alice");
        type(form, R.id.edtContactPhone, "13800000000");
        type(form, R.id.edtContactEmail, "alice@example.com");
        click(form, R.id.btnCode);
        awaitAnswers();
        // The check code is read from the stub store's emailCodes record for the address, once
        // awaitAnswers has let the btnCode request finish.
        type(form, R.id.edtCheckCode, StubServer.store().find("emailCodes", "email", "alice@example.com").getString("code"));

        click(form, R.id.tvArea);
        SelectAreaActivity area = forResult(form, SelectAreaActivity.class);
        // Picking row 0 at each of three levels yields Beijing-Beijing City-Dongcheng.
        for (int i = 0; i < 3; i++) {
            ((ListView) area.findViewById(R.id.lvArea)).performItemClick(null, 0, 0);
        }
        returnResult(form, area);
        assertEquals("Beijing-Beijing City-Dongcheng", text(form, R.id.tvArea));
        click(form, R.id.tvIndustry);
        Dialog industries = ShadowDialog.getLatestDialog();
        ((ListView) industries.findViewById(R.id.lvIndustry)).setItemChecked(1, true);
        // Row 1 of the industry list, checked before confirming, is stored on the shop as
        // Clothing.
        industries.findViewById(R.id.tvSure).performClick();
        click(form, R.id.tvBusinessModel);
        // The business-model dialog is confirmed with its preselected choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        click(form, R.id.tvCompanyLicense);
        // forResult only peeks at the started intent, so returnResult can still take it
        // afterwards.
        CompanyLicenseActivity licence = forResult(form, CompanyLicenseActivity.class);
        fillLicence(licence);
        returnResult(form, licence);
        assertEquals(form.getString(R.string.have_fill_out), text(form, R.id.tvCompanyLicense));
        click(form, R.id.radioButton);
        click(form, R.id.btnNext);
        awaitAnswers();

        assertTrue(ShadowDialog.getLatestDialog() instanceof SettledAuditDialog);
        JSONArray shops = StubServer.store().list("shops");
        // The newest shop is the last entry of shops, hence index size - 1.
        JSONObject shop = shops.getJSONObject(shops.size() - 1);
        assertEquals("10000001", shop.getString("userId"));
        assertEquals("Alice's Shop", shop.getString("shopName"));
        assertEquals("Clothing", shop.getString("industry"));
        assertEquals("0", shop.getString("shopStatus"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Closing the audit dialog with btnOk finishes the form.
        assertTrue(form.isFinishing());

        // Reopening the form with the two-argument bean loads the saved shop, and awaitAnswers
        // waits for that load before the fields are read.
        SettledInfoEntryActivity edit = open(SettledInfoEntryActivity.class, new SettledInfoBean(1, true));
        awaitAnswers();
        assertEquals("Alice's Shop", text(edit, R.id.edtShopName));
        assertEquals(edit.getString(R.string.have_fill_out), text(edit, R.id.tvCompanyLicense));
    }

    @Test
    public void emailCodeButtonCountsDownAfterTheCodeIsSent() {
        SettledInfoEntryActivity form = open(SettledInfoEntryActivity.class, new SettledInfoBean(2));
        Button code = form.findViewById(R.id.btnCode);
        // A malformed address is refused before a code is sent, and the button stays enabled.
        type(form, R.id.edtContactEmail, "not-an-address");
        click(form, R.id.btnCode);
        assertEquals(form.getString(R.string.please_input_correct_email), ShadowToast.getTextOfLatestToast());
        assertTrue(code.isEnabled());

        type(form, R.id.edtContactEmail, "bob@example.com");
        click(form, R.id.btnCode);
        awaitAnswers();
        // Once the send is answered, the button shows the seconds left, starting at 60, and is
        // disabled.
        assertEquals("60 s", code.getText().toString());
        assertFalse(code.isEnabled());
        // Idling 62 seconds of main-looper time runs past the 60-second countdown, after which the
        // button offers re_get_code again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals(form.getString(R.string.re_get_code), code.getText().toString());
        assertTrue(code.isEnabled());
    }

    @Test
    public void storeListShowsTheApplicationAndItsState() {
        MainActivity host = TestSupport.mainScreen();
        StoreListActivity.start(host, new SettledInfoBean(2));
        StoreListActivity list = next(StoreListActivity.class, host);
        // Two idle seconds let anything the screen posts with a delay run before awaitAnswers
        // waits on its requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitAnswers();
        // With no application on record, the list screen moves straight on to
        // SettledIntroduceActivity.
        assertEquals(SettledIntroduceActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        JSONObject application = new JSONObject();
        application.put("userId", "10000001");
        application.put("shopName", "Alice Supplies");
        application.put("status", -1);
        application.put("remake", "Licence unreadable");
        // StoreStateActivity shows status -1 as store_settled_fail and the remake text after
        // "Reason: ".
        StubServer.store().add("storeApplications", application);
        StoreListActivity.start(host, new SettledInfoBean(2));
        // The list is opened afresh so that its load sees the new application.
        list = next(StoreListActivity.class, host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitAnswers();
        View row = row(list.findViewById(R.id.rvRecord), 0);
        assertEquals("Alice Supplies", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.performClick();
        StoreStateActivity state = next(StoreStateActivity.class, list);
        assertEquals(state.getString(R.string.store_settled_fail), text(state, R.id.tvState));
        assertEquals("Reason: Licence unreadable", text(state, R.id.tvStateTip));
    }

    @Test
    public void aMerchantsStoreListStopsRefreshingAndStaysOpen() {
        StoreListActivity list = open(StoreListActivity.class, new SettledInfoBean(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitAnswers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After loading and two more idle seconds, the refresh layout must be back to None.
        assertEquals(RefreshState.None, ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).getState());
        assertFalse(list.isFinishing());
    }

    @Test
    public void legalPersonCardNeedsItsDatesThenGoesBack() {
        LegalCardEntryActivity card = open(LegalCardEntryActivity.class, new SettledInfoBean(1));
        click(card, R.id.ivIdCardFront);
        // The front side goes through takePhoto, which returns the uploaded picture's address.
        String url = takePhoto(card);
        type(card, R.id.edtLegalName, "Alice");
        type(card, R.id.edtLegalCode, "110101199001011234");
        type(card, R.id.edtLegaladdrss, "1 Main St");
        click(card, R.id.btnNext);
        // With name, code and address filled but no dates, next is refused with
        // please_id_card_time.
        assertEquals(card.getString(R.string.please_id_card_time), ShadowToast.getTextOfLatestToast());

        pickDate(card, R.id.tvStartTime);
        pickDate(card, R.id.tvEndTime);
        click(card, R.id.btnNext);
        SettledInfoBean saved = result(card);
        assertEquals(url, saved.getIdcardFront());
        // The picked date gives a positive start time.
        assertTrue(saved.getStartTime() > 0);
    }

    @Test
    public void legalPersonCardWithoutAnyPhotoStaysOpen() {
        LegalCardEntryActivity card = open(LegalCardEntryActivity.class, new SettledInfoBean(1));
        type(card, R.id.edtLegalName, "Alice");
        type(card, R.id.edtLegalCode, "110101199001011234");
        type(card, R.id.edtLegaladdrss, "1 Main St");
        pickDate(card, R.id.tvStartTime);
        pickDate(card, R.id.tvEndTime);
        click(card, R.id.btnNext);
        // With the dates set but no picture, next ends in upload_failed and the screen stays open.
        assertEquals(card.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
    }

    @Test
    public void aNewMainQualificationImageStaysAheadOfTheStoredExtras() {
        SettledInfoBean bean = new SettledInfoBean(1);
        // Two stored qualification images, a main one first and an extra one second.
        bean.setCertifica(Arrays.asList("http://example.com/main.png", "http://example.com/extra.png"));
        QualificationImgUploadActivity upload = open(QualificationImgUploadActivity.class, bean);
        click(upload, R.id.ivImg);
        // Item 0 of the image-source dialog leads to the camera that runCamera then drives.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        runCamera(upload);
        click(upload, R.id.btnNext);
        TestSupport.waitFor(upload::isFinishing);
        List<String> saved = result(upload).getCertifica();
        assertTrue(saved.get(0).startsWith(StubServer.start() + "/files/"));
        // The new upload replaces only the first entry, and the extra keeps its second place.
        assertEquals(Arrays.asList(saved.get(0), "http://example.com/extra.png"), saved);
    }

    @Test
    public void qualificationImagesAreUploadedAndGoBack() {
        QualificationImgUploadActivity upload = open(QualificationImgUploadActivity.class, new SettledInfoBean(1));
        click(upload, R.id.btnNext);
        // Next with no image at all is refused with please_upload_qualification.
        assertEquals(upload.getString(R.string.please_upload_qualification), ShadowToast.getTextOfLatestToast());

        click(upload, R.id.ivImg);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        runCamera(upload);
        click(upload, R.id.btnNext);
        TestSupport.waitFor(upload::isFinishing);
        String url = result(upload).getCertifica().get(0);
        // The upload is confirmed by a files record named after the last path segment of the
        // returned address.
        assertNotNull(StubServer.store().find("files", "name", url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void myRelationsListTheShopsAndAShopsMembers() {
        MainActivity host = TestSupport.mainScreen();
        RelationActivity.start(host);
        RelationActivity relations = next(RelationActivity.class, host);
        awaitAnswers();
        View shop = row(relations.findViewById(R.id.shop_lv), 0);
        assertEquals("Green Tea House", ((TextView) shop.findViewById(R.id.tvName)).getText().toString());

        // Moves the clock 600 ms forward as click does, because this row is clicked directly
        // instead of through click.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        shop.performClick();
        RelationChildActivity members = next(RelationChildActivity.class, relations);
        awaitAnswers();
        RecyclerView list = members.findViewById(R.id.member_lv);
        // The member screen shows its counts as text; rows 1 and 2 of the member list hold Carol
        // and Dave.
        assertEquals("Direct members: 2", text(members, R.id.tvChildNum));
        assertEquals("Other members: 1", text(members, R.id.tvOtherChildNum));
        assertEquals("Carol", ((TextView) row(list, 1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Dave", ((TextView) row(list, 2).findViewById(R.id.tvName)).getText().toString());
    }

    /** The list's row at the position, once the list is laid out. */
    static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView has no child views, and an exact 480
        // by 800 gives it room for the rows read here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // getChildAt counts laid-out children, so it matches the adapter position only while the
        // list is unscrolled.
        return list.getChildAt(position);
    }

    /** Fills the licence screen with a photo and its fields and confirms; gives the photo's address. */
    static String fillLicence(CompanyLicenseActivity licence) {
        // Image-source item 0 leads to the camera, and the dates come from pickDate, so both are 7
        // March 2020.
        click(licence, R.id.ivImg);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String url = takePhoto(licence);
        awaitAnswers(); // the licence recognition that follows the upload
        type(licence, R.id.edtCompanyName, "Acme Ltd");
        type(licence, R.id.edtLayerPersonName, "Alice");
        type(licence, R.id.edtCompanyAddress, "1 Main St");
        type(licence, R.id.edtIdentificaCode, "91110000XX");
        pickDate(licence, R.id.tvStartTime);
        pickDate(licence, R.id.tvEndTime);
        click(licence, R.id.btnNext);
        return url;
    }

    /** The screen the host started last, as it opens. */
    static <T extends Activity> T next(Class<T> screen, Activity host) {
        // getNextStartedActivity consumes the recorded intent, so each call to next moves on to
        // the following started screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup drives the new activity through create, start and resume with the intent it was
        // started with.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the host started for a result, as it opens. */
    static <T extends Activity> T forResult(Activity host, Class<T> screen) {
        // Peeks without consuming, so the same entry is still there when returnResult takes it.
        Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the host that started it. */
    static void returnResult(Activity host, Activity screen) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // receiveResult matches the answer to the request by this intent, then delivers the
        // finished screen's result code and data.
        shadowOf(host).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> screen, SettledInfoBean bean) {
        // The bean goes under the SettledInfoBean key, the same key result reads back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("SettledInfoBean", bean);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        // Every click first moves the Robolectric clock 600 ms forward, so back-to-back clicks are
        // spaced apart in the app's time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void pickDate(Activity activity, int id) {
        // Opens the date dialog from the field, sets year 2020, month 2 and day 7 (months count
        // from 0, so 7 March), then confirms with tvSure.
        click(activity, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2020, 2, 7);
        dialog.findViewById(R.id.tvSure).performClick();
    }

    /** Runs the certificate camera the screen opened and hands its picture back. */
    static void runCamera(Activity host) {
        // Consumes the camera request from the host's list of activities started for a result.
        Intent cameraIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // The camera's result code and intent go back to the host as the answer to that request.
        shadowOf(host).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Takes a picture, waits for its upload and gives the stored picture's address. */
    static String takePhoto(Activity host) {
        // Files are counted first; the entry at index before is then taken as the new upload,
        // which holds while files are appended in order.
        int before = StubServer.store().list("files").size();
        runCamera(host);
        TestSupport.waitFor(() -> StubServer.store().list("files").size() > before);
        awaitAnswers();
        return StubServer.fileUrl(StubServer.store().list("files").getJSONObject(before).getString("name"));
    }

    /** Waits until every request has been answered and the answers handled on the main thread. */
    static void awaitAnswers() {
        try {
            // The static CLIENT field of HttpUtils is read by reflection; setAccessible allows a
            // non-public field, and get(null) works because the field is static.
            Field client = HttpUtils.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
            // The main looper is idled only after the running-call count reaches zero, so the
            // callbacks those calls posted have run.
            TestSupport.waitFor(() -> dispatcher.runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test as an AssertionError instead of a
            // checked exception.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SettledInfoBean result(Activity activity) {
        // The screen must have set RESULT_OK before the bean is read from its SettledInfoBean
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (SettledInfoBean) shadowOf(activity).getResultIntent().getSerializableExtra("SettledInfoBean");
    }
}
