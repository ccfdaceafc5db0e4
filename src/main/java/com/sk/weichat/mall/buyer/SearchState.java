/*
 * Holds search state in static fields shared across the whole process. reset clears the searching
 * flag, the selection and the three reset values, while keyword, the counts and the two kept
 * values survive it.
 */
package com.sk.weichat.mall.buyer;

public class SearchState {
    public static String keyword;
    public static int totalCount;
    public static int pageCount;
    public static boolean isSearching;
    public static int selectedIndex = -1;
    public static String selectedValue;
    public static int resetValueFirst;
    public static int resetValueSecond;
    public static int resetValueThird;
    public static int keptValueFirst;
    public static int keptValueSecond;

    public static void reset() {
        isSearching = false;
        selectedIndex = -1;
        selectedValue = "";
        resetValueFirst = 0;
        resetValueSecond = 0;
        resetValueThird = 0;
    }
}
