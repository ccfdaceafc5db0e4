package com.sk.weichat.util;

/**
 * Paths of files the app makes from other files.
 */
public class FilePathUtil {

    /**
     * The path beside a video for a version of it marked with tag, e.g. "/v/a.mp4" and
     * "waterMark" give "/v/a_waterMark.mp4".
     */
    public static String buildOutputPath(String videoPath, String tag) {
        int dot = videoPath.lastIndexOf('.');
        // The dot counts only when it falls after the last '/', so a dot in a folder name is left
        // alone: "/v.d/a" gives "/v.d/a_tag.mp4". The result always ends in .mp4, whatever the
        // source's extension.
        String base = dot > videoPath.lastIndexOf('/') ? videoPath.substring(0, dot) : videoPath;
        return base + "_" + tag + ".mp4";
    }
}
