package com.sk.weichat.ui.me.apply.contract;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.ContractInfoBean;
import com.sk.weichat.view.SignatureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContractsTest {

    @Before
    public void setUp() {
        TestSupport.startSession();
    }

    @Test
    public void myContractsListSearchAndOpenOne() {
        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        TestSupport.waitFor(() -> texts(list).contains("HT20240001"));
        assertFalse(texts(list).contains("BZ20240001"));

        list.findViewById(R.id.tvDepositTab).performClick();
        TestSupport.waitFor(() -> texts(list).contains("BZ20240002"));
        assertFalse(texts(list).contains("HT20240001"));

        // search the regular contracts: the screen asks for those the other party is to sign
        list.findViewById(R.id.tvRegular).performClick();
        list.findViewById(R.id.tv_title_right).performClick();
        SearchContractActivity search = start(list, SearchContractActivity.class);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("HT2024");
        search.findViewById(R.id.tvSearch).performClick();
        TestSupport.waitFor(() -> texts(search).contains("HT20240003"));
        assertFalse(texts(search).contains("HT20240002"));

        View row = ((RecyclerView) search.findViewById(R.id.contractListView)).getChildAt(0);
        String number = ((TextView) row.findViewById(R.id.tvContractNo)).getText().toString();
        row.performClick();
        ContractInfoActivity info = start(search, ContractInfoActivity.class);
        TestSupport.waitFor(() -> texts(info).contains(number));
        assertTrue(texts(info).contains("Party A: Bob"));
        assertEquals(View.GONE, info.findViewById(R.id.btnSign).getVisibility());
    }

    @Test
    public void fillInAContractRefusesAMissingLabelThenSignsItAndTheServerStoresIt() throws IOException {
        ContractEditActivity edit = openToSign("ct1001", 1);
        edit.findViewById(R.id.btnSure).performClick();
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());

        fillLabels(edit, "Alice", "Beijing");
        sign(edit);
        addSeal(edit);
        edit.findViewById(R.id.btnSure).performClick();
        TestSupport.waitFor(edit::isFinishing);
        start(edit, CommitStatueActivity.class);

        JSONObject contract = StubServer.store().find("contracts", "id", "ct1001");
        assertEquals(1, contract.getIntValue("signStatus"));
        assertEquals("Alice", label(contract, 0));
        assertTrue(label(contract, 2).startsWith(StubServer.start() + "/files/"));
        assertTrue(label(contract, 3).startsWith(StubServer.start() + "/files/"));
        assertTrue(label(contract, 4).contains("Alice Trading"));
    }

    @Test
    public void anAgencyContractNeedsAuthorisedCategoriesOrGoodsThenGoesOnToPayment() throws IOException {
        ContractEditActivity edit = openToSign("ct2001", 2);
        fillLabels(edit, "Alice", "Beijing");
        edit.findViewById(R.id.btnSure).performClick();
        assertEquals(edit.getString(R.string.please_select_auth_category), ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.tvSelectClass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ExpandableListView categories = dialog.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> categories.getExpandableListAdapter().getGroupCount() == 2);
        View food = categories.getExpandableListAdapter().getGroupView(0, false, null, categories);
        food.findViewById(R.id.cb).performClick();
        dialog.findViewById(R.id.tvSure).performClick();

        edit.findViewById(R.id.tvSelectGoods).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        AuthGoodsActivity goods = Robolectric.buildActivity(AuthGoodsActivity.class, pick.intent).setup().get();
        RecyclerView goodsList = goods.findViewById(R.id.goodsList);
        TestSupport.waitFor(() -> goodsList.getChildCount() == 3);
        goodsList.getChildAt(0).performClick();
        goodsList.getChildAt(1).performClick();
        goods.findViewById(R.id.btnSure).performClick();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(goods).getResultIntent());

        sign(edit);
        addSeal(edit);
        edit.findViewById(R.id.btnSure).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog payDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        JSONObject contract = StubServer.store().find("contracts", "id", "ct2001");
        assertEquals(2, contract.getIntValue("signStatus"));
        assertEquals("[\"c111\",\"c112\"]", contract.getString("authCategoryIds"));
        assertEquals("[\"p1\",\"p2\"]", contract.getString("authGoodsIds"));

        payDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(edit).getNextStartedActivity();
        assertEquals(PayContractActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, ((ContractInfoBean) pay.getSerializableExtra("ContractInfoBean")).getSource());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSignatureDrawnIsSavedAsAnImageOfTheStroke() {
        ContractEditActivity edit = openScanned("ct1003");
        edit.findViewById(R.id.ivSignature).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.REQUEST_SIGNATURE, request.requestCode);
        SignatureActivity signing = Robolectric.buildActivity(SignatureActivity.class, request.intent).setup().get();
        SignatureView pad = signing.findViewById(R.id.signatureView);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 60, 0));
        signing.findViewById(R.id.tvSure).performClick();
        TestSupport.waitFor(signing::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());
        File saved = new File(SignatureActivity.getSignaturePath(shadowOf(signing).getResultIntent()));
        Bitmap image = BitmapFactory.decodeByteArray(readAll(saved), 0, (int) saved.length());
        assertTrue("cropped to the stroke", image.getWidth() < 80 && image.getHeight() < 50);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSignatureLeftBlankHandsBackNoImage() {
        SignatureActivity signing = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        SignatureView pad = signing.findViewById(R.id.signatureView);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 21, 21, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 21, 21, 0));
        signing.findViewById(R.id.tvSure).performClick();
        TestSupport.waitFor(signing::isFinishing);

        assertNull(SignatureActivity.getSignaturePath(shadowOf(signing).getResultIntent()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePreviewDrawsTheFilledLabelsOnTheContractPage() {
        ContractEditActivity edit = openScanned("ct1003");
        fillLabels(edit, "WWWWWW", "");
        edit.findViewById(R.id.ivShow).performClick();
        ContractPreviewActivity preview = start(edit, ContractPreviewActivity.class);
        ImageView page = preview.findViewById(R.id.ivPreview);
        TestSupport.waitFor(() -> page.getDrawable() != null);

        Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals(360, shown.getWidth());
        assertTrue("the name label is drawn", hasInk(shown, 20, 60, 120, 85));
        assertFalse("the empty address label is not", hasInk(shown, 20, 100, 120, 125));
    }

    @Test
    public void payTheDepositFromTheWalletWithThePayPassword() {
        ContractInfoActivity info = openInfo("BZ20240002", 2);
        TestSupport.waitFor(() -> info.findViewById(R.id.btnPay).isShown());
        info.findViewById(R.id.btnPay).performClick();
        PayContractActivity pay = start(info, PayContractActivity.class);
        JSONObject self = StubServer.store().find("users", "userId", "10000001");
        String before = self.getBigDecimal("balance").setScale(2).toPlainString();
        TestSupport.waitFor(() -> texts(pay).contains("My wallet (balance ¥" + before + ")"));
        assertTrue(texts(pay).contains("To pay: ¥30.00"));

        clickPay(pay);
        assertEquals(pay.getString(R.string.select_payment_method), ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.payMyWallet).performClick();
        clickPay(pay);
        enterPayPassword("000000");
        TestSupport.waitFor(() -> "Wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, self.getBigDecimal("balance").setScale(2).toPlainString());

        clickPay(pay);
        enterPayPassword("123456");
        TestSupport.waitFor(pay::isFinishing);
        PayStatusActivity done = start(pay, PayStatusActivity.class);
        assertTrue(texts(done).contains(done.getString(R.string.contract_pay_success)));
        assertEquals(new BigDecimal(before).subtract(new BigDecimal("30.00")).compareTo(self.getBigDecimal("balance")), 0);
        assertEquals(3, StubServer.store().find("contracts", "id", "ct2002").getIntValue("signStatus"));
    }

    @Test
    public void aContractWithAFeeButNoDepositAsksForTheFee() {
        ContractInfoBean contract = new ContractInfoBean();
        contract.setSource(1);
        contract.setFee("100.5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayContractActivity.class);
        intent.putExtra("ContractInfoBean", contract);
        PayContractActivity pay = Robolectric.buildActivity(PayContractActivity.class, intent).setup().get();
        assertTrue(texts(pay).contains("To pay: ¥100.50"));
    }

    @Test
    public void selectAllAuthorisesEveryGoods() {
        AuthGoodsActivity goods = Robolectric.buildActivity(AuthGoodsActivity.class).setup().get();
        RecyclerView list = goods.findViewById(R.id.goodsList);
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        // the rows' boxes share the id: the one beside the count is "select all"
        ((View) goods.findViewById(R.id.tvCount).getParent()).findViewById(R.id.rbCheck).performClick();
        goods.findViewById(R.id.btnSure).performClick();
        assertEquals(3, ((List<?>) shadowOf(goods).getResultIntent().getSerializableExtra("AuthGoodsList")).size());
    }

    @Test
    public void aScannedCodeWithoutItsTypeStillOpensTheContract() {
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ContractEditActivity.class);
        scan.putExtra("ScanInfoText", "weichat://contract?contractId=ct1003");
        ContractEditActivity edit = Robolectric.buildActivity(ContractEditActivity.class, scan).setup().get();
        TestSupport.waitFor(() -> ((RecyclerView) edit.findViewById(R.id.editInfoListView)).getChildCount() == 2);
    }

    private static ContractInfoActivity openInfo(String key, int role) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractInfoActivity.class);
        intent.putExtra("contractKey", key);
        intent.putExtra("role", role);
        return Robolectric.buildActivity(ContractInfoActivity.class, intent).setup().get();
    }

    /** From the contract's details, as the list opens them, to the signing screen with its labels. */
    private static ContractEditActivity openToSign(String id, int role) {
        ContractInfoActivity info = openInfo(id, role);
        TestSupport.waitFor(() -> info.findViewById(R.id.btnSign).isShown());
        info.findViewById(R.id.btnSign).performClick();
        ContractEditActivity edit = start(info, ContractEditActivity.class);
        TestSupport.waitFor(() -> ((RecyclerView) edit.findViewById(R.id.editInfoListView)).getChildCount() == 2);
        return edit;
    }

    private static void fillLabels(ContractEditActivity edit, String name, String address) {
        RecyclerView labels = edit.findViewById(R.id.editInfoListView);
        for (int i = 0; i < labels.getChildCount(); i++) {
            View row = labels.getChildAt(i);
            boolean isName = ((TextView) row.findViewById(R.id.tvTitle)).getText().toString().startsWith("Name");
            ((EditText) row.findViewById(R.id.edtInfo)).setText(isName ? name : address);
        }
    }

    /** The signing screen as a scanned contract code opens it (the B side of a sale contract). */
    private static ContractEditActivity openScanned(String id) {
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ContractEditActivity.class);
        scan.putExtra("ScanInfoText", "weichat://contract?scanningCodeType=40000&contractId=" + id);
        ContractEditActivity edit = Robolectric.buildActivity(ContractEditActivity.class, scan).setup().get();
        TestSupport.waitFor(() -> ((RecyclerView) edit.findViewById(R.id.editInfoListView)).getChildCount() == 2);
        return edit;
    }

    /** The signature screen hands back a saved signature image (drawing it: the test above). */
    private static void sign(ContractEditActivity edit) throws IOException {
        edit.findViewById(R.id.ivSignature).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        File signature = new File(edit.getExternalCacheDir(), SignatureActivity.SIGNATURE_FILE_NAME);
        writePng(signature);
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SignaturePicPath", signature.getPath()));
    }

    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks a picture from the gallery and crops it, as the seal. */
    private static void addSeal(ContractEditActivity edit) throws IOException {
        // Android 7 and later refuse a file uri handed to another app.
        List<Violation> exposed = new ArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyListener(Runnable::run, exposed::add).build());
        edit.findViewById(R.id.ivSeal).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        File picture = new File(edit.getCacheDir(), "seal.png");
        writePng(picture);
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals(Collections.emptyList(), exposed);
        // The crop app writes its output into the cache file that the granted uri names.
        writePng(new File(edit.getCacheDir(), ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    private static void writePng(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE64340);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String label(JSONObject contract, int index) {
        return contract.getJSONArray("label").getJSONObject(index).getString("content");
    }

    private static boolean hasInk(Bitmap bitmap, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if ((bitmap.getPixel(x, y) & 0xFF) < 0x80) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void clickPay(PayContractActivity pay) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pay.findViewById(R.id.btnSure).performClick();
    }

    private static void enterPayPassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Builds the activity the given one started last. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
