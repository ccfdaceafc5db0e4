// Stand-in of the Jitsi Meet SDK (a meeting engine, not served and not rebuilt): the activity
// side that asks for permissions on the SDK's behalf.
package org.jitsi.meet.sdk;

import com.facebook.react.modules.core.PermissionListener;

public interface JitsiMeetActivityInterface {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
