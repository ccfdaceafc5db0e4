/*
 * Supplies the currency prefix shown before amounts, caching it in a static field and persisting
 * it in private shared preferences under the key prefix.
 */
package com.sk.weichat.mall.money;

import android.content.Context;

public class MoneySymbolHelper {

    /** 默认人民币 */
    private static final String DEFAULT_PREFIX = "¥ ";
    private static final String PREFS_NAME = "sk_money_symbol";
    private static String cachedPrefix;

    public static String getTrimmedPrefix(Context context) {
        // Strips surrounding spaces, so the default "¥ " becomes "¥".
        return getPrefix(context).trim();
    }

    /** 获取当前符号显示文案 */
    public static String getPrefix(Context context) {
        // Lookup order is the cache, then the stored preference, then the default, which is also
        // cached.
        if (cachedPrefix != null) return cachedPrefix;
        cachedPrefix = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString("prefix", null);
        if (cachedPrefix != null) return cachedPrefix;
        cachedPrefix = DEFAULT_PREFIX;
        return cachedPrefix;
    }

    /** 设置符号，自动持久化 */
    public static void setPrefix(Context context, String prefix) {
        // Updates the cache first, so getPrefix sees the new value at once while apply writes it
        // to storage in the background.
        cachedPrefix = prefix;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("prefix", prefix).apply();
    }
}
