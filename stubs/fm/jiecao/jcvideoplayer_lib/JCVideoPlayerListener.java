// Stand-in of the JCVideo fork's player listener (not served): what the player reports.
package fm.jiecao.jcvideoplayer_lib;

public interface JCVideoPlayerListener {
    void onPrepared();

    void onReset();

    void onError();

    void onCompletion();

    void onPreparing();
}
