// Stand-in of the Jitsi Meet SDK's meeting view (the meeting engine and its server are not
// rebuilt): joining puts the local user into the named meeting of this process and reports the
// join and the member list; muting is kept as a state; dispose leaves the meeting.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JitsiMeetView extends FrameLayout {
    /** The meetings of this process: room to its participants. */
    private static final Map<String, List<JSONObject>> MEETINGS = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private JitsiMeetViewListener listener;
    private String room;
    private JSONObject local;
    private boolean audioMuted;

    public JitsiMeetView(Context context) {
        super(context);
    }

    public void setListener(JitsiMeetViewListener listener) {
        this.listener = listener;
    }

    public void join(JitsiMeetConferenceOptions options) {
        room = options.serverURL + options.room;
        local = new JSONObject();
        local.put("id", Integer.toHexString(System.identityHashCode(this)));
        local.put("local", true);
        synchronized (MEETINGS) {
            MEETINGS.computeIfAbsent(room, r -> new ArrayList<>()).add(local);
        }
        main.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onConferenceWillJoin(Collections.singletonMap("url", room));
            listener.onConferenceJoined(Collections.singletonMap("url", room));
            listener.onMemberList(Collections.singletonMap("data", JSON.toJSONString(participants())));
        });
    }

    private List<JSONObject> participants() {
        synchronized (MEETINGS) {
            return new ArrayList<>(MEETINGS.getOrDefault(room, Collections.emptyList()));
        }
    }

    public void setAudioMuted() {
        audioMuted = true;
    }

    public void setAudioEnable() {
        audioMuted = false;
    }

    public void dispose() {
        synchronized (MEETINGS) {
            List<JSONObject> members = MEETINGS.get(room);
            if (members != null && members.remove(local) && members.isEmpty()) {
                MEETINGS.remove(room);
            }
        }
        listener = null;
    }
}
