// Stand-in of the Jitsi Meet SDK: the options of a meeting to join.
package org.jitsi.meet.sdk;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JitsiMeetConferenceOptions {
    final URL serverURL;
    final String room;
    final String token;
    final boolean videoMuted;
    final Map<String, Boolean> featureFlags;

    private JitsiMeetConferenceOptions(Builder b) {
        serverURL = b.serverURL;
        room = b.room;
        token = b.token;
        videoMuted = b.videoMuted;
        featureFlags = b.featureFlags;
    }

    public static class Builder {
        private URL serverURL;
        private String room;
        private String token;
        private boolean videoMuted;
        private final Map<String, Boolean> featureFlags = new HashMap<>();

        public Builder setWelcomePageEnabled(boolean enabled) {
            return setFeatureFlag("welcomepage.enabled", enabled);
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            featureFlags.put(flag, value);
            return this;
        }

        public Builder setVideoMuted(boolean muted) {
            videoMuted = muted;
            return this;
        }

        public Builder setServerURL(URL url) {
            serverURL = url;
            return this;
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
