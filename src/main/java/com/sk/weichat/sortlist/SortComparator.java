package com.sk.weichat.sortlist;

import java.util.Comparator;

/**
 * Orders sorted rows by their index letter, A to Z, with "#" last.
 */
public class SortComparator<T> implements Comparator<SortItem<T>> {

    @Override
    public int compare(SortItem<T> a, SortItem<T> b) {
        boolean aOther = "#".equals(a.getFirstLetter());
        boolean bOther = "#".equals(b.getFirstLetter());
        // "#" is forced after every letter, because plain string order would put it before "A".
        if (aOther != bOther) {
            return aOther ? 1 : -1;
        }
        return a.getFirstLetter().compareTo(b.getFirstLetter());
    }
}
