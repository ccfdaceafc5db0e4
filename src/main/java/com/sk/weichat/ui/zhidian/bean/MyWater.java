package com.sk.weichat.ui.zhidian.bean;

import com.alnevel.waterview.bean.Water;

/**
 * A water drop of points to claim: the amount, the task that earned it and the id it is claimed by.
 */
public class MyWater extends Water {
    private String id;

    /**
     * number is the amount shown on the drop and name its label; id is what a claim of the drop
     * sends back.
     */
    public MyWater(String number, String name, String id) {
        super(number, name);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
