package com.sk.weichat.ui.me.apply;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.SettledInfoBean;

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

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import server.StubServer;
import win.smartown.android.library.certificateCamera.CameraActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettleInTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void companyLicencePhotoIsUploadedAndTheFilledFormGoesBack() {
        CompanyLicenseActivity licence = open(CompanyLicenseActivity.class, new SettledInfoBean(1));
        click(licence, R.id.btnNext);
        assertEquals(licence.getString(R.string.taking_info_tip4), ShadowToast.getTextOfLatestToast());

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

        SettledInfoBean saved = result(licence);
        assertEquals("Acme Ltd", saved.getCompanyName());
        assertEquals(url, saved.getSupplyLicenceImg());
        assertEquals("20200307", saved.getEffectiveTime());
    }

    @Test
    public void legalPersonCardNeedsItsDatesThenGoesBack() {
        LegalCardEntryActivity card = open(LegalCardEntryActivity.class, new SettledInfoBean(1));
        click(card, R.id.ivIdCardFront);
        String url = takePhoto(card);
        type(card, R.id.edtLegalName, "Alice");
        type(card, R.id.edtLegalCode, "110101199001011234");
        type(card, R.id.edtLegaladdrss, "1 Main St");
        click(card, R.id.btnNext);
        assertEquals(card.getString(R.string.please_id_card_time), ShadowToast.getTextOfLatestToast());

        pickDate(card, R.id.tvStartTime);
        pickDate(card, R.id.tvEndTime);
        click(card, R.id.btnNext);
        SettledInfoBean saved = result(card);
        assertEquals(url, saved.getIdcardFront());
        assertTrue(saved.getStartTime() > 0);
    }

    @Test
    public void qualificationImagesAreUploadedAndGoBack() {
        QualificationImgUploadActivity upload = open(QualificationImgUploadActivity.class, new SettledInfoBean(1));
        click(upload, R.id.btnNext);
        assertEquals(upload.getString(R.string.please_upload_qualification), ShadowToast.getTextOfLatestToast());

        click(upload, R.id.ivImg);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        runCamera(upload);
        click(upload, R.id.btnNext);
        TestSupport.waitFor(upload::isFinishing);
        String url = result(upload).getCertifica().get(0);
        assertTrue(url, url.contains("qualification.png"));
        assertEquals(url, StubServer.fileUrl(StubServer.store().find("files", "name", url.substring(url.lastIndexOf('/') + 1)).getString("name")));
    }

    static <T extends Activity> T open(Class<T> screen, SettledInfoBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("SettledInfoBean", bean);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void pickDate(Activity activity, int id) {
        click(activity, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2020, 2, 7);
        dialog.findViewById(R.id.tvSure).performClick();
    }

    /** Runs the certificate camera the screen opened and hands its picture back. */
    static void runCamera(Activity host) {
        Intent cameraIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        shadowOf(host).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Takes a picture, waits for its upload and gives the stored picture's address. */
    static String takePhoto(Activity host) {
        int before = StubServer.store().list("files").size();
        runCamera(host);
        TestSupport.waitFor(() -> StubServer.store().list("files").size() > before);
        awaitAnswers();
        return StubServer.fileUrl(StubServer.store().list("files").getJSONObject(before).getString("name"));
    }

    /** Waits until every request has been answered and the answers handled on the main thread. */
    static void awaitAnswers() {
        try {
            Field client = HttpUtils.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
            TestSupport.waitFor(() -> dispatcher.runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SettledInfoBean result(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (SettledInfoBean) shadowOf(activity).getResultIntent().getSerializableExtra("SettledInfoBean");
    }
}
