/*
 * Wraps one static Gson instance used for both parsing and serializing, so both directions share
 * the same conversion settings.
 */
package com.miromex.cinemapos.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for turning replies into beans and beans into request bodies.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
