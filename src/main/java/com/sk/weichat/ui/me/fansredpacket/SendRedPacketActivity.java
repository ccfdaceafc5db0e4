/*
 * Collects a fans red packet's amount, count, distance, theme, target sex and industries, plus a
 * location found on start, and submits them with a payment request for the room passed in the
 * intent. onCreate binds the views, then starts the industry-list download and the two-step
 * location lookup without waiting for either; both fill fields that the send path reads later.
 * Tapping send first requires real-name status, then checkInput, then sendRedPacket, which builds
 * the parameter map and lets ContractPaymentRequest run its payment check before calling back.
 * Success closes the screen; a network error only shows a toast.
 */
package com.sk.weichat.ui.me.fansredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.IndustryBean;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.helper.RealNameHelper;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.me.apply.contract.ContractPaymentRequest;
import com.sk.weichat.util.StatusBarUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.IndustrySelectDialog;
import com.sk.weichat.view.MergerStatus;
import com.sk.weichat.view.TipAlertDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class SendRedPacketActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SendRedPacketActivity";

    /**
     * Read from the intent extra "roomId" set by start and sent unchanged as the roomId parameter;
     * null if the caller omitted the extra.
     */
    private String roomId;

    private EditText amountEdit;
    private EditText countEdit;
    private EditText distanceEdit;
    private TextView locationView;
    private TextView industryView;
    private CheckBox menCheck;
    private CheckBox womenCheck;
    private EditText themeEdit;

    /**
     * Coordinates of the first place found near the device. They stay null until both lookups in
     * loadLocation succeed and are reset to null on either failure, which checkInput treats as a
     * blocking error.
     */
    private MapHelper.LatLng location = null;
    /**
     * Server industry list; null until loadIndustries answers, and showIndustryDialog will not
     * open while it is null or empty.
     */
    private List<IndustryBean> industries = null;

    /**
     * Launches this screen for one room; the extra key must match the one read in onCreate.
     */
    public static void start(Context context, String roomId) {
        Intent intent = new Intent(context, SendRedPacketActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_packet);
        StatusBarUtil.setStatusBarStyle(this, 1);
        roomId = getIntent().getStringExtra("roomId");

        // Views are bound before the async loads start because the location callbacks write into
        // locationView.
        initViews();
        loadIndustries();
        loadLocation();
    }

    private void initViews() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        MergerStatus mergerStatus = findViewById(R.id.mergerStatus);
        mergerStatus.setBackgroundColor(getResources().getColor(R.color.transparent));

        locationView = findViewById(R.id.tvLocation);
        industryView = findViewById(R.id.tvIndustry);
        amountEdit = findViewById(R.id.edtRedPacketAmount);
        countEdit = findViewById(R.id.edtRedPacketNum);
        distanceEdit = findViewById(R.id.edtDistance);
        themeEdit = findViewById(R.id.edtTheme);
        menCheck = findViewById(R.id.cbMenReceive);
        womenCheck = findViewById(R.id.cbWomenReceive);

        industryView.setOnClickListener(this);
        findViewById(R.id.benSend).setOnClickListener(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvIndustry:
                showIndustryDialog();
                break;

            case R.id.benSend:
                // Real-name status is checked before any input, so an unverified user sees the
                // prompt even with empty fields.
                if (RealNameHelper.isRealNamed(mContext)) {
                    if (checkInput()) {
                        sendRedPacket();
                    }
                } else {
                    new TipAlertDialog(mContext)
                            .setMessage(getString(R.string.mall_tip_real_name_first))
                            .setOnConfirmListener(this::requestRealNameAuth)
                            .show();
                }
                break;
        }
    }

    /**
     * Opens the real-name flow and starts verification with an empty completion callback, so
     * nothing is sent afterwards without the user tapping send again.
     */
    private void requestRealNameAuth(View clickView) {
        RealNameHelper.startRealName(mContext);
        RealNameHelper.verifyRealName(mContext, coreManager, () -> {
        });
    }

    /**
     * Checks in a fixed order and stops at the first problem with one toast: amount present, count
     * present, count at least 1, distance present, then location. Industry, sex and theme are not
     * checked here.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.need_input_money);
            return false;
        }
        if (TextUtils.isEmpty(countEdit.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.need_red_packet_count);
            return false;
        }
        // The count text is parsed as an int, so an entry of 0 fails here with the too-small
        // message.
        if (Integer.parseInt(countEdit.getText().toString()) < 1) {
            ToastUtil.showToast(mContext, R.string.tip_red_packet_too_slow);
            return false;
        }
        if (TextUtils.isEmpty(distanceEdit.getText().toString())) {
            ToastUtil.showToast(mContext, R.string.plearse_location_distance);
            return false;
        }
        if (location == null) {
            ToastUtil.showToast(mContext, R.string.location_failed);
            return false;
        }

        return true;
    }

    private void showIndustryDialog() {
        // Without a loaded list the tap only retries the download and returns; the dialog appears
        // on a later tap once the data has arrived.
        if (industries == null || industries.size() == 0) {
            loadIndustries();
            return;
        }
        IndustrySelectDialog dialog = new IndustrySelectDialog(this, industries);
        dialog.setOnIndustrySelectedListener(this::onIndustriesSelected);
        dialog.show();
    }

    /**
     * Shows the chosen names joined by a full-width comma and keeps their ids, joined by a plain
     * comma, as the view's tag, which sendRedPacket sends as the industry parameter. For example,
     * names A and B with ids 3 and 7 give the text A，B and the tag 3,7. An empty selection clears
     * both and restores the hint.
     */
    private void onIndustriesSelected(List<IndustryBean> selectedBeans) {
        if (selectedBeans.size() > 0) {
            StringBuilder builder = new StringBuilder();
            StringBuilder id = new StringBuilder();
            for (IndustryBean industryBean : selectedBeans) {
                builder.append(industryBean.getName()).append("，");
                id.append(industryBean.getId()).append(",");
            }
            // Each loop pass appends exactly one separator char, so dropping the last char of each
            // builder removes only the trailing separator.
            builder.deleteCharAt(builder.length() - 1);
            id.deleteCharAt(id.length() - 1);
            industryView.setText(builder.toString());
            industryView.setTag(id.toString());
        } else {
            industryView.setText("");
            industryView.setTag("");
            industryView.setHint(getString(R.string.please_select));
        }
    }

    /**
     * Builds the parameters from the current field values and hands them, with the amount, to
     * ContractPaymentRequest, which runs its payment check before posting to the fans red packet
     * URL. location is read without a null test, relying on checkInput having passed just before.
     */
    private void sendRedPacket() {
        String theme = themeEdit.getText().toString();
        if (TextUtils.isEmpty(theme)) {
            // A blank theme falls back to the localized best-wishes text, so greetings is never
            // sent empty.
            theme = getString(R.string.best_wishes);
        }
        String amount = amountEdit.getText().toString();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // The tag is the comma-joined id string set by onIndustriesSelected.
        params.put("industry", (String) industryView.getTag());
        params.put("money", amount);
        params.put("greetings", theme);
        params.put("range", distanceEdit.getText().toString());
        // Sex code: only women checked gives 0, only men checked gives 1, and both or neither
        // checked gives 2.
        if (womenCheck.isChecked() && !menCheck.isChecked()) {
            params.put("sex", "0");
        } else if (menCheck.isChecked() && !womenCheck.isChecked()) {
            params.put("sex", "1");
        } else {
            params.put("sex", "2");
        }
        params.put("count", countEdit.getText().toString());

        // These coordinates come from the place chosen in loadLocation, not from the raw device
        // fix.
        params.put("lng", String.valueOf(location.getLongitude()));
        params.put("lat", String.valueOf(location.getLatitude()));

        new ContractPaymentRequest(mContext, coreManager.getConfig().sendFansRedPacketUrl).payWithPaymentCheck(amount, params,
                new ObjectCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // The loading indicator is dismissed on every response, whether or not the
                        // server accepted it.
                        LoadingHelper.dismissLoading();
                        // A refused payment shows the server's message and stays for another try.
                        if (ObjectResult.checkSuccess(mContext, result)) {
                            ToastUtil.showToast(mContext, getString(R.string.send_success));
                            // The close is posted on a view's handler to run 300 ms later rather
                            // than finishing at once, so the success toast is raised while the
                            // screen is still open.
                            countEdit.postDelayed(this::finishActivity, 300);
                        }
                    }

                    private void finishActivity() {
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showToast(mContext, R.string.send_failed);
                    }
                });
    }

    /**
     * Fetches the industry list as one page of up to 5000 entries into industries; on error the
     * field keeps its previous value and only a toast is shown.
     */
    private void loadIndustries() {
        HttpRequestBuilder.get()
                .url(coreManager.getConfig().industryListUrl)
                .params("pageNum", "0")
                .params("pageSize", "5000")
                .build()
                .execute(new ArrayCallback<IndustryBean>(IndustryBean.class) {
                    @Override
                    public void onResponse(ArrayResult<IndustryBean> result) {
                        // Replaces the whole list with the data exactly as returned.
                        industries = result.getData();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(mContext, "行业分类获取失败。");
                    }
                });
    }

    /**
     * Runs two chained asynchronous lookups: first the device coordinates, then the places near
     * them. Only when the second succeeds are the label and location set, both from the first
     * place in the list; a failure at either step shows the location-failed text and clears
     * location.
     */
    private void loadLocation() {
        MapHelper.getInstance()
                .requestLatLng(new MapHelper.OnSuccessListener<MapHelper.LatLng>() {
                    @Override
                    public void onSuccess(MapHelper.LatLng location) {
                        MapHelper.getInstance().requestPlaceList(location, new MapHelper.OnSuccessListener<List<MapHelper.CityInfo>>() {
                            @Override
                            public void onSuccess(List<MapHelper.CityInfo> cityInfos) {
                                // The first entry of the returned list is taken as the current
                                // place for both the label and the stored coordinates.
                                MapHelper.CityInfo cityInfo = cityInfos.get(0);
                                locationView.setText(cityInfo.getName());
                                SendRedPacketActivity.this.location = cityInfo.getLatLng();
                            }
                        }, this::onCityError);
                    }

                    // Handles failure of the place lookup; it lives inside the outer listener so
                    // it can be passed as a method reference there.
                    private void onCityError(Throwable throwable) {
                        Log.e(TAG, "获取城市名称失败，", throwable);
                        locationView.setText(R.string.location_failed);
                        SendRedPacketActivity.this.location = null;
                    }
                }, this::onLocationError);
    }

    /**
     * Handles failure of the first step, the coordinate lookup, leaving the same label and null
     * location as a place-lookup failure.
     */
    private void onLocationError(Throwable throwable) {
        Log.e(TAG, "定位经纬度失败，", throwable);
        locationView.setText(R.string.location_failed);
        location = null;
    }
}
