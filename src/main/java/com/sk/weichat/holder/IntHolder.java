/*
 * Wraps one int that is fixed at construction and can only be read.
 */
package com.sk.weichat.holder;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
