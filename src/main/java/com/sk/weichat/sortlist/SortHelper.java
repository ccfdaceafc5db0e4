package com.sk.weichat.sortlist;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sorts items by the pinyin of their names; each gets the first letter ("#" for a non-letter),
 * and letterCounts counts the items under each letter.
 */
public class SortHelper {

    public interface NameGetter<T> {
        String getName(T item);
    }

    public static <T> List<SortItem<T>> toSortedList(List<T> items, Map<String, Integer> letterCounts, NameGetter<T> nameGetter) {
        Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        List<SortItem<T>> sorted = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (T item : items) {
            String name = nameGetter.getName(item);
            String key = name == null ? "" : toLatin.transliterate(name).toUpperCase();
            String letter = key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z' ? key.substring(0, 1) : "#";
            letterCounts.put(letter, letterCounts.containsKey(letter) ? letterCounts.get(letter) + 1 : 1);
            int index = Collections.binarySearch(keys, key);
            index = index < 0 ? -index - 1 : index;
            keys.add(index, key);
            sorted.add(index, new SortItem<>(letter, item));
        }
        return sorted;
    }
}
