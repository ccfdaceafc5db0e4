package com.sk.weichat.util;

import com.google.gson.a.a_2;
import com.google.gson.f;
import com.google.gson.m;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> ArrayList<T> parseList(String result, Class<T> CLASS) {
        // Parses the whole string once, then converts each element on its own with the same
        // StringTypeAdapterFactory setup.
        Type listType = new a_2<ArrayList<m>>() {

        }.b();
        ArrayList<m> lst = new f().a(new StringTypeAdapterFactory())
                .j()
                .a(result, listType);
        ArrayList<T> l = new ArrayList<T>();
        for (m e : lst) {
            f g = new f();
            l.add(g.a(new StringTypeAdapterFactory())
                    .j()
                    .a(e, CLASS));
        }
        return l;
    }

    public static <T> Map<String, T> parseMap(String result, Class<T> CLASS) {
        Type listType = new a_2<Map<String, m>>() {

        }.b();
        Map<String, m> lst = new f().a(new StringTypeAdapterFactory())
                .j()
                .a(result, listType);
        Map<String, T> l = new HashMap<String, T>();
        // Keys are kept, but the result is a HashMap, so entry order is not preserved.
        for (Map.Entry<String, m> e : lst.entrySet()) {
            String key = e.getKey();
            m value = e.getValue();
            f g = new f();
            l.put(key, g.a(new StringTypeAdapterFactory())
                    .j()
                    .a(value, CLASS));
        }
        return l;
    }

    //解析对象
    public static Object parseObject(String result, Class CLASS) {
        f g = new f();
        Object obj = g.a(new StringTypeAdapterFactory())
                .j()
                .a(result, CLASS);
        // A null result is returned as "", not null, so callers must not assume the result is an
        // instance of CLASS.
        return obj == null ? "" : obj;
    }

    public static String getJsonString(String result, String key) {
        JSONObject mShopListObject = null;
        try {
            mShopListObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For a missing key, optString returns "".
        String value = mShopListObject.optString(key);
        return value;

    }

    public static int getJsonInt(String result, String key) {
        JSONObject mShopListObject = null;
        try {
            mShopListObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For a missing or non-numeric key, optInt returns 0.
        int value = mShopListObject.optInt(key);
        return value;

    }
}
