package com.alnevel.waterview.bean;

/**
 * One water drop of a WaterView: the number shown inside it and the name shown under it.
 */
public class Water {
    private String number;
    private String name;

    /**
     * Both strings are shown as given; WaterView joins them with a line break.
     */
    public Water(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
