// Stand-in of the unserved EpMedia video editor (package VideoHandle, an ffmpeg wrapper): no
// editing is done here; exec copies the source video to the output path unchanged (the drawings
// are not burnt in) and reports success, or failure when the copy fails.
package VideoHandle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class EpEditor {

    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        try {
            Files.copy(new File(video.getPath()).toPath(), new File(output.outPath).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            listener.onProgress(1f);
            listener.onSuccess();
        } catch (IOException | RuntimeException e) {
            listener.onFailure();
        }
    }

    /** Where the edited video goes. */
    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }
}
