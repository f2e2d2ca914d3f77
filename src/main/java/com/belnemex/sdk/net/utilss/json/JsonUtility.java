/*
 * Parses a JSON string into an instance of the given Type with one shared Gson; the Type can come
 * from ReflectionUtils.discoverType.
 */
package com.belnemex.sdk.net.utilss.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtility {
    private static final Gson GSON = new Gson();

    public static Object createStrongObjectFromJSON(Type type, String json) {
        return GSON.fromJson(json, type);
    }
}
