/*
 * Static helpers that read and write one SharedPreferences file named "config" in private mode.
 * getPreferences opens it on first use and caches it in a static field, so only the Context of
 * that first call is used. The plain put methods write with commit(), which saves to disk before
 * returning. putIntAsync uses apply(), which updates memory at once and writes in the background.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static SharedPreferences preferences;

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * 保存 boolean
     *
     * @param ctx
     * @param key
     * @param preference
     */
    public static void putBoolean(Context ctx, String key, boolean preference) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean(key, preference);
        // commit() returns whether the write succeeded; that result is dropped here.
        editor.commit();
    }

    /**
     * 获取 boolean
     *
     * @param ctx
     * @param key
     * @return
     */
    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return getPreferences(ctx).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context ctx, String key) {
        // A missing key reads as false.
        return getBoolean(ctx, key, false);
    }

    /**
     * 保存 String类型
     */
    public static void putString(Context ctx, String key, String preference) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString(key, preference);
        editor.commit();
    }

    /**
     * 获取 String类型
     *
     * @param defValue 为默认值
     */
    public static String getString(Context ctx, String key, String defValue) {
        return getPreferences(ctx).getString(key, defValue);
    }

    /**
     * 获取 String类型
     */
    public static String getString(Context ctx, String key) {
        getPreferences(ctx);
        // A missing key reads as null.
        return getString(ctx, key, null);
    }

    /**
     * 保存
     */
    public static void putInt(Context ctx, String key, int preference) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt(key, preference);
        editor.commit();
    }

    /**
     * 保存
     */
    public static void putIntAsync(Context ctx, String key, int preference) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt(key, preference);
        editor.apply();
    }

    /**
     * 获取 int型
     */
    public static int getInt(Context ctx, String key, int defValue) {
        return getPreferences(ctx).getInt(key, defValue);
    }

    /**
     * 获取 int型，默认值为 -1
     */
    public static int getInt(Context ctx, String key) {
        getPreferences(ctx);
        return getInt(ctx, key, -1);
    }

    public static void putLong(Context ctx, String key, long preference) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putLong(key, preference);
        editor.commit();
    }

    public static Long getLong(Context ctx, String key, long defValue) {
        // The primitive long is boxed into a Long.
        return getPreferences(ctx).getLong(key, defValue);
    }

    public static Long getLong(Context ctx, String key) {
        getPreferences(ctx);
        // A missing key reads as 1, unlike the -1 default of getInt.
        return getLong(ctx, key, 1);
    }
}
