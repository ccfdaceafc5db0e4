/*
 * Wraps one int that is fixed at construction and can only be read.
 */
package com.sk.weichat.holder;

public class IntBox {
    private int value;

    public IntBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
