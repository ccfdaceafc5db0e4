/*
 * Reads two intent extras, nickName for the label and QrCodeContent for the code, and renders the
 * code as a bitmap sized for this screen.
 */
package com.sk.weichat.ui.other;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qrcode.utils.QRCodeEncoder;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.DensityUtil2;

/**
 * Shows the QR code of the content passed as "QrCodeContent", under the user's nickname.
 */
public class QRcodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initViews(getString(R.string.qr_code));
        ((TextView) findViewById(R.id.tvName)).setText(getIntent().getStringExtra("nickName"));
        // The same size is used for width and height, which keeps the code square.
        int size = DensityUtil2.getQrCodeSize(this);
        ((ImageView) findViewById(R.id.ivQrCode)).setImageBitmap(
                QRCodeEncoder.createQRCode(getIntent().getStringExtra("QrCodeContent"), size, size));
    }
}
