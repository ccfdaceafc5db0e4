// Stand-in of the real-name (identity) verification service, which can't be had and is not
// rebuilt: it verifies no one, so an action that waits for verification does not go on.
package realname;

public final class RealNameService {

    public interface Answer {
        void onAnswer(boolean verified);
    }

    private RealNameService() {
    }

    public static void verify(String userId, Answer answer) {
        answer.onAnswer(false);
    }

    public static boolean isVerified(String userId) {
        return false;
    }
}
