/*
 * Parses JSON with Gson, registering StringTypeAdapterFactory on every Gson instance it creates,
 * and reads single fields with org.json. parseList and parseMap first parse into generic
 * JsonObject containers. They then convert each element into the target class one at a time with a
 * fresh Gson. getJsonString and getJsonInt return "" or 0 instead of throwing when the input is
 * not valid JSON.
 */
package com.sk.weichat.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> ArrayList<T> parseList(String result, Class<T> CLASS) {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<JsonObject> available
        // at runtime.
        Type listType = new TypeToken<ArrayList<JsonObject>>() {

        }.getType();
        // Gson yields null for null or empty input; malformed JSON throws JsonSyntaxException,
        // which is not caught here.
        ArrayList<JsonObject> lst = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory())
                .create()
                .fromJson(result, listType);
        ArrayList<T> l = new ArrayList<T>();
        // Empty input gives an empty list rather than null.
        if (lst == null) {
            return l;
        }
        for (JsonObject e : lst) {
            GsonBuilder g = new GsonBuilder();
            l.add(g.registerTypeAdapterFactory(new StringTypeAdapterFactory())
                    .create()
                    .fromJson(e, CLASS));
        }
        return l;
    }

    public static <T> Map<String, T> parseMap(String result, Class<T> CLASS) {
        Type listType = new TypeToken<Map<String, JsonObject>>() {

        }.getType();
        Map<String, JsonObject> lst = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory())
                .create()
                .fromJson(result, listType);
        Map<String, T> l = new HashMap<String, T>();
        for (Map.Entry<String, JsonObject> e : lst.entrySet()) {
            String key = e.getKey();
            JsonObject value = e.getValue();
            GsonBuilder g = new GsonBuilder();
            // Results go into a HashMap, so the key order of the JSON is not kept.
            l.put(key, g.registerTypeAdapterFactory(new StringTypeAdapterFactory())
                    .create()
                    .fromJson(value, CLASS));
        }
        return l;
    }

    //解析对象
    public static Object parseObject(String result, Class CLASS) {
        GsonBuilder g = new GsonBuilder();
        Object obj = g.registerTypeAdapterFactory(new StringTypeAdapterFactory())
                .create()
                .fromJson(result, CLASS);
        // When Gson yields null, the caller receives the empty string rather than an instance of
        // CLASS.
        return obj == null ? "" : obj;
    }

    public static String getJsonString(String result, String key) {
        JSONObject mShopListObject = null;
        try {
            mShopListObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object gives "".
            return "";
        }
        // optString returns "" for a missing key and turns non-string values into text.
        String value = mShopListObject.optString(key);
        return value;

    }

    public static int getJsonInt(String result, String key) {
        JSONObject mShopListObject = null;
        try {
            mShopListObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        // optInt gives 0 for a missing or non-numeric value; a numeric string such as "12" is
        // converted to 12.
        int value = mShopListObject.optInt(key);
        return value;

    }
}
