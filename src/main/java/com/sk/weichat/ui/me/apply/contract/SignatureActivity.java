/*
 * Captures a handwritten signature on a SignatureView and returns the saved file path to the
 * caller. On confirm, message 17 shows a loading indicator and the save runs on ThreadPool. The
 * worker then sends message 18 with the path back to the handler, which dismisses the loading,
 * sets RESULT_OK with the path under "SignaturePicPath", and finishes. Callers open the screen
 * with start, which uses REQUEST_SIGNATURE, and read the path with getSignaturePath.
 */
package com.sk.weichat.ui.me.apply.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sk.weichat.R;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.util.ThreadPool;
import com.sk.weichat.view.SignatureView;

/**
 * 签名
 */
public class SignatureActivity extends AppCompatActivity {
    public static final String SIGNATURE_FILE_NAME = "sign.png";
    public static final int REQUEST_SIGNATURE = 22;
    private SignatureView signatureView;
    /**
     * Made in a field initializer while the activity is built on the main thread, so handleMessage
     * runs there even though saveSignature sends from a pool thread.
     */
    private Handler handler = new Handler(
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 17:
                            LoadingHelper.showLoading(SignatureActivity.this);
                            break;
                        case 18:
                            LoadingHelper.dismissLoading();
                            String saveFile = (String) msg.obj;
                            Intent data = new Intent();
                            data.putExtra("SignaturePicPath", saveFile);
                            SignatureActivity.this.setResult(RESULT_OK,data);
                            finish();
                            break;
                    }
                    // Returning false also passes the message to the Handler's own handleMessage.
                    return false;
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        initViews();
    }

    private void initViews() {
        signatureView = (SignatureView) findViewById(R.id.signatureView);
        signatureView.setPaintWidth(10);

        findViewById(R.id.ivBack).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.ivClear).setOnClickListener(v -> onClearClick(v));
        findViewById(R.id.ivUndo).setOnClickListener(v -> onUndoClick(v));
        findViewById(R.id.tvSure).setOnClickListener(v -> onSureClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onClearClick(View v) {
        signatureView.clear();
    }

    private void onUndoClick(View v) {
        signatureView.undo();
    }

    private void onSureClick(View v) {
        // Loading is queued through the handler before the save starts, so it is requested before
        // message 18 can arrive.
        handler.sendEmptyMessage(17);
        ThreadPool.getInstance().execute(() -> saveSignature());
    }

    private void saveSignature() {
        // Runs on a ThreadPool thread; the path goes to the handler and is not used here directly.
        String saveFile = signatureView.saveToFile(SIGNATURE_FILE_NAME);
        Message message = handler.obtainMessage();
        message.what = 18;
        message.obj = saveFile;
        handler.sendMessage(message);
    }
    /**
     * Returns null for a null Intent, which happens when the screen is left without setResult, for
     * example through the back button.
     */
    public static String getSignaturePath(Intent data) {
        if (data == null)
            return null;
        return data.getStringExtra("SignaturePicPath");
    }
    /**
     * Starts this screen for a result, so the caller's onActivityResult gets REQUEST_SIGNATURE.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SignatureActivity.class);
        activity.startActivityForResult(intent, REQUEST_SIGNATURE);
    }
}
