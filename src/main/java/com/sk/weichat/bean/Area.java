/*
 * Answers place lookups from a fixed in-memory table of areas linked by parentId. The default
 * province, city and district are each the first child, in table order, of the level above,
 * starting from country id 1. getProvinceCityString joins the names it finds by id.
 */
package com.sk.weichat.bean;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * A place (country, province, city or district) of the app's small area table; the defaults are
 * the table's first province, city and district.
 */
public class Area {
    /**
     * Order matters because firstChild returns the first match: Beijing, listed before Shanghai,
     * is the default province, and 110100 is its default city.
     */
    private static final List<Area> AREAS = Arrays.asList(
            new Area(1, 0, "China"),
            new Area(110000, 1, "Beijing"), new Area(110100, 110000, "Beijing"),
            new Area(110101, 110100, "Dongcheng"),
            new Area(310000, 1, "Shanghai"), new Area(310100, 310000, "Shanghai"),
            new Area(310101, 310100, "Huangpu"));

    private final int id;
    private final int parentId;
    private final String name;

    private Area(int id, int parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static int getDefaultCountyId() {
        return 1;
    }

    public static Area getDefaultProvince() {
        return firstChild(getDefaultCountyId());
    }

    public static Area getDefaultCity() {
        Area province = getDefaultProvince();
        return province == null ? null : firstChild(province.id);
    }

    public static Area getDefaultDistrict(int cityId) {
        return firstChild(cityId);
    }

    /**
     * "Province City", or one of them when the other is unknown or has the same name.
     */
    public static String getProvinceCityString(int provinceId, int cityId) {
        String province = nameOf(provinceId);
        String city = nameOf(cityId);
        if (TextUtils.isEmpty(province) || province.equals(city)) {
            // E.g. provinceId 110000 and cityId 110100 are both named "Beijing", so "Beijing" is
            // returned once; an unknown province with an unknown city gives "".
            return city == null ? "" : city;
        }
        // E.g. 310000 and 310101 give "Shanghai Huangpu"; a known province with an unknown city
        // gives the province name alone.
        return TextUtils.isEmpty(city) ? province : province + " " + city;
    }

    private static String nameOf(int id) {
        for (Area area : AREAS) {
            if (area.id == id) {
                return area.name;
            }
        }
        return null;
    }

    private static Area firstChild(int parentId) {
        for (Area area : AREAS) {
            if (area.parentId == parentId) {
                return area;
            }
        }
        return null;
    }
}
