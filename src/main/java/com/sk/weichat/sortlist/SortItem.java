package com.sk.weichat.sortlist;

/**
 * An item with the first letter of its name, for lists grouped by letter.
 */
public class SortItem<T> {
    public String letter;
    public T bean;

    public SortItem(String letter, T bean) {
        this.letter = letter;
        this.bean = bean;
    }
}
