/*
 * Gson factory that supplies a StringTypeAdapter for the String type and declines every other
 * type.
 */
package com.sk.weichat.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * String类型的适配器工厂
 */
public class StringTypeAdapterFactory<T> implements TypeAdapterFactory {
    public StringTypeAdapterFactory() {

    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType == String.class) {
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
        // Returning null tells Gson to try the next registered factory for this type.
        return null;
    }


}
