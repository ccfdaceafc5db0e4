/*
 * Wraps one int that can be read and replaced after construction through its setter.
 */
package com.sk.weichat.holder;

public class MutableIntBox {
    private int value;

    public MutableIntBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
