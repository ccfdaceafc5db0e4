/*
 * Sets the status bar's icon colour and wraps Android runtime permissions.
 * requestPermissionsIfNeeded and requestLocationPermissions check with hasPermissions. If anything
 * is missing, they request only the entries that getDeniedPermissions returns. The system's answer
 * comes back to the Activity, which passes it to onRequestPermissionsResult to be split into
 * granted and denied lists for a PermissionCallback. getPermissionTips and getPermissionTipText
 * turn permission names into explanations shown to the user.
 */
package com.sk.weichat.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sk.weichat.AppLogger;
import com.sk.weichat.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StatusBarUtil {
    /**
     * Style 1 draws the status bar's icons dark, for a light screen top; any other style, light.
     */
    public static void setStatusBarStyle(Activity activity, int style) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; the other visibility flags read from
        // the decor view are kept.
        decor.setSystemUiVisibility(style == 1 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static boolean hasPermissions(Activity activity, String... permissions) {
        // Stops at the first missing permission. An empty argument list counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permission);
            }
        }
        // Keeps the input order, and returns null instead of an empty list when every permission
        // is granted, so results need a null check.
        if (!deniedPermissionList.isEmpty()) {
            return deniedPermissionList;
        }
        return null;
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // Returns true as soon as one permission reports no rationale. It returns false only
            // when every permission reports one, or when none are given. The platform reports no
            // rationale both before the first request and after the user has blocked further
            // prompts.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's system details page. The result arrives in onActivityResult with
        // requestCode.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    // =======================通用========================

    /**
     * 这个Util，对onRequestPermissionsResult封装
     */
    public interface PermissionCallback {
        /**
         * checkRationale receives true when nothing was denied.
         */
        void onPermissionsGranted(int requestCode, List<String> perms, boolean checkRationale);

        /**
         * callbackPermissionGranted receives true when nothing was granted.
         */
        void onPermissionsDenied(int requestCode, List<String> perms, boolean callbackPermissionGranted);
    }

    /**
     * 请求权限如果需要请求
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @return
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, int requestCode, String... permissions) {
        // Returns true only when everything is already granted. Otherwise it requests the missing
        // permissions and returns false, and the outcome arrives later through the Activity's
        // onRequestPermissionsResult.
        if (!StatusBarUtil.hasPermissions(activity, permissions)) {
            List<String> deniedPermissions = StatusBarUtil.getDeniedPermissions(activity, permissions);
            if (deniedPermissions != null) {
                ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * 请求定位权限
     * 这里只检查粗略定位和精确定位权限
     */
    public static boolean requestLocationPermissions(Activity activity, int requestCode) {
        // Both location levels are required. If only coarse is granted, fine alone is requested.
        String mPermission[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (!StatusBarUtil.hasPermissions(activity, mPermission)) {
            List<String> deniedPermissions = StatusBarUtil.getDeniedPermissions(activity, mPermission);
            if (deniedPermissions != null) {
                ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            }
            return false;
        }
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults, PermissionCallback callback) {
        List<String> permissionListGranted = new ArrayList<>();
        List<String> permissionListDenied = new ArrayList<>();
        // perms and grantResults are parallel arrays as the platform delivers them. For [CAMERA,
        // RECORD_AUDIO] with [GRANTED, DENIED], onPermissionsGranted gets [CAMERA] and false, then
        // onPermissionsDenied gets [RECORD_AUDIO] and false.
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionListGranted.add(perm);
            } else {
                permissionListDenied.add(perm);
            }
        }
        // Granted is reported before denied, and both can fire for one result. Empty arrays, which
        // the platform sends when a request is interrupted, trigger neither.
        if (!permissionListGranted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, permissionListGranted, permissionListDenied.isEmpty());
        }
        if (!permissionListDenied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, permissionListDenied, permissionListGranted.isEmpty());
        }
    }

    public static List<String> getPermissionTips(Context context, String... permissions) {
        List<String> res = new LinkedList<>();
        boolean storagePermissionAdded = false;
        boolean accessPermissionAdded = false;
        // Tips follow input order. The two storage permissions share one tip and the two location
        // permissions another, so [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] yields
        // the storage tip, then the camera tip. A permission without a tip is logged and left out.
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    res.add(context.getString(R.string.tip_permission_camera));
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    res.add(context.getString(R.string.tip_permission_voice));
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    res.add(context.getString(R.string.tip_permission_phone));
                    break;
                case Manifest.permission.READ_CONTACTS:
                    res.add(context.getString(R.string.tip_permission_contacts));
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (!storagePermissionAdded) {
                        res.add(context.getString(R.string.tip_permission_storage));
                    }
                    storagePermissionAdded = true;
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (!accessPermissionAdded) {
                        res.add(context.getString(R.string.tip_permission_location));
                    }
                    accessPermissionAdded = true;
                    break;
                default:
                    AppLogger.logMessage("权限说明没定义, " + permission);
                    break;
            }

        }
        return res;
    }

    public static String getPermissionTipText(Context context, String... permissions) {
        List<String> tips = getPermissionTips(context, permissions);
        // The text is the header, a newline, then one tip per line. With no known tips it is the
        // header followed by a newline.
        return context.getString(R.string.tip_permission_header) + "\n" + TextUtils.join("\n", tips);
    }

}
