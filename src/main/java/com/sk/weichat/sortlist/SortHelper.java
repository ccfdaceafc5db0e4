package com.sk.weichat.sortlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Turns a list into A-Z sorted rows by the name each item shows.
 */
public class SortHelper {

    public interface NameGetter<T> {
        String getName(T item);
    }

    /**
     * The items as rows sorted by index letter (stable within a letter); existMap gets each
     * letter that occurs, with its first row.
     */
    public static <T> List<SortItem<T>> toSortedModelList(List<T> items, Map<String, Integer> existMap,
                                                          NameGetter<T> nameGetter) {
        List<SortItem<T>> rows = new ArrayList<>();
        for (T item : items) {
            rows.add(new SortItem<>(item, firstLetter(nameGetter.getName(item))));
        }
        // Collections.sort is stable, so rows with the same letter keep the order of items.
        Collections.sort(rows, new SortComparator<>());
        // Walking backward makes the last write for each letter the smallest index, which is that
        // letter's first row. Rows A, A, B give A→0 and B→2.
        for (int i = rows.size() - 1; i >= 0; i--) {
            // Letters already in existMap are kept, and only the letters found here are
            // overwritten.
            existMap.put(rows.get(i).getFirstLetter(), i);
        }
        return rows;
    }

    private static String firstLetter(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        // After upper-casing, only A–Z keep their letter. For example, 'b' gives "B", while '7' or
        // any other script gives "#".
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
