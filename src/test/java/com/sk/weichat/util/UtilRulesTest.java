/*
 * Checks edge cases of several util classes under Robolectric. These are JsonUtils' fallbacks for
 * null, missing and non-JSON input, BitmapUtils refusing an unwritable path, and the Google Maps
 * navigation intent. Also checked are DownloadTask's error callback for a file the stub server
 * lacks and PreferenceUtil reading the same stored values through different contexts.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sk.weichat.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * Static so the parser can create it without an enclosing test instance.
     */
    public static class Item {
        String name;
        int count;
    }

    @Test
    public void jsonUtilsReadsNullStringsAsEmptyAndMissingKeysAsDefaults() {
        // The second object has name null and no count: name is expected as empty text and count
        // as 0.
        List<Item> items = JsonUtils.parseList("[{\"name\":\"a\",\"count\":2},{\"name\":null}]", Item.class);
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).name);
        assertEquals(2, items.get(0).count);
        assertEquals("", items.get(1).name);
        // The JSON literal null parses to an empty String rather than an Item.
        assertEquals("", JsonUtils.parseObject("null", Item.class));
        assertEquals("", JsonUtils.getJsonString("{\"a\":1}", "b"));
        // A non-numeric value reads as 0.
        assertEquals(0, JsonUtils.getJsonInt("{\"a\":\"x\"}", "a"));
    }

    @Test
    public void jsonUtilsReadsTextThatIsNotJsonAsEmpty() {
        // Empty or HTML text gives an empty list, empty string or 0 instead of throwing.
        assertEquals(0, JsonUtils.parseList("", Item.class).size());
        assertEquals("", JsonUtils.getJsonString("<html>busy</html>", "data"));
        assertEquals(0, JsonUtils.getJsonInt("", "count"));
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        File notAFolder = File.createTempFile("photo", ".jpg");
        // The path puts x.jpg under a regular file, so no directory can hold it and saveBitmap
        // must return false.
        assertFalse(BitmapUtils.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), notAFolder.getPath() + "/x.jpg"));
    }

    @Test
    public void googleMapsNavigatesToTheGivenPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapNavigationUtils.openGoogleNavigation(activity, 31.2, 121.5, "Shanghai");
        // The query is latitude then longitude, joined by a comma.
        assertEquals("google.navigation:q=31.2,121.5", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDownloadTheServerDoesNotHaveIsReportedAsFailed() {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.mp4");
        String[] outcome = new String[1];
        // Each callback records how the download ended; waitFor polls until one has fired.
        new DownloadTask() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
                outcome[0] = "complete";
            }

            @Override
            public void onError() {
                outcome[0] = "error";
            }
        }.startDownload(StubServer.fileUrl("missing.mp4"), target.getPath());
        TestSupport.waitFor(() -> outcome[0] != null);

        assertEquals("error", outcome[0]);
        // A failed download must leave no file at the target path.
        assertFalse(target.exists());
    }

    @Test
    public void preferenceUtilKeepsValuesInOneFileForEveryContext() {
        PreferenceUtil.putLong(RuntimeEnvironment.getApplication(), "last_modify_time", 42L);
        // Written through the application and read through its base context, so both must reach
        // the same stored values.
        assertEquals(Long.valueOf(42L), PreferenceUtil.getLong(RuntimeEnvironment.getApplication().getBaseContext(), "last_modify_time", 0L));
        // An unset key returns the given default.
        assertEquals(7, PreferenceUtil.getInt(RuntimeEnvironment.getApplication(), "unset_key", 7));
    }
}
