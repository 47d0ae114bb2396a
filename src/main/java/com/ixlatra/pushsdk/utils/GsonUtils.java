package com.ixlatra.pushsdk.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts between JSON text and the SDK's beans.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Reads a JSON array through the array class, e.g. Foo[].class; the list can be added to.
     */
    public static <T> List<T> GsonToList(String json, Class<T[]> cls) {
        T[] array = GSON.fromJson(json, cls);
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }
}
