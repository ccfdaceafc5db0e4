package com.sk.weichat.sortlist;

/**
 * One row of an A-Z sorted list: the item and the index letter of its name ("#" when the name
 * does not start with a letter).
 */
public class SortItem<T> {
    public T bean;
    /**
     * Fixed at construction. Only its first character is read, by SortIndexer, so it must not be
     * empty.
     */
    private final String firstLetter;

    public SortItem(T bean, String firstLetter) {
        this.bean = bean;
        this.firstLetter = firstLetter;
    }

    public T getBean() {
        return bean;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
