// Stand-in of the Jitsi Meet SDK: the activity life-cycle hooks the SDK wants; permission
// requests go to the system and their results to the listener.
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.modules.core.PermissionListener;

public class JitsiMeetActivityDelegate {
    private static PermissionListener permissionListener;

    /**
     * The life-cycle hooks here have empty bodies; in the SDK they pass these events on to its
     * React Native host.
     */
    public static void onHostResume(Activity activity) {
    }

    public static void onHostPause(Activity activity) {
    }

    public static void onHostDestroy(Activity activity) {
    }

    public static void onBackPressed() {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          PermissionListener listener) {
        permissionListener = listener;
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionListener != null) {
            permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionListener = null;
        }
    }
}
