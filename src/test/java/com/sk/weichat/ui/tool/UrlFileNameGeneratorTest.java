/*
 * Checks under Robolectric how UrlFileNameGenerator names cache files. A long URL is expected to
 * keep its last path segment as the name. A short one becomes its MD5 digest from ProxyCacheUtils,
 * with the extension appended only when the last dot follows the last slash.
 */
package com.sk.weichat.ui.tool;

import com.danikula.videocache.ProxyCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UrlFileNameGeneratorTest {

    @Test
    public void cacheNamesKeepTheTailOfLongNamesElseHashWithExtension() {
        UrlFileNameGenerator generator = new UrlFileNameGenerator();
        String longName = "http://127.0.0.1/files/video_20240101_abc.mp4";
        assertEquals("video_20240101_abc.mp4", generator.generate(longName));
        // v/a.mp4 is short, so the expected name is its digest plus .mp4.
        assertEquals(ProxyCacheUtils.computeMD5("v/a.mp4") + ".mp4", generator.generate("v/a.mp4"));
        // a dot before the last slash is no extension
        String noExtension = "http://x.io/v/clip";
        assertEquals(ProxyCacheUtils.computeMD5(noExtension), generator.generate(noExtension));
    }
}
