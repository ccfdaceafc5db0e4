package com.sk.weichat.sortlist;

import java.util.List;

/**
 * Finds the first row of an index letter in sorted rows.
 */
public class SortIndexer<T> {

    /**
     * The first row whose letter is section (a character code), or -1.
     */
    public int getPositionForSection(List<SortItem<T>> rows, int section) {
        for (int i = 0; i < rows.size(); i++) {
            // section is a char code, so 65 matches the letter "A"; the first match wins, and an
            // empty first letter throws here.
            if (rows.get(i).getFirstLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
