// Stand-in of the real-name (identity) verification service, which can't be had and is not
// rebuilt: it verifies no one, so an action that waits for verification does not go on; only a
// test's own call to setVerified makes it verify a user.
package realname;

import java.util.HashSet;
import java.util.Set;

public final class RealNameService {
    private static final Set<String> VERIFIED = new HashSet<>();

    public interface Answer {
        void onAnswer(boolean verified);
    }

    private RealNameService() {
    }

    /** For tests only. */
    public static void setVerified(String userId, boolean verified) {
        if (verified) {
            VERIFIED.add(userId);
        } else {
            VERIFIED.remove(userId);
        }
    }

    public static void verify(String userId, Answer answer) {
        answer.onAnswer(VERIFIED.contains(userId));
    }

    public static boolean isVerified(String userId) {
        return VERIFIED.contains(userId);
    }
}
