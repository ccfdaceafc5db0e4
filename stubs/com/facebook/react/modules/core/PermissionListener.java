// Stand-in of React Native's PermissionListener, the type the Jitsi Meet SDK hands permission
// results to (the SDK is not served; see org.jitsi.meet.sdk).
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
