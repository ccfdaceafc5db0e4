// Stand-in of the smartown certificate camera (a device library, not served by a registry): it
// takes no real photo; it "captures" a plain grey picture of the certificate into the named file
// and hands its path back like the library does (request code 0x13, result code 0x14).
package win.smartown.android.library.certificateCamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    public static final int REQUEST_CODE = 0x13;
    public static final int RESULT_CODE = 0x14;

    /** Opens the camera for a certificate of the given type; the picture is saved as fileName. */
    public static void openCertificateCamera(Activity activity, int type, String fileName) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fileName", fileName);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The path of the picture taken. */
    public static String getResult(Intent data) {
        return data == null ? null : data.getStringExtra("result");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getExternalCacheDir(), getIntent().getStringExtra("fileName"));
        Bitmap picture = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_CODE, new Intent().putExtra("result", file.getPath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
