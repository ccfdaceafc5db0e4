// Stand-in of the Jitsi Meet SDK (fork): what a meeting view tells its screen.
package org.jitsi.meet.sdk;

import java.util.Map;

public interface JitsiMeetViewListener {
    void onConferenceWillJoin(Map<String, Object> data);

    void onConferenceJoined(Map<String, Object> data);

    void onConferenceTerminated(Map<String, Object> data);

    void onRemoteStatsUpdated(Map<String, Object> stats);

    void onTrackAudioLevelChanged(Map<String, Object> stats);

    /** stats "data": the JSON list of the meeting's participants (id, name, avatar, local). */
    void onMemberList(Map<String, Object> stats);

    void onHangUp(Map<String, Object> stats);
}
