package com.sk.weichat.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    public static class Item {
        String name;
        int count;
    }

    @Test
    public void jsonUtilsReadsNullStringsAsEmptyAndMissingKeysAsDefaults() {
        List<Item> items = JsonUtils.parseList("[{\"name\":\"a\",\"count\":2},{\"name\":null}]", Item.class);
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).name);
        assertEquals(2, items.get(0).count);
        // A JSON null string becomes an empty string rather than null.
        assertEquals("", items.get(1).name);
        // For a null document, parseObject gives an empty string, not an item.
        assertEquals("", JsonUtils.parseObject("null", Item.class));
        assertEquals("", JsonUtils.getJsonString("{\"a\":1}", "b"));
        // A value that is not a number reads as 0 instead of throwing.
        assertEquals(0, JsonUtils.getJsonInt("{\"a\":\"x\"}", "a"));
    }

    @Test
    public void preferenceUtilKeepsValuesInOneFileForEveryContext() {
        PreferenceUtil.putLong(RuntimeEnvironment.getApplication(), "last_modify_time", 42L);
        // Written through the application and read through its base context, both reach the same
        // file.
        assertEquals(Long.valueOf(42L), PreferenceUtil.getLong(RuntimeEnvironment.getApplication().getBaseContext(), "last_modify_time", 0L));
        assertEquals(7, PreferenceUtil.getInt(RuntimeEnvironment.getApplication(), "unset_key", 7));
    }
}
