/*
 * Shared JSON conversion through one static Gson instance, which Gson allows across threads.
 * Fields map by their Java names.
 */
package com.bytedance.caijing.tt_pay.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJSON(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
