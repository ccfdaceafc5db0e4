// Stand-in of EpMedia's OnEditorListener (unserved): how an edit goes.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
