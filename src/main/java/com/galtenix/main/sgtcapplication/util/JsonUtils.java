/*
 * Holds one shared Gson instance for turning objects into JSON text and back; parseJson returns
 * null instead of throwing on malformed JSON.
 */
package com.galtenix.main.sgtcapplication.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Shared Gson instance and JSON helpers. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            // A caller cannot tell bad JSON from a JSON null.
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
